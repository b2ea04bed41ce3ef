/*
 * A TextView that draws in a monospace typeface shared by every instance.
 */
package com.melsanix.coding.py.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 修改了字体的TextView
 */

public class DroidSansMonoTextView extends AppCompatTextView {

    private static Typeface monoTypeface = Typeface.MONOSPACE;

    static {
        // Runs once when the class loads. If the system font file cannot be loaded, the exception
        // is printed and Typeface.MONOSPACE stays in use.
        try {
            monoTypeface = Typeface.createFromFile("/system/fonts/DroidSansMono.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DroidSansMonoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(monoTypeface);
    }
}
