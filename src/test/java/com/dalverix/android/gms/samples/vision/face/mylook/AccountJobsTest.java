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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    @Test
    public void signUpWithFacePhotoThenLogIn() throws Exception {
        Activity login = start();
        click(login, R.id.sign_up);
        RegistrationActivity registration = next(login, RegistrationActivity.class);
        type(registration, R.id.res_fname, "Asha");
        type(registration, R.id.res_lname, "Rao");
        ((Spinner) registration.findViewById(R.id.spin1)).setSelection(2, false);
        String email = "asha" + System.nanoTime() + "@mail.test";
        type(registration, R.id.res_email, email);
        type(registration, R.id.autoCompleteTextView2, "Pune");
        type(registration, R.id.autoCompleteTextView1, "India");
        type(registration, R.id.res_password, "pass1");
        type(registration, R.id.res_copassword, "pass1");

        click(registration, R.id.take_image_from_camera);
        ShadowActivity.IntentForResult forResult = shadowOf(registration).getNextStartedActivityForResult();
        FaceTrackerActivity camera = next(registration, FaceTrackerActivity.class);
        byte[] picture = photo(Color.ORANGE, Color.BLUE, 0.3);
        ShadowFaceCamera.picture = picture;
        click(camera, R.id.capture);
        shadowOf(registration).receiveResult(forResult.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(RegistrationActivity.final_image != null);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(registration, R.id.done);
        next(registration, Camera_Image.class);
        LoginActivity again = next(registration, LoginActivity.class);

        AppServer.User stored = server().byEmail(email);
        assertEquals("Female", stored.gender);
        assertEquals(100.0, AppServer.percentage(stored.likeness, AppServer.likeness(picture)), 2.0);

        type(again, R.id.login_email, email);
        type(again, R.id.login_password, "pass1");
        click(again, R.id.login);
        next(again, HomeActivity.class);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
        assertEquals(stored.id, prefs.getString("id", null));
        assertEquals("Asha Rao", prefs.getString("name", null));
        assertEquals(stored.image, LoginActivity.image);
    }
}
