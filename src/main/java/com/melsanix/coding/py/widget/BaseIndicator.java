package com.melsanix.coding.py.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 代码编辑指示器基类
 */
public abstract class BaseIndicator extends View {

    /**
     * Subclasses must be creatable from XML, so the constructor takes layout attributes.
     */
    public BaseIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 关联代码编辑器
     *
     * @param editText
     */
    public abstract void attachEditor(CodingEditText editText);


    /**
     * 设置当前光标的行
     *
     * @param line
     */
    public abstract void setCursorLine(int line);


    /**
     * 设置指示器的行数
     *
     * @param lineCount
     */
    public abstract void setLineCount(int lineCount);


    /**
     * 设置指示器的光标样式颜色
     *
     * @param cursorColor
     */
    public abstract void setCursorColor(int cursorColor);


    /**
     * 代码编辑器滚动时，执行指示器同步滚动
     *
     * @param l
     * @param t
     */
    public abstract void onScrollChanged(int l, int t);

}
