/*
 * Robolectric tests that drive the chat screens and MyService against the server reached through
 * TestApp's static helpers. They check the results on screen, in the local chat and unread
 * databases, and in the server's socket, queue and status records. store, daysAgo and messages
 * write and read ChatDataBase directly, so a test can seed history before a screen opens and
 * inspect it afterwards. push and posted deliver a push broadcast and find the notification it
 * produced, and reply calls a screen's onNewMessage listener directly. MyChats keeps its adapter,
 * rows and lists in static fields, so the tests poll those fields with waitFor.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.ChatDataBase;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.ChatRegister;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.MyService;
import com.dalverix.android.gms.samples.vision.face.mylook.ui.camera.PersonalChat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.socket.client.Socket;

import static com.dalverix.android.gms.samples.vision.face.mylook.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest {
    /**
     * Full month name, two-digit day and four-digit year in the default locale; daysAgo uses it,
     * so seeded dates and expected date headers share one format.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("MMMM dd, yyyy");

    /**
     * Seeds one received message for a partner without any UI or socket. The sender is the literal
     * "other" and the time is fixed, so only the date varies between seeded rows. Each call opens
     * its own ChatDataBase on the application context with the same constructor arguments as
     * messages, version 2 included.
     */
    static void store(String partnerId, String name, String date, String text) {
        ChatRegister chat = new ChatRegister();
        chat.setReceiver_id(partnerId);
        chat.setName(name);
        chat.setSender("other");
        chat.setDate(date);
        chat.setTime("10:00 AM");
        chat.setMessage(text);
        new ChatDataBase(RuntimeEnvironment.getApplication(), null, null, 2).addregister(chat);
    }

    /**
     * Today's date moved back by the given number of days and formatted with DAY: 0 gives today
     * and 1 gives yesterday. Calendar.add rolls over the ends of months and years.
     */
    static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return DAY.format(day.getTime());
    }

    /**
     * Collects the text of every stored message for a partner, in the order getSpecifiedChats
     * returns them. Tests compare its toString, such as "[hello Bina, hi Anil]", which checks both
     * content and order.
     */
    static List<String> messages(String partnerId) {
        List<String> texts = new ArrayList<>();
        for (ChatRegister chat : new ChatDataBase(RuntimeEnvironment.getApplication(), null, null, 2).getSpecifiedChats(partnerId)) {
            texts.add(chat.getMessage());
        }
        return texts;
    }

    /**
     * Seeds two old messages and opens the partner's chat from the chat list. It then checks date
     * headers, sending, receiving and multi-select deletion in one pass, because each step depends
     * on the rows the previous one left.
     */
    @Test
    public void personalChatShowsDateHeadersSendsReceivesAndDeletesSelectedMessages() throws Exception {
        String me = registerOnServer("Anil", "Male", photo(Color.RED, Color.RED, 1));
        String friend = registerOnServer("Bina", "Female", photo(Color.BLUE, Color.BLUE, 1));
        befriend(id(me), id(friend));
        List<JSONObject> friendGot = new ArrayList<>();
        // The friend's own socket; every event it receives is appended to friendGot, which is how
        // the test sees what the chat screen sent.
        Socket friendPhone = chatAs(id(friend), friendGot);
        HomeActivity home = logIn(me, "secret");
        // Seeded after login but before the list opens, three days back and one day back. The list
        // therefore has a single row for this partner, and the chat shows both a formatted-date
        // header and a "Yesterday" header.
        store(id(friend), "Bina", daysAgo(3), "long ago");
        store(id(friend), "Bina", daysAgo(1), "yesterday");

        click(home, R.id.message);
        MyChats list = next(home, MyChats.class);
        // The list loads asynchronously and its adapter is static, so the test waits until the
        // adapter exists and the list holds exactly one row, since both seeded messages share one
        // partner.
        waitFor(() -> MyChats.adapter != null && MyChats.recyclerView.getChildCount() == 1);
        MyChats.recyclerView.getChildAt(0).performClick();
        PersonalChat chat = next(list, PersonalChat.class);
        assertTrue(shows(chat, daysAgo(3)));
        assertTrue(shows(chat, "Yesterday"));

        // Whitespace alone must leave the send button disabled.
        type(chat, R.id.message, "   ");
        assertFalse(chat.findViewById(R.id.send).isEnabled());
        type(chat, R.id.message, "hello Bina");
        click(chat, R.id.send);
        // The message arrives on the friend's socket. The payload carries sender_id, name and a
        // msg array whose first object holds the text under chat.
        waitFor(() -> friendGot.size() == 1);
        JSONObject reply = friendGot.get(0);
        assertEquals(id(me), reply.getString("sender_id"));
        assertEquals("Anil", reply.getString("name"));
        assertEquals("hello Bina", reply.getJSONArray("msg").getJSONObject(0).getString("chat"));
        // The sent message is dated today, so a "Today" header appears beside the older ones.
        assertTrue(shows(chat, "Today"));

        say(friendPhone, id(friend), id(me), "hi Anil");
        waitFor(() -> shows(chat, "hi Anil"));
        // The local store holds all four messages in insertion order: the two seeded, the one sent
        // and the one received.
        assertEquals("[long ago, yesterday, hello Bina, hi Anil]", messages(id(friend)).toString());

        // Selection trace: a long click on row 0 enters selection mode with row 0 selected and the
        // delete button shown, and row 1 is then added. Row 2 is clicked twice, which selects it
        // and then deselects it. Confirming therefore deletes only "long ago" and "yesterday".
        RecyclerView rows = (RecyclerView) chat.findViewById(R.id.recycler_view);
        rows.getChildAt(0).performLongClick();
        assertTrue(chat.findViewById(R.id.delete).isShown());
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        rows.getChildAt(2).performClick();
        click(chat, R.id.delete);
        Dialog sure = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((Button) sure.findViewById(R.id.yes)).performClick();
        assertEquals("[hello Bina, hi Anil]", messages(id(friend)).toString());
        // Disconnected so the friend's socket does not outlive the test.
        friendPhone.disconnect();
    }

    /** Hands the screen's "reply" listener one message a time, as its socket would. */
    static void reply(android.app.Activity screen, String senderId, String name, String... times) throws Exception {
        // getDeclaredField looks only at fields declared by the screen's own runtime class, so the
        // listener must be declared there and not inherited. setAccessible lets a private field be
        // read.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("onNewMessage");
        field.setAccessible(true);
        // One msg entry per time string, each holding the text "at " plus the time and today's
        // date. All of them go in a single event, as one socket payload would carry them.
        org.json.JSONArray msg = new org.json.JSONArray();
        for (String time : times) {
            msg.put(new JSONObject().put("chat", "at " + time).put("time", time).put("date", daysAgo(0)));
        }
        ((io.socket.emitter.Emitter.Listener) field.get(screen)).call(new JSONObject().put("sender_id", senderId).put("name", name).put("image", LoginActivity.url + "no-picture").put("msg", msg));
        // Runs the work the listener posted to the main thread, so callers can assert on the
        // screen as soon as reply returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * A chat screen opened with no home socket must connect its own socket and fetch the messages
     * queued while the user was offline. It must also ignore other senders' messages and
     * disconnect when destroyed.
     */
    @Test
    public void personalChatWithoutTheHomeSocketConnectsItsOwnShowsOnlyItsPartnersMessagesAndEndsIt() throws Exception {
        String me = registerOnServer("Chetan", "Male", photo(Color.RED, Color.RED, 1));
        String friend = registerOnServer("Dia", "Female", photo(Color.BLUE, Color.BLUE, 1));
        befriend(id(me), id(friend));
        logIn(me, "secret");
        // Waits until the login's socket registers, then calls newProcess and waits until the
        // server no longer lists the user, so the friend's next messages end up queued.
        waitFor(() -> server().sockets.containsKey(id(me)));
        newProcess();
        waitFor(() -> !server().sockets.containsKey(id(me)));
        Socket friendPhone = chatAs(id(friend), new ArrayList<>());
        say(friendPhone, id(friend), id(me), "are you there?");
        say(friendPhone, id(friend), id(me), "call me");
        waitFor(() -> server().queued.containsKey(id(me)));

        // "activity" is "none" rather than "HomeActivity", which is the case this test covers;
        // user_id and user_name name the partner.
        Intent open = new Intent().putExtra("user_id", id(friend)).putExtra("user_name", "Dia").putExtra("activity", "none");
        org.robolectric.android.controller.ActivityController<PersonalChat> screen = Robolectric.buildActivity(PersonalChat.class, open).setup();
        PersonalChat chat = screen.get();
        // A ProgressDialog is showing right after setup, and it must be dismissed once the queued
        // messages appear.
        Dialog waiting = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof android.app.ProgressDialog);
        waitFor(() -> shows(chat, "call me"));
        assertTrue(shows(chat, "are you there?"));
        assertFalse(waiting.isShowing());

        // A message from an unrelated user is still stored locally, as one row for that sender,
        // but must not appear in this partner's chat.
        String stranger = registerOnServer("Ela", "Female", photo(Color.GREEN, Color.GREEN, 1));
        Socket strangerPhone = chatAs(id(stranger), new ArrayList<>());
        say(strangerPhone, id(stranger), id(me), "wrong chat");
        waitFor(() -> messages(id(stranger)).size() == 1);
        assertFalse(shows(chat, "wrong chat"));
        // Times are shown six minutes earlier: "12 : 03 PM" becomes "11:57 AM", crossing both the
        // hour and noon, and "10 : 08 AM" becomes "10:02 AM". The spaces around the colon in the
        // input are gone in the output.
        reply(chat, id(friend), "Dia", "12 : 03 PM", "10 : 08 AM");
        assertTrue(shows(chat, "11:57 AM"));
        assertTrue(shows(chat, "10:02 AM"));
        // Destroying the activity must end the socket it opened, and the server sees the user
        // disappear.
        screen.destroy();
        waitFor(() -> !server().sockets.containsKey(id(me)));
        friendPhone.disconnect();
        strangerPhone.disconnect();
    }

    /**
     * Two chats are seeded for today. Two replies to the older chat must be stored locally, raise
     * its unread count, move it to the top of the list and show the home badge.
     */
    @Test
    public void homeScreenStoresAReplyCountsItUnreadAndMovesItsChatToTheTop() throws Exception {
        String me = registerOnServer("Esha", "Female", photo(Color.RED, Color.RED, 1));
        String first = registerOnServer("Farid", "Male", photo(Color.BLUE, Color.BLUE, 1));
        String second = registerOnServer("Gopal", "Male", photo(Color.GREEN, Color.GREEN, 1));
        HomeActivity home = logIn(me, "secret");
        // The second partner is stored first, so the first partner's chat is the newer one and
        // sits at index 0 of the static list fields.
        store(id(second), "Gopal", daysAgo(0), "older chat");
        store(id(first), "Farid", daysAgo(0), "newer chat");
        Intent chats = new Intent().putExtra("activity", "HomeActivity");
        // recreate() builds the list a second time before the test reads the static fields of
        // MyChats.
        MyChats list = Robolectric.buildActivity(MyChats.class, chats).setup().recreate().get();
        waitFor(() -> MyChats.adapter != null && MyChats.recyclerView.getChildCount() == 2);
        assertEquals(id(first), MyChats.myChatsIds.get(0));
        assertEquals(2, MyChats.myChatsList.size());

        Socket phone = chatAs(id(second), new ArrayList<>());
        say(phone, id(second), id(me), "first");
        say(phone, id(second), id(me), "second");
        // Three stored rows means the seeded message plus both replies.
        waitFor(() -> messages(id(second)).size() == 3);
        // The replied chat has moved to index 0 and shows the last reply as its preview.
        assertEquals(id(second), MyChats.myChatsIds.get(0));
        assertEquals("second", MyChats.myChatsMessages.get(0));
        // Two unread messages are recorded for that partner, and the last-message record is keyed
        // by the same id.
        assertEquals(2, new UnreadChatDatabase(home, null, null, 2).getSpecifiedChats(id(second)).get(0).getUnreadMessage());
        assertEquals(id(second), new UnreadChatDatabase(home, null, null, 2).getLastMessageOfSpecificUser(id(second)).getReceiver_id());
        // The home badge reads "1" even though two messages are unread; here those two messages
        // come from one sender.
        assertEquals("1", ((TextView) home.findViewById(R.id.msgUnread)).getText().toString());
        assertTrue(home.findViewById(R.id.msgUnread).isShown());
        phone.disconnect();
        list.finish();
    }

    /**
     * Walks the chat list through its empty, offline, loaded, filtered, blocked, unblocked and
     * deleted states, and checks blocking on the server from both sides.
     */
    @Test
    public void chatListShowsRowsFiltersDeletesAndBlocksThroughTheServer() throws Exception {
        String me = registerOnServer("Hari", "Male", photo(Color.RED, Color.RED, 1));
        String first = registerOnServer("Indu", "Female", photo(Color.BLUE, Color.BLUE, 1));
        String second = registerOnServer("Jaya", "Female", photo(Color.GREEN, Color.GREEN, 1));
        logIn(me, "secret");
        // Kept so the end of the test can check that the first login's socket is disconnected
        // after back returns to home.
        Socket firstHomeSocket = HomeActivity.socket;
        // With nothing stored, the empty-state view shows.
        MyChats empty = TestApp.open(MyChats.class, new Intent().putExtra("activity", "HomeActivity"));
        assertTrue(MyChats.noChats.isShown());
        empty.finish();
        store(id(first), "Indu", daysAgo(2), "see you");
        store(id(second), "Jaya", daysAgo(0), "bye");
        // The static adapter survives the previous screen, so it is cleared here. Otherwise the
        // later wait on adapter != null could pass before the new list has loaded.
        MyChats.adapter = null;
        // With the server down, the list shows the retry toast. Typing a search into the unloaded
        // list is also exercised before the screen closes.
        withoutServer(() -> {
            MyChats offline = TestApp.open(MyChats.class, new Intent().putExtra("activity", "HomeActivity"));
            waitFor(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()));
            type(offline, R.id.search, "ind");
            offline.finish();
        });
        // An unread record of 4 for the second partner, which the list must show as a count on
        // that row.
        Unread_chats_Register unread = new Unread_chats_Register();
        unread.setReceiver_id(id(second));
        unread.setUnreadMessage(4);
        new UnreadChatDatabase(RuntimeEnvironment.getApplication(), null, null, 2).addregister(unread);

        MyChats list = TestApp.open(MyChats.class, new Intent().putExtra("activity", "HomeActivity"));
        waitFor(() -> MyChats.adapter != null && MyChats.recyclerView.getChildCount() == 2);
        // Checks the second partner's name, the first partner's last message and the unread count.
        // images.get(0) matches the second partner, whose chat is the newer one.
        assertTrue(shows(list, "Jaya"));
        assertTrue(shows(list, "see you"));
        assertTrue(shows(list, "4"));
        assertEquals(server().byEmail(second).image, MyChats.images.get(0));

        // The search text "ind" narrows the list to one row, and clearing it restores both.
        type(list, R.id.search, "ind");
        waitFor(() -> MyChats.recyclerView.getChildCount() == 1);
        assertTrue(shows(list, "Indu"));
        type(list, R.id.search, "");
        waitFor(() -> MyChats.recyclerView.getChildCount() == 2);

        // A long press made by hand: DOWN, then the main looper advanced one second so the
        // long-press timeout fires, then UP. No activity starts, and the row menu appears instead.
        // Once the search is cleared, row 1 is the first partner.
        View row = MyChats.recyclerView.getChildAt(1);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(list).getNextStartedActivity());
        Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Block", ((TextView) menu.findViewById(R.id.blockChat)).getText().toString());
        // Block, then confirm. The server records "blocked" from this user's side and "not
        // available" from the blocked user's side.
        menu.findViewById(R.id.blockChat).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> MyChats.blockList.contains(id(first)));
        assertEquals("blocked", server().status(id(me), id(first)));
        assertEquals("not available", server().status(id(first), id(me)));

        list.finish();
        // A fresh list must load the block from the server. It waits for one blocked id, and the
        // menu then offers "Unblock".
        MyChats again = TestApp.open(MyChats.class, new Intent().putExtra("activity", "HomeActivity"));
        waitFor(() -> MyChats.adapter != null && MyChats.blockList.size() == 1 && MyChats.recyclerView.getChildCount() == 2);
        MyChats.recyclerView.getChildAt(1).performLongClick();
        menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Unblock", ((TextView) menu.findViewById(R.id.blockChat)).getText().toString());
        menu.findViewById(R.id.blockChat).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> MyChats.blockList.isEmpty());
        assertEquals("available", server().status(id(me), id(first)));

        // Deletes the second partner's chat through the filtered row, which removes its stored
        // messages. The empty state stays hidden because one chat remains, and clearing the search
        // leaves one row.
        type(again, R.id.search, "jay");
        waitFor(() -> MyChats.recyclerView.getChildCount() == 1);
        MyChats.recyclerView.getChildAt(0).performLongClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.deleteChat).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(messages(id(second)).isEmpty());
        assertFalse(MyChats.noChats.isShown());
        type(again, R.id.search, "");
        waitFor(() -> MyChats.recyclerView.getChildCount() == 1);
        assertTrue(shows(again, "Indu"));
        // Back opens HomeActivity, and the socket from the first login must end up disconnected.
        click(again, R.id.back);
        next(again, HomeActivity.class);
        waitFor(() -> !firstHomeSocket.connected());
    }

    /**
     * Returns the first notification held by the shadow NotificationManager whose title equals the
     * given one. The AssertionError lets callers use it as an assertion that such a notification
     * exists.
     */
    static Notification posted(String title) {
        for (Notification posted : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.equals(posted.extras.getString(Notification.EXTRA_TITLE))) {
                return posted;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /**
     * Delivers the extras as the push receive broadcast, limited to this app's package so only its
     * receivers get it. It then idles the main looper, so the receiver's notification and any
     * screen updates are finished before callers assert.
     */
    static void push(Bundle extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Sends push bundles of each kind while a match screen is open. It checks the notification
     * each one posts, where tapping it leads, the request counter and the screen's connect button.
     */
    @Test
    public void pushNotificationsPostAndUpdateTheOpenMatchScreen() throws Exception {
        String me = registerOnServer("Kavya", "Female", photo(Color.RED, Color.RED, 1));
        String other = registerOnServer("Lalit", "Male", photo(Color.RED, Color.RED, 1));
        // Logs in, searches males at 90 percent and opens the other user's match screen, whose
        // button the pushes below must update.
        Main2Activity match = MatchingJobsTest.open(MatchingJobsTest.search(logIn(me, "secret"), R.id.male, 90), "Lalit");
        Button button = (Button) match.findViewById(R.id.btnconnect);

        // flag "message" posts a notification titled with the user and showing the text, and
        // tapping it opens PersonalChat.
        Bundle message = new Bundle();
        message.putString("flag", "message");
        message.putString("user", "Lalit");
        message.putString("sender_id", id(other));
        message.putString("message", "hello there");
        push(message);
        Notification chat = posted("Lalit");
        assertEquals("hello there", chat.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(PersonalChat.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());
        // The same bundle is reused with another user, and that notification's intent carries the
        // new sender_id as user_id.
        message.putString("user", "Mira");
        message.putString("sender_id", "mira-id");
        push(message);
        assertEquals("mira-id", shadowOf(posted("Mira").contentIntent).getSavedIntent().getStringExtra("user_id"));

        // request_accepted "no" posts "New Chat Request", which opens FriendRequest. It also
        // raises chatRequestCount in the USER_ID preferences to 1 and turns the open screen's
        // button to "Accept Request".
        Bundle request = new Bundle();
        request.putString("user", "Lalit");
        request.putString("sender_id", id(other));
        request.putString("request_accepted", "no");
        push(request);
        Intent openRequests = shadowOf(posted("New Chat Request").contentIntent).getSavedIntent();
        assertEquals(FriendRequest.class.getName(), openRequests.getComponent().getClassName());
        assertEquals(1, match.getSharedPreferences("USER_ID", Context.MODE_PRIVATE).getInt("chatRequestCount", 0));
        assertEquals("Accept Request", button.getText().toString());
        // A bundle holding only a user matches no case, so the counter stays at 1.
        Bundle unknown = new Bundle();
        unknown.putString("user", "Lalit");
        push(unknown);
        assertEquals(1, match.getSharedPreferences("USER_ID", Context.MODE_PRIVATE).getInt("chatRequestCount", 0));

        // Each row holds the extra's key, its value, the expected notification title and the
        // expected button label. The rows run in order: accepted, then denied, then blocked.
        String[][] statuses = {{"request_accepted", "yes", "Chat Request Accepted", "Chat"},
                {"message", "denied", "Chat Request Denied", "Connect"}, {"message", "blocked", "Chat Request Blocked", "Blocked"}};
        for (String[] status : statuses) {
            Bundle update = new Bundle();
            update.putString("user", "Lalit");
            update.putString("sender_id", id(other));
            update.putString(status[0], status[1]);
            push(update);
            posted(status[2]);
            assertEquals(status[3], button.getText().toString());
        }

        // A request from the other user is set up on the server. After newProcess, the
        // FriendRequest screen opened from the saved notification intent accepts it, and the
        // server then reports "friends".
        between("send_request", id(other), id(me));
        newProcess();
        MatchingJobsTest.acceptRequest(TestApp.open(FriendRequest.class, openRequests), "Lalit");
        assertEquals("friends", server().status(id(other), id(me)));
    }

    /**
     * A pushed message with flag "yes" opens Message_Reply. That screen shows the message, name
     * and country and sends a reply to the sender.
     */
    @Test
    public void replyToAPushedMessagePostsItToTheSender() throws Exception {
        String me = registerOnServer("Mala", "Female", photo(Color.RED, Color.RED, 1));
        String sender = registerOnServer("Naveen", "Male", photo(Color.BLUE, Color.BLUE, 1));
        logIn(me, "secret");
        Bundle extras = new Bundle();
        extras.putString("flag", "yes");
        extras.putString("name", "Naveen");
        extras.putString("country", "India");
        extras.putString("message", "nice match!");
        extras.putString("sender_id", id(sender));
        extras.putString("image_link", server().byEmail(sender).image);
        push(extras);
        Intent open = shadowOf(posted("Naveen").contentIntent).getSavedIntent();
        Message_Reply reply = TestApp.open(Message_Reply.class, open);
        assertTrue(shows(reply, "nice match!"));
        assertTrue(shows(reply, "Naveen"));
        assertTrue(shows(reply, "India"));

        // Blank text gives a toast instead of sending, and sending with the server down gives the
        // retry toast.
        type(reply, R.id.et_message, "  ");
        click(reply, R.id.send);
        assertEquals("Please Enter Your Message.", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.et_message, "thanks!");
        withoutServer(() -> {
            click(reply, R.id.send);
            waitFor(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The reply is queued on the server for the sender, and the first queued entry's msg list
        // holds it under chat.
        click(reply, R.id.send);
        waitFor(() -> server().queued.containsKey(id(sender)));
        assertEquals("thanks!", ((List<java.util.Map<String, Object>>) server().queued.get(id(sender)).get(0).get("msg")).get(0).get("chat"));
    }

    /**
     * Removing the app's task through MyService must disconnect the user's socket on the server.
     */
    @Test
    public void removingTheTaskUntiesTheUsersSocket() throws Exception {
        String me = registerOnServer("Om", "Male", photo(Color.RED, Color.RED, 1));
        logIn(me, "secret");
        waitFor(() -> server().sockets.containsKey(id(me)));
        // The service is only created, not started, and onTaskRemoved is called directly with an
        // empty Intent.
        Robolectric.buildService(MyService.class).create().get().onTaskRemoved(new Intent());
        waitFor(() -> !server().sockets.containsKey(id(me)));
    }

    /**
     * Replies handed to HomeActivity's listener are stored six minutes earlier. "10 : 30 PM"
     * becomes "10:24 PM", and "10 : 03 PM" crosses the hour to "9:57 PM". The stored order follows
     * the msg array.
     */
    @Test
    public void aReplysTimeIsShiftedBackSixMinutesAcrossTheHour() throws Exception {
        String me = registerOnServer("Pia", "Female", photo(Color.RED, Color.RED, 1));
        String sender = registerOnServer("Qasim", "Male", photo(Color.BLUE, Color.BLUE, 1));
        HomeActivity home = logIn(me, "secret");
        reply(home, id(sender), "Qasim", "10 : 30 PM", "10 : 03 PM");
        List<ChatRegister> stored = new ChatDataBase(home, null, null, 2).getSpecifiedChats(id(sender));
        assertEquals("10:24 PM", stored.get(0).getTime());
        assertEquals("9:57 PM", stored.get(1).getTime());
    }
}
