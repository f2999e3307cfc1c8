// Stand-in for the maker's ad library (com.jalbedor.lib): interstitial ads; none is shown.
package com.jalbedor.lib.ad;

import android.app.Activity;

public class NewInteractionExpressUtils {

    public static void showExpressAdByDay(Activity activity, float width, float height, boolean isNetworkAd) {
    }

    public static void showExpressAdForTask(Activity activity) {
    }
}
