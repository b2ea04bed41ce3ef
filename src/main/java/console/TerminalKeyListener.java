package console;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import com.melsanix.coding.py.termux.TermuxService;
import com.melsanix.coding.py.ui.ConsoleActivity;
import com.termux.terminal.TerminalSession;

/**
 * Sends typed characters and Enter from the terminal view to the console's session. Other keys,
 * Backspace and Back among them, are left to the view and the activity.
 */
public class TerminalKeyListener implements View.OnKeyListener {

    private final ConsoleActivity activity;

    public TerminalKeyListener(ConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        TermuxService service = activity.termuxService;
        // Before binding there is no session to send to.
        if (service == null || service.getSession() == null) return false;
        TerminalSession session = service.getSession();
        // ACTION_MULTIPLE carries a whole string, for example from an input method, and is written
        // as is.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getCharacters() != null) {
            session.write(event.getCharacters());
            return true;
        }
        // Only key downs are written, so one press writes once; the up goes to the view.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            session.write("\n");
            return true;
        }
        int c = event.getUnicodeChar();
        // 0 means the key has no character; a dead accent key is left to the view.
        if (c == 0 || (c & KeyCharacterMap.COMBINING_ACCENT) != 0) return false;
        // toChars turns a code point above U+FFFF into a surrogate pair.
        session.write(new String(Character.toChars(c)));
        return true;
    }
}
