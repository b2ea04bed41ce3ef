package com.melsanix.coding.py.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 不受父布局尺寸限制测量的TextView
 */
@SuppressLint("AppCompatCustomView")
public class UnlimitedTextView extends TextView {

    public UnlimitedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { //重写OnMeasure使控件测量到真正的大小
        // Passing UNSPECIFIED for both specs ignores parent limits, so the view measures its full
        // text size.
        super.onMeasure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }
}
