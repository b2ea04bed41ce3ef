// Stand-in for the Termux terminal view: a TextView showing the session's text.
package com.termux.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.termux.terminal.TerminalColors;
import com.termux.terminal.TerminalSession;

public class TerminalView extends TextView {

    private TerminalSession session;

    public TerminalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.MONOSPACE);
        setMovementMethod(new ScrollingMovementMethod());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void attachSession(TerminalSession session) {
        this.session = session;
        onScreenUpdated();
    }

    public TerminalSession getCurrentSession() {
        return session;
    }

    public void setTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /** Shows the session's text in the scheme's foreground colour, scrolled to the end. */
    public void onScreenUpdated() {
        setTextColor(TerminalColors.COLOR_SCHEME.getForegroundColor());
        // Every update replaces all the text and then scrolls to the end, so a view the user
        // scrolled back is lost, unlike Termux, which keeps it in place.
        setText(session == null ? "" : session.getText());
        post(() -> {
            Layout layout = getLayout();
            if (layout == null) return;
            int visible = getHeight() - getTotalPaddingTop() - getTotalPaddingBottom();
            scrollTo(0, Math.max(0, layout.getHeight() - visible));
        });
    }
}
