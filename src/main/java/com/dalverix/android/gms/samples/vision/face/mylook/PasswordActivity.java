/*
 * Lets a user ask for a password reset by email. The entered text is checked against the Android
 * email pattern, then posted to the forgotPassword endpoint while a spinner that cannot be
 * cancelled blocks the screen. The message field of the JSON reply decides the outcome: the
 * success text returns to LoginActivity and finishes this screen, the invalid-address text appears
 * in a Snackbar, and a network failure shows Connection Failed. The on-screen back button and the
 * system back key both go to LoginActivity with a slide animation, but only the system back key
 * also finishes this activity.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.util.Patterns;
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

public class PasswordActivity extends Activity {

    EditText ed1;
    Button back,button;
    /**
     * Address captured at submit time and read by getParams when Volley builds the request body.
     */
    String emailid;
    /**
     * A field so the Volley listeners can dismiss it; send_data_to_server relies on it having been
     * created and shown.
     */
    ProgressDialog progressDialog;
    RelativeLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status and navigation bars transparent with the gradient drawn behind them.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the two color setters take effect, and
        // those setters need API 21, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }

        setContentView(R.layout.activity_password);

        ed1 = (EditText) findViewById(R.id.reset_email);
        button = (Button) findViewById(R.id.done);
        coordinatorLayout = (RelativeLayout) findViewById(R.id.coordinate_layout1);
        back = (Button) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // Starts a new LoginActivity without finishing this one.
                Animation blinkanim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                back.startAnimation(blinkanim1);
                Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(mainIntent);
                overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
            }
        });

        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Animation blinkanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                button.startAnimation(blinkanim);

                // Empty text, or text with no @ such as abc, fails the pattern, so only the
                // Snackbar appears and nothing is sent.
                boolean result1 = Patterns.EMAIL_ADDRESS.matcher(ed1.getText().toString()).matches();
                if (!result1)
                {
                    Snackbar snackbar = Snackbar
                            .make(v, "Enter valid email address", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                else
                {
                    progressDialog = new ProgressDialog(PasswordActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Set before the request is queued because getParams reads this field, not the
                    // text box.
                    emailid = ed1.getText().toString();
                    send_data_to_server();
                }
            }
        });
    }

    /**
     * Both listeners dismiss progressDialog, so it must exist before this is called. A new request
     * queue is created on each call.
     */
    public void send_data_to_server()
    {
        RequestQueue rq = Volley.newRequestQueue(this);
        StringRequest postData = new StringRequest(Request.Method.POST, LoginActivity.url + "forgotPassword", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                // The spinner closes before parsing, so a malformed reply or a missing message
                // key, which throws JSONException, still frees the screen.
                progressDialog.dismiss();

                try {
                    JSONObject jobj = new JSONObject(response);

                    // The outcome depends on the exact message text; any other message leaves the
                    // user on this screen with only the spinner gone.
                    if(jobj.getString("message").equals("Password sent to your email"))
                    {
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, jobj.getString("message"), Snackbar.LENGTH_SHORT);
                        snackbar.show();

                        Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                    else if(jobj.getString("message").equals("Enter valid email address"))
                    {
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, jobj.getString("message"), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley sends timeouts, lost connections and HTTP error statuses here instead of
                // to the response listener.
                progressDialog.dismiss();
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, "Connection Failed", Snackbar.LENGTH_SHORT);
                snackbar.show();
                Log.d("ERRROR", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", emailid);
                return params;
            }
        };
        rq.add(postData);
    }

    @Override
    public void onBackPressed()
    {
        Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(mainIntent);
        overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
        finish();
    }
}
