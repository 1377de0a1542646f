/*
 * Robolectric tests of the matching flow: a search from HomeActivity opens ResultActivity, and a
 * tapped result opens Main2Activity. The match screen's button, dialogs, pushes and menus then
 * lead to chat requests, friend requests, sharing, rating and blocking. search sets the gender and
 * wheel percentage and returns the results screen, open taps a named result, row finds it in the
 * static HomeActivity.myarraylist, and switchTo logs in as another user. Each user is registered
 * with photo arguments chosen to match some users closely and not others, and the server's status
 * records confirm each action.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantouzi.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import static com.dalverix.android.gms.samples.vision.face.mylook.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchingJobsTest {
    /**
     * Two fixed colours reused as photo arguments; users meant to find one another are given them
     * in the same order.
     */
    static final Color FACE_LEFT = new Color(0x8B4513), FACE_RIGHT = new Color(0x203040);

    /** Picks the gender and the wheel's percentage (10 to 100), then searches. */
    static ResultActivity search(HomeActivity home, int gender, int percentage) throws Exception {
        click(home, gender);
        WheelView wheel = (WheelView) home.findViewById(R.id.wheelview4);
        // The wheel is treated as ten equal slots, and x aims at the centre of slot percentage/10:
        // 90 gives 8.5 tenths of the width and 10 gives half a tenth. percentage / 10 is integer
        // division, so 95 would land on the same slot as 90.
        float x = wheel.getWidth() * (percentage / 10 - 0.5f) / 10;
        // Only a single UP event at that x is sent, and the label assertion confirms the wheel
        // took the value.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals(String.valueOf(percentage), ((TextView) home.findViewById(R.id.selected_tv)).getText().toString());
        click(home, R.id.search);
        return next(home, ResultActivity.class);
    }

    /**
     * Index of the first result whose name matches, or -1 if none. It reads the static results
     * list, so it reflects whichever search ran last.
     */
    static int row(String name) {
        for (int i = 0; i < HomeActivity.myarraylist.size(); i++) {
            if (HomeActivity.myarraylist.get(i).get("name").equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the result row of that name and returns the match screen it opens. */
    static Main2Activity open(ResultActivity results, String name) throws Exception {
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) results.findViewById(R.id.gridview);
        // The grid counts its header row first, one position per column, so the result's index is
        // offset by the column count.
        grid.performItemClick(null, grid.getNumColumns() + row(name), 0);
        return next(results, Main2Activity.class);
    }

    /**
     * Clearing the USER_ID preferences drops the previous user's session, so logIn starts as the
     * given user. commit writes synchronously before logIn reads them.
     */
    static HomeActivity switchTo(String email) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_ID", Context.MODE_PRIVATE).edit().clear().commit();
        return logIn(email, "secret");
    }

    /**
     * Idles the main looper first, so a dialog posted there is shown before it is looked up.
     */
    static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * An offline search shows the retry toast and hides the progress dialog. A real search at 50
     * percent then lists only the close female match.
     */
    @Test
    public void searchOpensTheMatchesOfTheChosenGenderBestFirst() throws Exception {
        String viewer = registerOnServer("Vikram", "Male", photo(FACE_LEFT, FACE_RIGHT, 0.5));
        registerOnServer("Fatima", "Female", photo(FACE_LEFT, FACE_RIGHT, 0.52));
        registerOnServer("Farah", "Female", photo(Color.WHITE, Color.WHITE, 1));
        registerOnServer("Mohan", "Male", photo(FACE_LEFT, FACE_RIGHT, 0.5));
        HomeActivity home = logIn(viewer, "secret");
        withoutServer(() -> {
            click(home, R.id.search);
            waitFor(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(HomeActivity.progressDialog.isShowing());
        });
        ResultActivity results = search(home, R.id.female, 50);
        // The chosen gender's button gets its filled drawable, while the both button keeps its
        // plain one.
        assertTrue(((BitmapDrawable) home.findViewById(R.id.female).getBackground()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(home.getResources(), R.drawable.female_fill)));
        assertTrue(((BitmapDrawable) home.findViewById(R.id.both).getBackground()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(home.getResources(), R.drawable.both)));

        // The best match sits at row 0. The female with a different photo and the male with the
        // viewer's photo are absent.
        assertEquals(0, row("Fatima"));
        assertEquals(-1, row("Farah"));
        assertEquals(-1, row("Mohan"));
        assertEquals("Vikram", ((TextView) results.findViewById(R.id.your_name)).getText().toString());
        assertEquals("Pune, India", ((TextView) results.findViewById(R.id.your_add)).getText().toString());
        // out2 shows the number of results and out1 the number of users on the server.
        assertEquals(String.valueOf(HomeActivity.myarraylist.size()), ((TextView) results.findViewById(R.id.out2)).getText().toString());
        assertEquals(String.valueOf(server().users.size()), ((TextView) results.findViewById(R.id.out1)).getText().toString());
    }

    /**
     * Forty near-identical males give more results than one page holds. The first page has 30
     * rows, scrolling to the footer loads more until the total is reached, and leaving the screen
     * drops the server's stored results.
     */
    @Test
    public void browseShowsRowsPagesOnAtTheFooterAndBackDropsTheResult() throws Exception {
        String viewer = registerOnServer("Pooja", "Female", photo(FACE_RIGHT, FACE_LEFT, 0.5));
        for (int i = 0; i < 40; i++) {
            registerOnServer("Twin " + i, "Male", photo(FACE_RIGHT, FACE_LEFT, 0.5 + i * 0.001));
        }
        HomeActivity home = logIn(viewer, "secret");
        ResultActivity results = search(home, R.id.male, 90);
        int total = Integer.parseInt(HomeActivity.totalmatch);
        assertTrue(total >= 40);
        assertEquals(30, HomeActivity.myarraylist.size());

        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) results.findViewById(R.id.gridview);
        View first = grid.getOriginalAdapter().getView(0, null, grid);
        Map<String, String> best = HomeActivity.myarraylist.get(0);
        assertEquals(best.get("name"), ((TextView) first.findViewById(R.id.title1)).getText().toString());
        assertEquals("Pune,India", ((TextView) first.findViewById(R.id.desc1)).getText().toString());
        // Percent label trace: round to two decimals, then truncate. For example, 87.456 gives
        // 8746, then 87.46, then "87%".
        assertEquals((int) (Math.round(Double.parseDouble(best.get("percentage")) * 100) / 100.0) + "%",
                ((TextView) first.findViewById(R.id.title)).getText().toString());

        // Scrolling to the end while offline must leave the progress bar hidden again.
        withoutServer(() -> {
            grid.setSelection(grid.getAdapter().getCount() - 1);
            waitFor(() -> results.progressbar.getVisibility() == View.GONE);
        });
        // With the server up, scrolling back to the top and down again loads further pages, and
        // the test waits until all total rows are present.
        grid.setSelection(0);
        grid.setSelection(grid.getAdapter().getCount() - 1);
        waitFor(() -> HomeActivity.myarraylist.size() == total);

        // The server keeps results under the viewer's id while the screen is open, and going back
        // to home must clear them.
        String id = server().byEmail(viewer).id;
        assertTrue(server().results.containsKey(id));
        click(results, R.id.back);
        next(results, HomeActivity.class);
        waitFor(() -> !server().results.containsKey(id));
    }

    /**
     * The match screen shows both users and a percentage, and a match under 50 percent shows "Chat
     * Not Available" on its button.
     */
    @Test
    public void matchDetailsShowBothUsersAndTheLabelOfTheStatus() throws Exception {
        String viewer = registerOnServer("Arjun", "Male", photo(FACE_LEFT, Color.WHITE, 0.5));
        registerOnServer("Alike", "Female", photo(FACE_LEFT, Color.WHITE, 0.5));
        registerOnServer("Unlike", "Female", photo(Color.WHITE, FACE_LEFT, 0.5));
        HomeActivity home = logIn(viewer, "secret");
        ResultActivity results = search(home, R.id.female, 10);
        Main2Activity match = open(results, "Alike");
        assertEquals("Alike", ((TextView) match.findViewById(R.id.name1)).getText().toString());
        assertEquals("Pune,India", ((TextView) match.findViewById(R.id.add1)).getText().toString());
        assertEquals("You matched with Alike", ((TextView) match.findViewById(R.id.result)).getText().toString());
        assertEquals("Pune", ((TextView) match.findViewById(R.id.city)).getText().toString());
        // The percent label is the integer part of ResultActivity.per followed by " %".
        assertEquals((int) Double.parseDouble(ResultActivity.per) + " %", ((TextView) match.findViewById(R.id.percent)).getText().toString());
        assertEquals("Connect", ((Button) match.findViewById(R.id.btnconnect)).getText().toString());

        click(match, R.id.back);
        ResultActivity again = next(match, ResultActivity.class);
        assertTrue(Double.parseDouble(HomeActivity.myarraylist.get(row("Unlike")).get("percentage")) < 50);
        Main2Activity low = open(again, "Unlike");
        assertEquals("Chat Not Available", ((Button) low.findViewById(R.id.btnconnect)).getText().toString());
    }

    /**
     * The asker sends a request, first with the server down, which shows the retry toast and
     * closes the dialog. The asked user then accepts and can open the chat, and a third user
     * declines a request, which leaves both sides "available".
     */
    @Test
    public void connectThenTheOtherAcceptsAndChatsOrDeclines() throws Exception {
        String asker = registerOnServer("Kabir", "Male", photo(FACE_LEFT, Color.YELLOW, 0.5));
        String asked = registerOnServer("Zoya", "Female", photo(FACE_LEFT, Color.YELLOW, 0.5));
        Main2Activity match = open(search(logIn(asker, "secret"), R.id.female, 90), "Zoya");
        withoutServer(() -> {
            click(match, R.id.btnconnect);
            ((Button) latestDialog().findViewById(R.id.yes)).performClick();
            waitFor(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(latestDialog().isShowing());
        });
        click(match, R.id.btnconnect);
        ((Button) latestDialog().findViewById(R.id.yes)).performClick();
        // Once the request is sent, a success dialog with an ok button replaces the confirmation.
        waitFor(() -> latestDialog().findViewById(R.id.ok) != null);
        assertEquals("Chat request sent successfully", ((TextView) latestDialog().findViewById(R.id.text)).getText().toString());
        latestDialog().findViewById(R.id.ok).performClick();
        Button button = (Button) match.findViewById(R.id.btnconnect);
        // After sending, the button reads "Request Sent" and is disabled.
        assertEquals("Request Sent", button.getText().toString());
        assertFalse(button.isEnabled());

        // switchTo logs in as the asked user, whose match screen for the asker offers "Accept
        // Request".
        Main2Activity other = open(search(switchTo(asked), R.id.male, 90), "Kabir");
        assertEquals("Accept Request", ((Button) other.findViewById(R.id.btnconnect)).getText().toString());
        click(other, R.id.btnconnect);
        latestDialog().findViewById(R.id.accept).performClick();
        waitFor(() -> "Chat".equals(((Button) other.findViewById(R.id.btnconnect)).getText().toString()));
        click(other, R.id.btnconnect);
        // The started chat intent names the asker through user_id and user_name.
        Intent chat = shadowOf(other).getNextStartedActivity();
        assertEquals(server().byEmail(asker).id, chat.getStringExtra("user_id"));
        assertEquals("Kabir", chat.getStringExtra("user_name"));

        String third = registerOnServer("Rhea", "Female", photo(FACE_LEFT, Color.YELLOW, 0.5));
        // The third user's pending request is set up on the server directly, not through the UI.
        between("send_request", id(asker), id(third));
        Main2Activity declining = open(search(switchTo(third), R.id.male, 90), "Kabir");
        click(declining, R.id.btnconnect);
        latestDialog().findViewById(R.id.decline).performClick();
        waitFor(() -> "Connect".equals(((Button) declining.findViewById(R.id.btnconnect)).getText().toString()));
        assertEquals("available", server().status(id(asker), id(third)));
    }

    /** Taps the listed request of this name and accepts it; the list then shows its empty state. */
    static void acceptRequest(FriendRequest requests, String name) throws Exception {
        // The text view showing the name is found, and its parent view is the one clicked.
        waitFor(() -> shows(requests, name));
        assertFalse(FriendRequest.noChatRequest.isShown());
        ((View) find(requests.getWindow().getDecorView(), name).getParent()).performClick();
        latestDialog().findViewById(R.id.accept).performClick();
        waitFor(() -> FriendRequest.noChatRequest.isShown());
    }

    /**
     * A request set up on the server and announced by a push shows as "1" on the request badge of
     * the results screen. Accepting it from the list makes the two users friends.
     */
    @Test
    public void friendRequestsListAcceptsAndShowsTheEmptyState() throws Exception {
        String asker = registerOnServer("Neel", "Male", photo(Color.BLUE, Color.YELLOW, 0.5));
        String asked = registerOnServer("Sara", "Female", photo(Color.BLUE, Color.YELLOW, 0.5));
        between("send_request", id(asker), id(asked));
        HomeActivity home = logIn(asked, "secret");
        Bundle push = new Bundle();
        push.putString("user", "Neel");
        push.putString("sender_id", id(asker));
        push.putString("request_accepted", "no");
        ChatJobsTest.push(push);
        ResultActivity results = search(home, R.id.male, 90);
        assertEquals("1", ((TextView) results.findViewById(R.id.reqUnread)).getText().toString());
        click(results, R.id.message);
        // The message button starts MyChats.
        assertEquals(MyChats.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        click(results, R.id.friendRequest);
        FriendRequest requests = next(results, FriendRequest.class);
        waitFor(() -> shows(requests, "Neel"));
        // The name's text itself is tapped first, and acceptRequest then taps its parent and
        // accepts.
        find(requests.getWindow().getDecorView(), "Neel").performClick();
        acceptRequest(requests, "Neel");
        assertEquals("Request accepted", ShadowToast.getTextOfLatestToast());
        assertEquals("friends", server().status(id(asker), id(asked)));
    }

    /**
     * Sharing to an app that is not installed gives a toast. Once a package is installed through
     * the shadow package manager, sharing starts a chooser that wraps a JPEG share intent aimed at
     * that package, with text and a screenshot URI.
     */
    @Test
    public void shareTellsAMissingAppAndSendsTheScreenshotToAnInstalledOne() throws Exception {
        String viewer = registerOnServer("Ishan", "Male", photo(Color.GREEN, Color.BLUE, 0.5));
        registerOnServer("Isha", "Female", photo(Color.GREEN, Color.BLUE, 0.5));
        Main2Activity match = open(search(logIn(viewer, "secret"), R.id.female, 90), "Isha");
        click(match, R.id.twitter);
        assertEquals("You need to install Twitter application for this action", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new android.content.pm.ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(match.getPackageManager()).installPackage(whatsapp);
        click(match, R.id.whatsapp);
        Intent chooser = shadowOf(match).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/jpeg", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Find your face match"));
        Uri screenshot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(screenshot != null);
    }

    /**
     * The rate dialog must appear exactly 30 seconds after the results screen opens, and the
     * screen must keep running.
     */
    @Test
    public void rateDialogShowsThirtySecondsAfterTheResultsWhileNoAdLoads() throws Exception {
        String viewer = registerOnServer("Rahul", "Male", photo(Color.RED, Color.GREEN, 0.5));
        ResultActivity results = search(logIn(viewer, "secret"), R.id.both, 10);
        // Clears earlier dialogs, so a null latest dialog after 29 seconds means nothing has been
        // shown yet.
        ShadowDialog.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertTrue(shows(rate, results.getString(R.string.new_rate_dialog_title)));
        assertFalse(results.isFinishing());
    }

    /**
     * A block set up on the server labels the button "Blocked" for the blocker and "Chat Not
     * Available" for the blocked user.
     */
    @Test
    public void blockingGivesBlockedToTheBlockerAndChatNotAvailableToTheBlocked() throws Exception {
        String blocker = registerOnServer("Sunil", "Male", photo(Color.ORANGE, FACE_RIGHT, 0.5));
        String blocked = registerOnServer("Tina", "Female", photo(Color.ORANGE, FACE_RIGHT, 0.5));
        between("block", id(blocker), id(blocked));
        Main2Activity mine = open(search(logIn(blocker, "secret"), R.id.female, 90), "Tina");
        assertEquals("Blocked", ((Button) mine.findViewById(R.id.btnconnect)).getText().toString());
        Main2Activity theirs = open(search(switchTo(blocked), R.id.male, 90), "Sunil");
        assertEquals("Chat Not Available", ((Button) theirs.findViewById(R.id.btnconnect)).getText().toString());
    }

    /**
     * Each screen gives pickSetting its own popup menu field name. Profile from the results screen
     * opens MainActivity, reset there opens ResetActivity, and logout from a match screen opens
     * LoginActivity and removes the stored id.
     */
    @Test
    public void theSettingPopupsOfTheOtherScreensOpenWhatTheirMenusSay() throws Exception {
        String viewer = registerOnServer("Uday", "Male", photo(Color.PINK, FACE_RIGHT, 0.5));
        registerOnServer("Vani", "Female", photo(Color.PINK, FACE_RIGHT, 0.5));
        ResultActivity results = search(logIn(viewer, "secret"), R.id.female, 90);
        pickSetting(results, "popupMenu2", R.id.profile);
        MainActivity profile = next(results, MainActivity.class);
        pickSetting(profile, "popupMenu", R.id.reset);
        next(profile, ResetActivity.class);

        Main2Activity match = open(results, "Vani");
        pickSetting(match, "popupMenu1", R.id.logout);
        next(match, LoginActivity.class);
        assertNull(match.getSharedPreferences("USER_ID", Context.MODE_PRIVATE).getString("id", null));
    }
}
