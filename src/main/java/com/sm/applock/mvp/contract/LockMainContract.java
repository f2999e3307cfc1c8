/*
 * Callback the presenter uses to hand its loaded app list to the view.
 */
package com.sm.applock.mvp.contract;

import com.sm.applock.bean.CommLockInfo;

import java.util.List;

public interface LockMainContract {
    interface View {
        void loadAppInfoSuccess(List<CommLockInfo> list);
    }
}
