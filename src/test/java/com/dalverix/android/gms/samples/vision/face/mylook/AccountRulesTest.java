/*
 * Checks the validation order and the server's refusals on the account screens under Robolectric.
 * Each test fills fields one at a time, pressing the action button each time, and asserts the
 * message naming the next missing or wrong field. It then sends a request the server refuses,
 * waits for the refusal text and asserts that no next screen was started. Snackbar texts are found
 * with shows and toasts through ShadowToast. The registration refusal is read from the latest
 * dialog.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.content.pm.PackageManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;

import static com.dalverix.android.gms.samples.vision.face.mylook.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checks and reply texts that the account screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountRulesTest {

    @Test
    public void loginTellsEmptyFieldsAndLeadsToSignUpAndForgotPassword() throws Exception {
        // With no stored user the first screen is LoginActivity, so the cast holds.
        LoginActivity login = (LoginActivity) start();
        click(login, R.id.login);
        assertTrue(shows(login, "Enter Email"));
        type(login, R.id.login_email, "ravi@mail.test");
        click(login, R.id.login);
        assertTrue(shows(login, "Enter Password"));
        // Neither empty-field click starts another screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own target.
        click(login, R.id.sign_up);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login, R.id.forgot_password);
        assertEquals(PasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationChecksInOrderThenAsksForTheCameraAndTellsTheServersRefusal() throws Exception {
        String taken = registerOnServer("Meera", "Female", photo(Color.GREEN, Color.GREEN, 1));
        Activity login = start();
        click(login, R.id.sign_up);
        RegistrationActivity registration = next(login, RegistrationActivity.class);
        // Each row holds the expected message, the field to fill after it (null means the gender
        // spinner) and the value. The last row shows that an empty confirm field is reported as a
        // mismatch.
        String[][] steps = {{"Enter Name", "res_fname", "Meera"}, {"Enter Lastname", "res_lname", "Shah"},
                {"Select Gender", null, null}, {"Enter Email", "res_email", taken},
                {"Enter city", "autoCompleteTextView2", "Surat"}, {"Enter Country", "autoCompleteTextView1", "India"},
                {"Enter Password", "res_password", "pw"}, {"Password and confirm password must be same", "res_copassword", "pw"}};
        // done is pressed before each fill, so the first press sees an empty form.
        for (String[] step : steps) {
            click(registration, R.id.done);
            assertTrue(step[0], shows(registration, step[0]));
            if (step[1] == null) {
                ((Spinner) registration.findViewById(R.id.spin1)).setSelection(2, false);
            } else {
                type(registration, registration.getResources().getIdentifier(step[1], "id", registration.getPackageName()), step[2]);
            }
        }
        // Setting final_image directly skips the camera screen; the already registered email makes
        // the server refuse the sign-up.
        byte[] face = photo(Color.GREEN, Color.GREEN, 1);
        RegistrationActivity.final_image = BitmapFactory.decodeByteArray(face, 0, face.length);
        click(registration, R.id.done);
        // Without the camera permission, done asks for it instead of going on.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(registration).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(registration).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand, with request code 1.
        registration.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        next(registration, Camera_Image.class);
        // The server's refusal appears in the text view of the latest dialog.
        waitFor(() -> {
            Dialog alert = ShadowDialog.getLatestDialog();
            TextView text = alert == null ? null : alert.findViewById(R.id.text);
            return text != null && text.getText().toString().equals("Email already registered");
        });
        // No screen follows the refusal.
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordRefusesAMalformedEmailAndTellsTheServersAnswer() throws Exception {
        Activity login = start();
        click(login, R.id.forgot_password);
        PasswordActivity screen = next(login, PasswordActivity.class);
        type(screen, R.id.reset_email, "not-an-email");
        click(screen, R.id.done);
        // A malformed address is refused on the device, before any request.
        assertTrue(shows(screen, "Enter valid email address"));

        type(screen, R.id.reset_email, "nobody@mail.test");
        click(screen, R.id.done);
        // The second address is well-formed, so a request goes out; the dialog closing means the
        // reply has arrived.
        waitFor(() -> !screen.progressDialog.isShowing());
        // For an unknown address the server's answer uses the same text as the local check.
        assertTrue(shows(screen, "Enter valid email address"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void changePasswordChecksInOrderAndRefusesAWrongOldPassword() throws Exception {
        String email = registerOnServer("Dev", "Male", photo(Color.CYAN, Color.CYAN, 1));
        HomeActivity home = logIn(email, "secret");
        pickSetting(home, "popupMenu3", R.id.reset);
        ResetActivity reset = next(home, ResetActivity.class);
        click(reset, R.id.done);
        assertTrue(shows(reset, "Enter Password"));
        // The old-password field masks its input.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((android.widget.TextView) reset.findViewById(R.id.old_pass)).getInputType());
        // A wrong old password passes the local checks; only the server refuses it, at the last
        // step.
        type(reset, R.id.old_pass, "bad");
        click(reset, R.id.done);
        assertTrue(shows(reset, "Enter New Password"));
        type(reset, R.id.new_pass, "new1");
        type(reset, R.id.conform_pass, "new2");
        click(reset, R.id.done);
        assertTrue(shows(reset, "Password and confirm password must be same"));
        type(reset, R.id.conform_pass, "new1");
        click(reset, R.id.done);
        waitFor(() -> shows(reset, "Invalid old password try again"));
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    @Test
    public void editProfileTellsEmptyFieldsInOrder() throws Exception {
        String email = registerOnServer("Lata", "Female", photo(Color.PINK, Color.PINK, 1));
        HomeActivity home = logIn(email, "secret");
        pickSetting(home, "popupMenu3", R.id.profile);
        MainActivity profile = next(home, MainActivity.class);
        // Each field gets a single space and must still be reported, so the check trims; it then
        // gets x so the next field is reached.
        String[][] steps = {{"ed1", "Enter Your Name"}, {"ed3", "Enter Your City"}, {"ed4", "Enter Your Country"}};
        for (String[] step : steps) {
            type(profile, profile.getResources().getIdentifier(step[0], "id", profile.getPackageName()), " ");
            click(profile, R.id.submit);
            // This screen reports with toasts, not Snackbars.
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
            type(profile, profile.getResources().getIdentifier(step[0], "id", profile.getPackageName()), "x");
        }
    }
}
