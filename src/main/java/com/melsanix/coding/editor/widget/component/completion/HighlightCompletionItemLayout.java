/*
 * Renders one completion suggestion as a horizontal row: a monospace label whose first matchLength
 * characters take the highlight colour, followed by the item's code in quotes. Call setColors
 * before setCompletionItem, because the highlight span reads highlightColor when the text is set.
 * The background selector likewise reads selectedColor only when it is built, which happens at
 * construction and on every setSelected call.
 */
package com.melsanix.coding.editor.widget.component.completion;

import completion.CompletionItem;
import completion.CompletionItemBase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HighlightCompletionItemLayout extends LinearLayout {
    private TextView nameText;

    private TextView codeText;

    private CompletionItem completionItem;

    private int selectedColor;

    private int highlightColor;

    public HighlightCompletionItemLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Sizes passed to the one-argument setTextSize are in sp, and setTextSize on this row
        // later replaces both values.
        nameText = new TextView(getContext());
        nameText.setTextSize(16);
        nameText.setTypeface(Typeface.MONOSPACE);

        codeText = new TextView(getContext());
        codeText.setTextSize(13);

        setOrientation(LinearLayout.HORIZONTAL);
        addView(nameText);
        addView(codeText);

        // 设置最小宽度为100dp（转换为像素）
        setMinimumWidth((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 100,
                getResources().getDisplayMetrics()));

        // 设置背景状态选择器
        setupBackground();
    }

    // 设置背景状态选择器
    private void setupBackground() {
        // The drawable is built from the value selectedColor has when this runs, which is 0 at
        // construction time; setSelected builds it again with the current colour.
        StateListDrawable stateDrawable = new StateListDrawable();
        ColorDrawable normal = new ColorDrawable(Color.TRANSPARENT);
        ColorDrawable pressed = new ColorDrawable(selectedColor);

        // 设置按下状态
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // Selected rows share the pressed drawable, so a row highlighted by selection looks the
        // same as a touched one.
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        // 设置默认状态
        stateDrawable.addState(new int[]{}, normal);

        setBackgroundDrawable(stateDrawable);
    }

    // 设置高亮文本（前缀着色）
    private void setHighlightedText(CharSequence allText, int highlightLength) {
        SpannableString spannableString = new SpannableString(allText);
        // The span covers characters 0 to highlightLength, so highlightLength must lie between 0
        // and the label's length; for example, the label print with length 2 colours only pr.
        spannableString.setSpan(
                new ForegroundColorSpan(highlightColor),
                0, highlightLength,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        nameText.setText(spannableString);
    }

    // 设置代码文本
    private void setCodeText(CharSequence codeText) {
        // Prefixes a space and wraps the code in double quotes, so foo is shown as a space
        // followed by "foo".
        this.codeText.setText(" \"" + codeText + "\"");
    }

    /**
     * 设置颜色
     *
     * @param nameTextColor  名称文本颜色
     * @param codeTextColor  代码文本颜色
     * @param selectedColor  选中状态颜色
     * @param highlightColor 高亮文本颜色
     */
    public void setColors(int nameTextColor, int codeTextColor, int selectedColor, int highlightColor) {
        nameText.setTextColor(nameTextColor);
        codeText.setTextColor(codeTextColor);
        this.selectedColor = selectedColor;
        this.highlightColor = highlightColor;
    }

    /**
     * 设置文本大小，代码文本会自动缩小为75%
     *
     * @param unit     单位（如 TypedValue.COMPLEX_UNIT_SP）
     * @param textSize 名称文本大小
     */
    public void setTextSize(int unit, float textSize) {
        nameText.setTextSize(unit, textSize);
        // The code text is scaled to three quarters of the name size, so a name size of 16 gives a
        // code size of 12 in the same unit.
        codeText.setTextSize(unit, (float) (textSize * 0.75));
    }

    public CompletionItemBase getCompletionItem() {
        return completionItem;
    }

    public void setCompletionItem(CompletionItem completionItem) {
        // Keeps the item for getCompletionItem, then fills both text views from its label,
        // matchLength and code.
        this.completionItem = completionItem;
        setHighlightedText(completionItem.label, completionItem.matchLength);
        setCodeText(completionItem.code);
    }

    @Override
    public void setSelected(boolean selected) {
        // The state list shows the selected colour while selected and keeps the pressed feedback.
        super.setSelected(selected);
        setupBackground();
    }

    public void setSelectedColor(int selectedColor) {
        // The colour is only stored here; the background shows it the next time setSelected
        // rebuilds the selector.
        this.selectedColor = selectedColor;
    }
}
