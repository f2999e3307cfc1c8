package com.sm.applock.fragment.secretphoto;

/** The video tab of the safe. */
public class VideoFragment extends SafeFragment {

    public static VideoFragment newInstance(String type) {
        return withType(new VideoFragment(), type);
    }
}
