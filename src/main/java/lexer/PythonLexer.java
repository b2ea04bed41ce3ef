package lexer;

import java.util.Set;

/**
 * Lexer with Python's words, # comments and prefixed strings (r, b, u, f and their pairs).
 */
public class PythonLexer extends Lexer {

    private static final Set<String> CONTROL_WORDS = words(
            "if", "elif", "else", "for", "while", "try", "except", "finally", "return", "break",
            "continue", "with", "pass", "raise", "yield", "assert", "await");
    private static final Set<String> DECLARATION_WORDS = words(
            "def", "class", "import", "from", "as", "global", "nonlocal", "lambda", "async",
            "del", "and", "or", "not", "in", "is", "None", "True", "False");
    private static final Set<String> TYPE_WORDS = words(
            "int", "str", "float", "complex", "list", "dict", "set", "frozenset", "tuple", "bool",
            "bytes", "bytearray", "memoryview", "object", "range", "type");

    public PythonLexer() {
        super(CONTROL_WORDS, DECLARATION_WORDS, TYPE_WORDS);
    }

    @Override
    protected int scanComment(String text, int pos) {
        if (text.charAt(pos) == '#') {
            return lineEnd(text, pos);
        }
        return pos;
    }

    @Override
    protected int scanString(String text, int pos) {
        // Up to two prefix letters may come before the quote, e.g. rb'...' or f"...".
        int quotePos = pos;
        while (quotePos < text.length() && quotePos - pos < 2 && "rRbBuUfF".indexOf(text.charAt(quotePos)) >= 0) {
            quotePos++;
        }
        if (quotePos >= text.length()) {
            return pos;
        }
        char quote = text.charAt(quotePos);
        if (quote != '\'' && quote != '"') {
            return pos;
        }
        int end = scanQuoted(text, quotePos);
        return end > quotePos ? end : pos;
    }
}
