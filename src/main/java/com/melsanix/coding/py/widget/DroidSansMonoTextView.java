package com.melsanix.coding.py.widget;

import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 修改了字体的TextView
 */

public class DroidSansMonoTextView extends AppCompatTextView {

    /**
     * Falls back to the platform monospace font when the system font file can't be loaded.
     */
    private static Typeface monoTypeface = Typeface.MONOSPACE;

    static {
        try {
            monoTypeface = Typeface.createFromFile("/system/fonts/DroidSansMono.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected DroidSansMonoTextView() {
        super(null);
    }
}
