// Stand-in for the tick seek bar library's view: a SeekBar over min..max with a row of tick labels.
package com.warkiz.tickseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Child 0 is the SeekBar (0..max-min), child 1 the label row under it.
 */
public class TickSeekBar extends LinearLayout {

    private final SeekBar seekBar;
    private final LinearLayout labels;
    private float min = 0;
    private float max = 100;
    private OnSeekChangeListener listener;

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        seekBar = new SeekBar(context);
        labels = new LinearLayout(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setMax(Math.round(max - min));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (listener == null) return;
                SeekParams params = new SeekParams(TickSeekBar.this);
                params.progress = getProgress();
                params.fromUser = fromUser;
                listener.onSeeking(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStartTrackingTouch(TickSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStopTrackingTouch(TickSeekBar.this);
            }
        });
    }

    /** Shows the texts evenly under the bar, the first at its start and the last at its end. */
    public void customTickTexts(String[] texts) {
        labels.removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            TextView label = new TextView(getContext());
            label.setText(texts[i]);
            int gravity = i == 0 ? Gravity.START : (i == texts.length - 1 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
            label.setGravity(gravity);
            labels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setMin(float min) {
        this.min = min;
        seekBar.setMax(Math.round(max - min));
    }

    public void setMax(float max) {
        this.max = max;
        seekBar.setMax(Math.round(max - min));
    }

    public void setProgress(float progress) {
        // Progress is kept only in whole steps here. For example, with min 0, setProgress(3.6)
        // stores 4, while the library can hold fractional progress.
        seekBar.setProgress(Math.round(progress - min));
    }

    public int getProgress() {
        // Min is rounded as well. For example, with min 0.4 and max 10.6, the bar runs 0..10, and
        // a bar value of 3 reads back as 0 + 3 = 3.
        return Math.round(min) + seekBar.getProgress();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }
}
