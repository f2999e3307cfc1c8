/*
 * Answers each request for the widget's list factory with a new MyRemoteViewsFactory built on the
 * application context.
 */
package com.sm.applock.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/** Feeds the widget's list (widget_list) from MyRemoteViewsFactory. */
public class MyRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MyRemoteViewsFactory(getApplicationContext());
    }
}
