/*
 * A monospace text cell for the helper bar that switches its text colour while pressed and
 * restores the default colour on release or cancel.
 */
package com.melsanix.coding.py.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melsanix.coding.py.R;

public class CodingHelperItemTextView extends AppCompatTextView {



    private int defaultColor;
    private int touchColor;

    private static Typeface codeTypeface = Typeface.MONOSPACE;

    static {   //尝试使用系统等宽字体
        try {
            // This runs once when the class loads, so every instance shares the loaded font; a
            // failure leaves the Typeface.MONOSPACE default in place.
            codeTypeface = Typeface.createFromFile("/system/fonts/DroidSansMono.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CodingHelperItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default colour is not applied here, so until the first release the text keeps the
        // colour given by its layout attributes.
        setTypeface(codeTypeface);
        defaultColor = ContextCompat.getColor(context, R.color.layout_helper_item_default_color);
        touchColor = ContextCompat.getColor(context, R.color.layout_helper_item_touch_color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setTextColor(touchColor);
        }

        // A cancel counts as a release, so a gesture that is taken away from the view still
        // restores the default colour.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setTextColor(defaultColor);
        }


        // The superclass still handles the event, so click handling works the same as in a plain
        // text view.
        return super.onTouchEvent(event);
    }
}
