package com.sm.applock.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Inflates getContentViewId() and hands the root to init(View) once per created view.
 */
public abstract class BaseFragment extends Fragment {
    private View mRootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getContentViewId(), container, false);
        init(mRootView);
        return mRootView;
    }

    protected abstract int getContentViewId();

    protected abstract void init(View view);

    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
