/*
 * Checks the two fields, shows a blocking progress dialog and posts the email and password to the
 * server's login endpoint with Volley. A reply whose message is exactly "Login Successfully"
 * carries a data object. Its fields are copied into the static user fields and the "USER_ID"
 * preferences before the home screen opens and this one closes. Any other message is shown as a
 * Snackbar. The dialog is created only in the login click handler and dismissed in both callbacks,
 * so send_data_to_server needs that click to have run first.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with email and password, stores the user in "USER_ID" and these statics, and opens the
 * home screen. url is the server's REST base, set by MyApplication from R.string.server_host.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Static, so other screens can read the logged-in user without a reference to this activity;
     * the user fields hold values only after a successful login in this process.
     */
    public static String url, user1, email, name_user1, city_user1, country_user1, image;
    EditText emailField, passwordField;
    Button login, signUp, forgotPassword;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailField = (EditText) findViewById(R.id.login_email);
        passwordField = (EditText) findViewById(R.id.login_password);
        login = (Button) findViewById(R.id.login);
        signUp = (Button) findViewById(R.id.sign_up);
        forgotPassword = (Button) findViewById(R.id.forgot_password);

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
            }
        });
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PasswordActivity.class));
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email is checked after trimming, so spaces alone count as empty; the password is
                // checked as typed, so a single space passes.
                if (emailField.getText().toString().trim().isEmpty()) {
                    Snackbar.make(v, "Enter Email", Snackbar.LENGTH_SHORT).show();
                } else if (passwordField.getText().toString().isEmpty()) {
                    Snackbar.make(v, "Enter Password", Snackbar.LENGTH_SHORT).show();
                } else {
                    // Not cancelable, so the user waits until one of the two callbacks dismisses
                    // it.
                    progressDialog = new ProgressDialog(LoginActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    send_data_to_server(v);
                }
            }
        });
    }

    /**
     * Builds and queues the login POST; v is kept only to anchor the Snackbars.
     */
    public void send_data_to_server(final View v) {
        StringRequest postData = new StringRequest(Request.Method.POST, url + "login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                // Dismissed before parsing, so a parse failure cannot leave the dialog up.
                progressDialog.dismiss();
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Success is recognised only by this exact text; any other message, such as
                    // "Invalid email or password", is shown to the user as it came.
                    if (!jobj.getString("message").equals("Login Successfully")) {
                        Snackbar.make(v, jobj.getString("message"), Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject data = jobj.getJSONObject("data");
                    user1 = data.getString("_id");
                    name_user1 = data.getString("name");
                    city_user1 = data.getString("city");
                    country_user1 = data.getString("country");
                    image = data.getString("image");
                    email = data.getString("email");
                    // The same six values go to the preferences, so ScreenActivity can restore
                    // them at the next start without a login.
                    SharedPreferences.Editor editor = getSharedPreferences("USER_ID", Context.MODE_PRIVATE).edit();
                    editor.putString("id", user1);
                    editor.putString("name", name_user1);
                    editor.putString("city", city_user1);
                    editor.putString("country", country_user1);
                    editor.putString("image", image);
                    editor.putString("email", email);
                    // commit writes synchronously, so the id is saved before HomeActivity starts.
                    editor.commit();
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors both end here with one generic message.
                progressDialog.dismiss();
                Snackbar.make(v, "Connection Failed", Snackbar.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getParams runs when Volley builds the body, so the fields are read at send time;
                // the email is trimmed the same way as in the check.
                params.put("email", emailField.getText().toString().trim());
                params.put("password", passwordField.getText().toString());
                return params;
            }
        };
        Volley.newRequestQueue(this).add(postData);
    }
}
