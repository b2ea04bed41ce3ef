/*
 * Shows one suggestion row: a monospace index text followed by the suggested code in quotes, side
 * by side, with a grey background while pressed.
 */
package com.melsanix.coding.py.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melsanix.coding.py.R;

public class SuggestItemLayout extends LinearLayout {

    private TextView indexView;
    private TextView codeView;

    public SuggestItemLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        indexView = new TextView(getContext());
        indexView.setTextSize(16);
        indexView.setTypeface(Typeface.MONOSPACE);
        indexView.setTextColor(ContextCompat.getColor(getContext(),R.color.prompt_index));

        codeView = new TextView(getContext());
        codeView.setTextColor(ContextCompat.getColor(getContext(),R.color.prompt_code));
        codeView.setTextSize(13);

        setOrientation(HORIZONTAL);

        addView(indexView);
        addView(codeView);
        applyBackground();
    }

    private void applyBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable normal = new ColorDrawable(Color.TRANSPARENT);
        Drawable pressed = new ColorDrawable(0xaaDDDDDD);
        // The pressed state is added before the empty state set, because the empty set matches
        // every state and the first match wins.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{} , normal);
        setBackgroundDrawable(stateListDrawable);
    }

    public void setHighlightedIndex(CharSequence index,CharSequence sequence) {
        SpannableString ss = new  SpannableString (sequence);
        // Colours the first index.length() characters of sequence, so index must not be longer
        // than sequence or setSpan throws. For example, index "ab" with sequence "abc" colours
        // "ab" and leaves "c" in the prompt_index colour.
        ss.setSpan( new ForegroundColorSpan( ContextCompat.getColor(getContext(),R.color.prompt_sub )), 0 , index.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE  );
        indexView.setText(ss);
    }

    public void setCodeText(CharSequence code) {
        // Code abc is shown as a space followed by "abc" in double quotes.
        codeView.setText(" \"" + code + "\"");
    }
}
