/*
 * An image cell for the helper grid that tints its icon with the touch colour while pressed and
 * with the default colour otherwise.
 */
package com.melsanix.coding.py.widget;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melsanix.coding.py.R;

public class CodingHelperItemImageView extends AppCompatImageView {

    private int defaultColor;
    private int touchColor;

    public CodingHelperItemImageView(Context context) {
        super(context);
        loadColors();
    }

    private void loadColors() {
        defaultColor = ContextCompat.getColor(getContext(), R.color.layout_helper_item_default_color);
        touchColor = ContextCompat.getColor(getContext(), R.color.layout_helper_item_touch_color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Tinting changes only the drawable, not the touch handling; the event still goes to
            // the superclass below, so click listeners fire.
            DrawableCompat.setTint(getDrawable(), touchColor);
        }

        // A cancel is treated like a release, so the icon does not stay tinted when the gesture
        // leaves the view.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            DrawableCompat.setTint(getDrawable(), defaultColor);
        }


        return super.onTouchEvent(event);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Each new resource replaces the drawable, so the default tint is applied again after
        // every image change.
        DrawableCompat.setTint(getDrawable(), defaultColor);
    }
}
