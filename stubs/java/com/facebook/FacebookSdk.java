// Stand-in for the social sign-in SDK, which is not served here: initialising it does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
