/*
 * Receives push messages and turns them into system notifications, and in some cases updates
 * static UI state held by other screens. onReceive saves the Context in a field that every
 * notification helper reads, so it must run before any of them. A "flag" of "message" leads to a
 * chat notification, and an "image_link" leads to a reply notification. A push with no "flag"
 * throws inside the try block and is handled in the catch block, where "message" (denied/blocked)
 * or "request_accepted" decides the outcome. Request notifications use an id taken from the
 * current second, so several can stack, while chat notifications reuse id 0.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;
import android.view.View;

import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.PersonalChat;

import java.util.Date;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * Set at the start of each onReceive; the private helpers below depend on it.
     */
    public Context c;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("DDDD  NOTYYYY");
        Log.e("notification", "received");

        c = context;

        // Assumes the intent carries extras; every key is logged before dispatch.
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) {
            Log.e("Bundle Debug", key + " = \"" + extras.get(key) + "\"");
        }

        try {
            // If "flag" is absent, getString returns null and equals throws NullPointerException,
            // so control passes to the catch block.
            if (extras.getString("flag").equals("message")) {
                // Chat notifications are posted only when a user id is stored, that is, only when
                // someone is logged in.
                String id = c.getSharedPreferences("USER_ID", Context.MODE_PRIVATE).getString("id", null);
                if (id != null) {
                    sendNotification(extras.getString("user"), extras.getString("sender_id"), extras.getString("message"),
                            extras.getString("flag"), extras.getString("number_of_conversation"), extras.getString("number_of_message"));
                }
            } else if (extras.getString("image_link") != null) {
                // A message that carries the sender's picture opens Message_Reply to answer it.
                PendingIntent reply = PendingIntent.getActivity(c, 0, new Intent(c, Message_Reply.class).putExtras(extras), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                ((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, new NotificationCompat.Builder(c)
                        .setSmallIcon(R.drawable.app_icon).setContentTitle(extras.getString("name")).setContentText(extras.getString("message"))
                        .setAutoCancel(true).setContentIntent(reply).build());
            }
        } catch (NullPointerException e) {
            // The catch block also handles friend-request events, which arrive without a "flag"
            // key.
            e.printStackTrace();
            // With no "message", "request_accepted" tells an accepted request from a new one; a
            // push with neither is not acted on.
            if(extras.getString("message")!=null)
            {
                // Any "message" value other than "denied" or "blocked" is ignored here.
                if(extras.getString("message").equals("denied")) {
                    // The connect button is only touched when the profile currently open
                    // (ResultActivity.ID) belongs to the sender and Main2Activity.STATUS has been
                    // set.
                    if (ResultActivity.ID != null && ResultActivity.ID.equals(extras.getString("sender_id")) && Main2Activity.STATUS != null) {
                        Log.e("sender id 2", "" + extras.getString("sender_id"));
                        Main2Activity.STATUS = "available";
                        Main2Activity.btnconnect.setText("Connect");
                        Main2Activity.btnconnect.setEnabled(true);
                        Main2Activity.btnconnect.setTextColor(Color.parseColor("#6C06C9"));
                    }

                    sendNotificationDenied(extras.getString("user"));
                }
                else if(extras.getString("message").equals("blocked"))
                {
                    // Same guard as the denied case; the status becomes "blocked" and the button
                    // text becomes "Blocked".
                    if (ResultActivity.ID != null && ResultActivity.ID.equals(extras.getString("sender_id")) && Main2Activity.STATUS != null) {
                        Log.e("sender id 2", "" + extras.getString("sender_id"));
                        Main2Activity.STATUS = "blocked";
                        Main2Activity.btnconnect.setText("Blocked");
                        Main2Activity.btnconnect.setEnabled(true);
                        Main2Activity.btnconnect.setTextColor(Color.parseColor("#6C06C9"));
                    }

                    sendNotificationBlocked(extras.getString("user"));
                }
            }
            else if("yes".equals(extras.getString("request_accepted")))
            {
                Log.e("sender id 1", "" + extras.getString("sender_id"));
                // An accepted request makes the open profile's button read "Chat" with status
                // "friends".
                if (ResultActivity.ID != null && ResultActivity.ID.equals(extras.getString("sender_id")) && Main2Activity.STATUS != null) {
                    Log.e("sender id 2", "" + extras.getString("sender_id"));
                    Main2Activity.STATUS = "friends";
                    Main2Activity.btnconnect.setText("Chat");
                    Main2Activity.btnconnect.setEnabled(true);
                    Main2Activity.btnconnect.setTextColor(Color.parseColor("#6C06C9"));
                }

                sendNotificationRequestAccepted(extras.getString("user"), extras.getString("sender_id"));
            }
            else if(extras.getString("request_accepted") != null) {
                Log.e("sender id 3", "" + extras.getString("sender_id"));
                if (ResultActivity.ID != null && ResultActivity.ID.equals(extras.getString("sender_id")) && Main2Activity.STATUS != null) {
                    Log.e("sender id 4", "" + extras.getString("sender_id"));
                    Main2Activity.STATUS = "request";
                    Main2Activity.btnconnect.setText("Accept Request");
                    Main2Activity.btnconnect.setEnabled(true);
                    Main2Activity.btnconnect.setTextColor(Color.parseColor("#6C06C9"));
                }

                sendNotificationRequest(extras.getString("user"));

                //Friend Chat Request Count
                int count = c.getSharedPreferences("USER_ID", Context.MODE_PRIVATE).getInt("chatRequestCount", 0);
                SharedPreferences.Editor editor = c.getSharedPreferences("USER_ID", Context.MODE_PRIVATE).edit();
                editor.putInt("chatRequestCount", count + 1);
                // commit writes synchronously, so the new count is saved before the badge is
                // updated.
                editor.commit();
                // The badge view exists only while ResultActivity has set it, so the null check
                // lets the receiver run without that screen.
                if (ResultActivity.reqUnread != null) {
                    ResultActivity.reqUnread.setVisibility(View.VISIBLE);
                    ResultActivity.reqUnread.setText(String.valueOf(count + 1));
                }

            }
        }

    }

    /**
     * Builds one chat notification; with no message text it shows a summary instead, such as "5
     * new messages" / "from 2 conversation".
     */
    private void sendNotification(String user, String sender_id, String message, String flag, String no_of_conversation, String number_of_messages) {
        Intent intent;
        PendingIntent pendingIntent;
        NotificationCompat.Builder notificationBuilder;
        // Both branches pick the same target screen; they differ only in title and text.
        if (message == null) {
            if (flag.equals("message")) {
                intent = new Intent(c, PersonalChat.class);
                intent.putExtra("user_name", user);
                intent.putExtra("user_id", sender_id);
                intent.putExtra("activity", "none");
            } else {
                intent = new Intent(c, MyChats.class);
                intent.putExtra("activity", "none");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 is shared by every notification in this class. FLAG_ONE_SHOT lets the
            // intent be sent only once; FLAG_UPDATE_CURRENT gives it this push's extras.
            pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationBuilder = new NotificationCompat.Builder(c)
                    .setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.drawable.app_icon))
                    .setContentTitle(number_of_messages + " new messages")
                    .setContentText("from " + no_of_conversation + " conversation")
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 means each new chat notification replaces the previous one rather than
            // stacking.
            notificationManager.notify(0, notificationBuilder.build());
        } else {
            if (flag.equals("message")) {
                intent = new Intent(c, PersonalChat.class);
                intent.putExtra("user_name", user);
                intent.putExtra("user_id", sender_id);
                intent.putExtra("activity", "none");
            } else {
                intent = new Intent(c, MyChats.class);
                intent.putExtra("activity", "none");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationBuilder = new NotificationCompat.Builder(c)
                    .setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.drawable.app_icon))
                    .setContentTitle(user)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    /**
     * New-request notification that opens the FriendRequest screen.
     */
    private void sendNotificationRequest(String name){
        Intent intent;
        PendingIntent pendingIntent;
        NotificationCompat.Builder notificationBuilder;
        intent = new Intent(c, FriendRequest.class);
        intent.putExtra("activity", "none");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Without FLAG_UPDATE_CURRENT, a pending intent that already exists keeps its old extras;
        // these intents carry the same "activity" extra each time.
        pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder = new NotificationCompat.Builder(c)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.drawable.app_icon))
                .setContentTitle("New Chat Request")
                .setContentText(name + " has sent you chat request.")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        // Seconds since the epoch reduced modulo Integer.MAX_VALUE so the cast to int stays
        // non-negative; for example, 2,147,483,650 seconds gives id 3. Pushes within the same
        // second share an id and replace each other.
        int id = (int) ((new Date().getTime()/1000L)%Integer.MAX_VALUE);
        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Denied-request notification; the text is just the sender's name, and "null" is shown when
     * none was sent.
     */
    private void sendNotificationDenied(String name){
        Intent intent;
        PendingIntent pendingIntent;
        NotificationCompat.Builder notificationBuilder;
        intent = new Intent(c, FriendRequest.class);
        intent.putExtra("activity", "none");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder = new NotificationCompat.Builder(c)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.drawable.app_icon))
                .setContentTitle("Chat Request Denied")
                .setContentText(name + "")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        int id = (int) ((new Date().getTime()/1000L)%Integer.MAX_VALUE);
        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Blocked-request notification, built the same way as the denied one apart from its title.
     */
    private void sendNotificationBlocked(String name){
        Intent intent;
        PendingIntent pendingIntent;
        NotificationCompat.Builder notificationBuilder;
        intent = new Intent(c, FriendRequest.class);
        intent.putExtra("activity", "none");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder = new NotificationCompat.Builder(c)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.drawable.app_icon))
                .setContentTitle("Chat Request Blocked")
                .setContentText(name + "")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        int id = (int) ((new Date().getTime()/1000L)%Integer.MAX_VALUE);
        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Accepted-request notification that opens a chat with the sender.
     */
    private void sendNotificationRequestAccepted(String name, String sender_id){
        Intent intent;
        PendingIntent pendingIntent;
        NotificationCompat.Builder notificationBuilder;
        intent = new Intent(c, PersonalChat.class);
        intent.putExtra("user_name", name);
        intent.putExtra("user_id", sender_id);
        intent.putExtra("activity", "none");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT is needed here because the user_name and user_id extras differ for
        // each sender.
        pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder = new NotificationCompat.Builder(c)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.drawable.app_icon))
                .setContentTitle("Chat Request Accepted")
                .setContentText(name + " has accepted your chat request.")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        int id = (int) ((new Date().getTime()/1000L)%Integer.MAX_VALUE);
        notificationManager.notify(id, notificationBuilder.build());
    }

}
