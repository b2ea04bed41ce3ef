package lexer;

/**
 * Lexer that also takes Python's prefixed strings (r, b, u, f and their pairs).
 */
public class PythonLexer extends Lexer {

    @Override
    protected int scanString(String text, int pos) {
        // Up to two prefix letters may come before the quote, e.g. rb'...' or f"...".
        int quotePos = pos;
        // Only letters from this set count as a prefix. The loop stops after two of them, so a
        // third letter is left for the caller and the quote check below sees it.
        while (quotePos < text.length() && quotePos - pos < 2 && "rRbBuUfF".indexOf(text.charAt(quotePos)) >= 0) {
            quotePos++;
        }
        if (quotePos >= text.length()) {
            // Returning pos unchanged means no string starts here.
            return pos;
        }
        char quote = text.charAt(quotePos);
        if (quote != '\'' && quote != '"') {
            return pos;
        }
        int end = scanQuoted(text, quotePos);
        // An end that does not move past the quote is treated as no string, and the prefix letters
        // are not consumed.
        return end > quotePos ? end : pos;
    }
}
