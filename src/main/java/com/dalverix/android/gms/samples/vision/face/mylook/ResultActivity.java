/*
 * Shows face matches from HomeActivity.myarraylist in a grid, under a header with the signed-in
 * user's name, place and photo read from the "USER_ID" preferences. Scrolling to the bottom posts
 * face_matched for the next page, adds the returned rows to that same shared list and refreshes
 * the adapter. The scroll listener and the request callbacks share loadingMore and pageno to track
 * that paging. Tapping a match copies its fields into static fields and posts gcm_status, and
 * Main2Activity opens only after the reply parses. The back button, a back press and onDestroy
 * each post remove_data with the user's id, while two delayed runnables load an interstitial ad
 * and show the rating dialog.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.ChatDataBase;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.ChatRegister;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.PersonalChat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;
import hotchemi.android.rate.StoreType;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity {

    GridViewWithHeaderAndFooter gridview;
    ProgressDialog progressDialog;
    Button back;
    View header;
    View footerView;
    Button setting;
    ImageView res_img;
    public static ImageView message;
    /**
     * Stays 0 until rateApp has run. While it is 0, onCreate schedules the rating dialog 30 s
     * after creation. Because it is static, later instances in the same process skip that step.
     */
    public static int rateFlag=0;
    AppBarLayout appBarLayout;
    /**
     * True while a face_matched page request is in flight. The scroll listener sets it, and both
     * getData callbacks clear it.
     */
    public boolean loadingMore = false;
    TextView text1;
    String angle;
    String name;
    String city;
    String gender;
    String image;
    String id;
    ArrayList<HashMap<String, String>> newlist=new ArrayList<>();
    ProgressBar progressbar;
    SharedPreferences prefs;
    TextView tx1, tx2,tx01,tx02;
    /**
     * Parsed from HomeActivity.totalmatch when the activity object is built, before onCreate runs.
     * A non-numeric value throws NumberFormatException at construction. It feeds totalpage and is
     * the bound the scroll listener checks before loading more.
     */
    int in=Integer.valueOf(HomeActivity.totalmatch);
    int totalpage;
    /**
     * Page size used only to derive totalpage.
     */
    int page=30;
    private PopupMenu popupMenu2;
    ImageView img1, img2, img34,friendRequest;
    /** One queue for the screen's requests, made once and kept, since onDestroy still posts remove_data. */
    private static RequestQueue requestQueue;
    ProgressBar content;
    /**
     * Fields of the tapped match, set in the grid click handler. They are static so they still
     * hold their values after this activity finishes on that path. STATUS takes the status string
     * from the gcm_status reply.
     */
    public static String name_user,city_user,country_user,image_url,ID,STATUS,per;
    /**
     * The signed-in user's own name, city, country and image URL, copied from preferences in
     * onCreate.
     */
    public static String name_user_r,city_user_r,country_user_r,image_url_r;
    MyAdapter adapter;
    /**
     * Page number sent as currentpage. As an int field it starts at 0. The scroll listener moves
     * it, and the getData error callback steps it back.
     */
    int pageno;
    FrameLayout profileLayout;
    CoordinatorLayout cordinatelayout;
    public static TextView reqUnread;
    public static TextView msgUnread;
    InterstitialAd mInterstitialAd;
    /**
     * Runs the delayed ad runnable; onDestroy removes that callback so the load cannot start after
     * the screen is gone.
     */
    public Handler handler;
    Runnable myRunnable;
    final ProgressBar finalContent = content;
    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor and setNavigationBarColor need API 21. The colours apply only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flag cleared. The gradient is
        // then drawn as the window background behind the transparent bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
        setContentView(R.layout.vishal);

        // Closes the dialog HomeActivity left showing while it searched; if that static field is
        // null, the exception is swallowed.
        try {
            HomeActivity.progressDialog.dismiss();
        }catch (NullPointerException e){

        }
        Intent intent = getIntent();
        if(intent!=null){
            gender=intent.getStringExtra("gender");
            angle=intent.getStringExtra("angle");
        }

        Log.e("totalelength","--"+HomeActivity.totalmatch);


        // Integer division: 95 matches give 95 / 30 = 3 pages, and 29 matches give 0.
        totalpage=in/page;
        Log.e("newpage","--"+totalpage);

        progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // The application context is used so that the static queue does not keep a reference to
        // this activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        try {

            handler = new Handler();
            Log.e("outttt123","=====");

            // Nine seconds after onCreate, this starts an ad load, and the listener shows the ad
            // once onAdLoaded reports it ready.
            myRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.e("timeeee","====");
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

            handler.postDelayed(myRunnable, 9000);

            Log.e("outttt","=====");
        } catch (Exception e) {
            e.printStackTrace();
        }

        gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);// init GridView

        // Inflated with no parent and added to the grid as a header row, so it scrolls with the
        // matches.
        header = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_layout, null);
        gridview.addHeaderView(header);

        footerView = ((LayoutInflater)this.getSystemService(ResultActivity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gridview_text_footer, null);

        appBarLayout = (AppBarLayout) this.findViewById(R.id.appbar);
        setting = (Button) this.findViewById(R.id.setting);
        // The footer spinner, shown while a page request runs and hidden by either getData
        // callback.
        progressbar=(ProgressBar) footerView.findViewById(R.id.progressbar);
        //--header--//
        tx1 = (TextView) header.findViewById(R.id.your_name);
        tx2 = (TextView) header.findViewById(R.id.your_add);
        tx01 = (TextView) header.findViewById(R.id.out1);
        tx02 = (TextView) header.findViewById(R.id.out2);
        friendRequest = (ImageView)findViewById(R.id.friendRequest);
        message = (ImageView)findViewById(R.id.message);
        reqUnread = (TextView)findViewById(R.id.reqUnread);
        img1 = (ImageView) findViewById(R.id.setting7);
        img34 = (ImageView) header.findViewById(R.id.your_img);
        res_img = (ImageView)header.findViewById(R.id.res_img);
        tx02.setText(HomeActivity.totalmatch);
        tx01.setText(HomeActivity.match);

        // Holds the user's id and profile fields. Logout clears the whole file.
        prefs = getSharedPreferences("USER_ID", MODE_PRIVATE);

        PersonalChat.chatAdapter = null;
        // Any exception from rateApp is only logged, so a failure in the rating library cannot
        // crash this screen.
        if(rateFlag==0){

            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        rateApp();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            },30000);
        }

        name_user_r=prefs.getString("name", null);
        city_user_r =prefs.getString("city", null);
        country_user_r=prefs.getString("country", null);
        image_url_r=prefs.getString("image", null);


        // Copies the profile into ScreenActivity's static fields.
        ScreenActivity.city_user1= city_user_r;
        ScreenActivity.country_user1=country_user_r;
        ScreenActivity.image=image_url_r;

        tx1.setText(name_user_r);
        tx2.setText(city_user_r +", "+country_user_r);
        // Both caches are skipped, so Picasso fetches the image again on every load and a picture
        // replaced at the same URL is not served stale.
        Picasso.with(ResultActivity.this).load(image_url_r).fit().centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(res_img);
        Log.e("new image22","--> "+image_url_r);
        Log.e("new image","--> "+prefs.getString("image", null));
        Picasso.with(ResultActivity.this).load(image_url_r).centerCrop().fit()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE).into(img34);

        gridview.addFooterView(footerView);
        // The adapter wraps HomeActivity.myarraylist itself, so rows that getData appends to that
        // list appear after notifyDataSetChanged.
        adapter = new MyAdapter(getApplicationContext(), HomeActivity.myarraylist);
        // The error view shows while the adapter has no rows.
        gridview.setEmptyView(findViewById(R.id.error));
        gridview.setAdapter(adapter);

        back = (Button) findViewById(R.id.back);
        setting = (Button) findViewById(R.id.setting);
        msgUnread = (TextView)findViewById(R.id.msgUnread);

        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated on every scroll to the first visible position; the idle check that reads it
            // only logs.
            int scrollDy=0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if((scrollDy==0)&&(scrollState==SCROLL_STATE_IDLE)){
                    Log.e("hedsfsdfsdfsdf","--");
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                scrollDy=view.getFirstVisiblePosition();
                Log.e("totalItemCount","--"+totalItemCount);
                Log.e("getLastVisiblePosition","--"+view.getLastVisiblePosition());
                Log.e("firstVisibleItemeeee","--"+firstVisibleItem);
                Log.e("visibleItemCount","--"+visibleItemCount);
                int total=firstVisibleItem + visibleItemCount;
                Log.e("totalll","--"+total);
                Log.e("innnnnn","--"+in);



                // Fires once the last position, including header and footer, is on screen.
                // loadingMore blocks further requests until the face_matched response or its error
                // clears it.
                if (view.getLastVisiblePosition()==totalItemCount-1 && !loadingMore)
                {
                    loadingMore = true;
                    // If the grid is at the bottom with pageno at 2, this moves pageno to 3 before
                    // the branches below adjust it.
                    int uppage=pageno;
                    pageno=uppage+1;

                    // visibleItemCount equals total only when firstVisibleItem is 0, meaning the
                    // top of the grid is still on screen. Then pageno drops to one below its old
                    // value and no request is sent.
                    if(visibleItemCount==total){
                        pageno=uppage-1;
                        Log.e("insideifpagenooo","--");
                    }else if((view.getLastVisiblePosition() == totalItemCount -1) && (in >= total)){
                        pageno=uppage+1;
                        Log.e("outsideifpagenooo","--");
                        Log.e("pageno","--"+pageno);
                        progressbar.setVisibility(View.VISIBLE);
                        getData();
                    }
                    Log.v("lastposition", "--hai");
                    Log.e("in kya hai", "--"+in);
                }
            }

        });

        UnreadChatDatabase UCdb=new UnreadChatDatabase(this,null,null,2);
        List<Unread_chats_Register> unReadChat=new ArrayList<>();
        unReadChat=UCdb.getAllRegisteredEvent();
        try{
            // The request badge appears only for a positive stored count; with no stored value the
            // default 0 keeps it hidden.
            if(prefs.getInt("chatRequestCount",0)>0){
                reqUnread.setVisibility(View.VISIBLE);
                reqUnread.setText(String.valueOf(prefs.getInt("chatRequestCount",0)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        ChatDataBase db = new ChatDataBase(this, null, null, 2);
        List<ChatRegister> msg1 = new ArrayList<>();

        msg1 = db.getAllRegisteredEvent();

        if(msg1.size()<1){
        }

        message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),MyChats.class);
                startActivity(intent);
            }
        });


        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                back.startAnimation(myAnim);
                // remove_data goes on the static queue before finish, so the request is not tied
                // to this activity's lifetime.
                getRemovedData();
                Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(mainIntent);
                finish();
                overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
            }
        });


        friendRequest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),FriendRequest.class);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                startActivity(intent);
                finish();
            }
        });


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Intent intent = new Intent(ResultActivity.this, Main2Activity.class);

                    // Each field comes from the tapped row's map. A key the map lacks yields null
                    // rather than an exception.
                    name_user = HomeActivity.myarraylist.get(i).get("name");
                    city_user = HomeActivity.myarraylist.get(i).get("city");
                    per = HomeActivity.myarraylist.get(i).get("percentage");
                    image_url = HomeActivity.myarraylist.get(i).get("imageUrl");
                    country_user = HomeActivity.myarraylist.get(i).get("country");
                    ID = HomeActivity.myarraylist.get(i).get("id");

                    Log.e("firstActivity","-->");
                    // The dialog is modal and not cancelable. Each callback below dismisses it.
                    progressDialog.show();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url + "gcm_status"
                            , new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("status Response", "" + response);
                            progressDialog.dismiss();
                            try {
                                JSONObject obj = new JSONObject(response);
                                String jsonStatus = obj.getString("status");
                                if (jsonStatus != null) {
                                    STATUS = jsonStatus;
                                    Log.e("STATUS=====", "----> " + STATUS);
                                }
                                // Main2Activity opens only after the reply parses. A parse error
                                // or network error leaves the user on the grid with a toast.
                                startActivity(intent);
                                finish();
                                Log.e("secondActivity","-->");
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                                Log.e("inner class", "===");
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                            Log.e("outer class", "===");
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // getParams runs when Volley builds the request body, so it reads ID
                            // as it stands at that moment.
                            params.put("sender_id", getSharedPreferences("USER_ID", MODE_PRIVATE).getString("id", null));
                            params.put("receiver_id", ID);
                            Log.e("status param", "" + params);
                            return params;
                        }
                    };

                    requestQueue.add(stringRequest);

                }catch (Exception e){
                    // Any exception while reading the row or queuing the request is only logged.
                    e.printStackTrace();

                }
            }
        });
    }



    /**
     * Shows the interstitial only if it has finished loading; otherwise it does nothing.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Posts face_matched for page pageno of totalpage. On a true status, each entry of
     * data.matched_data becomes a map with the keys id, name, gender, city, country, percentage
     * and imageUrl, the last taken from real_image. Each map is appended to
     * HomeActivity.myarraylist. The adapter is refreshed after every row. If an entry lacks a key,
     * a JSONException stops the loop, and rows added before it stay.
     */
    public void getData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url + "face_matched",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("facedata_response", response.toString());
                        // A response or an error clears loadingMore and hides the footer
                        // spinner.
                        loadingMore = false;
                        progressbar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            Boolean status = (Boolean) jsonobj.get("status");
                            // On a false status nothing is added and pageno is kept, so the next
                            // bottom scroll asks for the page after it.
                            if (status == true) {

                                JSONObject data = jsonobj.getJSONObject("data");
                                JSONArray alter = data.getJSONArray("matched_data");

                                for (int i = 0; i < alter.length(); i++) {

                                    HashMap<String, String> hm=new HashMap<String, String>();

                                    JSONObject object = alter.getJSONObject(i);
                                    hm.put("id",object.getString("_id"));
                                    hm.put("name",object.getString("name"));
                                    hm.put("gender",object.getString("gender"));
                                    hm.put("city",object.getString("city"));
                                    hm.put("country",object.getString("country"));
                                    hm.put("percentage",object.getString("percentage"));
                                    hm.put("imageUrl",object.getString("real_image"));
                                    HomeActivity.myarraylist.add(hm);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failed page is asked for again on the next scroll.
                pageno=pageno-1;
                loadingMore = false;
                progressbar.setVisibility(View.GONE);
            }
        }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String,String>();
                String restoredText = getSharedPreferences("USER_ID",MODE_PRIVATE).getString("id", null);
                // With 95 matches and the second page due, this sends totalpage 3 and currentpage
                // 2 along with the user's id.
                params.put("totalpage",String.valueOf(totalpage));
                params.put("id",restoredText);
                params.put("currentpage",String.valueOf(pageno));
                Log.e("face_data_param", "" + params);
                return params;
            }
        };

        // Each attempt waits up to 60 s; the error comes after three retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 3, 0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts remove_data with the stored user id. The reply is only logged and errors are ignored,
     * so callers never learn the outcome.
     */
    public void getRemovedData(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url + "remove_data",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("remove_data_response", response.toString());
                    }
                }
                ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String,String>();
                String restoredText = getSharedPreferences("USER_ID",MODE_PRIVATE).getString("id", null);
                params.put("id",restoredText);
                Log.e("remove_data_param", "" + params);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }


    /**
     * Blinks the setting button, then builds a fresh PopupMenu from menu1 anchored at the given
     * view on each call.
     */
    public void onClick(View anchor) {

        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        setting.startAnimation(myAnim);

        popupMenu2 = new PopupMenu(this, anchor);
        popupMenu2.setOnDismissListener(new OnDismissListener());
        popupMenu2.setOnMenuItemClickListener(new OnMenuItemClickListener());
        popupMenu2.inflate(R.menu.menu1);
        popupMenu2.show();
    }


    /**
     * Dismissing the menu does nothing.
     */
    private class OnDismissListener implements PopupMenu.OnDismissListener {
        @Override
        public void onDismiss(PopupMenu menu) {

        }
    }

    /**
     * Returns true for the two handled items and false for any other, leaving those to default
     * handling.
     */
    private class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.profile:
                    startActivity(new Intent(getApplicationContext(),MainActivity.class));
                    overridePendingTransition(R.anim.open_scale, R.anim.close_scale);
                    return true;

                case R.id.logout:
                    // clear removes the id along with the cached profile. apply updates memory at
                    // once and writes to disk in the background.
                    SharedPreferences preferences =getSharedPreferences("USER_ID",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.clear();
                    editor.apply();
                    startActivity(new Intent(getApplicationContext(),ScreenActivity.class));
                    overridePendingTransition(R.anim.open_scale, R.anim.close_scale);
                    return true;

                default:
                    return false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already asked the activity to finish before remove_data is
        // posted and HomeActivity started.
        getRemovedData();
        Log.e("backkkk","----");
        Intent mainIntent =new Intent(getApplicationContext(),HomeActivity.class);
        overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // remove_data is posted on every destruction, including a finish after the back button or
        // a back press.
        getRemovedData();
        handler.removeCallbacks(myRunnable);
        Log.e("distroy","===");

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sets up the rating prompt through AppRate: no minimum install days, one launch, a one-day
     * reminder interval, a later button, and no cancel by tapping outside. monitor records the
     * launch, and showRateDialogIfMeetsConditions decides whether to show the dialog. rateFlag is
     * set afterwards, so this instance and later ones do not schedule it again.
     */
    public void rateApp(){

        AppRate.with(this)
                .setStoreType(StoreType.GOOGLEPLAY)
                .setInstallDays(0)
                .setLaunchTimes(1)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setDebug(true)
                .setCancelable(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        Log.e(ResultActivity.class.getName(), Integer.toString(which));
                    }
                }).setMessage("We hope you had fun finding your lookalike. How about a review on play store to let us know your thoughts. we'd appreciate it.")
                .setTitle(R.string.new_rate_dialog_title)
                .setTextLater(R.string.new_rate_dialog_later)
                .setTextNever(R.string.new_rate_dialog_never)
                .setTextRateNow(R.string.new_rate_dialog_ok)
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
        rateFlag=1;
    }


}
