package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import appserver.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the job tests: the server replacement, started once, and the host's part of a run.
 */
public class TestApp {
    static AppServer server;
    static int users;

    static synchronized AppServer server() throws Exception {
        if (server == null) {
            server = new AppServer().start("127.0.0.1", 7777, 4369);
        }
        return server;
    }

    /** Runs the main looper until the condition holds, while network replies arrive. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        assertTrue("timed out", false);
    }

    /** Waits for the activity to start another and builds that one, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(type.getName()));
        return open(type, started[0]);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The app's launcher start, as a new process would begin. */
    static Activity start() throws Exception {
        newProcess();
        Activity screen = open(ScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        return next(screen, Class.forName(shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class));
    }

    /** Ends the last run's chat sockets and REST base, as the end of the app's process would, and starts it anew. */
    static void newProcess() throws Exception {
        server();
        HomeActivity.socket = null;
        LoginActivity.url = null;
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();
        java.lang.reflect.Field managers = io.socket.client.IO.class.getDeclaredField("managers");
        managers.setAccessible(true);
        java.lang.reflect.Field sockets = io.socket.client.Manager.class.getDeclaredField("nsps");
        sockets.setAccessible(true);
        Map<?, ?> cached = (Map<?, ?>) managers.get(null);
        for (Object manager : cached.values()) {
            for (Object socket : ((Map<?, ?>) sockets.get(manager)).values()) {
                ((io.socket.client.Socket) socket).disconnect();
            }
        }
        cached.clear();
    }

    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while the server can't be reached, as with no network, then points the app at it again. */
    static void withoutServer(Steps steps) throws Exception {
        String base = LoginActivity.url;
        LoginActivity.url = "http://127.0.0.1:1/";
        try {
            steps.run();
        } finally {
            LoginActivity.url = base;
        }
    }

    /** A face photo: a JPEG of two colours split at the given fraction of the width. */
    static byte[] photo(Color left, Color right, double split) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(left);
        graphics.fillRect(0, 0, 64, 64);
        graphics.setColor(right);
        graphics.fillRect((int) (64 * split), 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Registers a user on the server directly, for jobs that need other users; returns the email. */
    static String registerOnServer(String name, String gender, byte[] photo) throws Exception {
        String email = "user" + (++users) + "_" + System.nanoTime() + "@mail.test";
        Map<String, String> fields = new HashMap<>();
        fields.put("name", name);
        fields.put("email", email);
        fields.put("password", "secret");
        fields.put("city", "Pune");
        fields.put("country", "India");
        fields.put("gender", gender);
        Map<String, byte[]> files = new HashMap<>();
        files.put("sampleFile", photo);
        synchronized (server()) {
            server.route("register", fields, files, "http://127.0.0.1:7777/");
        }
        return email;
    }

    /** Whether the activity's window shows a view with exactly this text (a Snackbar's too). */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow(), text);
    }

    static boolean shows(android.app.Dialog dialog, String text) {
        return shows(dialog.getWindow(), text);
    }

    static boolean shows(android.view.Window window, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(window.getDecorView(), text) != null;
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String id(String email) throws Exception {
        return server().byEmail(email).id;
    }

    /** A call between two users made on the server directly, as the other user's app would make it. */
    static void between(String path, String senderId, String receiverId) throws Exception {
        Map<String, String> fields = new HashMap<>();
        fields.put("sender_id", senderId);
        fields.put("receiver_id", receiverId);
        synchronized (server()) {
            server.route(path, fields, new HashMap<>(), "");
        }
    }

    /** Makes the two users friends on the server, as a request and its acceptance would. */
    static void befriend(String askerId, String askedId) throws Exception {
        between("send_request", askerId, askedId);
        between("accept_request", askedId, askerId);
    }

    /** The other user's phone: a socket.io client tied to that user, collecting the replies it gets. */
    static io.socket.client.Socket chatAs(String userId, java.util.List<org.json.JSONObject> received) throws Exception {
        io.socket.client.IO.Options own = new io.socket.client.IO.Options();
        own.forceNew = true;
        own.callFactory = new okhttp3.OkHttpClient();
        own.webSocketFactory = (okhttp3.WebSocket.Factory) own.callFactory;
        io.socket.client.Socket socket = io.socket.client.IO.socket("http://127.0.0.1:4369", own);
        socket.on("reply", args -> received.add((org.json.JSONObject) args[0]));
        socket.connect();
        socket.emit("setsocketID", new org.json.JSONObject().put("_id", userId));
        waitFor(() -> server.sockets.containsKey(userId));
        return socket;
    }

    static void say(io.socket.client.Socket socket, String from, String to, String text) throws Exception {
        socket.emit("message", new org.json.JSONObject().put("sender_id", from).put("receiver_id", to).put("msg", text));
    }

    /** Logs in from the launcher start as a new user would and returns the home screen. */
    static HomeActivity logIn(String email, String password) throws Exception {
        LoginActivity login = (LoginActivity) start();
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, password);
        click(login, R.id.login);
        return next(login, HomeActivity.class);
    }

    /** Clicks the setting button and picks an item of the popup menu that it opens. */
    static void pickSetting(Activity activity, String popupField, int item) throws Exception {
        click(activity, R.id.setting);
        java.lang.reflect.Field field = activity.getClass().getDeclaredField(popupField);
        field.setAccessible(true);
        ((android.support.v7.widget.PopupMenu) field.get(activity)).getMenu().performIdentifierAction(item, 0);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
