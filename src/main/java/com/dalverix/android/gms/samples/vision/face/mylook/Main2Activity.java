/*
 * Shows the result of a face match: the matched person's photo, name, place and rounded match
 * percentage, beside the current user's own photo and location. It also drives a chat-request
 * button whose label encodes the relationship state. Match data arrives through static fields on
 * ResultActivity, and the user's own location and image come from LoginActivity or ScreenActivity.
 * Request actions are POSTed with Volley to LoginActivity.url plus an endpoint name, and replies
 * update the shared STATUS and the button. Share buttons capture the screen into the media store
 * and send it to one target app. An interstitial ad loads four seconds after creation.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.PersonalChat;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen that reads its input from other activities' static fields, so those must be
 * populated before this activity is started.
 */
public class Main2Activity extends AppCompatActivity {
    ImageView img, img1,background_image;
    Dialog showprogres;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    TextView tx1, tx2, tx3, tx4, tx5, tx6, tx7;
    Button back, setting, Fb, tw, instagram, whtsap;
    /**
     * Static, so every instance shares one reference; onCreate reassigns it to the current
     * layout's button, and the click handlers update it in place.
     */
    public static Button btnconnect;
    CoordinatorLayout coordinatorLayout;
    public static int rateFlag = 0;
    Bitmap mbitmap;
    ShareDialog shareDialog;
    /**
     * ID is copied from ResultActivity.ID in onCreate and sent as receiver_id by Send_Request;
     * IMAGE is filled by Send_Request with the Base64 screenshot.
     */
    String IMAGE, MESSAGE, ID;
    String angle, gender;
    double percent;
    /**
     * Relationship state with the matched user, first copied from ResultActivity.STATUS and then
     * overwritten after successful server replies, for example "request sent", "friends" or
     * "available".
     */
    public static String STATUS;
    /**
     * Kept as fields so onDestroy can cancel the pending delayed ad load with the same Runnable
     * instance that was posted.
     */
    public Handler handler;
    Runnable myRunnable;

    final Context context = this;

    /**
     * The annotation restricts callers to API 23 and above, while the body still guards its window
     * styling separately with a LOLLIPOP check.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the ShareDialog is constructed further down, because that
        // dialog depends on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Status and navigation bar colours can only be set from LOLLIPOP on, so older devices
        // keep the default window styling and gradient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.layout_faltu);

        prefs = getSharedPreferences("remember", MODE_PRIVATE);
        editor = prefs.edit();
        back = (Button) findViewById(R.id.back);
        setting = (Button) findViewById(R.id.setting);
        Fb = (Button) findViewById(R.id.facebook);
        tw = (Button) findViewById(R.id.twitter);
        instagram = (Button) findViewById(R.id.instagram);
        whtsap = (Button) findViewById(R.id.whatsapp);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinate_layout);
        img = (ImageView) findViewById(R.id.img);
        img1 = (ImageView) findViewById(R.id.img1);
        tx1 = (TextView) findViewById(R.id.percent);
        tx2 = (TextView) findViewById(R.id.name);
        tx3 = (TextView) findViewById(R.id.name1);
        tx4 = (TextView) findViewById(R.id.add1);
        tx5 = (TextView) findViewById(R.id.city);
        tx6 = (TextView) findViewById(R.id.country);
        tx7 = (TextView) findViewById(R.id.result);
        btnconnect = (Button) findViewById(R.id.btnconnect);
        background_image = (ImageView) findViewById(R.id.background_image);

        shareDialog = new ShareDialog(this);

        // These static values are preconditions. If per is null or not numeric, the
        // Double.parseDouble call below throws, and nothing here catches it.
        String name = ResultActivity.name_user;
        String city = ResultActivity.city_user;
        String per = ResultActivity.per;
        String Country = ResultActivity.country_user;
        String image = ResultActivity.image_url;
        ID = ResultActivity.ID;
        STATUS = ResultActivity.STATUS;

        Log.e("status kya h bhai", "-->"+STATUS);

        // This spinner cannot be cancelled by the user. It is dismissed only by the Glide listener
        // below, on either success or failure of the match image load.
        final ProgressDialog progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The ad unit is set here, but loading waits for the delayed Runnable so that it does not
        // compete with the screen's own image loads.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        try {
            handler = new Handler();
            // The Runnable loads an ad and registers a listener that shows it as soon as
            // onAdLoaded fires, so the ad appears only after a successful load.
            myRunnable = new Runnable() {
                public void run() {
                    Log.e("timeeee", "====");
                    AdRequest adRequestn = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequestn);
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitial();
                        }
                    });
                }
            };
            // Fires 4000 ms after onCreate. onDestroy removes it, so it does not run after the
            // activity is gone.
            handler.postDelayed(myRunnable, 4000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads the matched person's image into img1. Both callbacks return false so Glide still
        // applies its default handling, and they only dismiss the spinner.
        Glide.with(this)
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressDialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressDialog.dismiss();
                        return false;
                    }
                })
                .into(img1);


        // For example, a per of "73.456" becomes 73.456, and that value is then compared against
        // 50 in the status check.
        percent = Double.parseDouble(per);
        Log.e("persent", "---" + percent);

        try {
            // Branch order matters. A match below 50 shows "Chat Not Available" even if STATUS is
            // "friends", because the first branch wins. Any STATUS not listed leaves the layout's
            // default label.
            if(STATUS.equals("not available") || percent < 50){
                btnconnect.setText("Chat Not Available");
                btnconnect.setTextColor(Color.parseColor("#6C06C9"));
            }else if(STATUS.equals("request sent")){
                btnconnect.setTextColor(getResources().getColor(R.color.common_google_signin_btn_text_light_disabled));
                btnconnect.setText("Request Sent");
                btnconnect.setEnabled(false);
            }else if(STATUS.equals("friends")){
                btnconnect.setText("Chat");
            }else if(STATUS.equals("request")){
                btnconnect.setText("Accept Request");
            }else if(STATUS.equals("blocked")){
                btnconnect.setText("Blocked");
            }else if(STATUS.equals("available")){
                btnconnect.setText("Connect");
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // The handler chooses its action from the button's current label, so the label is the
        // state machine. "Chat Not Available", "Request Sent" and "Blocked" fall through with no
        // action.
        btnconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Button",": Clicked");
                // Asks for confirmation in a reused delete-alert layout, with its text replaced,
                // before sending a chat request.
                if(btnconnect.getText().toString().equals("Connect")){
                    Log.e("aaaaa",": Clicked");
                    final Dialog dialog1 = new Dialog(Main2Activity.this);
                    dialog1.setContentView(R.layout.delete_alert);
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog1.show();
                    Button yes = (Button) dialog1.findViewById(R.id.yes);
                    Button no = (Button) dialog1.findViewById(R.id.no);
                    TextView deleteText = (TextView) dialog1.findViewById(R.id.deleteText);
                    deleteText.setText("Do you want to send chat request to this person?");
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This spinner shadows the outer one from onCreate. It is shown before
                            // the confirm dialog is dismissed, so the screen is never left without
                            // a modal during the request.
                            final ProgressDialog progressDialog = new ProgressDialog(Main2Activity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                            progressDialog.setMessage("Please Wait...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            dialog1.dismiss();
                            // POST to the send_request endpoint. The request body comes from
                            // getParams below, and either listener dismisses the spinner.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url + "send_request",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("send request Response", "" + response);
                                            progressDialog.dismiss();
                                            try {
                                                // Whatever the server returns in "message" is shown
                                                // in an OK dialog, without checking for success. If
                                                // the reply is not JSON, the spinner is already
                                                // dismissed and no dialog appears.
                                                JSONObject jsonObject = new JSONObject(response);
                                                final Dialog dialog1 = new Dialog(Main2Activity.this);
                                                dialog1.setContentView(R.layout.ok_alert);
                                                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                                dialog1.show();
                                                Button ok = (Button) dialog1.findViewById(R.id.ok);
                                                TextView text = (TextView) dialog1.findViewById(R.id.text);
                                                text.setText(jsonObject.getString("message"));
                                                ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog1.dismiss();
                                                        // State and button change only when the user taps
                                                        // OK. Until then the label still reads "Connect",
                                                        // and tapping it again would open another request
                                                        // dialog.
                                                        STATUS = "request sent";
                                                        btnconnect.setTextColor(getResources().getColor(R.color.common_google_signin_btn_text_light_disabled));
                                                        btnconnect.setText("Request Sent");
                                                        btnconnect.setEnabled(false);
                                                    }
                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                // Volley calls this when building the POST body. sender_id comes
                                // from key "id" in the USER_ID preferences, and is null if that
                                // key was never stored. receiver_id is read from ResultActivity.ID
                                // at send time.
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();

                                    SharedPreferences prefs = getSharedPreferences("USER_ID", MODE_PRIVATE);
                                    params.put("sender_id", prefs.getString("id",null));
                                    params.put("receiver_id", ResultActivity.ID);

                                    Log.e("send request param", "" + params);
                                    return params;
                                }
                            };
                            // Each confirmation creates a new request queue for its single
                            // request.
                            Volley.newRequestQueue(Main2Activity.this).add(stringRequest);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                        }
                    });
                }else if(btnconnect.getText().toString().equals("Chat")){
                    // Opens the chat screen for the matched user and tells it which activity
                    // launched it. This activity then finishes, so the back action does not return
                    // here.
                    Intent i = new Intent(getApplicationContext(), PersonalChat.class);
                    i.putExtra("user_id", ResultActivity.ID);
                    i.putExtra("user_name", ResultActivity.name_user);
                    i.putExtra("activity", "Main2Activity");
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.open_scale, R.anim.close_scale);
                }else if(btnconnect.getText().toString().equals("Accept Request")){
                    // Offers accept or decline. The spinner is prepared now but shown only after
                    // one of the two options is tapped.
                    final Dialog dialog1 = new Dialog(Main2Activity.this);
                    dialog1.setContentView(R.layout.request_accept_alert);
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog1.show();
                    TextView accept = (TextView) dialog1.findViewById(R.id.accept);
                    TextView decline = (TextView) dialog1.findViewById(R.id.decline);
                    final ProgressDialog progressDialog = new ProgressDialog(Main2Activity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.setCancelable(false);
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                            // The choice dialog closes first and the spinner replaces it while the
                            // accept_request POST is in flight.
                            progressDialog.show();
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url + "accept_request",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("accept Response", "" + response);
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // Only a "message" equal to "success" counts as
                                                // accepted. Any other value leaves STATUS and the
                                                // button unchanged and shows a retry toast.
                                                if(jsonObject.getString("message").equals("success")){
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getApplicationContext(), "Request accepted", Toast.LENGTH_SHORT).show();
                                                    STATUS = "friends";
                                                    // Relabelling to "Chat" makes the next tap open
                                                    // PersonalChat through the text-based dispatch
                                                    // above.
                                                    btnconnect.setText("Chat");
                                                    // Reset chat request count
                                                    SharedPreferences preferences = getSharedPreferences("USER_ID",MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = preferences.edit();
                                                    editor.putInt("chatRequestCount",0);
                                                    editor.commit();
                                                }else {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                // A reply that is not JSON only dismisses the
                                                // spinner, with no toast, and state stays as it was.
                                                e.printStackTrace();
                                                progressDialog.dismiss();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();

                                    SharedPreferences prefs = getSharedPreferences("USER_ID", MODE_PRIVATE);
                                    params.put("sender_id", prefs.getString("id",null));
                                    params.put("receiver_id", ResultActivity.ID);

                                    Log.e("accept param", "" + params);
                                    return params;
                                }
                            };
                            Volley.newRequestQueue(Main2Activity.this).add(stringRequest);
                        }
                    });
                    decline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Declining mirrors accepting but posts to denied_request. On success
                            // the state goes back to "available", so the button offers "Connect"
                            // again.
                            progressDialog.show();
                            dialog1.dismiss();
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url + "denied_request",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("denied Response", "" + response);
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                if(jsonObject.getString("message").equals("success")){
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getApplicationContext(), "Request Denied", Toast.LENGTH_SHORT).show();
                                                    STATUS = "available";
                                                    btnconnect.setText("Connect");
                                                    SharedPreferences preferences = getSharedPreferences("USER_ID",MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = preferences.edit();
                                                    // Clears the same pending-request counter that a
                                                    // successful accept clears, because both outcomes
                                                    // resolve the incoming request.
                                                    editor.putInt("chatRequestCount",0);
                                                    editor.commit();
                                                }else {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                progressDialog.dismiss();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                // On network failure for a decline, only the spinner is dismissed,
                                // with no toast, and the button keeps "Accept Request".
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }) {
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();

                                    SharedPreferences prefs = getSharedPreferences("USER_ID", MODE_PRIVATE);
                                    params.put("sender_id", prefs.getString("id",null));
                                    params.put("receiver_id", ResultActivity.ID);

                                    Log.e("denied param", "" + params);
                                    return params;
                                }
                            };
                            Volley.newRequestQueue(Main2Activity.this).add(stringRequest);
                        }
                    });
                }
            }
        });


        Log.e("ID kya hai ", ": ->" + ID +"username "+ResultActivity.name_user + " STATUS " +STATUS);

        // ScreenActivity's values are used only when all three LoginActivity fields are null. If
        // just one of them is set, for example the city but not the image, the else branch uses
        // LoginActivity's values, including its nulls.
        if(LoginActivity.city_user1 == null &&  LoginActivity.country_user1 == null && LoginActivity.image ==null){
            tx5.setText(ScreenActivity.city_user1);
            tx6.setText(ScreenActivity.country_user1);
            // NO_CACHE on both memory and network forces a fresh fetch each time. fit() waits
            // until img has been measured and then scales into its bounds, with centerCrop filling
            // them.
            Picasso.with(this).load(ScreenActivity.image)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit()
                    .centerCrop()
                    .into(img);

            Log.e("image","-->"+ScreenActivity.image);

            // The same image is loaded again, uncropped, as a backdrop. Any exception from this
            // load is swallowed so the screen still renders.
            try {
                Picasso.with(this).load(ScreenActivity.image)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .fit()
                        .into(background_image);
            }catch (Exception e){}

        }else{
            // Same display as the other branch, but sourced from the values LoginActivity holds.
            tx5.setText(LoginActivity.city_user1);
            tx6.setText(LoginActivity.country_user1);
            Picasso.with(this).load(LoginActivity.image)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit()
                    .centerCrop()
                    .into(img);

            // Reads "image" from the "remember" preferences only to log it. The image actually
            // displayed comes from LoginActivity.image.
            Log.e("prefimage","--"+prefs.getString("image",null));
            Log.e("image123","-->"+LoginActivity.image);

            try {
                Picasso.with(this).load(LoginActivity.image)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .fit()
                        .into(background_image);
            }catch (Exception e){}
        }

        // The matched user's name, city and country come from the ResultActivity values captured
        // at the top of onCreate. "city,Country" is joined with no space.
        tx3.setText(name);
        tx7.setText("You matched with " + name);
        tx4.setText(city + "," + Country);
        double value = Double.parseDouble(per);
        // Rounds to two decimals and then truncates toward zero. For example, 73.456 gives
        // round(7345.6) = 7346, then 73.46, then 73, shown as "73 %". A value of 49.996 rounds to
        // 50.0 and shows "50 %".
        int per1 = (int) ((Math.round(value * 100.0) / 100.0));
        tx1.setText(per1 + " %");


        // Each share button follows the same flow. It checks that the target package is installed,
        // captures parentlayout as a bitmap, stores it in MediaStore and sends the resulting
        // content URI with ACTION_SEND.
        Fb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                Fb.startAnimation(a);
                try {
                    PackageManager pack = getPackageManager();
                    // getApplicationInfo throws NameNotFoundException when the package is absent.
                    // That skips the whole share and shows the install toast instead.
                    pack.getApplicationInfo("com.facebook.katana", 0);
                    View parentlayout = findViewById(R.id.parentlayout);
                    Bitmap icon;
                    // Captures what parentlayout currently shows, so the shared image includes
                    // both photos and the percentage as laid out on screen.
                    icon = getViewBitmap(parentlayout);
                    // insertImage writes the bitmap into the shared media store and returns its
                    // content URI as a string. That URI is what the target app reads through
                    // EXTRA_STREAM.
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), icon, "Image Description", "skfhbsdiulvbnkdsnckdnckn");
                    Uri uri = Uri.parse(path);
                    Intent paramIntent = new Intent();
                    paramIntent.setAction(Intent.ACTION_SEND);
                    paramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    paramIntent.setPackage("com.facebook.katana");
                    paramIntent.putExtra(Intent.EXTRA_TEXT, "Launcher");
                    String shareBody = "Find your face match by downloading My Lookalike app click here https://play.google.com/store/apps/details?id=com.dalverix.android.gms.samples.vision.face.mylook&hl=en";
                    String shareSubject = "My Look alike";
                    paramIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    // Putting EXTRA_TEXT a second time replaces the earlier "Launcher" value, so
                    // the share body is the text that travels with the image.
                    paramIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    paramIntent.setType("image/jpeg");
                    // Grants the receiving app read access to the content URI for this send.
                    paramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A chooser is used even though the package is fixed, so the user confirms the
                    // send through the system sheet.
                    startActivity(Intent.createChooser(paramIntent, "Send"));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You need to install Facebook application for this action", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Same capture-and-send flow as the first share button, aimed at a different package and
        // with its own install toast.
        tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                tw.startAnimation(a);
                try {
                    PackageManager pack = getPackageManager();
                    pack.getApplicationInfo("com.twitter.android", 0);
                    View parentlayout = findViewById(R.id.parentlayout);
                    Bitmap icon;
                    icon = getViewBitmap(parentlayout);
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), icon, "Image Description", "skfhbsdiulvbnkdsnckdnckn");
                    Uri uri = Uri.parse(path);
                    Intent paramIntent = new Intent();
                    paramIntent.setAction(Intent.ACTION_SEND);
                    paramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    paramIntent.setPackage("com.twitter.android");
                    paramIntent.putExtra(Intent.EXTRA_TEXT, "Launcher");
                    String shareBody = "Find your face match by downloading My Lookalike app click here https://play.google.com/store/apps/details?id=com.dalverix.android.gms.samples.vision.face.mylook&hl=en";
                    String shareSubject = "My Look alike";
                    paramIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    paramIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    paramIntent.setType("image/jpeg");
                    paramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(paramIntent, "Send"));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You need to install Twitter application for this action", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Same capture-and-send flow, aimed at a different package and with its own install toast.
        whtsap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                whtsap.startAnimation(a);
                try {
                    PackageManager pack = getPackageManager();
                    pack.getApplicationInfo("com.whatsapp", 0);
                    View parentlayout = findViewById(R.id.parentlayout);
                    Bitmap icon;
                    icon = getViewBitmap(parentlayout);
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), icon, "Image Description", "skfhbsdiulvbnkdsnckdnckn");
                    Uri uri = Uri.parse(path);
                    Intent paramIntent = new Intent();
                    paramIntent.setAction(Intent.ACTION_SEND);
                    paramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    paramIntent.setPackage("com.whatsapp");
                    paramIntent.putExtra(Intent.EXTRA_TEXT, "Launcher");
                    String shareBody = "Find your face match by downloading My Lookalike app click here https://play.google.com/store/apps/details?id=com.dalverix.android.gms.samples.vision.face.mylook&hl=en";
                    String shareSubject = "My Look alike";
                    paramIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    paramIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    paramIntent.setType("image/jpeg");
                    paramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(paramIntent, "Send"));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You need to install WhatsApp application for this action", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Same capture-and-send flow, aimed at a different package and with its own install toast.
        instagram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                instagram.startAnimation(a);
                try {
                    PackageManager pack = getPackageManager();
                    pack.getApplicationInfo("com.instagram.android", 0);
                    View parentlayout = findViewById(R.id.parentlayout);
                    Bitmap icon;
                    icon = getViewBitmap(parentlayout);
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), icon, "Image Description", "skfhbsdiulvbnkdsnckdnckn");
                    Uri uri = Uri.parse(path);
                    Intent paramIntent = new Intent();
                    paramIntent.setAction(Intent.ACTION_SEND);
                    paramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    paramIntent.setPackage("com.instagram.android");
                    paramIntent.putExtra(Intent.EXTRA_TEXT, "Launcher");
                    String shareBody = "Find your face match by downloading My Lookalike app click here https://play.google.com/store/apps/details?id=com.dalverix.android.gms.samples.vision.face.mylook&hl=en";
                    String shareSubject = "My Look alike";
                    paramIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    paramIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    paramIntent.setType("image/jpeg");
                    paramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(paramIntent, "Send"));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You need to install Instagram application for this action", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Goes back to ResultActivity explicitly and finishes this one, with a slide transition in
        // the return direction.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                back.startAnimation(a);
                Intent mainIntent = new Intent(getApplicationContext(), ResultActivity.class);
                startActivity(mainIntent);
                finish();
                overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
            }
        });
    }

    /**
     * Declared after onCreate but initialised there. showInterstitial relies on that
     * initialisation having happened.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Called from the ad listener's onAdLoaded. The isLoaded guard makes it a no-op if the ad is
     * not ready.
     */
    private void showInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private PopupMenu popupMenu1;

    /**
     * Anchors a right-gravity popup menu on the view passed in and blinks the setting button. A
     * new PopupMenu is built on every call, replacing the previous one in popupMenu1.
     */
    public void onClick(View v) {

        Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        setting.startAnimation(a);
        popupMenu1 = new PopupMenu(this, v, Gravity.RIGHT);

        // Listeners are attached before inflate and show. Both are inner-class instances that keep
        // access to this activity.
        popupMenu1.setOnDismissListener(new OnDismissListener());

        popupMenu1.setOnMenuItemClickListener(new OnMenuItemClickListener());
        popupMenu1.inflate(R.menu.menu1);
        popupMenu1.show();
    }


    /**
     * Closing the menu triggers no action.
     */
    private class OnDismissListener implements PopupMenu.OnDismissListener {
        @Override
        public void onDismiss(PopupMenu menu) {
        }
    }

    private class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Profile and reset each open their screen and finish this one. Logout clears the
            // stored user and returns to login. Returning true marks the item as handled.
            switch (item.getItemId()) {
                case R.id.profile:

                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    overridePendingTransition(R.anim.open_scale, R.anim.close_scale);
                    finish();
                    return true;

                case R.id.reset:
                    startActivity(new Intent(getApplicationContext(), ResetActivity.class));
                    overridePendingTransition(R.anim.open_scale, R.anim.close_scale);
                    finish();
                    return true;
                case R.id.logout:
                    // Only the USER_ID preferences file is cleared, and that file holds the "id"
                    // used as sender_id in every request above.
                    SharedPreferences prefs = getSharedPreferences("USER_ID", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // On commit, a pending clear() is applied before the other edits regardless of
                    // call order. The file therefore ends up holding only remember=false.
                    editor.clear();

                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    overridePendingTransition(R.anim.open_scale, R.anim.close_scale);
                    editor.remove("name");
                    editor.remove("password");
                    editor.putBoolean("remember", false);
                    // commit writes synchronously, so the cleared state is on disk before this
                    // activity finishes.
                    editor.commit();
                    finish();
                    return true;
                default:
                    return false;
            }
        }

    }


    /**
     * The default back handling runs first and finishes this activity. ResultActivity is then
     * started explicitly so the user lands there.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent mainIntent = new Intent(getApplicationContext(), ResultActivity.class);
        startActivity(mainIntent);
        finish();
        overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
    }


    /**
     * Renders a view into an independent Bitmap through its drawing cache, then restores the
     * view's caching settings. Returns null if no cache could be built.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        // store current value of willNotCacheDrawing
        boolean willNotCache = v.willNotCacheDrawing();

        // enable cache
        v.setWillNotCacheDrawing(false);

        // build the drawing cache for the view v on a transparent background
        int color = v.getDrawingCacheBackgroundColor();
        // Zero means a transparent cache background.
        v.setDrawingCacheBackgroundColor(0);
        // A cache that already exists was built with a different background colour, so it is
        // discarded and rebuilt with the transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        //Get Cache of created view inside bitmap cacheBitmap object.
        Bitmap cacheBitmap = v.getDrawingCache();

        // getDrawingCache returns null when the view cannot be cached, for example when it has
        // zero size or is too large for the cache. The failure is logged with a stack trace and
        // the caller receives null.
        if (cacheBitmap == null) {
            Log.e("new fuction",
                    "failed getViewBitmap(" + v + ")",
                    new RuntimeException());
            return null;
        }

        // Copies the cache into a new bitmap, so the returned image survives the
        // destroyDrawingCache call just below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        Log.e("imageeee", "---" + bitmap);
        // Restore the view
        v.destroyDrawingCache();
        // Restores both saved settings, so later drawing of the view behaves as it did before the
        // capture.
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    String info = "abc";

    /**
     * Shows a full-screen, transparent-background dialog explaining the 50% threshold. This is the
     * same cutoff at which onCreate labels the button "Chat Not Available".
     */
    public void alert() {
        final Dialog alertDialog1 = new Dialog(this);

        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog1.setContentView(R.layout.percent_alert);
        // setLayout is applied after setContentView, so the window stretches to match_parent in
        // both directions.
        alertDialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog1.setCancelable(true);
        alertDialog1.show();

        Button proceed = (Button) alertDialog1.findViewById(R.id.proceed);
        TextView text = (TextView) alertDialog1.findViewById(R.id.text);
        text.setText("Chat Request can only sent to 50% and above match.");
        proceed.setText("OK");
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the delayed ad load, so its Runnable cannot run against a destroyed activity.
        handler.removeCallbacks(myRunnable);
        Log.e("distroy", "===");
    }

    /**
     * Background upload that sends a screenshot of parentlayout, with sender, receiver and message
     * fields, to the notification endpoint through ServiceHandler.
     */
    class Send_Request extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String response, message;
        List<NameValuePair> list;
        ServiceHandler serviceHandler;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, creating the spinner and the empty
            // parameter list that doInBackground fills.
            progressDialog = new ProgressDialog(Main2Activity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
            list = new ArrayList<NameValuePair>();
        }

        @Override
        protected String doInBackground(String... params) {
            // This local ServiceHandler shadows the field of the same name, and it is the one used
            // for the call below.
            ServiceHandler serviceHandler = new ServiceHandler();

            View parentlayout = findViewById(R.id.parentlayout);
            Bitmap icon;
            icon = getViewBitmap(parentlayout);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 100, encoded to Base64.DEFAULT, which inserts line breaks into long
            // output. The server receives that text as the "image" parameter.
            icon.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            IMAGE = Base64.encodeToString(b, Base64.DEFAULT);

//           Getting User ID
            SharedPreferences prefs = getSharedPreferences("USER_ID", MODE_PRIVATE);

            // sender_id is null if no "id" is stored in USER_ID. MESSAGE is sent as whatever the
            // field holds at that moment.
            list.add(new BasicNameValuePair("sender_id", prefs.getString("id",null)));
            list.add(new BasicNameValuePair("receiver_id", ID));
            list.add(new BasicNameValuePair("message", MESSAGE));
            list.add(new BasicNameValuePair("image", IMAGE));


            Log.i("Upload caution response", "list" + list);
            try {
                try {
                    // The inner catch handles replies that are not JSON. The outer catch handles
                    // anything else thrown by the service call, so the task always reaches its
                    // return.
                    JSONObject object = new JSONObject(serviceHandler.makeServiceCall(LoginActivity.url + "notification", ServiceHandler.POST, list));

                    Log.e("notification array", "Length " + object.getString("message"));
                    progressDialog.dismiss();


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onPostExecute ignores the returned value and only dismisses the spinner.
            return response;

        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after the upload and dismisses the spinner, covering the cases
            // where doInBackground failed before its own dismiss.
            progressDialog.dismiss();
        }
    }
}
