// Plain stand-in for the share dialog of the social sign-in and sharing SDK, a sign-in service that
// is not rebuilt here: it does nothing.
package com.facebook.share.widget;

import android.app.Activity;

public class ShareDialog {
    public ShareDialog(Activity activity) {
    }
}
