// Stand-in for the social sign-in SDK's share dialog, which is not served here: it does nothing.
package com.facebook.share.widget;

import android.app.Activity;

public class ShareDialog {
    public ShareDialog(Activity activity) {
    }
}
