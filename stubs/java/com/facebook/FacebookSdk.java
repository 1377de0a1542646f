// Plain stand-in for the social sign-in and sharing SDK, a sign-in service that is not rebuilt here:
// initialising it does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
