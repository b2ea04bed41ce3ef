/*
 * Draws a number for each line of the attached editor's text layout, centred in a column wide
 * enough for the largest number, with a band behind the cursor's line. attachEditor must run
 * before the first draw, because onDraw reads the editor's layout. setLineCount and attachEditor
 * request a new measure, setCursorLine and setCursorColor redraw, and onScrollChanged scrolls the
 * column vertically with the editor.
 */
package com.melsanix.coding.py.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;

public class LineNumIndicator extends BaseIndicator {

    private int lineCount = 1;
    private Paint textPaint = new Paint();

    private Paint highlightPaint = new Paint();
    private CodingEditText editText;

    private float contentWidth = 0;
    private float numberWidth = 0;

    private Rect highlightRect = new Rect();

    private int currentLine;

    public LineNumIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaints();
    }

    private void setupPaints() {
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(20);
        textPaint.setTypeface(Typeface.MONOSPACE);

        highlightPaint.setColor(0x10333333);

        String text = String.valueOf(99);
        // The width of "99" plus padding sets the minimum column width, so one- and two-digit
        // counts share the same width.
        numberWidth = textPaint.measureText(text) + getPaddingLeft() + getPaddingRight();
    }

    @Override
    public void attachEditor(CodingEditText editText) {
        this.editText = editText;
        // Numbers are drawn 10 px smaller than the editor's text, and the two-digit minimum is
        // measured again at that size.
        textPaint.setTextSize(editText.getTextSize()-10);

        String text = String.valueOf(99);
        numberWidth = textPaint.measureText(text) + getPaddingLeft() + getPaddingRight();
        requestLayout();
    }

    @Override
    public void setCursorLine(int lineNum) {
        currentLine = lineNum;
        invalidate();
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY) {
        // Scrolling by the editor's scrollY keeps the baselines taken from the editor's layout
        // aligned with its visible lines.
        scrollTo(0, scrollY);
    }

    @Override
    public void setCursorColor(int cursorColor) {
        highlightPaint.setColor(cursorColor);
        invalidate();
    }

    @Override
    public void setLineCount(int lineCount) {
        // Used only to measure the widest number.
        this.lineCount = lineCount;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = editText.getLayout();
        if (layout == null) {
            return;
        }
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            float textWidth;
            String text = String.valueOf(i + 1);
            textWidth = textPaint.measureText(text);
            int baseline = layout.getLineBaseline(i);

            // Centres the number in the inner width: width 60, padding 5 on each side and a text
            // width of 20 give startX = 5 + (60 - 10 - 20) / 2 = 20.
            int startX = (int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - textWidth) / 2);

            // Line i is 0-based while its label is i + 1. The highlight spans the full column
            // width from the line's top to its bottom.
            if (i == currentLine) {
                int top = layout.getLineTop(currentLine);
                int bottom = layout.getLineBottom(currentLine);
                int height = bottom - top;
                highlightRect.set(0, top, (int) contentWidth, top + height);
                canvas.drawRect(highlightRect, highlightPaint);
            }

            canvas.drawText(text, startX, baseline, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String text = String.valueOf(lineCount);
        float textWidth = textPaint.measureText(text);
        // With 1234 lines, the measured width of "1234" plus padding exceeds the "99" minimum and
        // becomes the column width.
        contentWidth = Math.max(textWidth + getPaddingLeft() + getPaddingRight(), numberWidth);
        setMeasuredDimension((int) contentWidth, Integer.MAX_VALUE);
    }
}
