/*
 * Routes at launch. If "USER_ID" holds an id, the saved profile is copied into static fields and
 * HomeActivity opens; otherwise LoginActivity opens. Either way this screen closes, so Back cannot
 * return to it.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The start screen: opens the home screen for the user stored in "USER_ID", else the login screen.
 */
public class ScreenActivity extends Activity {
    public static String user1, loginID, email, name_user1, city_user1, country_user1, image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
        user1 = prefs.getString("id", null);
        // Only the id decides the route; the other values may still be null.
        if (user1 == null) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else {
            // loginID and email hold the same stored value.
            loginID = prefs.getString("email", null);
            email = loginID;
            name_user1 = prefs.getString("name", null);
            city_user1 = prefs.getString("city", null);
            country_user1 = prefs.getString("country", null);
            image = prefs.getString("image", null);
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        }
        finish();
    }
}
