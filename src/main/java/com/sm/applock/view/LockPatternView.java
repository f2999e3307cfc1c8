/*
 * Turns one touch stroke over a 3x3 grid of dots into an ordered list of cells and draws it.
 * onTouchEvent passes each touched point, batched history included, to touchAt, which hit-tests
 * with hitCell and appends new cells through addCell. addCell also joins a dot jumped over in a
 * straight line and sends the listener a copy of the pattern. mPattern and mSelected hold the same
 * cells and are reset only by clearPattern, which does nothing mid-stroke. onDraw paints that
 * state in the colour picked by setDisplayMode.
 */
package com.sm.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 pattern lock: the user joins dots with one stroke; lifting the finger reports the pattern.
 */
public class LockPatternView extends View {

    /**
     * Immutable row/column pair: of hands out the nine instances built once, so equal cells are
     * the same object.
     */
    public static class Cell {
        private static final Cell[] CELLS = new Cell[9];

        static {
            for (int i = 0; i < 9; i++) {
                CELLS[i] = new Cell(i / 3, i % 3);
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Row and column must each lie in 0 to 2; of(2, 1) returns CELLS[7].
            return CELLS[row * 3 + column];
        }

        public int getIndex() {
            return row * 3 + column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_IDLE = Color.parseColor("#B0B8C4");
    private static final int COLOR_CORRECT = Color.parseColor("#2D7BF4");
    private static final int COLOR_WRONG = Color.parseColor("#E53935");

    private final List<Cell> mPattern = new ArrayList<>();
    /**
     * mSelected[i] is true exactly when the cell with index i is in mPattern, so no cell is joined
     * twice and a pattern holds at most nine cells.
     */
    private final boolean[] mSelected = new boolean[9];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInProgress;
    private boolean mTactileFeedback;
    private float mTouchX, mTouchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        // A clear posted after the last wrong try must not wipe a stroke being drawn.
        if (mInProgress) {
            return;
        }
        mPattern.clear();
        Arrays.fill(mSelected, false);
        // A Wrong display therefore lasts only until the next clear, and every new stroke starts
        // with one.
        mDisplayMode = DisplayMode.Correct;
        invalidate();
        if (mListener != null) {
            mListener.onPatternCleared();
        }
    }

    private float cellSize() {
        // A third of the smaller content side keeps the grid square: 1000x900 with no padding
        // gives 300.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        float grid = cellSize() * 3;
        // Centres the grid in the spare width: continuing the example, left = (1000 - 900) / 2 =
        // 50, so column 0 is centred at 50 + 150 = 200.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - grid) / 2;
        return left + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        float grid = cellSize() * 3;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - grid) / 2;
        return top + cellSize() * (row + 0.5f);
    }

    private Cell hitCell(float x, float y) {
        // Radius 0.35 of a cell (105 at 300); centres are a full cell apart, so the circles never
        // overlap and at most one cell matches.
        float radius = cellSize() * 0.35f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i % 3);
            float dy = y - centerY(i / 3);
            if (dx * dx + dy * dy <= radius * radius) {
                return Cell.of(i / 3, i % 3);
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!mPattern.isEmpty()) {
            // Passing straight over a dot between the last one and this one joins it too.
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dCol = cell.column - last.column;
            // Only steps of 0 or 2 in both directions have a dot halfway: (0,0) to (2,2) adds
            // (1,1) and (0,0) to (0,2) adds (0,1), while (0,0) to (1,2) adds nothing.
            if (Math.abs(dRow) != 1 && Math.abs(dCol) != 1) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dCol / 2);
                if (!mSelected[middle.getIndex()]) {
                    // The middle is appended and announced before this cell, keeping the order in
                    // which the finger crossed them.
                    addCell(middle);
                }
            }
        }
        mSelected[cell.getIndex()] = true;
        mPattern.add(cell);
        if (mTactileFeedback) {
            // FLAG_IGNORE_GLOBAL_SETTING lets the buzz happen even when system haptic feedback is
            // turned off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (mListener != null) {
            mListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Runs while mInProgress is still false, so its guard lets the previous pattern be
                // wiped.
                clearPattern();
                mInProgress = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                // fall through: the first dot may be under the finger already
            case MotionEvent.ACTION_MOVE:
                if (mInProgress) {
                    // Batched intermediate points are hit-tested first, in order, so a fast swipe
                    // still joins dots it crossed between events.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        touchAt(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    touchAt(mTouchX, mTouchY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mInProgress) {
                    touchAt(mTouchX, mTouchY);
                    mInProgress = false;
                    invalidate();
                    if (!mPattern.isEmpty() && mListener != null) {
                        mListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cleared first, since clearPattern's guard would otherwise keep the cancelled
                // stroke.
                mInProgress = false;
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    private void touchAt(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell != null && !mSelected[cell.getIndex()]) {
            addCell(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int active = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(size * 0.06f);
        mPaint.setColor(active);
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
        }
        // Trailing line from the last dot to the finger, drawn only while the stroke is live.
        if (mInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mPaint);
        }

        // Dots come after the lines so they are painted on top; a selected dot gets the active
        // colour and a larger centre, 0.12 instead of 0.06 of a cell.
        for (int i = 0; i < 9; i++) {
            float cx = centerX(i % 3);
            float cy = centerY(i / 3);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(size * 0.03f);
            mPaint.setColor(mSelected[i] ? active : COLOR_IDLE);
            canvas.drawCircle(cx, cy, size * 0.3f, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, size * (mSelected[i] ? 0.12f : 0.06f), mPaint);
        }
    }
}
