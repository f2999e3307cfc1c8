/*
 * Narrows the view's four pattern callbacks to one: start, clear and cell-added events are
 * dropped, and a finished pattern is forwarded to the listener given to setPatternListener, or
 * discarded while none is set.
 */
package com.sm.applock.view;

import java.util.List;

/**
 * Passes a finished pattern of a LockPatternView on to the screen's listener.
 */
public class LockPatternViewPattern implements LockPatternView.OnPatternListener {

    public interface onPatternListener {
        void onPatternDetected(List<LockPatternView.Cell> pattern);
    }

    /**
     * Null until setPatternListener is called.
     */
    private onPatternListener mPatternListener;

    public LockPatternViewPattern(LockPatternView lockPatternView) {
    }

    public void setPatternListener(onPatternListener patternListener) {
        mPatternListener = patternListener;
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (mPatternListener != null) {
            mPatternListener.onPatternDetected(pattern);
        }
    }
}
