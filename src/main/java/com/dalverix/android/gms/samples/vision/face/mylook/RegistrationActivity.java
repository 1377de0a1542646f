/*
 * Runs a registration screen that collects first and last name, gender, email, city, country and a
 * password, along with a face photo. The photo comes from FaceTrackerActivity, which is started
 * with request code 2. onActivityResult reads a file path from the result, decodes the file into
 * the static final_image, and shows a 150x150 copy in the capture view. Pressing Done checks the
 * fields in a fixed order and copies them into fields. It then starts Camera_Image right away if
 * camera permission is held, or after onRequestPermissionsResult reports a grant for request code
 * 1. Login_check parses a JSON reply with a "message" key, and StatusBarView sizes itself to the
 * status bar inset.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the registration form; all of its state lives in fields because the click
 * listeners, result callbacks and inner classes read it.
 */
public class RegistrationActivity extends AppCompatActivity {

    Context context;
    Button back, done, camera;
    /**
     * Set to the current instance in onCreate, so it refers to the most recently created
     * registration screen.
     */
    static Activity myActivity;
    public static String string = "abc";
    ImageView pick;
    /**
     * Filled from the form only after every check in the Done handler passes;
     * onRequestPermissionsResult reads them again, so they must stay set between the permission
     * request and its result.
     */
    String name, Email, Id, Id2, ba1, pswd, spinner1, confrm_pswd, mycity, my_country;
    /**
     * Path of the captured image file returned in the "MESSAGE" extra; the Login_check dialog
     * reuses it to redraw the capture view.
     */
    String message;
    CoordinatorLayout coordinatorLayout;
    Bitmap bitmapOrg;
    TextView tx1, tx2, tx3, tx4, tx5, tx6, tx7, tx8, tx9;
    EditText firstname, lastname, emailid, password, confrm_password;
    public Spinner spinner;
    EditText city, country;
    ImageView capture, imageView;

    /**
     * Suggestions for the city autocomplete only; the field still accepts any text, and the Done
     * check only requires it to be non-empty.
     */
    String cities[] = {"Kabul", "Kandahar", "Herat", "Mazar-i-Sharif", "Samangan", "Tiranë",
            "Durrës", "Berat", "Krujë", "Fushë-Krujë", "Algiers", "Oran", "Annaba", "Blida", "Sydney", "Blue Mountains", "Broken Hill", "Campbelltown",
            "Newcastle", "Wollongong", "Aalst ", "Bastogne", "Charleroi", "Damme", "Eeklo", "Chhukha", "Daga", "Damphu", "Gasa Dzong", "Jakar", "Canada", "Manitoba", "Quebec",
            "municipality", "special administrative region", "sub-provincial city", "prefectural-level city", "XPCC city", "Bogotá", "Medellín", "Cali",
            "Ibagué", "Pereira", "Odense", "Frederiksberg", "Esbjerg", "Randers", "Vejle", "Silkeborg", "Abnub", "Girga", "Ihnasiya", "Kafr Saad", "Manfalut",
            "Akaa", "Espoo", "Hamina", "Heinola", "Iisalmi", "Paris", "Marseille", "Lyon", "Nice", "Dijon", "Bavaria", "North Rhine-Westphalia", "Hesse", "Saxony",
            "Rhineland-Palatinate", "Tsuen Wan", "Sha Tin", "Tuen Mun New Town", "Tai Po", "Yuen Long", "Ma On Shan", "Mumbai", "Delhi", "Bangalore", "Chennai",
            "Hyderabad", "Ahmedabad", "Kolkata", "Surat", "Pune", "Jaipur", "Lucknow", "Kanpur", "Nagpur", "Visakhapatnam", "Indore", "Thane", "Bhopal",
            "Pimpri-Chinchwad", "Patna", "Vadodara", "Ghaziabad", "Ludhiana", "Coimbatore", "Agra", "Madurai", "Baghdad", "Al Hillah", "Reykjavík",
            "Kópavogur", "Milan", "Naples", "Nagoya", "Toyohashi", "Nairobi", "Mombasa", "Arthington", "Bensonville", "Addu City", "Dhidhdhoo", "Mexico City",
            "Ecatepec", "Kathmandu", "Pokhara", "Bharatpur", "Budhanilkantha", "Gokarneshwar", "Aa en Hunze", "Ameland", "Bedum", "Bahla", "Ibri", "Quetta",
            "Nasirabad", "Kohat", "Lahore", "Faisalabad ", "Warsaw", "Kraków", "Abrantes", "Barreiro", "Abu Dhalouf", "Duhail", "Abakan", "Bataysk",
            "Colombo", "Negombo", "Jaffna", "Dambulla", "Riyadh", "Jeddah", "Alexandra", "Chinatown", "Marina Bay", "Buffalo City Metropolitan Municipality",
            "Alfred Nzo District Municipality", "Andalusia", "Aragon", "Manzini", "Big Bend", "Zürich", "Geneva", "Kampala*", "Nansana", "Sitka", "Jacksonville",
            "Louisville", "Aberdeen", "Birmingham", "Isla Ratón", "La Esmeralda", "Laayoune", "Smara", "Sana'a", "Ta'izz", "Harare", "Bulawayo", "Dubai", "Karach", "Hyderabad"};


    /**
     * Suggestions for the country autocomplete; as with cities, typed values outside this list are
     * accepted.
     */
    String countries[] = {"India", "Japan", "Australia", "Sri Lanka", "Pakistan", "Westindies", "Afghanistan", "Albania", "Algeria", "Belgium", "Bhutan", "Brazil", "Canada",
            "China", "Colombia", "Denmark", "Egypt", "Finland", "France", "Germany", "Hong Kong", "Iraq", "Iceland", "Italy", "Kenya", "Liberia", "Maldives", "Mexico", "Montserrat", "Nepal", "Netherlands", "New Zealand",
            "Norway", "Oman", "Poland", "Portugal", "Qatar", "Russian Federation", "Saudi Arabia", "Singapore", "South Africa",
            "Spain", "Swaziland", "Switzerland", "Tibet", "Uganda", "United States", "United Kingdom", "United Arab Emirates", "Venezuela", "Western Sahara", "Yemen", "Zimbabwe"};
    ProgressDialog progressDialog;
    GradientDrawable gradient;
    private Typeface myFont;
    /**
     * Static, so a captured bitmap survives when this activity is recreated; onActivityResult
     * writes it and onCreate reads it to refill the capture view.
     */
    public static Bitmap final_image;
    String d_mid_lefteye, d_mid_righteye, d_nose_lefteye, d_nose_righteye, d_nose_lowerlips,
            d_eyes, d_cheeks, d_leftcheek_lowerlips, d_rightcheek_lowerlips, d_righteye_lowerlip,
            d_lefteye_lowerlips, d_righteye_leftcheek, d_mid_nose, d_righteye_rightcheek, d_lefeye_leftcheek, d_lefteye_rightcheek;

    /**
     * Sets up window styling, binds the views, fills the autocomplete and gender adapters, and
     * wires the capture, back and done listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status and navigation bar colors can only be set from API 21; the bars are made
        // transparent so the gradient window background shows behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
        // Must run before any findViewById below, or every lookup would return null.
        setContentView(R.layout.activity_registration);

        myActivity = this;
        Log.e("Manufacturee", ":" + Build.MANUFACTURER);

        camera = (Button) findViewById(R.id.take_image_from_camera);
        firstname = (EditText) findViewById(R.id.res_fname);
        lastname = (EditText) findViewById(R.id.res_lname);
        emailid = (EditText) findViewById(R.id.res_email);
        password = (EditText) findViewById(R.id.res_password);
        confrm_password = (EditText) findViewById(R.id.res_copassword);

        tx1 = (TextView) findViewById(R.id.txt1);
        tx2 = (TextView) findViewById(R.id.txt2);
        tx3 = (TextView) findViewById(R.id.txt3);
        tx4 = (TextView) findViewById(R.id.txt4);
        tx5 = (TextView) findViewById(R.id.txt5);
        tx6 = (TextView) findViewById(R.id.txt6);
        tx7 = (TextView) findViewById(R.id.txt7);
        tx8 = (TextView) findViewById(R.id.txt8);
        tx9 = (TextView) findViewById(R.id.txt6);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinate_layout);
        password.setTypeface(Typeface.createFromAsset(getAssets(), "Quicksand-Regular.ttf"));
        confrm_password.setTypeface(Typeface.createFromAsset(getAssets(), "Quicksand-Regular.ttf"));
        // The views are AutoCompleteTextViews but are stored as EditText, which is enough for the
        // getText checks in the Done handler.
        city = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
        country = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);


        capture = (ImageView) findViewById(R.id.capture_image);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_new_layout, countries);
        AutoCompleteTextView actv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        // A threshold of 1 shows matching countries after the first typed character, for example
        // "In" offers "India".
        actv.setThreshold(1);
        actv.setAdapter(adapter);
        actv.setTextColor(Color.WHITE);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_new_layout, cities);
        AutoCompleteTextView actv1 = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
        actv1.setThreshold(1);
        actv1.setAdapter(adapter1);
        actv1.setTextColor(Color.WHITE);

        spinner = (Spinner) findViewById(R.id.spin1);

        myFont = Typeface.createFromAsset(getAssets(), "Quicksand-Regular.ttf");


        myFont = Typeface.createFromAsset(getAssets(), "Quicksand-Regular.ttf");

        String[] platforms = getResources().getStringArray(R.array.dev_platforms);
//Setting the ArrayAdapter data on the Spinner
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, platforms);
        // The closed spinner uses the platform dropdown item layout, while the opened list uses
        // spinner_new_layout.
        adapter2.setDropDownViewResource(R.layout.spinner_new_layout);
        spinner.setAdapter(adapter2);
        // Each time a selection is made, the shown item is recolored white and given the Quicksand
        // font, so it matches the other inputs.
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        TextView tv = (TextView) view;
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                        tv.setTextColor(Color.WHITE);
                        tv.setTypeface(myFont);

                    }

                    @Override

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        Intent h = getIntent();
        h.getExtras();

        capture = (ImageView) findViewById(R.id.capture_image);
        camera = (Button) findViewById(R.id.take_image_from_camera);
        // Opens the face tracker with extra "capture" set to "reg"; request code 2 is the one
        // onActivityResult handles.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegistrationActivity.this, FaceTrackerActivity.class);
                i.putExtra("capture", "reg");
                startActivityForResult(i, 2);


            }
        });

        // Tapping the image itself starts the same capture flow as the camera button.
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegistrationActivity.this, FaceTrackerActivity.class);
                i.putExtra("capture", "reg");
                startActivityForResult(i, 2);


            }
        });

        // Restores a bitmap kept from an earlier capture. On devices reporting manufacturer
        // "samsung", it goes through rotateImage, which turns it by a fixed -90 degrees and scales
        // it to the display size; the result is also stored back into final_image.
        if (final_image != null) {

            if (Build.MANUFACTURER.equals("samsung")) {

                final_image = rotateImage(final_image, 45);
                capture.setImageBitmap(final_image);

            } else {

                capture.setImageBitmap(final_image);
            }
        }

        done = (Button) findViewById(R.id.done);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                back.startAnimation(animation1);
                Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(mainIntent);
                overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
            }
        });
        // Checks run top to bottom, and the first failing one shows its Snackbar and stops, so
        // only one message appears per tap.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                done.startAnimation(animation1);
                if (firstname.getText().toString().length() == 0) {
                    Snackbar snackbar = Snackbar.make(v, "Enter Name", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (lastname.getText().toString().length() == 0) {
                    Snackbar snackbar = Snackbar.make(v, "Enter Lastname", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (spinner.getSelectedItem().toString().equals("Gender")) {
                    Snackbar snackbar = Snackbar.make(v, "Select Gender", Snackbar.LENGTH_SHORT);
                    snackbar.show();

                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailid.getText().toString()).matches()) {

                    Snackbar snackbar = Snackbar.make(v, "Enter Email", Snackbar.LENGTH_SHORT);
                    snackbar.show();

                } else if (city.getText().toString().length() == 0) {
                    Snackbar snackbar = Snackbar.make(v, "Enter city", Snackbar.LENGTH_SHORT);
                    snackbar.show();

                } else if (country.getText().toString().length() == 0) {
                    Snackbar snackbar = Snackbar.make(v, "Enter Country", Snackbar.LENGTH_SHORT);
                    snackbar.show();

                } else if (password.getText().toString().equals("")) {
                    // Only on an empty password, the field's input type is reset to a masked text
                    // password before the message is shown.
                    password.setInputType(InputType.TYPE_CLASS_TEXT |

                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Snackbar snackbar = Snackbar.make(v, "Enter Password", Snackbar.LENGTH_SHORT);
                    snackbar.show();

                } else if (!confrm_password.getText().toString().equals(password.getText().toString())) {

                    Snackbar snackbar = Snackbar.make(v, "Password and confirm password must be same", Snackbar.LENGTH_SHORT);
                    snackbar.show();

                } else {


                    // First and last name are joined with a single space, for example "Ana" and
                    // "Ruiz" become "Ana Ruiz".
                    name = firstname.getText().toString() + " " + lastname.getText().toString();
                    Email = emailid.getText().toString();
                    pswd = password.getText().toString();
                    spinner1 = spinner.getSelectedItem().toString();
                    confrm_pswd = confrm_password.getText().toString();
                    mycity = city.getText().toString();
                    my_country = country.getText().toString();

                    // With camera permission, Camera_Image starts now with six extras. Without it,
                    // request code 1 is sent, and the same extras are sent from
                    // onRequestPermissionsResult if the user grants.
                    if (checkCameraPermission()) {

                        Intent i = new Intent(getApplicationContext(), Camera_Image.class);
                        i.putExtra("name", name);
                        i.putExtra("Email", Email);
                        i.putExtra("pswd", pswd);
                        i.putExtra("mycity", mycity);
                        i.putExtra("my_country", my_country);
                        i.putExtra("spinner1", spinner1);

                        startActivity(i);

                    } else {
                        // The permission dialog is asynchronous; the launch continues in
                        // onRequestPermissionsResult, not here.
                        ActivityCompat.requestPermissions(RegistrationActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    }

                }

            }
        });


    }

    /**
     * Clears the preview, then opens LoginActivity with a slide transition and finishes, so this
     * screen is not left on the back stack.
     */
    @Override
    public void onBackPressed() {

        capture.setImageBitmap(null);
        capture.setImageDrawable(null);

        Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(mainIntent);
        overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
        finish();
    }

    /**
     * Returns a copy of source that is first scaled to the display's height by width, then turned
     * -90 degrees; it also sets the result on the capture view. The angle argument is logged, and
     * the turn uses the fixed value.
     */
    public Bitmap rotateImage(Bitmap source, float angle) {

        Log.e("angle", ":" + angle);

        Display d = getWindowManager().getDefaultDisplay();
        int x = d.getWidth();
        int y = d.getHeight();

        // scaled to the display's height and width swapped, then turned by -90 degrees
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, y, x, true);
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        // For example, on a 1080x1920 display the source is scaled to 1920x1080, and the -90 turn
        // gives a 1080x1920 bitmap.
        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

        capture.setImageBitmap(rotatedBitmap);

        return rotatedBitmap;
    }

    /**
     * Handles only request code 2 with a non-null Intent. The "MESSAGE" extra is expected to hold
     * an image file path, because new File throws NullPointerException on a null path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        Log.e("ON ACTIVITY", "RESULT " + final_image);

        if (requestCode == 2) {

            if (data != null) {

                message = data.getStringExtra("MESSAGE");
                Log.e("Image path", ":" + message);
                File imgFile = new File(message);

                // A missing file shows an "Error" toast. A file that exists but cannot be decoded
                // leaves final_image and the preview unchanged.
                if (imgFile.exists()) {

                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    if (myBitmap != null) {

                        final_image = myBitmap;
                        Uri uri = Uri.fromFile(new File(message));

                        // The full decoded bitmap is kept in final_image, while Picasso loads the
                        // file again as a 150x150 center crop for display.
                        Picasso.with(getApplicationContext()).load(uri).resize(150, 150).centerCrop().into(capture);

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }


            }
        }


    }

    /**
     * Checks the app's own grant for CAMERA and returns true only for PERMISSION_GRANTED.
     */
    private boolean checkCameraPermission() {
        String permission = Manifest.permission.CAMERA;
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Request code 1 matches the request made from the Done handler; the length check guards
     * against an empty results array before reading index 0. A denial does nothing, and the user
     * stays on the form.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    Intent i = new Intent(getApplicationContext(), Camera_Image.class);
                    i.putExtra("name", name);
                    i.putExtra("Email", Email);
                    i.putExtra("pswd", pswd);
                    i.putExtra("mycity", mycity);
                    i.putExtra("my_country", my_country);
                    i.putExtra("spinner1", spinner1);
                    startActivity(i);
                }

                break;
            }
        }
    }

    /**
     * AsyncTask whose onPreExecute runs on the UI thread and shows a cancelable spinner dialog.
     * onPostExecute then dismisses that dialog and acts on the JSON held in response.
     */
    class Login_check extends AsyncTask<String, String, String> {
        /**
         * This dialog is separate from the activity's progressDialog field and is dismissed in
         * onPostExecute.
         */
        ProgressDialog progressDialog;
        ServiceHandler serviceHandler;
        List<NameValuePair> list;
        String messagez;
        String response;

        @Override
        protected void onPreExecute() {
            Log.e("PRE EXE", ": " + message);
            progressDialog = new ProgressDialog(RegistrationActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
            list = new ArrayList<NameValuePair>();
        }

        @Override
        protected String doInBackground(String... params) {

            new ServiceHandler();

            if (response != null) {

            }
            return response;
        }

        /**
         * Reads the response field directly, which matches result because doInBackground returns
         * that same field.
         */
        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

            if (response != null) {
                JSONObject responseobj = null;
                try {
                    responseobj = new JSONObject(response);


                    // Only the exact text "Registered Successfully" counts as success. It shows
                    // the message, opens LoginActivity and finishes this screen; any other message
                    // opens the alert dialog.
                    if (responseobj.getString("message").equals("Registered Successfully")) {

                        Snackbar snackbar = Snackbar.make(coordinatorLayout, responseobj.getString("message"), Snackbar.LENGTH_SHORT);
                        snackbar.show();

                        Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(mainIntent);

                        finish();

                    } else {

                        // A custom, full-width, transparent-background alert that cannot be
                        // dismissed by back or by tapping outside, so the user must press OK.
                        final Dialog showprogres = new Dialog(RegistrationActivity.this);
                        showprogres.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        showprogres.setContentView(R.layout.alert);
                        showprogres.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        showprogres.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        showprogres.setCancelable(false);

                        Button proceed = (Button) showprogres.findViewById(R.id.proceed);
                        TextView text = (TextView) showprogres.findViewById(R.id.text);
                        text.setText(responseobj.getString("message"));
                        proceed.setText("OK");
                        // OK closes the dialog and, if a capture path is known, redraws the
                        // 150x150 preview from that file.
                        proceed.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                showprogres.dismiss();
                                Log.e("Message", " " + message);

                                if (message != null) {

                                    Uri uri = Uri.fromFile(new File(message));

                                    Picasso.with(getApplicationContext()).load(uri).resize(150, 150).centerCrop().into(capture);
                                }


                            }


                        });


                        showprogres.show();
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, "" + responseobj.getString("message"), Snackbar.LENGTH_SHORT);
                        snackbar.show();

                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            } else {
                // A null response is reported as "server not responding" in the coordinator
                // layout.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "server not responding ", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
    }


    /**
     * A view whose measured height equals the top system window inset, which is the status bar
     * height once insets are applied.
     */
    public class StatusBarView extends View {

        /**
         * Stays 0 until onApplyWindowInsets runs, so the view measures 0 pixels tall before then.
         */
        private int mStatusBarHeight;

        /**
         * Being an inner class, it can use the enclosing activity as its context, with no
         * attributes.
         */
        public StatusBarView() {
            this(RegistrationActivity.this, null);

        }

        public StatusBarView(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Asking for a fullscreen layout makes the window pass the status bar area in as a
                // top inset.
                setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        /**
         * Records the top inset and consumes the system insets, so views dispatched after this one
         * no longer receive them.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WindowInsets onApplyWindowInsets(WindowInsets insets) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mStatusBarHeight = insets.getSystemWindowInsetTop();
                insets = insets.consumeSystemWindowInsets();
            }


            return insets;

        }

        /**
         * Width follows the parent's measure spec, and height is the stored inset; for example, a
         * 72 px status bar gives a view 72 px tall.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mStatusBarHeight);
        }

    }
}
