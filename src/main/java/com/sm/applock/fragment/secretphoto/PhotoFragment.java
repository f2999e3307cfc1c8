package com.sm.applock.fragment.secretphoto;

/** The photo tab of the safe. */
public class PhotoFragment extends SafeFragment {

    public static PhotoFragment newInstance(String type) {
        return withType(new PhotoFragment(), type);
    }
}
