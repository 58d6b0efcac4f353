/*
 * Keeps a start-end range of whole seconds over 0..max and draws it. toX and toValue map values to
 * x linearly between the two outermost thumb centres, so thumbs at 0 or max stay inside the view;
 * drawing uses toX and touch uses toValue. The owner sets max through setProgressHigh, then reads
 * the range through getSeekStart and getSeekEnd.
 */
package com.frank.ffmpeg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar with two thumbs over 0..max whole seconds. The start thumb never passes the end
 * thumb. Dragging moves the nearer thumb unless touch is turned off.
 */
public class SeekBarPressure extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;
    private int max;
    private int start;
    private int end;
    private boolean canTouch = true;
    private boolean draggingStart;

    public SeekBarPressure(Context context) {
        this(context, null);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPressure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackHeight = 4 * density;
    }

    /**
     * Sets the maximum and moves the end thumb to it; the start thumb is clamped to it.
     */
    public void setProgressHigh(int high) {
        max = high;
        end = high;
        // Clamped so a smaller max cannot leave start past end: start 8 followed by
        // setProgressHigh(6) gives 6..6.
        start = Math.min(start, end);
        invalidate();
    }

    /**
     * Moves the start thumb to low seconds, rounded and clamped to 0..end.
     */
    public void setProgressLow(double low) {
        // With end 10, a low of 2.6 becomes 3, -1 becomes 0 and 12 becomes 10. Before
        // setProgressHigh is called, end is 0, so this always yields 0.
        start = Math.max(0, Math.min((int) Math.round(low), end));
        invalidate();
    }

    public int getSeekStart() {
        return start;
    }

    public int getSeekEnd() {
        return end;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // The inner width less one thumb radius on each side: with width 220, no padding and
        // radius 10, the track runs from x 10 to 210 and is 200 px long.
        return getWidth() - getPaddingRight() - thumbRadius - left();
    }

    private float toX(int value) {
        // With max 0 every value sits at the left end, which avoids dividing by zero; with the
        // numbers above and max 10, value 5 maps to 10 + 200 * 5 / 10 = 110.
        return max == 0 ? left() : left() + trackWidth() * value / max;
    }

    private int toValue(float x) {
        if (trackWidth() <= 0) {
            return 0;
        }
        // Inverse of toX, rounded to the nearest second and clamped, so touches beyond either end
        // give 0 or max.
        int value = Math.round((x - left()) / trackWidth() * max);
        return Math.max(0, Math.min(value, max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float startX = toX(start);
        float endX = toX(end);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(trackHeight);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), cy, left() + trackWidth(), cy, paint);
        // The selected span and both thumbs share one accent colour over the grey track; the end
        // thumb is drawn last, so it covers the start thumb when they meet.
        paint.setColor(0xFFFF5A5F);
        canvas.drawLine(startX, cy, endX, cy, paint);
        canvas.drawCircle(startX, cy, thumbRadius, paint);
        canvas.drawCircle(endX, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return false;
        }
        float x = event.getX();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            float toStart = Math.abs(x - toX(start));
            float toEnd = Math.abs(x - toX(end));
            // On a tie (thumbs together) the touch side decides which thumb moves.
            draggingStart = toStart < toEnd || (toStart == toEnd && x < toX(start));
            // Stops scrolling parents from taking over the gesture once a thumb is grabbed.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // ACTION_DOWN also moves the chosen thumb straight to the touch point; up and cancel
        // change nothing.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int value = toValue(x);
            if (draggingStart) {
                start = Math.min(value, end);
            } else {
                end = Math.max(value, start);
            }
            invalidate();
        }
        return true;
    }
}
