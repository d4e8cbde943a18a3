// Stand-in for the player's modified fork of the RangeSeekBar library view, written from its
// use: a bar over [min, max] with a position thumb that touch drags (reported through OnRangeSeekBarChangeListener) and,
// in RANGE mode, two more thumbs that set a repeat range inside it.
package org.florescu.android.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T extends Number> extends View {

    /**
     * Listener of thumb drags.
     */
    public interface OnRangeSeekBarChangeListener<T extends Number> {
        void onEndTrackingTouch(RangeSeekBar<T> bar);

        void onStartTrackingTouch(RangeSeekBar<T> bar);

        void onPositionChanged(RangeSeekBar<T> bar, T position);

        void onRepeatChanged(RangeSeekBar<T> bar, T start, T end);
    }

    /**
     * NORMAL shows the position only; RANGE also the repeat range.
     */
    public enum ShowType {
        NORMAL, RANGE
    }

    private static final int THUMB_POSITION = 0, THUMB_MIN = 1, THUMB_MAX = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private T mAbsoluteMin, mAbsoluteMax;
    // normalized values in [0, 1]
    private double mPosition = 0, mRangeMin = 0, mRangeMax = 1;
    private ShowType mShowType = ShowType.NORMAL;
    private OnRangeSeekBarChangeListener<T> mListener;
    private int mDragged = -1;

    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = 8 * context.getResources().getDisplayMetrics().density;
        mAbsoluteMin = (T) Integer.valueOf(0);
        mAbsoluteMax = (T) Integer.valueOf(100);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        mListener = listener;
    }

    public void setRangeValues(T min, T max) {
        mAbsoluteMin = min;
        mAbsoluteMax = max;
        invalidate();
    }

    public ShowType getShowType() {
        return mShowType;
    }

    /**
     * Entering RANGE starts the repeat range at the current position and ends it at the bar's end.
     */
    public void setShowType(ShowType showType) {
        if (showType == ShowType.RANGE && mShowType != ShowType.RANGE) {
            mRangeMin = mPosition;
            mRangeMax = 1;
        }
        mShowType = showType;
        invalidate();
    }

    public void setSelectedPositionValue(int value) {
        if (mDragged == THUMB_POSITION) return; // the user's drag wins
        mPosition = normalize(value);
        invalidate();
    }

    public T getSelectedPositionValue() {
        return valueOf(mPosition);
    }

    public T getSelectedMinValue() {
        return valueOf(mRangeMin);
    }

    public T getSelectedMaxValue() {
        return valueOf(mRangeMax);
    }

    private double normalize(double value) {
        double min = mAbsoluteMin.doubleValue(), max = mAbsoluteMax.doubleValue();
        return max <= min ? 0 : Math.min(1, Math.max(0, (value - min) / (max - min)));
    }

    @SuppressWarnings("unchecked")
    private T valueOf(double normalized) {
        double v = mAbsoluteMin.doubleValue() + normalized * (mAbsoluteMax.doubleValue() - mAbsoluteMin.doubleValue());
        if (mAbsoluteMin instanceof Integer) return (T) Integer.valueOf((int) Math.round(v));
        if (mAbsoluteMin instanceof Long) return (T) Long.valueOf(Math.round(v));
        if (mAbsoluteMin instanceof Float) return (T) Float.valueOf((float) v);
        return (T) Double.valueOf(v);
    }

    private float barLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float barWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius);
    }

    private float xOf(double normalized) {
        return (float) (barLeft() + normalized * barWidth());
    }

    private double normalizedOf(float x) {
        return Math.min(1, Math.max(0, (x - barLeft()) / barWidth()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (3 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setStrokeWidth(mThumbRadius / 2);
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(xOf(0), y, xOf(1), y, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawLine(xOf(0), y, xOf(mPosition), y, mPaint);
        if (mShowType == ShowType.RANGE) {
            mPaint.setColor(Color.YELLOW);
            canvas.drawLine(xOf(mRangeMin), y, xOf(mRangeMax), y, mPaint);
            canvas.drawCircle(xOf(mRangeMin), y, mThumbRadius * 0.7f, mPaint);
            canvas.drawCircle(xOf(mRangeMax), y, mThumbRadius * 0.7f, mPaint);
        }
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(xOf(mPosition), y, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = THUMB_POSITION;
                if (mShowType == ShowType.RANGE) {
                    // a range thumb is taken when the touch is nearer to it than to the position
                    float best = Math.abs(x - xOf(mPosition));
                    if (Math.abs(x - xOf(mRangeMin)) < best) {
                        mDragged = THUMB_MIN;
                        best = Math.abs(x - xOf(mRangeMin));
                    }
                    if (Math.abs(x - xOf(mRangeMax)) < best) mDragged = THUMB_MAX;
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) mListener.onStartTrackingTouch(this);
                drag(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragged >= 0) drag(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragged >= 0) {
                    drag(x);
                    mDragged = -1;
                    if (mListener != null) mListener.onEndTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    private void drag(float x) {
        double n = normalizedOf(x);
        if (mDragged == THUMB_POSITION) {
            mPosition = n;
            if (mListener != null) mListener.onPositionChanged(this, getSelectedPositionValue());
        } else {
            if (mDragged == THUMB_MIN) mRangeMin = Math.min(n, mRangeMax);
            else mRangeMax = Math.max(n, mRangeMin);
            if (mListener != null) mListener.onRepeatChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
        invalidate();
    }
}
