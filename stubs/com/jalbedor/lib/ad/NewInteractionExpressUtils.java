// Stand-in for the maker's ad library (com.jalbedor.lib): its interstitial is the app's own InteractionExpressUtils.
package com.jalbedor.lib.ad;

import android.app.Activity;

import com.sm.applock.utils.InteractionExpressUtils;

public class NewInteractionExpressUtils extends InteractionExpressUtils {

    public static void showExpressAdForTask(Activity activity) {
        showExpressAd(activity);
    }
}
