/*
 * Lets the user change their password and report the result. onCreate styles the window, binds the
 * three password fields and two buttons, and wires their click handlers. The done handler checks
 * the fields locally, shows a blocking progress dialog and copies the passwords into old_pass and
 * new_pass. It then calls send_data_to_server, which posts them with the stored user id through
 * Volley. Both Volley callbacks dismiss that dialog, so it must be shown before the request is
 * queued. The back button and system back both open HomeActivity and finish this screen.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetActivity extends Activity {

    /**
     * Anchor for the snackbars that report server results; the validation snackbars use the
     * clicked view instead.
     */
    RelativeLayout coordinatorLayout ;
    Button doneButton ;
    /**
     * Password text captured when done is clicked; getParams reads these later, when Volley builds
     * the request body.
     */
    String old_pass;
    String new_pass;

    Button back ;
    EditText oldPasswordField ;
    EditText newPasswordField ;
    EditText confirmPasswordField ;
    /**
     * Kept as a field so the Volley callbacks, which run after onClick returns, can dismiss the
     * dialog.
     */
    ProgressDialog progressDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep the default window look and background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            Drawable d = getResources().getDrawable(R.drawable.toolbar_gradient);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            w.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            w.setBackgroundDrawable(d);
        }
        setContentView(R.layout.activity_reset);
        oldPasswordField = (EditText) findViewById(R.id.old_pass);
        newPasswordField = (EditText) findViewById(R.id.new_pass);
        confirmPasswordField = (EditText) findViewById(R.id.conform_pass);
        coordinatorLayout = (RelativeLayout) findViewById(R.id.coordinate_layout1);
        doneButton = (Button) findViewById(R.id.done);
        oldPasswordField.setTypeface(Typeface.createFromAsset(getAssets(), "Quicksand-Regular.ttf"));
        newPasswordField.setTypeface(Typeface.createFromAsset(getAssets(), "Quicksand-Regular.ttf"));
        confirmPasswordField.setTypeface(Typeface.createFromAsset(getAssets(), "Quicksand-Regular.ttf"));
        back = (Button)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation and slide animations as onBackPressed; overridePendingTransition
                // comes after startActivity and finish so it applies to this switch.
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                back.startAnimation(anim);
                Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(mainIntent);
                finish();
                overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                doneButton.startAnimation(anim);
                // Checks run in order and the first failure shows a snackbar and stops. An empty
                // new field is reported before the match check. With old "a", new "b" and confirm
                // "c", the first two checks pass and the mismatch message appears. A filled new
                // field with an empty confirm field is also a mismatch.
                if (oldPasswordField.getText().toString().equals("")){
                    oldPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Snackbar snackbar=Snackbar.make(v,"Enter Password",Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                else if (newPasswordField.getText().toString().equals("")){
                    Snackbar snackbar=Snackbar.make(v,"Enter New Password",Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }else
                if (!confirmPasswordField.getText().toString().equals(newPasswordField.getText().toString())){
                    Snackbar snackbar=Snackbar.make(v,"Password and confirm password must be same",Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                else {
                    // Not cancelable, so it stays until one of the request callbacks dismisses it.
                    progressDialog = new ProgressDialog(ResetActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    old_pass = oldPasswordField.getText().toString();
                    new_pass = newPasswordField.getText().toString();
                    send_data_to_server();
                }
            }
        });
    }

    public void send_data_to_server()
    {
        // A new request queue is built on each call, which is once per done click that passes
        // validation.
        RequestQueue queue = Volley.newRequestQueue(this);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url+"resetPassword",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response",response.toString());
                        // Dismissed before parsing, so a JSONException from a non-JSON body or a
                        // missing "message" key cannot leave the spinner on screen.
                        progressDialog.dismiss();
                        try {
                            JSONObject responseobj = new JSONObject(response);
                            // Only three exact message strings are acted on. Any other message
                            // shows nothing and leaves the user on this screen.
                            if (responseobj.getString("message").equals("Your password has been updated successfully"))
                            {
                                // The snackbar is shown and the activity is finished right after,
                                // so it may not stay visible; HomeActivity opens with the
                                // trans_left animations.
                                Snackbar snackbar=Snackbar.make(coordinatorLayout,responseobj.getString("message"),Snackbar.LENGTH_SHORT);
                                snackbar.show();
                                Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
                                startActivity(mainIntent);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                finish();
                            }
                            else if (responseobj.getString("message").equals("Invalid Password"))
                            {
                                Snackbar snackbar=Snackbar.make(coordinatorLayout,responseobj.getString("message"),Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                            else if (responseobj.getString("message").equals("Invalid old password try again"))
                            {
                                Snackbar snackbar=Snackbar.make(coordinatorLayout,responseobj.getString("message"),Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, network or HTTP status, gets the same generic message.
                progressDialog.dismiss();
                Snackbar snackbar=Snackbar.make(coordinatorLayout,"Connection Failed",Snackbar.LENGTH_SHORT);
                snackbar.show();
                Log.d("ERRROR",error.toString());
            }
        }   ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // In either branch the request carries the id saved under key "id" in the USER_ID
                // preferences, plus the two captured passwords. If no id was saved, _id is put
                // into the map as null.
                SharedPreferences prefs = getSharedPreferences("USER_ID", MODE_PRIVATE);
                if (LoginActivity.user1==null){
                    params.put("_id", prefs.getString("id",null));
                    params.put("old_pass", old_pass);
                    params.put("new_pass", new_pass);
                    Log.e("what happend", "-->" + params.get("_id"));
                }else{
                    params.put("_id", prefs.getString("id",null));
                    params.put("old_pass", old_pass);
                    params.put("new_pass", new_pass);
                    Log.e("what rrrrr happend", "-->" + params.get("_id"));
                }
                return params;
            }
        };
        queue.add(stringRequest);
    }
    @Override
    public void onBackPressed() {
        // The default onBackPressed finishes this activity. HomeActivity is then started
        // explicitly, with the same slide animation as the back button.
        super.onBackPressed();
        Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(mainIntent);
        finish();
        overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
    }
}
