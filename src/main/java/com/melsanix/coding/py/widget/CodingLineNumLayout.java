package com.melsanix.coding.py.widget;

import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 代码文本编辑控件行号
 */

public class CodingLineNumLayout extends LinearLayout{

    /**
     * Consumes every touch so taps on line numbers do not fall through to views behind.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    protected CodingLineNumLayout() {
        super(null);
    }
}
