package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.MyService;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.PersonalChat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lantouzi.wheelview.WheelView;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {


    Button back, setting, search;
    ImageButton M, F, B;
    String gender, angle, douuble, resp;
    public static String match, totalmatch;
    EditText angle1;
    String male;
    String female;
    String both;
    public static ArrayList<HashMap<String, String>> myarraylist = new ArrayList<HashMap<String, String>>();
    public static String main_name, main_country, main_add, main_img;


    ArrayList<String> Name;
    private WheelView mWheelView4;
    private TextView mSelectedTv;
    private PopupMenu popupMenu3;
    public static ProgressDialog progressDialog;
    int k = 0;
    public static ImageView message;
    public static TextView msgUnread;
    SharedPreferences.Editor editor;
    Socket mSocket;
    public static Socket socket;
    SharedPreferences prefs;
    String Email = "contact@mail.example";
    TextView text1;
    String id;
    String gender1, gender2;
    String activityName;
    InterstitialAd mInterstitialAd;

    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        progressDialog = new ProgressDialog(HomeActivity.this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        prefs = getSharedPreferences("remember", Context.MODE_PRIVATE);
         editor = prefs.edit();
         gender = "Both";

        Intent serviceIntent=new Intent(this, MyService.class);
        startService(serviceIntent);

        mSelectedTv = (TextView) findViewById(R.id.selected_tv);
        mWheelView4 = (WheelView) findViewById(R.id.wheelview4);
        message = (ImageView) findViewById(R.id.message);
        msgUnread = (TextView) findViewById(R.id.msgUnread);

        // UNREAD MESSAGE
        UnreadChatDatabase UCdb= new UnreadChatDatabase(HomeActivity.this,null,null,2);
        List<Unread_chats_Register> unreadChatList=new ArrayList<>();
        unreadChatList=UCdb.getAllRegisteredEvent();
        if(unreadChatList.size()>0)
        {
            msgUnread.setVisibility(View.VISIBLE);
            msgUnread.setText(String.valueOf(unreadChatList.size()));
        }

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),MyChats.class);
                intent.putExtra("activity","HomeActivity");
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                startActivity(intent);
                finish();
            }
        });
        // match percentage wheel
        final List<String> items = new ArrayList<>();

        for (int i = 1; i <= 10; i++) {
            items.add(String.valueOf(i * 10));
        }
        mWheelView4.setItems(items);
        mWheelView4.setAdditionCenterMark("%");
        mWheelView4.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int position) {

                mSelectedTv.setText("" + items.get(position));
            }
        });


        M = (ImageButton) findViewById(R.id.male);
        F = (ImageButton) findViewById(R.id.female);
        B = (ImageButton) findViewById(R.id.both);
        text1 = (TextView) findViewById(R.id.id1);
        back = (Button) findViewById(R.id.back);
        setting = (Button) findViewById(R.id.setting);
        search = (Button) findViewById(R.id.search);

        // The last home screen's socket stays in use until this one replaces it.
        if (socket != null) {
            socket.off("reply");
            socket.disconnect();
        }
        socket = getSocket();
        SharedPreferences prefs = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
        socket.connect();
        socket.on("reply",onNewMessage);
        JSONObject student2 = new JSONObject();
        try {
            student2.put("_id", prefs.getString("id",null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socket.emit("setsocketID", student2);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                search.startAnimation(animation1);
                angle = mSelectedTv.getText().toString();
                getData();
                try {
                    mInterstitialAd = new InterstitialAd(HomeActivity.this);
                    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    AdRequest adRequestn = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequestn);
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitial();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                back.startAnimation(animation1);
            }
        });

        M.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gender = "Male";
                Log.d("gender", gender);
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                M.startAnimation(animation1);


                M.setBackgroundResource(R.drawable.male_fill);
                if (M.equals(getResources().getDrawable(R.drawable.male))) {
                    M.setBackgroundResource(R.drawable.male_fill);
                } else {
                    F.setBackgroundResource(R.drawable.female);
                    B.setBackgroundResource(R.drawable.both);
                }
            }
        });

        F.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gender = "Female";
                Log.d("gender", gender);
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                F.startAnimation(animation1);


                F.setBackgroundResource(R.drawable.female_fill);
                if (F.equals(getResources().getDrawable(R.drawable.female))) {
                    F.setBackgroundResource(R.drawable.female_fill);
                } else {
                    M.setBackgroundResource(R.drawable.male);
                    B.setBackgroundResource(R.drawable.both);
                }
            }
        });

        B.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gender = "Both";
                Log.d("gender", gender);
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                B.startAnimation(animation1);


                B.setBackgroundResource(R.drawable.both_fill);
                if (B.equals(getResources().getDrawable(R.drawable.both))) {
                    B.setBackgroundResource(R.drawable.both_fill);
                } else {
                    M.setBackgroundResource(R.drawable.male);
                    F.setBackgroundResource(R.drawable.female);

                }
            }
        });


        id = LoginActivity.user1;
        text1.setText(id);
        text1.setTextColor(getResources().getColor(android.R.color.transparent));


    }


    //socket connection
    public Socket getSocket() {
        if (mSocket == null) {
            try {
                mSocket = IO.socket("http://" + getString(R.string.server_host) + ":4369");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("error connecting", "to server");
            }
        }
        return mSocket;

    }
    private Emitter.Listener onNewMessage = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            Log.e("emitter", "" + args.toString());
            HomeActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Log.e("emitter2", "" + args[0]);
                    try {
                        ChatDataBase db=new ChatDataBase(HomeActivity.this,null,null,2);
                        JSONObject data=(JSONObject)args[0];
                        String sender_id=data.getString("sender_id");
                        String user_name=data.getString("name");
                        String image_url=data.getString("image");
                        Log.e("user_name",""+user_name);
                        JSONArray msgListArray=data.getJSONArray("msg");

                        for(int j=0;j<msgListArray.length();j++) {
                            JSONObject msgDetails=msgListArray.getJSONObject(j);
                            String message=msgDetails.getString("chat");
                            String time= PersonalChat.receivedTime(msgDetails.getString("time"));
                            String date= msgDetails.getString("date");
                            ChatRegister reg=new ChatRegister();
                            reg.setReceiver_id(sender_id);
                            reg.setName(user_name);
                            reg.setSender("other");
                            reg.setDate(date);
                            reg.setTime(time);
                            reg.setImage(image_url);
                            reg.setMessage(message);
                            db.addregister(reg);
                            if (PersonalChat.chatAdapter != null && PersonalChat.sender_id.equals(sender_id)) {
                                reg=db.getLastMessage();
                                PersonalChat.chatAdapter.addItem(reg);
                                PersonalChat.recyclerView.smoothScrollToPosition(PersonalChat.chatFlags.size() - 1);
                            }
                        }
                        UnreadChatDatabase UCdb=new UnreadChatDatabase(HomeActivity.this,null,null,2);
                        if(PersonalChat.chatAdapter==null || !sender_id.equals(PersonalChat.sender_id))
                        {
                            boolean isChatSender=false;
                            List<Unread_chats_Register> unreadChatList=new ArrayList<>();
                            unreadChatList=UCdb.getAllRegisteredEvent();
                            Log.e("un chats",""+unreadChatList);
                            for(int j=0;j<unreadChatList.size();j++)
                            {
                                if(unreadChatList.get(j).getReceiver_id().equals(sender_id))
                                {
                                    Log.e("if","");
                                    isChatSender=true;
                                    int msgCount=unreadChatList.get(j).getUnreadMessage()+msgListArray.length();
                                    UCdb.updateUnreadValue(sender_id,msgCount);

                                    if(HomeActivity.msgUnread!=null)
                                    {
                                        HomeActivity.message.setVisibility(View.VISIBLE);
                                        HomeActivity.msgUnread.setVisibility(View.VISIBLE);
                                        HomeActivity.msgUnread.setText(String.valueOf(unreadChatList.size()));
                                    }
                                }
                            }
                            if(!isChatSender)
                            {
                                Log.e("else","");
                                Unread_chats_Register UCreg= new Unread_chats_Register();
                                UCreg.setReceiver_id(sender_id);
                                UCreg.setUnreadMessage(msgListArray.length());
                                UCdb.addregister(UCreg);
                                if(HomeActivity.msgUnread!=null)
                                {
                                    HomeActivity.message.setVisibility(View.VISIBLE);
                                    HomeActivity.msgUnread.setVisibility(View.VISIBLE);
                                    HomeActivity.msgUnread.setText(String.valueOf(unreadChatList.size()+1));
                                }
                            }
                        }
                        if(MyChats.adapter!=null || MyChats.noChats!=null)
                        {
                            try{
                                if(MyChats.noChats.getVisibility()==View.VISIBLE)
                                {
                                    MyChats.noChats.setVisibility(View.GONE);
                                    MyChats.search.setEnabled(true);
                                }
                                boolean ischatPresent=false;
                                k=0;
                                for (k = 0; k < MyChats.myChatsIds.size(); k++) {
                                    if (sender_id.equals(MyChats.myChatsIds.get(k))) {
                                        ischatPresent = true;
                                        //if myChatsMessages List contain chat of same id then add that member to 1st position
                                        List<String> sortedIds = new ArrayList<>();
                                        sortedIds.add(MyChats.myChatsIds.get(k));
                                        MyChats.myChatsIds.remove(k);
                                        for (int i = 0; i < MyChats.myChatsIds.size(); i++) {
                                            sortedIds.add(MyChats.myChatsIds.get(i));
                                        }
                                        MyChats.myChatsIds = sortedIds;


                                        //now change images
                                        List<String> sortedImages = new ArrayList<>();
                                        sortedImages.add(MyChats.images.get(k));
                                        MyChats.images.remove(k);

                                        for (int i = 0; i < MyChats.images.size(); i++) {
                                            sortedImages.add(MyChats.images.get(i));
                                        }
                                        MyChats.images = sortedImages;


                                        //Now change the chat list
                                        List<ChatRegister> sortedChats = new ArrayList<>();
                                        sortedChats.add(MyChats.myChatsList.get(k));
                                        MyChats.myChatsList.remove(k);
                                        for (int i = 0; i < MyChats.myChatsList.size(); i++) {
                                            sortedChats.add(MyChats.myChatsList.get(i));
                                        }
                                        MyChats.myChatsList = sortedChats;

                                        //now change message
                                        List<String> sortedMessage = new ArrayList<>();
                                        sortedMessage.add(msgListArray.getJSONObject(msgListArray.length() - 1).getString("chat"));
                                        MyChats.myChatsMessages.remove(k);
                                        for (int i = 0; i < MyChats.myChatsMessages.size(); i++) {
                                            sortedMessage.add(MyChats.myChatsMessages.get(i));
                                        }
                                        MyChats.myChatsMessages = sortedMessage;

                                        MyChats.myUnreadChats=UCdb.getAllRegisteredEvent();

                                        MyChats.adapter = new My_Chat_Adapter(MyChats.myChatsMessages, MyChats.myChatsList, MyChats.activity, MyChats.images,MyChats.myUnreadChats);
                                        MyChats.recyclerView.setAdapter(MyChats.adapter);
                                    }
                                }
                                if (!ischatPresent) {


                                    List<String> sortedIds = new ArrayList<>();
                                    sortedIds.add(sender_id);
                                    for (int i = 0; i < MyChats.myChatsIds.size(); i++) {
                                        sortedIds.add(MyChats.myChatsIds.get(i));
                                    }
                                    MyChats.myChatsIds = sortedIds;

                                    List<ChatRegister> myRecentChat = db.getSpecifiedChats(MyChats.myChatsIds.get(0));
                                    List<ChatRegister> sortedChats = new ArrayList<>();
                                    sortedChats.add(myRecentChat.get(0));
                                    for (int i = 0; i < MyChats.myChatsList.size(); i++) {
                                        sortedChats.add(MyChats.myChatsList.get(i));
                                    }
                                    MyChats.myChatsList = sortedChats;

                                    //now change message
                                    List<String> sortedMessage = new ArrayList<>();

                                    sortedMessage.add(msgListArray.getJSONObject(msgListArray.length() - 1).getString("chat"));
                                    for (int i = 0; i < MyChats.myChatsMessages.size(); i++) {
                                        sortedMessage.add(MyChats.myChatsMessages.get(i));
                                    }
                                    MyChats.myChatsMessages = sortedMessage;

                                    //now images
                                    MyChats.myUnreadChats=UCdb.getAllRegisteredEvent();

                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.url + "get_imagelink",
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {

                                                    Log.e("my chats Response", "" + response);

                                                    List<String> sortedImages = new ArrayList<>();
                                                    sortedImages.add(response);
                                                    for (int i = 0; i < MyChats.images.size(); i++) {
                                                        sortedImages.add(MyChats.images.get(i));
                                                    }
                                                    MyChats.images = sortedImages;

                                                    MyChats.adapter = new My_Chat_Adapter(MyChats.myChatsMessages, MyChats.myChatsList, MyChats.activity, MyChats.images,MyChats.myUnreadChats);
                                                    MyChats.recyclerView.setAdapter(MyChats.adapter);

                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            error.printStackTrace();
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("_id", MyChats.myChatsIds.get(0));
                                            Log.e("my chats param", "" + params);
                                            return params;
                                        }
                                    };
                                    Volley.newRequestQueue(HomeActivity.this).add(stringRequest);
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    };
    public void getData() {
        progressDialog.show();
        RequestQueue queue= Volley.newRequestQueue(HomeActivity.this);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, LoginActivity.url + "total_lengthapi",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("total_lengthapi_response", response.toString());


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                             match=jsonObject.getString("total_length");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        send_data_to_server();
                    }

                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                Log.e("total_lengthapi_param", "" + params);
                return params;

            }
        };
        // Each attempt waits up to 60 s; the error comes after three retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 3, 0f));
        queue.add(stringRequest);


        }




    public void send_data_to_server()
    {
        Login_check mm = new Login_check();
        mm.execute();

    }
    public void onClick(View anchor) {
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        setting.startAnimation(animation1);

            popupMenu3 = new PopupMenu(this, anchor, Gravity.RIGHT);
            popupMenu3.setOnDismissListener(new OnDismissListener());
            popupMenu3.setOnMenuItemClickListener(new OnMenuItemClickListener());
            popupMenu3.inflate(R.menu.menu1);

            popupMenu3.show();

    }
    private class OnDismissListener implements PopupMenu.OnDismissListener {
        @Override
        public void onDismiss(PopupMenu popupMenu5) {

        }
    }

    private class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.profile:

                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.open_scale,R.anim.close_scale);
                    return true;
                case R.id.reset:
                    startActivity(new Intent(getApplicationContext(), ResetActivity.class));
                    finish();
                    overridePendingTransition(R.anim.open_scale,R.anim.close_scale);
                    return true;
                case R.id.logout:
                    SharedPreferences.Editor editor = getSharedPreferences("USER_ID", Context.MODE_PRIVATE).edit();
                    editor.clear();
                    Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.open_scale,R.anim.close_scale);
                    editor.remove("name");
                    editor.remove("password");
                    editor.commit();
                    editor.apply();
                    finish();
                    return true;

                default:
                    return false;
            }
        }
    }

    class Login_check extends AsyncTask<String, String, String> {
        String response;
        String message;
        ServiceHandler serviceHandler;
        List<NameValuePair> list;


        @Override
        protected void onPreExecute() {
            progressDialog.show();
            list = new ArrayList<>();
        }

        // Compile data in background and send to API
        protected String doInBackground(String... args) {

            ServiceHandler serviceHandler = new ServiceHandler();

            SharedPreferences prefs = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
            String restoredText = prefs.getString("id", null);
            Log.e("iddddd", "==>" + restoredText);

            if(id==null)
            {
                list.add(new BasicNameValuePair("result", gender));
                list.add(new BasicNameValuePair("someVal", angle));
            }
            else {
                list.add(new BasicNameValuePair("result", gender));
                list.add(new BasicNameValuePair("someVal", angle));
            }


            list.add(new BasicNameValuePair("id", restoredText));

            Log.e("Face_data send list", "==>" + list);

            Log.i("Upload caution response", "list"+list);

            try {

                try {
                    // Making a request to url and getting response
                    String jsonStr = serviceHandler.makeServiceCall(LoginActivity.url + "face_dataa", ServiceHandler.POST, list);

                    JSONObject jsonObject = new JSONObject(jsonStr);
                    Log.e("jsonarray1", "" + jsonObject);

                    JSONObject jsonObject1=jsonObject.getJSONObject("data");
                    JSONArray jsonArray=jsonObject1.getJSONArray("matched_data");
                    totalmatch=jsonObject1.getString("total_matched");

                    myarraylist.clear();

                    if (jsonArray.length() > 0) {
                        Log.e("lengthhhhh", "--"+jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> hm = new HashMap<String, String>();
                            JSONObject obj = jsonArray.getJSONObject(i);

                            String name = obj.getString("name");
                            String city = obj.getString("city");
                            String country = obj.getString("country");
                            String percentage = obj.getString("percentage");
                            String image = obj.getString("real_image");


                            hm.put("id", obj.getString("_id"));
                            hm.put("name", obj.getString("name"));
                            hm.put("city", obj.getString("city"));
                            hm.put("country", obj.getString("country"));
                            hm.put("percentage", obj.getString("percentage"));
                            hm.put("imageUrl", obj.getString("real_image"));

                            myarraylist.add(hm);
                        }
                        Intent mainIntent = new Intent(HomeActivity.this, ResultActivity.class);
                        mainIntent.putExtra("gender", gender);
                        mainIntent.putExtra("angle", angle);
                        startActivity(mainIntent);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        finish();

                    }
                    else {
                        Intent mainIntent = new Intent(HomeActivity.this, ResultActivity.class);
                        mainIntent.putExtra("gender", gender);
                        mainIntent.putExtra("angle", angle);
                        startActivity(mainIntent);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        finish();
                    }
                    response = jsonStr;


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
