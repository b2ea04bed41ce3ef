/*
 * A ScrollView that watches its own touch stream for taps and reports double taps while still
 * scrolling normally. ACTION_DOWN records the start point and resets the per-gesture flags, and
 * ACTION_MOVE marks the gesture as moved once it passes a slop. ACTION_UP counts a tap only if the
 * gesture neither moved nor long-pressed, and compares its time with the previous tap.
 */
package com.melsanix.coding.py.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 可监听到所有触摸事件的ScrollView
 */

public class CodingScrollView extends ScrollView{

    private int downX, downY;
    private boolean longPressed;
    private boolean moved;
    private boolean touchEnded;
    private Runnable pendingLongPress;
    private int touchCount;
    private Runnable tapAction;
    private long lastTapTime;

    private OnSimpleTouchListener onSimpleEventListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A new gesture clears moved, longPressed and touchEnded, and schedules
                // pendingLongPress after the system long-press timeout.
                downX = x;
                downY = y;
                touchCount++;
                longPressed = false;
                touchEnded = false;
                moved = false;

                int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                postDelayed(pendingLongPress, longPressTimeout);
                break;
            case MotionEvent.ACTION_MOVE:

                if (!moved) {
                    // The 20 px slop applies to each axis separately: from a down at (100, 100), a
                    // move to (115, 125) sets moved because dy is 25.
                    int dis = 20;
                    if (Math.abs(downX - x) > dis
                            || Math.abs(downY - y) > dis) {
                        moved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                // lastTapTime is updated after every tap, so taps at 1000, 1300 and 1700 ms report
                // a double tap at both the second and the third.
                if (!moved && !longPressed) {
                    post(tapAction);
                    // Check double tap
                    long tapSpan = System.currentTimeMillis() - lastTapTime;
                    // A second tap within 500ms of the last tap is a double tap; it is reported
                    // when a listener is set.
                    if (tapSpan < 500 && onSimpleEventListener != null) {
                        onSimpleEventListener.OnDoubleTapEvent(ev);
                    }
                    lastTapTime = System.currentTimeMillis();
                }
                touchEnded = true;

                break;
        }
        // The parent's result is returned, so scrolling and flinging are unaffected by the tap
        // tracking.
        return super.onTouchEvent(ev);
    }

    public void setOnSimpleTouchListener(OnSimpleTouchListener listener) {
        this.onSimpleEventListener = listener;
    }

    public CodingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSimpleTouchListener
    {
        /**
         * 双击事件
         */
        void OnDoubleTapEvent(MotionEvent ev);

    }
}
