/*
 * Sends the sign-up request as soon as the screen is created, away from the main thread. Register
 * reads the form values from the intent extras and posts them as a multipart form, together with
 * the face photo from RegistrationActivity's static final_image, and returns the server's reply
 * text. Back on the main thread, that reply is handed to a new Login_check built on the
 * RegistrationActivity kept in its static myActivity, and this screen closes. The reply is null
 * after any failure. myActivity must hold a RegistrationActivity before this screen starts.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Finishes sign-up: sends the values RegistrationActivity hands it and its face photo to the
 * server, then hands the reply to RegistrationActivity's Login_check.
 */
public class Camera_Image extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must carry the keys name, Email, pswd, mycity, my_country and spinner1 that
        // doInBackground reads as extras[0].
        new Register().execute(getIntent().getExtras());
    }

    class Register extends AsyncTask<Bundle, Void, String> {
        @Override
        protected String doInBackground(Bundle... extras) {
            Bundle values = extras[0];
            try {
                // The endpoint is LoginActivity.url plus "register", so url must already be set
                // when this runs.
                HttpPost postRequest = new HttpPost(LoginActivity.url + "register");
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                reqEntity.addPart("name", new StringBody(values.getString("name")));
                reqEntity.addPart("email", new StringBody(values.getString("Email")));
                reqEntity.addPart("password", new StringBody(values.getString("pswd")));
                reqEntity.addPart("city", new StringBody(values.getString("mycity")));
                reqEntity.addPart("country", new StringBody(values.getString("my_country")));
                reqEntity.addPart("gender", new StringBody(values.getString("spinner1")));
                reqEntity.addPart("device_type", new StringBody("android"));
                // Without a photo the request is still sent, just without the sampleFile part.
                if (RegistrationActivity.final_image != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Quality 100 is the highest JPEG setting, and the whole encoded image is held
                    // in memory before it is attached as image.jpg.
                    RegistrationActivity.final_image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    reqEntity.addPart("sampleFile", new ByteArrayBody(bos.toByteArray(), "image.jpg"));
                }
                postRequest.setEntity(reqEntity);
                HttpResponse response = new DefaultHttpClient().execute(postRequest);
                // The reply body is read as UTF-8 text, whatever the HTTP status.
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Login_check is an inner class, so it is created on the registration screen instance;
            // the cast requires myActivity to be a RegistrationActivity.
            RegistrationActivity.Login_check check = ((RegistrationActivity) RegistrationActivity.myActivity).new Login_check();
            check.response = result;
            check.execute();
            // The screen closes whether or not registration worked; the result is left to
            // Login_check.
            finish();
        }
    }
}
