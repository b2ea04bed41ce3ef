/*
 * Wraps an inflated code editor and its line indicator, and exposes the editor's text, selection
 * and on-screen cursor position to callers. The constructor links the indicator to the editor once
 * inflation has found both, and setCodeTextSize links it again after resizing the text. Every
 * ACTION_DOWN is handed to the TouchEventListener before normal dispatch.
 */
package com.melsanix.coding.py.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melsanix.coding.py.R;

/**
 * 代码编辑控件
 */

public class CodingLayout extends FrameLayout{
    private CodingEditText editText;
    private BaseIndicator indicator;

    //获取光标位置
    public Point getCursorPoint(int location) {
        Layout layout = editText.getLayout();
        // The layout is null until the editor has laid out its text, and the method then returns
        // null.
        if (layout == null)
            return null;
        // Converts a character offset to a point on screen. y starts at the baseline plus the
        // negative ascent, which is the top of the glyphs, then moves down one line height;
        // baseline 40, ascent -30, line height 36 and no scroll give y = 46. Both axes subtract
        // the editor's scroll, x adds the editor's X position, and the result is shifted by this
        // view's visible rectangle on screen.
        int line = layout.getLineForOffset(location);
        int baseline = layout.getLineBaseline(line);
        int top = layout.getLineAscent(line);
        float x = layout.getPrimaryHorizontal(location);
        float y = top + baseline;
        x = x - editText.getScrollX() + editText.getX();
        y = y - editText.getScrollY() + editText.getLineHeight();

        Point point = new Point((int) x, (int) y);
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        point.offset(rect.left, rect.top);
        return point;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Called for every ACTION_DOWN with no null check, so setTouchEventBeforeHandle must
            // be called before the first touch. The event still goes on to super afterwards.
            touchEventListener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    //获取代码内容
    public String getCode() {
        return editText.getText().toString();
    }

    public int getSelectionStart() {
        return editText.getSelectionStart();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 自动获得编辑框焦点
        editText.requestFocus();
    }

    //设置代码内容
    public void setCodeContent(CharSequence text) {
        // Replacing the whole range in place keeps the editor's existing Editable. The cursor then
        // moves to the end, and the from-set-content flag is raised before onEndBatchEdit runs.
        editText.getText().replace(0, editText.getText().length(), text);
        editText.setSelection(editText.getText().length());
        editText.setFromSetContent(true);
        editText.onEndBatchEdit();
    }

    //设置代码字体大小
    public void setCodeTextSize(int size) {
        editText.setTextSize(size);
        editText.setIndicator(indicator);
    }

    private TouchEventListener touchEventListener;

    public void setTouchEventBeforeHandle(TouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    public interface TouchEventListener {
        void onTouchEvent(MotionEvent me);
    }

    private OnCodeContentChangedListener onCodeContentChangedListener;

    public void setOnCodeContentChangedListener(OnCodeContentChangedListener onCodeContentChangedListener) {
        this.onCodeContentChangedListener = onCodeContentChangedListener;
    }

    public interface OnCodeContentChangedListener {

    }

    public CodingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_code, this);
        editText = findViewById(R.id.edit_code_content);
        indicator = findViewById(R.id.line_indicator);
        editText.setIndicator(indicator);
    }
}
