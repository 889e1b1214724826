// Stand-in for com.google.android.navigation.widget.XtremeDialog, an outside class of unknown origin
// that MainActivity.onCreate calls first: it does nothing, so onCreate goes on.
package com.google.android.navigation.widget;

import android.app.Activity;

public final class XtremeDialog {
    private XtremeDialog() {
    }

    public static void sD(Activity activity) {
    }
}
