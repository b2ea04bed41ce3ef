/*
 * Shows a two-page strip of symbol keys for a code editor and turns key taps into listener calls.
 * initViews inflates the layout, fills the key tables with buildKeys and installs KeyPagerAdapter,
 * whose pages are CodingGridLayout grids: page 0 gets primaryKeys and page 1 gets secondaryKeys. A
 * tap reaches OnCodeHelperClickListener as text to insert when the grid reports functionCode 0,
 * and as a function call otherwise. onMeasure re-reads the orientation, resizes the pager, and
 * rebuilds and re-applies both key tables, while the two indicator views mark the selected page.
 */
package com.melsanix.coding.py.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melsanix.coding.py.R;

/**
 * 代码助手控件
 */

public class CodingHelperLayout2 extends FrameLayout {
    /**
     * Set again by buildKeys on every measure, so it follows the current orientation; portrait
     * uses 2 rows, landscape uses 1.
     */
    private int rowCount = 2;//行数，1代表横屏，2代表竖屏
    private ViewPager pager;
    /**
     * Keys for page 0. buildKeys fills all 14 slots in both orientations, refilling this same
     * array object rather than replacing it.
     */
    private final SymbolKey[] primaryKeys = new SymbolKey[14];
    /**
     * Keys for page 1. buildKeys writes the same 14 keys in the same order for both orientations,
     * so for this page only rowCount changes.
     */
    private final SymbolKey[] secondaryKeys = new SymbolKey[14];
    /**
     * Both are resolved once in initViews: indicatorColor marks the selected page's indicator
     * view, and disabledIndicatorColor marks the other one.
     */
    private int indicatorColor,disabledIndicatorColor;
    /**
     * May be null, and grid taps are dropped while it is. The grid listeners read this field on
     * each tap, so a listener set after the pages exist still receives them.
     */
    private OnCodeHelperClickListener clickListener;

    /**
     * The only constructor takes an AttributeSet, and all setup happens in initViews.
     */
    public CodingHelperLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        indicatorColor = ContextCompat.getColor(getContext(),R.color.layout_code_helper_indicator);
        disabledIndicatorColor = ContextCompat.getColor(getContext(), R.color.layout_code_helper_indicator_disable);
        // The layout must be inflated into this view before any findViewById call, because
        // view_pager and both indicator views come from it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_code_helper2,this);
        pager = this.findViewById(R.id.view_pager);
        // Keys must be built before the adapter is attached, because instantiateItem reads
        // primaryKeys, secondaryKeys and rowCount when it creates the pages.
        buildKeys();
        pager.setAdapter(new KeyPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentIndicatorIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener is added only after the adapter is set, so the starting page's
        // indicator is set here by hand.
        setCurrentIndicatorIndex(pager.getCurrentItem());
    }

    private void buildKeys() {
        int orientation = getResources().getConfiguration().orientation;
        // Both branches fill the same 14 primary and 14 secondary keys. They differ in rowCount
        // and in where the primary undo, redo and arrow keys sit: slots 4-6 and 11-13 in portrait,
        // and slots 8-13, after the eight text keys, in landscape.
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏模式
            rowCount = 2;
            //Primary
            primaryKeys[0] = new SymbolKey("Tab","    ", R.drawable.symbol_tab,4);
            // cursorOffset counts characters from the start of the inserted code: 1 on "{}" falls
            // between the braces, 1 on ";" falls after it, and 4 on the four-space Tab falls after
            // the spaces.
            primaryKeys[1] = new SymbolKey("{}","{}",R.drawable.symbol_curly_brackets, 1);
            primaryKeys[2] = new SymbolKey("“”","\"\"",R.drawable.symbol_double_quotes,1);
            primaryKeys[3] = new SymbolKey(";",";", R.drawable.symbol_semicolon,1);
            // Function keys insert nothing and carry offset 0 with a non-zero keyCode, which
            // separates them from text keys.
            primaryKeys[4] = new SymbolKey("↺","", R.drawable.symbol_undo,0,21);
            primaryKeys[5] = new SymbolKey("⇧","", R.drawable.symbol_arrow_up,0,11);
            primaryKeys[6] = new SymbolKey("↻","", R.drawable.symbol_redo,0,22);
            primaryKeys[7] = new SymbolKey("=","=", R.drawable.symbol_equal,1);
            primaryKeys[8] = new SymbolKey("\\","\\", R.drawable.symbol_backslash,1);
            primaryKeys[9] = new SymbolKey("&","&", R.drawable.symbol_and,1);
            primaryKeys[10] = new SymbolKey(",",",", R.drawable.symbol_comma,1);
            primaryKeys[11] = new SymbolKey("⇦","", R.drawable.symbol_arrow_left,0,13);
            primaryKeys[12] = new SymbolKey("⇩","", R.drawable.symbol_arrow_down,0,12);
            primaryKeys[13] = new SymbolKey("⇨","", R.drawable.symbol_arrow_right,0,14);

            //Secondary
            secondaryKeys[0] = new SymbolKey("+", "+", R.drawable.symbol_plus, 1);
            secondaryKeys[1] = new SymbolKey("-", "-", R.drawable.symbol_minus, 1);
            secondaryKeys[2] = new SymbolKey("!", "!", R.drawable.symbol_exclamation_mark, 1);
            secondaryKeys[3] = new SymbolKey("$", "$", R.drawable.symbol_dollar, 1);
            secondaryKeys[4] = new SymbolKey("[]", "[]", R.drawable.symbol_square_brackets, 1);
            secondaryKeys[5] = new SymbolKey("‘’", "''", R.drawable.symbol_apostrophe, 1);
            secondaryKeys[6] = new SymbolKey("()", "()", R.drawable.symbol_parentheses, 1);
            secondaryKeys[7] = new SymbolKey("|", "|", R.drawable.symbol_pipe,1);
            secondaryKeys[8] = new SymbolKey("^", "^", R.drawable.symbol_caret, 1);
            secondaryKeys[9] = new SymbolKey(".", ".", R.drawable.symbol_dot, 1);
            secondaryKeys[10] = new SymbolKey("#", "#", R.drawable.symbol_hash, 1);
            secondaryKeys[11] = new SymbolKey("%", "%", R.drawable.symbol_percent, 1);
            secondaryKeys[12] = new SymbolKey("<", "<", R.drawable.symbol_angle_brackets_left, 1);
            secondaryKeys[13] = new SymbolKey(">", ">", R.drawable.symbol_angle_brackets_right, 1);
        }else{
            //横屏
            rowCount = 1;
            //Primary
            primaryKeys[0] = new SymbolKey("Tab","    ", R.drawable.symbol_tab,4);
            primaryKeys[1] = new SymbolKey("{}","{}",R.drawable.symbol_curly_brackets, 1);
            primaryKeys[2] = new SymbolKey("“”","\"\"",R.drawable.symbol_double_quotes,1);
            primaryKeys[3] = new SymbolKey(";",";", R.drawable.symbol_semicolon,1);
            primaryKeys[4] = new SymbolKey("=","=", R.drawable.symbol_equal,1);
            primaryKeys[5] = new SymbolKey("\\","\\", R.drawable.symbol_backslash,1);
            primaryKeys[6] = new SymbolKey("&","&", R.drawable.symbol_and,1);
            primaryKeys[7] = new SymbolKey(",",",", R.drawable.symbol_comma,1);
            primaryKeys[8] = new SymbolKey("↺","", R.drawable.symbol_undo,0,21);
            primaryKeys[9] = new SymbolKey("↻","", R.drawable.symbol_redo,0,22);
            primaryKeys[10] = new SymbolKey("⇦","", R.drawable.symbol_arrow_left,0,13);
            primaryKeys[11] = new SymbolKey("⇧","", R.drawable.symbol_arrow_up,0,11);
            primaryKeys[12] = new SymbolKey("⇨","", R.drawable.symbol_arrow_right,0,14);
            primaryKeys[13] = new SymbolKey("⇩","", R.drawable.symbol_arrow_down,0,12);


            //Secondary
            secondaryKeys[0] = new SymbolKey("+", "+", R.drawable.symbol_plus, 1);
            secondaryKeys[1] = new SymbolKey("-", "-", R.drawable.symbol_minus, 1);
            secondaryKeys[2] = new SymbolKey("!", "!", R.drawable.symbol_exclamation_mark, 1);
            secondaryKeys[3] = new SymbolKey("$", "$", R.drawable.symbol_dollar, 1);
            secondaryKeys[4] = new SymbolKey("[]", "[]", R.drawable.symbol_square_brackets, 1);
            secondaryKeys[5] = new SymbolKey("‘’", "''", R.drawable.symbol_apostrophe, 1);
            secondaryKeys[6] = new SymbolKey("()", "()", R.drawable.symbol_parentheses, 1);
            secondaryKeys[7] = new SymbolKey("|", "|", R.drawable.symbol_pipe,1);
            secondaryKeys[8] = new SymbolKey("^", "^", R.drawable.symbol_caret, 1);
            secondaryKeys[9] = new SymbolKey(".", ".", R.drawable.symbol_dot, 1);
            secondaryKeys[10] = new SymbolKey("#", "#", R.drawable.symbol_hash, 1);
            secondaryKeys[11] = new SymbolKey("%", "%", R.drawable.symbol_percent, 1);
            secondaryKeys[12] = new SymbolKey("<", "<", R.drawable.symbol_angle_brackets_left, 1);
            secondaryKeys[13] = new SymbolKey(">", ">", R.drawable.symbol_angle_brackets_right, 1);
        }
    }

    /**
     * Both views are reset to the disabled colour first, then the one matching the page is lit. A
     * position other than 0 or 1 would leave both dim, but getCount of 2 never produces one.
     */
    private void setCurrentIndicatorIndex(int position) {
        View v1 = this.findViewById(R.id.view_indicator_1);
        View v2 = this.findViewById(R.id.view_indicator_2);
        v1.setBackgroundColor(disabledIndicatorColor);
        v2.setBackgroundColor(disabledIndicatorColor);
        if(position == 0){
            v1.setBackgroundColor(indicatorColor);
        }else if(position == 1){
            v2.setBackgroundColor(indicatorColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first. The pager height is then fixed at 60dp in portrait for
        // two rows and 30dp otherwise for one, for example 120 px and 60 px at a density of 2.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int orientation = getResources().getConfiguration().orientation;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,orientation == Configuration.ORIENTATION_PORTRAIT ? 60 : 30,
                getResources().getDisplayMetrics());

        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        pager.setLayoutParams(params);

        // Rebuilding on each measure lets the key order and rowCount follow a rotation. The fresh
        // tables are pushed into pages that already exist, treating child index i as page position
        // i; pages created later receive them in instantiateItem.
        buildKeys();
        for (int i = 0; i < pager.getChildCount(); i++) {
            CodingGridLayout layout = (CodingGridLayout) pager.getChildAt(i);
            if(i == 0){
                layout.setItems(primaryKeys,rowCount);
            }
            if(i == 1){
                layout.setItems(secondaryKeys,rowCount);
            }
        }
    }

    public void setOnCodeHelperClickListener(OnCodeHelperClickListener listener){
        this.clickListener = listener;
    }

    /**
     * onCodeClick receives the code and cursor offset of a text key, and onFunctionClick receives
     * the function code of any other key.
     */
    public interface OnCodeHelperClickListener{
        void onCodeClick(View view, String code, int cursorOffset);
        void onFunctionClick(View view, int functionCode);
    }

    private class KeyPagerAdapter extends PagerAdapter{

        public KeyPagerAdapter() {
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two key tables and the two indicator views.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key object, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new grid is made on each call. Its listener chooses the callback by functionCode,
            // with 0 meaning text to insert.
            CodingGridLayout layout = new CodingGridLayout(container.getContext());
            layout.setGridItemClickListener(new CodingGridLayout.GridItemClickListener() {
                @Override
                public void onItemClick(View view, String code, int cursorOffset, int functionCode) {
                    if(clickListener != null){
                        if(functionCode == 0){
                            clickListener.onCodeClick(view,code,cursorOffset);
                        }else{
                            clickListener.onFunctionClick(view,functionCode);
                        }
                    }
                }
            });
            // Positions 0 and 1 get the primary and secondary tables with the current rowCount.
            if(position == 0){
                layout.setItems(primaryKeys,rowCount);
            }
            if(position == 1){
                layout.setItems(secondaryKeys,rowCount);
            }
            container.addView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Plain data for one key: the label and icon shown, the text to insert with its cursorOffset,
     * and the keyCode that marks a function key.
     */
    static class SymbolKey{
        public String text;
        public String code;
        public int iconRes;
        /**
         * The cursor offset after insertion; it is 0 for function keys.
         */
        public int cursorOffset;
        public int keyCode;

        /**
         * @param text 按键上显示的文本
         * @param code 点击后光标插入的内容
         * @param iconRes 图标资源id
         * @param cursorOffset 插入文本时的光标偏移，功能键为0
         * @param keyCode 功能键的ID
         */
        public SymbolKey(String text, String code, int iconRes,int cursorOffset, int keyCode) {
            this.text = text;
            this.code = code;
            this.iconRes = iconRes;
            this.cursorOffset = cursorOffset;
            this.keyCode = keyCode;
        }

        /**
         * Used for text keys; it passes keyCode 0.
         */
        public SymbolKey(String text, String code, int iconRes, int cursorOffset) {
            this(text, code, iconRes,cursorOffset,0);
        }
    }

}
