/*
 * Previews the editor's code size with a fixed Python sample drawn in the saved font and size and
 * coloured by PythonLexer tokens. The seek bar spans 8 sp to 24 sp converted to pixels. While the
 * thumb is dragged the sample resizes live, and the pixel value is written to KEY_EDITOR_CODE_SIZE
 * when the drag ends. The colour fields are loaded in onCreate before the token loop because
 * getColorForToken reads them.
 */
package com.melsanix.coding.py.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.melsanix.coding.py.R;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import java.util.ArrayList;
import java.util.List;

import app.editor.assist.Fonts;
import app.editor.assist.PrefsHolder;

import lexer.Lexer;
import lexer.PythonLexer;
import lexer.Token;
import lexer.TokenType;

public class CodeSizeActivity extends AppCompatActivity {

    /**
     * Holds the sample; the seek listener resizes it, so it must be assigned before any drag can
     * happen.
     */
    private TextView codeText;
    private TickSeekBar seekBar;
    private Toolbar toolbar;
    /**
     * Token colours resolved from resources in onCreate; getColorForToken reads them and gives
     * meaningful values only after that point.
     */
    private int programControlColor;
    private int dataTypeColor;
    private int typeColor;
    private int stringColor;
    private int numberColor;
    private int commentColor;
    private int commonTextColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_size);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String[] sizes = new String[]{
                getString(R.string.tiny), getString(R.string.small), getString(R.string.normal),
                getString(R.string.big), getString(R.string.large)
        };
        seekBar = findViewById(R.id.seek_bar);
        // Five labels, from tiny to large, are spread across the bar's ticks.
        seekBar.customTickTexts(sizes);
        // Bounds are in pixels because progress is applied with COMPLEX_UNIT_PX; at a scale factor
        // of 2.0 the range is 16 to 48 px.
        seekBar.setMin(SizeUtils.sp2px(8));
        seekBar.setMax(SizeUtils.sp2px(24));
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Progress is already a pixel size, so it is applied without conversion.
                codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekParams.progress);
            }

            @Override
            public void onStopTrackingTouch(TickSeekBar tickSeekBar) {
                // Written only when the thumb is released, not on every step, and stored in pixels
                // so the value read back below needs no conversion.
                PrefsHolder.getInstance().getDefaultPrefs().edit().putInt("KEY_EDITOR_CODE_SIZE", tickSeekBar.getProgress()).apply();
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar tickSeekBar) {
            }
        });

        // Falls back to 14 sp in pixels when nothing is saved, e.g. 28 px at a scale factor of
        // 2.0.
        int codeSize = PrefsHolder.getInstance().getDefaultPrefs().getInt("KEY_EDITOR_CODE_SIZE", SizeUtils.sp2px(14));
        codeText = findViewById(R.id.text_code);
        // The sample must be set before highlighting, since the lexer and the span builder both
        // read it back from the view.
        codeText.setText("'''\n"
                + "This is an example code. \n"
                + "The max value of a and b.\n"
                + "'''\n\n"
                + "#!/usr/bin/python3\n\n"
                + "def max(a, b):\n"
                + "    if a > b:\n"
                + "        return a\n"
                + "    else:\n"
                + "        return b\n\n"
                + "a = 100\n"
                + "b = 300\n"
                + "print(\"max =\", max(a, b))\n");
        codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, codeSize);
        String defaultFontName = Fonts.defaultFont.name;
        // The font name saved under pref_key_code_font, or the default font's name, is mapped by
        // Fonts.getFontPath to an asset path.
        String selectedFontName = PrefsHolder.getInstance().getDefaultPrefs().getString(getString(R.string.pref_key_code_font), defaultFontName);
        Typeface typeface = Typeface.createFromAsset(getAssets(), Fonts.getFontPath(selectedFontName));
        codeText.setTypeface(typeface);
        // Moves the thumb to match the size that was just applied to the text.
        seekBar.setProgress(codeSize);

        programControlColor = ContextCompat.getColor(this, R.color.code_program_control);
        dataTypeColor = ContextCompat.getColor(this, R.color.code_data_type);
        typeColor = ContextCompat.getColor(this, R.color.code_other);
        stringColor = ContextCompat.getColor(this, R.color.code_string);
        numberColor = ContextCompat.getColor(this, R.color.code_number);
        commentColor = ContextCompat.getColor(this, R.color.code_comment);
        commonTextColor = ContextCompat.getColor(this, R.color.common_text);

        // Highlight the sample code with the same lexer the editor uses
        Lexer lexer = new PythonLexer();
        // Copies the same string the lexer tokenizes, so token offsets line up with span
        // positions.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(codeText.getText().toString());
        List<Token> tokens = new ArrayList<>();
        // Any lexer failure is swallowed. Tokens already in the list still get coloured, and with
        // none the sample stays plain.
        try {
            lexer.tokenize(codeText.getText().toString(), tokens);
        } catch (Throwable throwable) {
        }
        for (int i = 0; i < tokens.size(); i++) {
            Token t = tokens.get(i);
            final int color = getColorForToken(t.type);
            // Each span covers start up to end() of its token and does not grow when text is
            // inserted at either edge.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), t.start, t.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replaces the plain sample with the coloured copy.
        codeText.setText(spannableStringBuilder);
    }

    /**
     * Maps token types to colours: KEYWORD2 gets the program-control colour and KEYWORD the
     * data-type colour. Any type not listed, including null, falls back to commonTextColor.
     */
    private int getColorForToken(TokenType tokenType) {
        if (tokenType == TokenType.KEYWORD2) {
            return programControlColor;
        } else if (tokenType == TokenType.KEYWORD) {
            return dataTypeColor;
        } else if (tokenType == TokenType.TYPE) {
            return typeColor;
        } else if (tokenType == TokenType.NUMBER) {
            return numberColor;
        } else if (tokenType == TokenType.STRING) {
            return stringColor;
        } else if (tokenType == TokenType.COMMENT) {
            return commentColor;
        } else {
            return commonTextColor;
        }
    }
}
