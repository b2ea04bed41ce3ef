/*
 * An editor for code that colours tokens from a Lexer with ForegroundColorSpans, shades the line
 * that holds the cursor, and keeps an attached BaseIndicator in step with the line count, cursor
 * line and scroll offset. Highlighting runs at the end of every batch edit and after a paste, and
 * is skipped while the text still equals the last highlighted copy. Line and cursor state are read
 * from the current Layout, so they refresh only once a layout exists; refreshIndicators rebuilds
 * the line list before the cursor line. Callers that load new content set fromSetContent so that
 * the next batch-edit end also refreshes the indicator. Keyboard input passes through a wrapping
 * InputConnection that drops empty composing updates from one specific input method.
 */
package com.melsanix.coding.py.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.Layout;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.melsanix.coding.py.R;

import java.util.ArrayList;
import java.util.List;

import lexer.Lexer;
import lexer.Token;
import lexer.TokenType;

public class CodingEditText extends AppCompatEditText {

    private static Typeface codeTypeface = Typeface.MONOSPACE;

    static {   //尝试使用系统等宽字体
        // This runs once when the class loads, so every instance shares the result; if loading the
        // font file throws, the Typeface.MONOSPACE default is kept.
        try {
            codeTypeface = Typeface.createFromFile("/system/fonts/DroidSansMono.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When this is null, the editor still highlights and shades the cursor line; only the
     * indicator calls are skipped.
     */
    private BaseIndicator indicator;
    private int cursorLine;  //当前光标所在行
    private int lineCount;   //当前总行数
    private int programControlColor;
    private int dataTypeColor;
    private int otherColor;
    private int stringColor;
    private int commentColor;
    private int textColor;
    /**
     * Starts empty, so an editor whose text is still empty is never tokenized, because the
     * comparison in applyHighlight finds them equal.
     */
    private String lastText = "";
    private Lexer highlighter = new Lexer();
    /**
     * This list is refilled on every highlight pass and holds only the tokens of the latest text.
     */
    private List<Token> tokens = new ArrayList<>();
    private List<String> lines = new ArrayList<>();
    private Paint cursorLinePaint = new Paint();
    /**
     * This is read once in initStyle. A later change of the default keyboard is not seen here, and
     * the value is null when the setting is unset or empty.
     */
    private String defaultInputMethod;
    /**
     * Set by callers through setFromSetContent, and cleared by the first onEndBatchEdit that sees
     * it.
     */
    private boolean fromSetContent;

    public CodingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }


    private void refreshLines() {
        if (getLayout() != null) {
            updateLines();
        }
    }


    /**
     * The indicator, if any, is told, and the view redrawn, only when the line really changes.
     */
    private void updateCursorLine() {
        // Layout.getLineForOffset gives the visual line, so a wrapped paragraph counts as several
        // lines here.
        int cs = Selection.getSelectionStart(getText());
        int currentCursorLine = getLayout().getLineForOffset(cs);
        if (cursorLine != currentCursorLine) {
            cursorLine = currentCursorLine;
            if (indicator != null)
                indicator.setCursorLine(currentCursorLine);
            invalidate();
        }
    }

    /**
     * Each entry is the text of one layout line, including its trailing newline if it has one.
     * Both the list and lineCount follow visual lines, not newline-separated lines.
     */
    private void updateLines() {
        lines.clear();
        String text = getText().toString();

        Layout layout = getLayout();
        lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            lines.add(line);
        }

        if (indicator != null) {
            indicator.setLineCount(lineCount);
        }
    }

    /**
     * Only the five types accepted by isHighlightedType reach this method from applyHighlight. For
     * example, KEYWORD2 maps to the program-control colour and KEYWORD maps to the data-type
     * colour.
     */
    private int colorForType(TokenType type) {
        if (type == TokenType.KEYWORD2) {
            return programControlColor;
        }
        if (type == TokenType.KEYWORD) {
            return dataTypeColor;
        }
        if (type == TokenType.TYPE) {
            return otherColor;
        }
        if (type == TokenType.STRING) {
            return stringColor;
        }
        if (type == TokenType.COMMENT) {
            return commentColor;
        }
        return textColor;
    }

    private void drawCursorLine(Canvas canvas) {
        //绘制当前光标所在行
        Layout layout = getLayout();
        // cursorLine can refer to a line that no longer exists after text is deleted, so the bound
        // check skips drawing until the cursor line is recomputed. The Integer.MAX_VALUE right
        // edge lets the band span the full width even when the view is scrolled horizontally.
        if (layout != null && layout.getLineCount() > cursorLine) {
            canvas.drawRect(0, layout.getLineTop(cursorLine), Integer.MAX_VALUE,
                    layout.getLineBottom(cursorLine), cursorLinePaint);
        }
    }

    private void initStyle() {
        setTypeface(codeTypeface);
        programControlColor = ContextCompat.getColor(getContext(), R.color.code_program_control);
        dataTypeColor = ContextCompat.getColor(getContext(), R.color.code_data_type);
        otherColor = ContextCompat.getColor(getContext(), R.color.code_other);
        stringColor = ContextCompat.getColor(getContext(), R.color.code_string);
        commentColor = ContextCompat.getColor(getContext(), R.color.code_comment);
        textColor = ContextCompat.getColor(getContext(), R.color.common_text);
        cursorLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.cursor_line_bg));
        defaultInputMethod = readDefaultInputMethod(getContext());
    }

    public static String readDefaultInputMethod(Context context) {
        // The setting holds a component name in the form package/class. Splitting on the slash
        // keeps only the package; for example "a.b/.Ime" becomes "a.b".
        String methodId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(methodId)) {
            methodId = methodId.split("/")[0];
            return methodId;
        }
        return null;
    }

    private boolean isHighlightedType(TokenType type) {
        if (type == TokenType.KEYWORD2) {
            return true;
        } else if (type == TokenType.KEYWORD) {
            return true;
        } else if (type == TokenType.TYPE) {
            return true;
        } else if (type == TokenType.STRING) {
            return true;
        } else if (type == TokenType.COMMENT) {
            return true;
        }
        return false;
    }

    public void refreshCursorLine() {
        if (getLayout() != null) {
            updateCursorLine();
        }
    }


    public void setIndicator(BaseIndicator indicator) {
        this.indicator = indicator;
        // The indicator is told which editor it belongs to before it receives the cursor colour,
        // so it can query the editor.
        this.indicator.attachEditor(this);
        if (indicator != null) {
            indicator.setCursorColor(cursorLinePaint.getColor());
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //只需要初始化时执行一次，所以还需要移除预绘制监听器
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    // The listener removes itself first, so this initial line and cursor sync
                    // happens on the first draw only.
                    refreshIndicators();
                    return false;
                }
            });
        }
    }


    public void applyHighlight() {
        //避免不必要的着色操作
        if (!TextUtils.equals(lastText, getText())) {
            //记录当前内容
            lastText = getText().toString();

            //获取语法高亮
            tokens.clear();
            try {
                // If tokenizing throws, the error is discarded. Any tokens already added are still
                // coloured below, and text without tokens loses all of its colour.
                highlighter.tokenize(getText().toString(), tokens);
            } catch (Throwable ignore) {

            }

            //先移除当前所有的着色
            ForegroundColorSpan[] spans = getText().getSpans(0, getText().length(), ForegroundColorSpan.class);
            // Only ForegroundColorSpans are removed; spans of other kinds on the text stay in
            // place.
            for (int i = 0; i < spans.length; i++) {
                getText().removeSpan(spans[i]);
            }

            //按照当前语法高亮信息进行着色
            for (int i = 0; i < tokens.size(); i++) {
                Token token = tokens.get(i);
                if (isHighlightedType(token.type)) {
                    int tokenColor = colorForType(token.type);
                    // SPAN_EXCLUSIVE_EXCLUSIVE stops a span from growing when text is typed at
                    // either edge of the token, until the next highlight pass recolours it.
                    getText().setSpan(
                            new ForegroundColorSpan(tokenColor),
                            token.start, token.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    public void refreshIndicators() {
        // The line list must be rebuilt first so that the indicator receives the new line count
        // before the new cursor line.
        refreshLines();
        refreshCursorLine();
    }

    public int getCursorLineIndex() {
        return cursorLine;
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    /**
     * The wrapper is created as mutable, so the calls it does not override pass straight through
     * to the target connection.
     */
    class ComposingInputConnection extends InputConnectionWrapper {

        public ComposingInputConnection(InputConnection target) {
            super(target, true);
        }

        private boolean isSogouInput() {
            String methodId = getInputMethodId(CodingEditText.this);
            return TextUtils.equals(methodId, "com.sohu.inputmethod.sogou");
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            // Only an empty composing text with cursor position 0 from that one input method is
            // dropped; it still reports true, as if the call had been handled.
            if (TextUtils.isEmpty(text) && newCursorPosition == 0 && isSogouInput()) {
                //搜狗输入法下忽略空的组合文本
                return true;
            } else {
                return super.setComposingText(text, newCursorPosition);
            }
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        return new ComposingInputConnection(inputConnection);

    }

    static String getInputMethodId(CodingEditText editText) {
        return editText.defaultInputMethod;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The band is painted before the text so the text is drawn on top of it.
        drawCursorLine(canvas);
        try {
            super.onDraw(canvas);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onEndBatchEdit() {
        super.onEndBatchEdit();
        applyHighlight();
        // The content-load flag is consumed here, which makes only one batch edit after
        // setFromSetContent(true) refresh the indicator.
        if (fromSetContent) {
            fromSetContent = false;
            refreshIndicators();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (indicator != null) {
            indicator.onScrollChanged(l, t);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // While the superclass constructor is still running, field initializers have not run yet
        // and these fields are null, so the refresh is skipped in that case.
        if (lines != null && tokens != null && lastText != null) {
            refreshIndicators();
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean result = super.onTextContextMenuItem(id);
        // The superclass has already inserted the pasted text here, so highlighting and line
        // counts reflect the new content.
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            applyHighlight();
            refreshIndicators();
        }
        return result;
    }

    public void setFromSetContent(boolean fromSetContent) {
        this.fromSetContent = fromSetContent;
    }
}
