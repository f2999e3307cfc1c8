package com.sm.applock.bean;

/**
 * One app of the lock list. locked: the user locks it; setUnLock: it is unlocked this time (until the
 * user leaves it); addWidget: the widget lists it.
 */
public class CommLockInfo {
    private String packageName;
    private String appName;
    private boolean isLocked;
    private boolean isSetUnLock;
    private boolean isSysApp;
    private boolean isAddWidget;

    public CommLockInfo(String packageName, String appName, boolean isSysApp) {
        this.packageName = packageName;
        this.appName = appName;
        this.isSysApp = isSysApp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setSetUnLock(boolean setUnLock) {
        isSetUnLock = setUnLock;
    }

    public boolean isSysApp() {
        return isSysApp;
    }

    public boolean isAddWidget() {
        return isAddWidget;
    }

    public void setAddWidget(boolean addWidget) {
        isAddWidget = addWidget;
    }
}
