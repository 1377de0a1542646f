/*
 * Shows one received message (sender name, country, text and an image loaded with Picasso) from
 * the launching intent's extras and lets the user reply to it. Tapping send reads the typed text
 * and, if it is not blank, starts a background task. The task posts the user's id, the receiver
 * id, the reply, the image link and a flag to the server's notification endpoint. It shows a toast
 * when no reply message comes back. The fields MESSAGE, R_ID and IMAGE are set on the UI thread
 * before the task reads them.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_Reply extends AppCompatActivity
{
	ImageView image, send;
	TextView name, country, message;
	String MESSAGE;
	String R_ID;
	String IMAGE;
	EditText etmessage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message__reply);
		image = (ImageView) findViewById(R.id.screen_shot);
		send = (ImageView) findViewById(R.id.send);
		name = (TextView) findViewById(R.id.Name);
		country = (TextView) findViewById(R.id.country);
		message = (TextView) findViewById(R.id.message);
		etmessage = (EditText) findViewById(R.id.et_message);
		// The launching intent must carry these extras; sender_id and image_link are kept for the
		// reply request rather than shown.
		Bundle extras = getIntent().getExtras();
		country.setText(extras.getString("country"));
		name.setText(extras.getString("name"));
		message.setText(extras.getString("message"));
		R_ID = extras.getString("sender_id");
		IMAGE = extras.getString("image_link");
		Log.e("R_ID",""+R_ID);
		// The placeholder drawable stays visible until the image at IMAGE has loaded.
		Picasso.with(this).load(IMAGE).placeholder(R.drawable.loading).into(image);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The text is captured into the field at tap time, which is what doInBackground
				// later sends.
				MESSAGE = etmessage.getText().toString();
				// Whitespace-only input counts as empty and only shows the toast.
				if (!MESSAGE.trim().isEmpty()) {
					// A fresh task is made per tap because an AsyncTask instance can be executed
					// only once.
					Send_Request ss = new Send_Request();
					ss.execute();
				}
				else
				{
					Toast.makeText(getApplicationContext(),"Please Enter Your Message.",Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	class Send_Request extends AsyncTask<String, String, String>
	{
		String response;
		ProgressDialog progressDialog;
		ServiceHandler serviceHandler;
		List<NameValuePair> list;

		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog(Message_Reply.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
			// The user can dismiss the dialog, but that does not stop the request already running.
			progressDialog.setCancelable(true);
			progressDialog.show();
			// The parameter list is created here on the UI thread and filled in doInBackground.
			list = new ArrayList<>();
		}

		@Override
		protected String doInBackground(String... params)
		{
			ServiceHandler serviceHandler = new ServiceHandler();
			// The sender id comes from the "USER_ID" preferences under key "id" and is null if
			// never stored.
			SharedPreferences sp = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
			list.add(new BasicNameValuePair("sender_id", sp.getString("id", null)));
			list.add(new BasicNameValuePair("receiver_id", R_ID));
			list.add(new BasicNameValuePair("message", MESSAGE));
			list.add(new BasicNameValuePair("image", IMAGE));
			list.add(new BasicNameValuePair("flag", "yes"));
			Log.i("Upload caution response", "list" + list);

			try
			{
				try
				{
					// The server reply is parsed as a JSON object and its "message" field becomes
					// the task's result; a parse failure skips the assignment below.
					JSONObject jsonObject = new JSONObject(serviceHandler.makeServiceCall(LoginActivity.url + "notification", ServiceHandler.POST, list));
					String key = jsonObject.getString("message");
					Log.e("json Array ", "Length " + key);
					response = key;
					progressDialog.dismiss();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// response stays null unless the server answered with a message.
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// This dismisses the dialog again on the failure path, where the background dismiss
			// was never reached.
			progressDialog.dismiss();
			// Only a null result gets feedback; a successful send shows nothing further.
			if (result == null)
			{
				Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
