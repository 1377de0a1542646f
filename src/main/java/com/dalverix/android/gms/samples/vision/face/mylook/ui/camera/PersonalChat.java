/*
 * Runs a one-to-one chat screen. The partner's id, name and caller tag come in as intent extras,
 * and the stored messages for that partner are read from ChatDataBase into a RecyclerView through
 * PersonalChatAdapter. New messages go out as "message" events on a socket.io socket:
 * HomeActivity.socket when it exists, otherwise a socket this screen opens itself, registering the
 * "reply" listener on it and showing a blocking spinner until the first reply. Each sent or
 * received message is written to the database before it reaches the adapter, and received ones are
 * shown only when they come from the partner held in the static sender_id. Public static fields
 * expose the current adapter, list, views and partner id, and each onCreate overwrites them.
 */
package com.dalverix.android.gms.samples.vision.face.mylook.ui.camera;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.gms.samples.vision.face.mylook.HomeActivity;
import com.dalverix.android.gms.samples.vision.face.mylook.Main2Activity;
import com.dalverix.android.gms.samples.vision.face.mylook.MyChats;
import com.dalverix.android.gms.samples.vision.face.mylook.R;
import com.dalverix.android.gms.samples.vision.face.mylook.UnreadChatDatabase;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalChat extends AppCompatActivity {
    /**
     * Replaced by a fresh adapter each time a deletion is confirmed, so anything holding the old
     * reference sees a detached adapter.
     */
    public static PersonalChatAdapter chatAdapter;
    EditText message;
    TextView name;
    ImageView send, send1, back;
    /**
     * Hidden again when the user declines a deletion in the confirm dialog.
     */
    public static ImageView deleteIcon;
    public static RecyclerView recyclerView;
    /**
     * Rows handed to the adapter. Scroll targets are computed as its size minus one.
     */
    public static List<ChatRegister> chatFlags = null;
    /**
     * Id of the chat partner, taken from the "user_id" extra. Incoming messages are displayed only
     * when their sender equals this value.
     */
    public static String sender_id;
    /**
     * Cache for getSocket, so repeated calls return the same instance.
     */
    Socket mSocket;
    /**
     * Set only when HomeActivity.socket was null during onCreate, and disconnected in onDestroy.
     */
    Socket socket;
    /**
     * Value of the "activity" extra. It picks the screen opened on back, so it must be non-null or
     * both back paths throw.
     */
    String activityName;
    /**
     * Created only together with the screen's own socket, and dismissed by the first "reply"
     * event.
     */
    ProgressDialog progressDialog;
    ChatDataBase db;
    UnreadChatDatabase UCdb;
    /**
     * Today's date as full month name, two-digit day and four-digit year in the default locale. It
     * is refreshed by each real send, and the local-only send reuses the latest value.
     */
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Status and navigation bar colours can only be set from API 21. Making them transparent
        // lets the gradient window background show behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
        setContentView(R.layout.personal_chat);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        message = (EditText) findViewById(R.id.message);
        send = (ImageView) findViewById(R.id.send);
        send1 = (ImageView) findViewById(R.id.send1);
        back = (ImageView) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        deleteIcon = (ImageView) findViewById(R.id.delete);

        // Holds the signed-in user's "id" and "image", read when sending and when announcing the
        // socket.
        final SharedPreferences prefs = getSharedPreferences("USER_ID", MODE_PRIVATE);
        String font_path = "imprima_regular.ttf";
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), font_path);
        message.setTypeface(tf);
        // Without a home socket the screen connects on its own and blocks input with a
        // non-cancelable spinner until a reply arrives.
        if (HomeActivity.socket == null) {
            Log.e("PersonalChat","socket");
            progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            socket = getSocket();
            socket.connect();
            socket.on("reply", onNewMessage);
            final JSONObject json = new JSONObject();
            try {
                // If no "id" is stored, the value is null; org.json's put then removes the key
                // instead of adding it, so "_id" is absent from the payload.
                json.put("_id", prefs.getString("id", null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            socket.emit("setsocketID", json);
            Log.e("socketID", "" + json);
        }
        // The intent must carry extras with "user_id", "user_name" and "activity". With no extras
        // at all, bundle is null and the next line throws.
        final Bundle bundle = getIntent().getExtras();
        final String receiver_id = bundle.getString("user_id");
        sender_id = receiver_id;
        activityName = bundle.getString("activity");
        name.setText(bundle.getString("user_name"));

        chatFlags = new ArrayList<>();
        db = new ChatDataBase(this, null, null, 2);
        UCdb = new UnreadChatDatabase(this, null, null, 2);
        // Loads the stored conversation with this partner; it replaces the empty list made just
        // above.
        chatFlags = db.getSpecifiedChats(bundle.getString("user_id"));
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
        date = df.format(c.getTime());
        // Twelve-hour clock with AM/PM marker, e.g. "05:07 PM".
        SimpleDateFormat df1 = new SimpleDateFormat("hh:mm a");
        final String time = df1.format(c.getTime());
        Log.e("date", "" + date + " time " + time);

        chatAdapter = new PersonalChatAdapter(getApplicationContext(), chatFlags, this);

        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // A pool size of zero for view types 1 and 0 means rows of those types are never reused
        // from the pool, so each is created anew.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 0);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerView.setAdapter(chatAdapter);
        try {
            // On an empty history the target is -1. The try stops any exception from the scroll,
            // or from a null list, from ending onCreate.
            recyclerView.scrollToPosition(chatFlags.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opening the chat clears this partner's unread entries.
        UCdb.deleteSpecificUser(sender_id);
        try{
            Log.e("hello","try");
            // Any exception from reaching HomeActivity.msgUnread, such as when it is null, is
            // caught. The badge is hidden whether or not other chats are still unread.
            if(HomeActivity.msgUnread.getVisibility()==View.VISIBLE) {
                Log.e("hello", "if");
                HomeActivity.msgUnread.setVisibility(View.INVISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only when the text has non-whitespace characters, but the text
                // sent keeps its surrounding spaces.
                if (message.getText().toString().trim().isEmpty()) {
                    send.setEnabled(false);
                } else {
                    send.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The tag maps to the next screen. "MyChats" opens MyChats with no extra,
                // "HomeMyChats" and "HomeNone" open it with "activity" set to "HomeActivity" or
                // "none", and any other value opens Main2Activity.
                if(activityName.equals("MyChats")) {
                    Intent intent = new Intent(getApplicationContext(), MyChats.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
                }else if(activityName.equals("HomeMyChats")){
                    Intent intent = new Intent(getApplicationContext(), MyChats.class);
                    intent.putExtra("activity","HomeActivity");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
                }else if(activityName.equals("HomeNone")){
                    Intent intent = new Intent(getApplicationContext(), MyChats.class);
                    intent.putExtra("activity","none");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
                }
            }
        });
        // Asks for confirmation before deleting. Yes runs the adapter's removeItem, then reloads
        // the list from the database and swaps in a new adapter, so the view shows whatever rows
        // the database holds afterwards.
        deleteIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                final Dialog dialog = new Dialog(PersonalChat.this);
                dialog.setContentView(R.layout.delete_alert);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
                Button yes = (Button) dialog.findViewById(R.id.yes);
                Button no = (Button) dialog.findViewById(R.id.no);
                yes.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        chatAdapter.removeItem();
                        chatFlags = db.getSpecifiedChats(bundle.getString("user_id"));
                        chatAdapter = new PersonalChatAdapter(getApplicationContext(), chatFlags, PersonalChat.this);
                        recyclerView.setAdapter(chatAdapter);
                        try {
                            recyclerView.scrollToPosition(chatFlags.size() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    }
                });
                no.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining hides the delete icon and tells the adapter to drop its
                        // pending deletion.
                        deleteIcon.setVisibility(View.GONE);
                        chatAdapter.cancelDeletion();
                        dialog.dismiss();
                    }

                });
            }
        });

        // Sends over the socket, then stores and shows the message locally as the user's own
        // ("my"), stamped with the current date and time and the user's image.
        send.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                final JSONObject json = new JSONObject();
                try {
                    json.put("sender_id", prefs.getString("id", null));
                    json.put("receiver_id", bundle.getString("user_id"));
                    json.put("msg", message.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The choice is made at click time, so a home socket that appeared after onCreate
                // is used even if this screen opened its own.
                if(HomeActivity.socket!=null){
                    Log.e("HomeActivity","socket");
                    HomeActivity.socket.emit("message",json);
                    Log.e("message sent", "" + json);
                }else {
                socket.emit("message", json);
            Log.e("PersonalChat","socket");
            Log.e("message sent", "" + json);}
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
                date = df.format(c.getTime());
                SimpleDateFormat df1 = new SimpleDateFormat("hh:mm a");
                final String time = df1.format(c.getTime());
                Log.e("date", "" + date + " time " + time);
                ChatRegister reg = new ChatRegister();
                reg.setReceiver_id(bundle.getString("user_id"));
                reg.setName(bundle.getString("user_name"));
                reg.setSender("my");
                reg.setDate(date);
                reg.setTime(time);
                reg.setImage(prefs.getString("image", null));
                reg.setMessage(message.getText().toString());

                db.addregister(reg);
                // The row read back from the database, not reg itself, is what the adapter
                // receives.
                reg=db.getLastMessage();
                chatAdapter.addItem(reg);
                recyclerView.smoothScrollToPosition(chatFlags.size() - 1);
                message.setText("");
            }
        });

        // Adds a message marked as from "other" with a fixed time and image, written to the
        // database and shown but never emitted. Unlike send, reg itself goes to the adapter.
        send1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ChatRegister reg = new ChatRegister();
                reg.setReceiver_id(bundle.getString("user_id"));
                reg.setName(bundle.getString("user_name"));
                reg.setSender("other");
                reg.setDate(date);
                reg.setTime("17:17");
                reg.setImage("image url");
                reg.setMessage(message.getText().toString());

                db.addregister(reg);
                chatAdapter.addItem(reg);
                recyclerView.smoothScrollToPosition(chatFlags.size() - 1);
                message.setText("");

            }
        });
    }

    /**
     * Registered only on the screen's own socket. The payload must be a JSONObject with
     * "sender_id", "name", "image" and a "msg" array whose items hold "chat", "time" and "date".
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Log.e("emitter", "" + args.toString());
            // Runs on every reply; dismissing the spinner again after the first time has no
            // further effect.
            progressDialog.dismiss();
            // socket.io calls listeners off the main thread, so view and adapter updates are
            // posted to the UI thread.
            PersonalChat.this.runOnUiThread(new Runnable() {
                public void run() {
                    Log.e("emitt", "" + String.valueOf(args[0]));

                    try {

                        JSONObject json = (JSONObject) args[0];
                        // This local shadows the static field, which is why the check below names
                        // PersonalChat.sender_id explicitly.
                        String sender_id = json.getString("sender_id");
                        String user_name = json.getString("name");
                        String image_url = json.getString("image");
                        JSONArray array = json.getJSONArray("msg");
                        // A missing key in any item throws JSONException and ends the loop. Items
                        // stored before that stay in the database.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String msg = object.getString("chat");
                            // The server's time is converted by receivedTime; the date is kept
                            // exactly as sent.
                            String timeUTC0 = receivedTime(object.getString("time"));
                            String date = object.getString("date");
                            ChatRegister register = new ChatRegister();
                            register.setReceiver_id(sender_id);
                            register.setName(user_name);
                            register.setSender("other");
                            register.setDate(date);
                            register.setTime(timeUTC0);
                            register.setImage(image_url);
                            register.setMessage(msg);

                            db.addregister(register);
                            // Another user's message is stored, but only this chat's are shown.
                            if (sender_id.equals(PersonalChat.sender_id)) {
                                chatAdapter.addItem(register);
                                recyclerView.smoothScrollToPosition(chatFlags.size() - 1);
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }
            });
        }
    };

    /**
     * The server's "h : m AM" time, shifted back by six minutes, as "h:mm AM".
     */
    public static String receivedTime(String time) {
        // The input must have one space before the minutes and one between minutes and meridian.
        // For "3 : 04 PM", temp[1] is " 04 PM", whose split gives an empty first token, then "04"
        // and "PM"; without that leading space the minute parse fails.
        String[] temp=time.split(":");
        int hr=Integer.parseInt(temp[0].split(" ")[0]);
        int mn=Integer.parseInt(temp[1].split(" ")[1]);
        String meridian=temp[1].split(" ")[2];
        Log.e("time hr",""+hr+" time min "+mn);
        // Shift the received time back by six minutes
        if(mn>=6){
            mn=mn-6;
        }else{
            hr=hr-1;
            // 12 goes back to 11 of the other half of the day, 1 to 12
            if(hr==11){
                meridian=meridian.equals("AM")?"PM":"AM";
            }else if(hr==0){
                hr=12;
            }
            // Minutes below six wrap by adding 54, so 0 becomes 54 and 5 becomes 59. For example,
            // "3 : 04 PM" gives 2:58 PM, and "1 : 03 AM" gives 12:57 AM.
            if(mn==5){
                mn=59;
            }
            else if(mn==4){
                mn=58;
            }else if(mn==3){
                mn=57;
            }else if(mn==2){
                mn=56;
            }else if(mn==1){
                mn=55;
            } else {
                mn=54;
            }
        }
        // Minutes are zero-padded and hours are not, so hour 9 and minute 5 give "9:05 AM".
        return String.format("%d:%02d %s",hr,mn,meridian);
    }

    /**
     * Creates the socket once for the server host resource on port 4369. If creating it throws,
     * the error is logged and null is returned.
     */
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen's own socket, made when the home socket was missing, ends with it.
        if (socket != null) {
            // Removing the listener before disconnecting stops later replies from reaching this
            // finished screen. HomeActivity.socket is left untouched.
            socket.off("reply", onNewMessage);
            socket.disconnect();
        }
    }

    /**
     * After the default back handling, repeats the back icon's choice of next screen from
     * activityName.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(activityName.equals("MyChats")) {
            Intent intent = new Intent(getApplicationContext(), MyChats.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
        }else if(activityName.equals("HomeMyChats")){
            Intent intent = new Intent(getApplicationContext(), MyChats.class);
            intent.putExtra("activity","HomeActivity");
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
        }else if(activityName.equals("HomeNone")){
            Intent intent = new Intent(getApplicationContext(), MyChats.class);
            intent.putExtra("activity","none");
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
        }
        else {
            Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_left_to, R.anim.slide_right_to);
        }
    }
}
