// Stand-in for the maker's reward-video module (com.jalbedor.ad): no video is shown, so the reward callback is never called.
package com.jalbedor.ad;

import android.app.Activity;

public class AdVideoFactory {

    public interface RewardVerify {
        void onRewardVerify();
    }

    public static RewardVerify mRewardVerify;

    public static AdVideoFactory init(Activity activity) {
        return new AdVideoFactory();
    }
}
