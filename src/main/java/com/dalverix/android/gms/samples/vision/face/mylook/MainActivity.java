/*
 * Lets a signed-in user edit a profile (name, city, country and picture) and send it to the
 * server. onCreate copies the stored profile from the "USER_ID" preferences into static fields of
 * ScreenActivity and LoginActivity, fills the form and shows the picture. It also reads the
 * "activity2" extra into activityName, which later decides where back navigation goes. The camera
 * button starts FaceTrackerActivity for a result, and onActivityResult turns the returned file
 * path into the shared final_image bitmap. Submit checks that the four text fields are filled and
 * starts MainTest, whose background step postImageData posts a multipart form; on success it
 * writes the returned profile back to preferences and opens HomeActivity, while any error text
 * travels through the failure field to a toast shown on the UI thread.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.CameraSourcePreview;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields so the click listeners, the AsyncTask classes and postImageData can
 * share it: on submit the text fields are read into name, Email, city and country, and the
 * background upload reads those copies rather than the views.
 */
public class MainActivity extends AppCompatActivity {


    private static final int CAMERA_REQUEST = 1888;
    Button setting, submit, back, camera;
    ImageView messages, profile_background, capture;
    String Email, IMAGE_OLD_URL, my_country;
    CoordinatorLayout coordinatorLayout;
    /**
     * Filled from the server's reply after a successful update in postImageData or Login_check;
     * edtemail is also written into emailField early in onCreate, before the stored profile
     * overwrites it.
     */
    public static String edtname, edtimage, edtcity, edtemail, edtcountry;
    EditText nameField, cityField, countryField;
    TextView emailField;
    String name, pswd, confrm_pswd, city, country, address, spinner1, message;
    public final static int CAMERA_PIC_REQUEST = 6969;
    public static Bitmap edt_image;
    /**
     * Picture to upload. It is static, so it keeps its bitmap across instances of this activity
     * within the process; onActivityResult and the submit handler set it from a decoded file, and
     * postImageData sends it as JPEG when it is non-null, otherwise it sends the existing image
     * URL.
     */
    public static Bitmap final_image;
    Bitmap bit;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private PopupMenu popupMenu;
    /**
     * encodedImage decides what send_data_to_server and Login_check send: when non-null it goes as
     * "image" with image_url set to the literal text "null", otherwise the current image URL is
     * sent. activityName holds the "activity2" extra, or null when it was absent.
     */
    String encodedImage, activityName;
    /**
     * Shared spinner shown by MainTest before the upload and dismissed when it ends, and also
     * dismissed by the Volley callbacks in send_data_to_server.
     */
    ProgressDialog progressDialog;
    /** What MainTest tells the user when the upload did not save the profile; null when it did. */
    String failure;
    SharedPreferences prefs;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the status and navigation bars are made transparent and the window draws
        // their background, so the gradient set as the window background shows behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            Resources res = getResources();
            Drawable drawable = res.getDrawable(R.drawable.toolbar_gradient);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(drawable);
        }

        setContentView(R.layout.activity_main);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinate_layout);

        // Not cancelable, so the user cannot dismiss it while the upload runs; only the code that
        // finishes the request hides it.
        progressDialog = new ProgressDialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // Every profile value this activity reads or writes lives in the private preferences file
        // named "USER_ID"; the keys used are name, city, country, image, email and id.
        prefs = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
        editor = prefs.edit();
        FontsOverride.setDefaultFont(this, "MONOSPACE", "Back to Black Demo.ttf");

        nameField = (EditText) findViewById(R.id.ed1);
        emailField = (TextView) findViewById(R.id.ed2);
        cityField = (EditText) findViewById(R.id.ed3);
        countryField = (EditText) findViewById(R.id.ed4);
        profile_background = (ImageView) findViewById(R.id.profile_background);

        back = (Button) findViewById(R.id.back);
        camera = (Button) findViewById(R.id.take_image_from_camera);

        capture = (ImageView) findViewById(R.id.image_from_camera);
        setting = (Button) findViewById(R.id.setting);
        // A horizontal scale of -1 mirrors the picture view, so whatever it shows appears flipped
        // left to right.
        capture.setScaleX(-1);


        // Copies the stored profile into static fields of ScreenActivity and LoginActivity;
        // getString returns null for any key never saved. The upload code later reads
        // ScreenActivity.user1, taken here from "id", to decide which id and image URL to send.
        SharedPreferences prefs = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
        ScreenActivity.name_user1 = prefs.getString("name", null);
        ScreenActivity.city_user1 = prefs.getString("city", null);
        ScreenActivity.country_user1 = prefs.getString("country", null);
        ScreenActivity.image = prefs.getString("image", null);
        // Provisional value; both branches below set emailField again.
        emailField.setText(edtemail);
        ScreenActivity.loginID = prefs.getString("email", null);
        Log.e("email kaha ji", "-->" + ScreenActivity.loginID);
        ScreenActivity.user1 = prefs.getString("id", null);
        LoginActivity.name_user1 = prefs.getString("name", null);
        LoginActivity.city_user1 = prefs.getString("city", null);
        LoginActivity.country_user1 = prefs.getString("country", null);
        LoginActivity.image = prefs.getString("image", null);
        LoginActivity.email = prefs.getString("email", null);
        IMAGE_OLD_URL = prefs.getString("image", null);
        // Taken only when email, city and country are all absent from preferences. Then name, city
        // and country come from the ScreenActivity copies made just above from the same keys, and
        // the email comes from ScreenActivity.email, which this method does not assign, so it
        // keeps whatever it held before.
        if (LoginActivity.email == null && LoginActivity.city_user1 == null && LoginActivity.country_user1 == null) {
            Log.e("name is", "" + LoginActivity.name_user1);

            nameField.setText(ScreenActivity.name_user1);
            emailField.setText(ScreenActivity.email);
            Log.e("emailllllll", "===>" + ScreenActivity.email);
            cityField.setText(ScreenActivity.city_user1);
            countryField.setText(ScreenActivity.country_user1);
            // A signature built from the current time gives each load a new cache key, so Glide
            // fetches the picture again instead of reusing a cached copy; the placeholder shows
            // until it arrives.
            Glide.with(MainActivity.this).load(LoginActivity.image).placeholder(R.drawable.loading_ani).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(capture);

        } else {
            Log.e("image", "" + LoginActivity.image);
            Log.e("name jjjjjj", "" + LoginActivity.name_user1);
            Log.e("Email is ", "" + LoginActivity.email);
            nameField.setText(LoginActivity.name_user1);
            emailField.setText(LoginActivity.email);
            cityField.setText(LoginActivity.city_user1);
            countryField.setText(LoginActivity.country_user1);
            Glide.with(MainActivity.this).load(LoginActivity.image).placeholder(R.drawable.loading_ani).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(capture);
        }
        SharedPreferences prefss = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
        String s = prefss.getString("id", null);
        // getExtras() is null when the intent carries no extras; the NullPointerException is then
        // swallowed here and activityName stays null. The back button and onBackPressed depend on
        // that: calling equals on null throws again, and their catch blocks send the user to
        // HomeActivity.
        try {
            activityName = getIntent().getExtras().getString("activity2");
            // Opened from login: setting and back are hidden and the whole "USER_ID" file is
            // cleared. The form keeps the values already copied into it above, since clearing
            // happens after they were read.
            if (activityName.equals("Loginactivity")) {
                setting.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                SharedPreferences preferences = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.apply();
            } else {
                SharedPreferences preferences = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // apply on an editor with no changes writes nothing, so the stored profile is left
                // as it is.
                editor.apply();
            }
        } catch (Exception e) {
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink); // load an animation we have in res/anim folder
                back.startAnimation(animation); // Set animation to your View
                try {
                    // Three outcomes: "Loginactivity" clears preferences and returns to
                    // LoginActivity; any other non-null name only logs and stays here; a null
                    // activityName throws on equals and the catch opens HomeActivity with a slide
                    // transition.
                    if (activityName.equals("Loginactivity")) {
                        SharedPreferences preferences = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.clear();
                        editor.apply();
                        Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(mainIntent);
                        finish();

                        Log.e("backkkkkk", "loginnnnn===>");
                    } else {
                        Log.e("backkkkkk", "===>");
                    }
                } catch (Exception e) {

                    Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(mainIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
                    Log.e("back", "===>");
                }
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag is set before the camera screen opens so CameraSourcePreview can
                // read it there. Request code 2 is the one onActivityResult checks for.
                CameraSourcePreview.intentcal = "edit";
                Intent intent = new Intent(MainActivity.this, FaceTrackerActivity.class);
                intent.putExtra("capture", "reg");
                startActivityForResult(intent, 2);
            }
        });

        // Picks the picture a second time: a bitmap left in RegistrationActivity.final_image wins
        // over any URL, otherwise a stored URL is loaded again with the same time-based signature.
        // ScreenActivity.image and LoginActivity.image were both read from the "image" key above.
        if (RegistrationActivity.final_image == null && ScreenActivity.image == null) {

            Glide.with(MainActivity.this).load(LoginActivity.image).placeholder(R.drawable.loading_ani).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(capture);
        } else if (RegistrationActivity.final_image == null && LoginActivity.image == null) {

            Glide.with(MainActivity.this).load(ScreenActivity.image).placeholder(R.drawable.loading_ani).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(capture);
        } else {

            capture.setImageBitmap(RegistrationActivity.final_image);
        }

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("submit", "click");
                // The form is read into fields here, on the UI thread, so the background upload
                // uses these copies and never touches the views.
                name = nameField.getText().toString();
                Email = emailField.getText().toString();
                city = cityField.getText().toString();
                country = countryField.getText().toString();

                Log.e("name", name);

                // Only a warning: submission goes on, and without a bitmap postImageData sends the
                // existing image URL instead of a file.
                if(final_image == null){

                    Toast.makeText(getApplicationContext(),"Image not Found",Toast.LENGTH_SHORT).show();
                    Log.e ("ffffffff", "ggggg");
                }
                // message is the path from the last camera result. The file is decoded again so
                // final_image matches the file on disk; if the file is gone or cannot be decoded,
                // the earlier bitmap stays.
                if (message != null) {

                    File imgFile = new File(message);
                    if (imgFile.exists()) {

                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        if (myBitmap != null) {

                            final_image = myBitmap;
                        }
                    }
                }

                // the progress dialog is shown by MainTest once the input is valid
                if (name.trim().isEmpty()) {
                    // Checks run in the order name, email, city, country and only the first blank
                    // one is reported; trim() makes a field of spaces count as blank. Example: a
                    // name of two spaces plus an empty city shows only "Enter Your Name".
                    Toast.makeText(getApplicationContext(), "Enter Your Name", Toast.LENGTH_SHORT).show();
                } else if (Email.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter Email Address", Toast.LENGTH_SHORT).show();
                } else if (city.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter Your City", Toast.LENGTH_SHORT).show();
                } else if (country.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter Your Country", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("i am in", "else block");
                    // A new MainTest is created each time, because one AsyncTask instance can be
                    // executed only once.
                    new MainTest().execute();
                }
            }
        });
    }

    /**
     * Sends the profile as a form-encoded POST with Volley rather than as multipart. Both
     * callbacks run on the main thread and dismiss progressDialog; the reply is parsed as JSON and
     * a parse failure is only logged. A new RequestQueue is created on each call.
     */
    public void send_data_to_server() {

        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://192.168.11.29:7777/update_UserInfo";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Response new image", response.toString());
                progressDialog.dismiss();
                Log.e("button", "log");
                JSONObject responseobj = null;
                try {
                    responseobj = new JSONObject(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("ERRROR", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Id and image come from ScreenActivity when ScreenActivity.user1 is set, else
                // from LoginActivity. Example: user1 set and encodedImage null gives _id,
                // image_url (the stored URL), name, city and country; with encodedImage set the
                // map holds image and image_url "null" instead.
                Map<String, String> params = new HashMap<String, String>();

                if (ScreenActivity.user1 == null) {
                    if (encodedImage == null) {

                        params.put("_id", LoginActivity.user1);
                        params.put("image_url", LoginActivity.image);
                        Log.e("url", LoginActivity.image);
                        params.put("name", name);
                        params.put("city", city);
                        params.put("country", country);
                    } else if (encodedImage != null) {

                        params.put("_id", LoginActivity.user1);
                        params.put("image", encodedImage);
                        params.put("image_url", "null");
                        params.put("name", name);
                        params.put("city", city);
                        params.put("country", country);
                    }
                } else {
                    if (encodedImage == null) {

                        params.put("_id", ScreenActivity.user1);
                        params.put("image_url", ScreenActivity.image);
                        Log.e("url", ScreenActivity.image);
                        params.put("name", name);
                        params.put("city", city);
                        params.put("country", country);
                    } else if (encodedImage != null) {

                        params.put("_id", ScreenActivity.user1);
                        params.put("image", encodedImage);
                        params.put("image_url", "null");
                        params.put("name", name);
                        params.put("city", city);
                        params.put("country", country);
                    }
                }
                Log.e("paramas", " : " + params);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    @SuppressWarnings("deprecation")
    public void onClick(final View v) {
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.blink); // load an animation we have in res/anim  folder
        submit.startAnimation(animation);
        // Set animation to your View
        popupMenu = new PopupMenu(this, v);
        popupMenu.setOnDismissListener(new OnDismissListener());
        popupMenu.setOnMenuItemClickListener(new OnMenuItemClickListener());
        popupMenu.inflate(R.menu.main);
        popupMenu.show();
    }

    @Override
    public void onBackPressed() {
        Log.e("backpress", "==");
        try {
            if (activityName.equals("Loginactivity")) {
                SharedPreferences preferences = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.apply();
                Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(mainIntent);
                finish();
                overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
                Log.e("back", "backpress==");
            } else {
                Log.e("backpress22222", "==");
            }
        } catch (Exception e) {
            Log.e("backpress11111", "==");
            super.onBackPressed();
            Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(mainIntent);
            finish();
            overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("ON ACTIVITY", "RESULT " + final_image);
        if(requestCode == 2 && data != null){

            message= data.getStringExtra("MESSAGE");
            Log.e("Image path", ":"+message);

            File imgFile = new File(message);
            if(imgFile.exists()){

                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if(myBitmap!=null){

                    final_image = myBitmap;

                    Uri imageUri = Uri.fromFile(new File(message));
                    // Loads the file itself into the view, centre-cropped;
                    // DiskCacheStrategy.SOURCE caches the source data rather than the resized
                    // result.
                    Glide
                            .with(MainActivity.this)
                            .load(imageUri)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(capture);
                }

            }else{
                Toast.makeText(getApplicationContext(),"Error in image",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs on MainTest's background thread, so its blocking HTTP call stays off the UI thread. It
     * builds a multipart form: _id comes from ScreenActivity.user1 when set, else
     * LoginActivity.user1; with final_image set, the bitmap goes as "sampleFile" with image_url
     * "null", otherwise image_url carries the stored URL. The outcome is reported only through
     * failure or by opening HomeActivity.
     */
    public void postImageData() {

        try {

            HttpClient httpClient = new DefaultHttpClient();
            // The endpoint is LoginActivity.url with "update_UserInfo" appended directly, with no
            // separator added between them.
            HttpPost postRequest = new HttpPost(LoginActivity.url + "update_UserInfo");
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            if (ScreenActivity.user1 == null) {

                if (final_image == null) {
                    reqEntity.addPart("_id", new StringBody(LoginActivity.user1));
                    reqEntity.addPart("image_url", new StringBody(LoginActivity.image));
                    reqEntity.addPart("name", new StringBody(name));
                    reqEntity.addPart("city", new StringBody(city));
                    reqEntity.addPart("country", new StringBody(country));
                    reqEntity.addPart("email", new StringBody(Email));
                    reqEntity.addPart("device_type", new StringBody("android"));
                    Log.e("hiiiii", "yes");
                } else if (final_image != null) {

                    // The bitmap is compressed to JPEG at quality 100, the top of the 0 to 100
                    // scale, and wrapped as a file part named image.jpg; the whole encoded image
                    // is held in memory as one byte array.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    final_image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] data = bos.toByteArray();
                    ByteArrayBody bab = new ByteArrayBody(data, "image.jpg");

                    reqEntity.addPart("_id", new StringBody(LoginActivity.user1));
                    reqEntity.addPart("name", new StringBody(name));
                    reqEntity.addPart("city", new StringBody(city));
                    reqEntity.addPart("country", new StringBody(country));
                    reqEntity.addPart("email", new StringBody(Email));
                    reqEntity.addPart("sampleFile", bab);
                    reqEntity.addPart("image_url", new StringBody("null"));
                    reqEntity.addPart("device_type", new StringBody("android"));
                    Log.e("hello", "yes");
                }
            } else {
                if (final_image == null) {

                    reqEntity.addPart("_id", new StringBody(ScreenActivity.user1));
                    reqEntity.addPart("image_url", new StringBody(ScreenActivity.image));
                    Log.e("image 1", "" + ScreenActivity.image);
                    reqEntity.addPart("name", new StringBody(name));
                    reqEntity.addPart("city", new StringBody(city));
                    reqEntity.addPart("country", new StringBody(country));
                    reqEntity.addPart("email", new StringBody(Email));
                    Log.e("hiiiii 2", "yes");
                    reqEntity.addPart("device_type", new StringBody("android"));
                } else if (final_image != null) {

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    final_image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] data = bos.toByteArray();
                    ByteArrayBody bab = new ByteArrayBody(data, "image.jpg");
                    Log.e("bab", "" + bab);

                    reqEntity.addPart("_id", new StringBody(ScreenActivity.user1));
                    reqEntity.addPart("name", new StringBody(name));
                    reqEntity.addPart("city", new StringBody(city));
                    reqEntity.addPart("country", new StringBody(country));
                    reqEntity.addPart("email", new StringBody(Email));
                    reqEntity.addPart("sampleFile", bab);
                    reqEntity.addPart("image_url", new StringBody("null"));
                    reqEntity.addPart("device_type", new StringBody("android"));

                    Log.e("hello 2", "yes " + name);
                }
            }
            postRequest.setEntity(reqEntity);
            HttpResponse response = httpClient.execute(postRequest);
            // readLine drops line breaks, so a reply split over several lines is joined into one
            // string; that does not change the meaning of JSON, where line breaks are only
            // whitespace between tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String sResponse;
            StringBuilder s = new StringBuilder();
            while ((sResponse = reader.readLine()) != null) {
                s = s.append(sResponse);
            }
            reader.close();
            // Shutting down the connection manager releases its connections; a new
            // DefaultHttpClient is built on each call.
            httpClient.getConnectionManager().shutdown();
            Log.e("edit acc response", "--> " + s);

            JSONObject responseobj = null;
            try {
                responseobj = new JSONObject(String.valueOf(s));
                // getString throws JSONException when "message" or any field read below is
                // missing, which lands in the catch and sets the retry text. A message other than
                // the two checked leaves failure null, so nothing is shown.
                if (responseobj.getString("message").equals("Data Updated Successfully")) {

                    edtname = responseobj.getString("name");
                    edtimage = responseobj.getString("image");
                    edtcity = responseobj.getString("city");
                    edtemail = responseobj.getString("email");
                    edtcountry = responseobj.getString("country");
                    Log.e("imageurl", edtimage);

                    // Only after success are name, city, country, email and image replaced with
                    // the server's values, so the next onCreate shows them; the stored id is left
                    // as it is.
                    SharedPreferences preferences = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("image", edtimage);
                    editor.putString("name", responseobj.getString("name"));
                    editor.putString("city", edtcity);
                    editor.putString("country", edtcountry);
                    editor.putString("email", edtemail);
                    editor.apply();
                    Intent intent = new Intent(this, HomeActivity.class);
                    overridePendingTransition(R.anim.open_scale, R.anim.close_scale);
                    startActivity(intent);
                    finish();
                } else if (responseobj.getString("message").equals("Not Updated")) {
                    // The server's own text, shown as a toast by MainTest.onPostExecute.
                    failure = responseobj.getString("message");

                }

            } catch (JSONException e) {
                e.printStackTrace();
                failure = "Please try again.";
            }
        } catch (Exception e) {

            e.printStackTrace();
            failure = "Please try again.";
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground off it, so the dialog
     * is shown before postImageData starts and hidden after it returns. The result string is
     * always null; the outcome comes back through the failure field.
     */
    public class MainTest extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            postImageData();
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            // failure is reset after it is shown, so a later successful upload does not repeat an
            // old message.
            if (failure != null) {
                Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_LONG).show();
                failure = null;
            }
        }
    }

    /**
     * Collects the same fields as send_data_to_server into a NameValuePair list and returns the
     * response field from doInBackground; onPostExecute parses that string and, on "Data Updated
     * Successfully", stores name, image, city and country, shows the message in a Snackbar and
     * opens HomeActivity.
     */
    class Login_check extends AsyncTask<String, String, String> {

        String response;
        ServiceHandler serviceHandler;
        List<NameValuePair> list;
        ProgressDialog progressDialog;
        String message;


        @Override
        protected void onPreExecute() {
            progressDialog.show();

            list = new ArrayList<NameValuePair>();
        }

        @Override
        protected String doInBackground(String... params) {
            new ServiceHandler();

            // Same choice as getParams: ScreenActivity's id and URL when ScreenActivity.user1 is
            // set, LoginActivity's otherwise, and image plus image_url "null" only when
            // encodedImage is non-null.
            if (ScreenActivity.user1 == null) {
                if (encodedImage == null) {

                    list.add(new BasicNameValuePair("_id", LoginActivity.user1));
                    list.add(new BasicNameValuePair("image_url", LoginActivity.image));
                    list.add(new BasicNameValuePair("name", name));
                    list.add(new BasicNameValuePair("city", city));
                    list.add(new BasicNameValuePair("country", country));
                } else if (encodedImage != null) {

                    list.add(new BasicNameValuePair("_id", LoginActivity.user1));
                    list.add(new BasicNameValuePair("image", encodedImage));
                    list.add(new BasicNameValuePair("image_url", "null"));
                    list.add(new BasicNameValuePair("name", name));
                    list.add(new BasicNameValuePair("city", city));
                    list.add(new BasicNameValuePair("country", country));
                }
            } else {
                if (encodedImage == null) {

                    list.add(new BasicNameValuePair("_id", ScreenActivity.user1));
                    list.add(new BasicNameValuePair("image_url", ScreenActivity.image));
                    list.add(new BasicNameValuePair("name", name));
                    list.add(new BasicNameValuePair("city", city));
                    list.add(new BasicNameValuePair("country", country));
                } else if (encodedImage != null) {

                    list.add(new BasicNameValuePair("_id", ScreenActivity.user1));
                    list.add(new BasicNameValuePair("image", encodedImage));
                    list.add(new BasicNameValuePair("image_url", "null"));
                    list.add(new BasicNameValuePair("name", name));
                    list.add(new BasicNameValuePair("city", city));
                    list.add(new BasicNameValuePair("country", country));
                }
            }

            Log.i("Upload caution response", "list" + list);
            try {
                Log.i("Upload caution response", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();
            JSONObject responseobj = null;
            try {
                responseobj = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Unlike postImageData, this success path does not store email and reports success
                // through a Snackbar on coordinatorLayout.
                if (responseobj.getString("message").equals("Data Updated Successfully")) {

                    edtname = responseobj.getString("name");
                    edtimage = responseobj.getString("image");
                    edtcity = responseobj.getString("city");
                    edtcountry = responseobj.getString("country");
                    Log.e("imageurl", edtimage);

                    editor = getSharedPreferences("USER_ID", Context.MODE_PRIVATE).edit();
                    editor.putString("image", edtimage);
                    editor.putString("name", responseobj.getString("name"));
                    editor.putString("city", edtcity);
                    editor.putString("country", edtcountry);
                    editor.apply();
                    editor.commit();

                    Snackbar snackbar = Snackbar.make(coordinatorLayout, responseobj.getString("message"), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    overridePendingTransition(R.anim.open_scale, R.anim.close_scale);
                    startActivity(intent);
                    finish();
                } else if (responseobj.getString("message").equals("Not Updated")) {
                    Toast.makeText(getApplicationContext(), responseobj.getString("message"), Toast.LENGTH_LONG).show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            // Returns true for the three known items to mark the click handled, and false for any
            // other id.
            switch (item.getItemId()) {
                case R.id.logout:
                    // Editor changes are only written at commit, and clear() is applied before the
                    // other edits of the same editor whatever the call order, so the whole file is
                    // emptied and the remove calls add nothing after it. finish() ends this
                    // activity after LoginActivity has been started.
                    SharedPreferences.Editor preferences = getSharedPreferences("USER_ID", Context.MODE_PRIVATE).edit();
                    preferences.clear();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    overridePendingTransition(R.anim.open_scale, R.anim.close_scale);
                    preferences.remove("name");
                    preferences.remove("password");
                    preferences.commit();
                    preferences.apply();
                    finish();
                    return true;
                case R.id.reset:
                    startActivity(new Intent(getApplicationContext(), ResetActivity.class));
                    overridePendingTransition(R.anim.open_scale, R.anim.close_scale);
                    return true;
                // Already on the profile screen, so the item is marked handled and does nothing.
                case R.id.profile:
                    return true;
            }
            return false;
        }
    }

    /**
     * Registered on every popup but does nothing when the popup is dismissed.
     */
    private class OnDismissListener implements PopupMenu.OnDismissListener {

        @Override
        public void onDismiss(final PopupMenu menu) {
        }

    }
}
