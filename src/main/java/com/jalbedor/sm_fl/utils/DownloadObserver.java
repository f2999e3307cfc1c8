package com.jalbedor.sm_fl.utils;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observer of the download table; the bridge only declares a field of this type.
 */
public class DownloadObserver extends ContentObserver {

    public DownloadObserver(Handler handler) {
        super(handler);
    }
}
