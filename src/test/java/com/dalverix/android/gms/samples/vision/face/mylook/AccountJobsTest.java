/*
 * Drives the account screens end to end under Robolectric with TestApp's helpers. After each flow
 * it checks both sides: the user record read through server(), and the USER_ID preferences or
 * static fields the app kept. Photos come from photo and go through takePhoto, which passes the
 * real camera screen with ShadowFaceCamera supplying the bytes. Image checks compare AppServer
 * likeness percentages with a 2-point tolerance rather than bytes, because Camera_Image uploads a
 * re-compressed JPEG, not the captured bytes.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;

import appserver.AppServer;

import static com.dalverix.android.gms.samples.vision.face.mylook.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    @Test
    public void signUpWithFacePhotoThenLogIn() throws Exception {
        // With nothing stored yet, the first screen is the login screen, which the sign_up click
        // needs.
        Activity login = start();
        click(login, R.id.sign_up);
        RegistrationActivity registration = next(login, RegistrationActivity.class);
        type(registration, R.id.res_fname, "Asha");
        type(registration, R.id.res_lname, "Rao");
        ((Spinner) registration.findViewById(R.id.spin1)).setSelection(2, false);
        // A fresh email each run, so the server cannot already hold it.
        String email = "asha" + System.nanoTime() + "@mail.test";
        type(registration, R.id.res_email, email);
        type(registration, R.id.autoCompleteTextView2, "Pune");
        type(registration, R.id.autoCompleteTextView1, "India");
        type(registration, R.id.res_password, "pass1");
        type(registration, R.id.res_copassword, "pass1");

        byte[] picture = photo(Color.ORANGE, Color.BLUE, 0.3);
        takePhoto(registration, picture);
        // The captured photo ends up in RegistrationActivity's static final_image, which
        // Camera_Image uploads.
        assertTrue(RegistrationActivity.final_image != null);

        // Granting the camera permission first lets done go on to Camera_Image; without it done
        // stops at the permission request, as AccountRulesTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(registration, R.id.done);
        // Camera_Image posts the form, and Login_check's handling of the reply leads back to the
        // login screen.
        next(registration, Camera_Image.class);
        LoginActivity again = next(registration, LoginActivity.class);

        AppServer.User stored = server().byEmail(email);
        // Spinner position 2, chosen above, is stored by the server as Female.
        assertEquals("Female", stored.gender);
        // Expects 100 percent likeness within 2 points, even though the picture was
        // JPEG-compressed again before upload.
        assertEquals(100.0, AppServer.percentage(stored.likeness, AppServer.likeness(picture)), 2.0);

        type(again, R.id.login_email, email);
        type(again, R.id.login_password, "pass1");
        click(again, R.id.login);
        next(again, HomeActivity.class);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
        assertEquals(stored.id, prefs.getString("id", null));
        // Registration joins the first and last names with one space.
        assertEquals("Asha Rao", prefs.getString("name", null));
        // LoginActivity.image holds the server's image value from the login reply.
        assertEquals(stored.image, LoginActivity.image);
    }

    @Test
    public void startOpensHomeForTheStoredUser() throws Exception {
        // The account is created on the server side, skipping the sign-up screens; its password is
        // "secret", as the later logIn and password tests use.
        String email = registerOnServer("Nila", "Female", photo(Color.YELLOW, Color.YELLOW, 1));
        logIn(email, "secret");
        // Once logIn has stored the user, starting the app again lands on HomeActivity through
        // ScreenActivity's check.
        Activity home = start();
        assertTrue(home instanceof HomeActivity);
        // ScreenActivity's statics are filled from the stored preferences.
        assertEquals(server().byEmail(email).id, ScreenActivity.user1);
        assertEquals("Nila", ScreenActivity.name_user1);
        assertEquals(email, ScreenActivity.email);
    }

    @Test
    public void forgotPasswordSendsItForARegisteredEmail() throws Exception {
        String email = registerOnServer("Om", "Male", photo(Color.WHITE, Color.WHITE, 1));
        Activity login = start();
        // A registered email leads back to the login screen; the refusal path is tested in
        // AccountRulesTest.
        click(login, R.id.forgot_password);
        PasswordActivity forgot = next(login, PasswordActivity.class);
        type(forgot, R.id.reset_email, email);
        click(forgot, R.id.done);
        next(forgot, LoginActivity.class);
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
        String email = registerOnServer("Tara", "Female", photo(Color.MAGENTA, Color.MAGENTA, 1));
        HomeActivity home = logIn(email, "secret");
        pickSetting(home, "popupMenu3", R.id.reset);
        ResetActivity reset = next(home, ResetActivity.class);
        type(reset, R.id.old_pass, "secret");
        type(reset, R.id.new_pass, "fresh");
        type(reset, R.id.conform_pass, "fresh");
        click(reset, R.id.done);
        next(reset, HomeActivity.class);
        // The server now holds the new password.
        assertEquals("fresh", server().byEmail(email).password);

        LoginActivity login = open(LoginActivity.class, new android.content.Intent());
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, "secret");
        click(login, R.id.login);
        // The old password is refused with the server's message, which LoginActivity shows as a
        // Snackbar.
        waitFor(() -> shows(login, "Invalid email or password"));
        type(login, R.id.login_password, "fresh");
        click(login, R.id.login);
        next(login, HomeActivity.class);
    }

    @Test
    public void editProfileWithANewPhotoReachesTheServerAndTheStoredUser() throws Exception {
        String email = registerOnServer("Uma", "Female", photo(Color.BLACK, Color.BLACK, 1));
        HomeActivity home = logIn(email, "secret");
        pickSetting(home, "popupMenu3", R.id.profile);
        MainActivity profile = next(home, MainActivity.class);
        // The profile screen is filled from the stored user.
        assertEquals("Uma", ((android.widget.TextView) profile.findViewById(R.id.ed1)).getText().toString());
        assertEquals(email, ((android.widget.TextView) profile.findViewById(R.id.ed2)).getText().toString());

        byte[] picture = photo(Color.WHITE, Color.BLUE, 0.5);
        takePhoto(profile, picture);
        type(profile, R.id.ed1, "Uma Devi");
        type(profile, R.id.ed3, "Goa");
        click(profile, R.id.submit);
        HomeActivity back = next(profile, HomeActivity.class);

        AppServer.User stored = server().byEmail(email);
        assertEquals("Uma Devi", stored.name);
        assertEquals("Goa", stored.city);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
        assertEquals("Uma Devi", prefs.getString("name", null));
        assertEquals(stored.image, prefs.getString("image", null));
        java.io.InputStream served = new java.net.URL(stored.image).openStream();
        // The image URL that the server stored is fetched and compared by likeness, with the same
        // 2-point tolerance as at sign-up.
        assertEquals(100.0, AppServer.percentage(AppServer.likeness(readAll(served)), AppServer.likeness(picture)), 2.0);

        // Once the user is removed from the server, the next profile update fails there, and the
        // app reports it with the toast "Not Updated".
        synchronized (server()) {
            server().users.remove(stored.id);
        }
        pickSetting(back, "popupMenu3", R.id.profile);
        MainActivity again = next(back, MainActivity.class);
        click(again, R.id.submit);
        waitFor(() -> "Not Updated".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutFromTheSettingsForgetsTheStoredUser() throws Exception {
        String email = registerOnServer("Ira", "Female", photo(Color.ORANGE, Color.ORANGE, 1));
        HomeActivity home = logIn(email, "secret");
        pickSetting(home, "popupMenu3", R.id.logout);
        next(home, LoginActivity.class);
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("USER_ID", Context.MODE_PRIVATE).getString("id", null));
    }

    /** The camera button opens FaceTrackerActivity, whose picture goes back to the screen. */
    static void takePhoto(Activity screen, byte[] picture) throws Exception {
        // take_image_from_camera starts FaceTrackerActivity for a result; the recorded request is
        // kept so the answer can be delivered back.
        click(screen, R.id.take_image_from_camera);
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        FaceTrackerActivity camera = next(screen, FaceTrackerActivity.class);
        // Set before capture, so the camera screen takes these bytes as the photo.
        ShadowFaceCamera.picture = picture;
        click(camera, R.id.capture);
        // Robolectric does not pass results between activities by itself, so the camera screen's
        // result code and intent, carrying the file path in MESSAGE, are handed to the caller
        // here.
        shadowOf(screen).receiveResult(forResult.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends when read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
