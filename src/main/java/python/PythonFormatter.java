package python;

import io.github.rosemoe.sora.lang.format.Formatter;
import io.github.rosemoe.sora.text.Content;
import io.github.rosemoe.sora.text.TextRange;

/**
 * Re-indents Python code: each tab in a line's indentation becomes four spaces and blanks at the
 * end of a line are removed. The editor hands over a copy of its text; the copy is formatted on the
 * calling thread and given back to the receiver, so no worker is left behind when the text is
 * replaced.
 */
public class PythonFormatter implements Formatter {

    /**
     * Each tab becomes this fixed width, not the next tab stop. For example, a space followed by a
     * tab becomes five spaces.
     */
    private static final String TAB_SPACES = "    ";

    private FormatResultReceiver receiver;

    @Override
    public void setReceiver(FormatResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void format(Content text, TextRange cursorRange) {
        done(text, formatLines(text, 0, text.getLineCount() - 1, cursorRange));
    }

    @Override
    public void formatRegion(Content text, TextRange rangeToFormat, TextRange cursorRange) {
        // A selection formats every line it touches, also the partly selected first and last one.
        done(text, formatLines(text, rangeToFormat.getStart().line, rangeToFormat.getEnd().line, cursorRange));
    }

    private void done(Content text, TextRange cursorRange) {
        if (receiver != null) {
            receiver.onFormatSucceed(text, cursorRange);
        }
    }

    @Override
    public boolean isRunning() {
        // Always false, because formatting finishes inside format() itself.
        return false;
    }

    @Override
    public void destroy() {
        // After destroy, results are no longer reported, since done() skips a null receiver.
        receiver = null;
    }

    /**
     * Formats the lines in place and returns the cursor range moved to the new text.
     */
    private TextRange formatLines(Content text, int firstLine, int lastLine, TextRange cursorRange) {
        // The cursor positions are read before any edit. Each one is moved only on its own line,
        // as that line is replaced.
        int startLine = cursorRange.getStart().line;
        int startColumn = cursorRange.getStart().column;
        int endLine = cursorRange.getEnd().line;
        int endColumn = cursorRange.getEnd().column;
        for (int line = firstLine; line <= lastLine; line++) {
            String old = text.getLineString(line);
            String formatted = formatLine(old);
            // An unchanged line is not replaced, so it causes no edit in the Content.
            if (formatted.equals(old)) {
                continue;
            }
            // The edit stays within one line, so later line numbers remain valid for the loop and
            // for the cursor.
            text.replace(line, 0, line, old.length(), formatted);
            if (line == startLine) {
                startColumn = moveColumn(old, formatted, startColumn);
            }
            if (line == endLine) {
                endColumn = moveColumn(old, formatted, endColumn);
            }
        }
        // The positions are turned into full char positions through the indexer only after all
        // edits.
        return new TextRange(text.getIndexer().getCharPosition(startLine, startColumn),
                text.getIndexer().getCharPosition(endLine, endColumn));
    }

    static String formatLine(String line) {
        int indentEnd = indentEnd(line);
        int contentEnd = line.length();
        // Trimming stops at the indentation. A line of blanks only is the case handled next.
        while (contentEnd > indentEnd && isBlank(line.charAt(contentEnd - 1))) {
            contentEnd--;
        }
        // A line of blanks only becomes empty.
        if (contentEnd == indentEnd) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // For example, "\t  x  " has indentEnd 3 and contentEnd 4, and becomes six spaces followed
        // by x.
        sb.append(expandIndent(line, indentEnd));
        sb.append(line, indentEnd, contentEnd);
        return sb.toString();
    }

    /**
     * A column inside the indentation keeps its place in the expanded indentation; a column after
     * it moves by the growth of the indentation. Either is kept within the new line.
     */
    private static int moveColumn(String old, String formatted, int column) {
        int indentEnd = indentEnd(old);
        int newColumn;
        // A column at indentEnd gives the same result in either branch. For example, in "\tx",
        // column 1 becomes 4 and column 2 becomes 2 + 4 - 1 = 5.
        if (column <= indentEnd) {
            newColumn = expandIndent(old, column).length();
        } else {
            newColumn = column + expandIndent(old, indentEnd).length() - indentEnd;
        }
        // Clamped because trimmed trailing blanks can leave a column past the new line's end.
        return Math.min(newColumn, formatted.length());
    }

    private static String expandIndent(String line, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char c = line.charAt(i);
            if (c == '\t') {
                sb.append(TAB_SPACES);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int indentEnd(String line) {
        int i = 0;
        while (i < line.length() && isBlank(line.charAt(i))) {
            i++;
        }
        return i;
    }

    private static boolean isBlank(char c) {
        return c == ' ' || c == '\t';
    }
}
