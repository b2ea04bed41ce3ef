/*
 * A LinearLayout for the line-number column that consumes every touch reaching it.
 */
package com.melsanix.coding.py.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 代码文本编辑控件行号
 */

public class CodingLineNumLayout extends LinearLayout{

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture, so its touches are not passed back to the
        // parent.
        return true;
    }

    public CodingLineNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
