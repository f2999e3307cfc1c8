/*
 * Shows a vertical list of strings centred on the current item and changes that item as the finger
 * drags. onTouchEvent adds drag distance to mOffset, steps mCurrent a row each time the offset
 * passes half a row and tells the listener per step. onDraw places, sizes and fades rows from
 * mCurrent and mOffset. Lifting the finger drops the leftover offset, snapping the current row
 * back to the centre.
 */
package com.sm.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的字符串，手指拖动一格即选中下一项，中间一行为当前项。
 */
public class PickerView extends View {

    private static final int VISIBLE_COUNT = 5;

    private List<String> mData = new ArrayList<>();
    private int mCurrent;
    private float mOffset;
    private float mLastY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPickerScrollListener mListener;

    public interface OnPickerScrollListener {
        void onScrolled();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        // The caller's list itself is stored, not copied.
        mData = data;
        mCurrent = 0;
        invalidate();
    }

    public void setOnPickerScrollListener(OnPickerScrollListener listener) {
        mListener = listener;
    }

    /** index 不在范围内（如 -1）时选中第一项 */
    public void setChecked(int index) {
        mCurrent = index >= 0 && index < mData.size() ? index : 0;
        mOffset = 0;
        invalidate();
    }

    public int getCurrentPosition() {
        return mCurrent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getHeight() / (float) VISIBLE_COUNT;
        float center = getHeight() / 2f;
        float maxSize = itemHeight * 0.55f;
        // i runs from -3 to 3: five visible rows plus one past each edge, which slides in while
        // mOffset is non-zero.
        for (int i = -VISIBLE_COUNT / 2 - 1; i <= VISIBLE_COUNT / 2 + 1; i++) {
            int index = mCurrent + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            float y = center + i * itemHeight + mOffset;
            // At height 500, a row one step off centre sits 100 px away: scale = 1 - 100/350 ≈
            // 0.71, text 55 × 0.89 ≈ 49 px, alpha ≈ 204.
            float scale = Math.max(0f, 1f - Math.abs(y - center) / (center + itemHeight));
            mPaint.setTextSize(maxSize * (0.6f + 0.4f * scale));
            mPaint.setColor(i == 0 ? Color.parseColor("#1E88E5") : Color.GRAY);
            // Must follow setColor, which resets alpha.
            mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Moves the baseline so the text's vertical middle sits on y.
            canvas.drawText(mData.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = getHeight() / (float) VISIBLE_COUNT;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // 向下拖动选中上一项，向上拖动选中下一项
                while (mOffset > itemHeight / 2 && mCurrent > 0) {
                    mCurrent--;
                    mOffset -= itemHeight;
                    scrolled();
                }
                while (mOffset < -itemHeight / 2 && mCurrent < mData.size() - 1) {
                    mCurrent++;
                    mOffset += itemHeight;
                    scrolled();
                }
                if ((mCurrent == 0 && mOffset > 0) || (mCurrent == mData.size() - 1 && mOffset < 0)) {
                    mOffset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrolled() {
        if (mListener != null) {
            mListener.onScrolled();
        }
    }
}
