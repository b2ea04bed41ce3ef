package lexer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lexer for Python code: # line comments, quoted strings (also triple quoted), numbers, words and
 * operators. Every character of the text ends up in exactly one token.
 */
public class Lexer {

    private static final Set<String> CONTROL_WORDS = words(
            "if", "elif", "else", "for", "while", "try", "except", "finally", "return", "break",
            "continue", "with", "pass", "raise", "yield", "assert", "await");
    private static final Set<String> DECLARATION_WORDS = words(
            "def", "class", "import", "from", "as", "global", "nonlocal", "lambda", "async",
            "del", "and", "or", "not", "in", "is", "None", "True", "False");
    private static final Set<String> TYPE_WORDS = words(
            "int", "str", "float", "complex", "list", "dict", "set", "frozenset", "tuple", "bool",
            "bytes", "bytearray", "memoryview", "object", "range", "type");

    private static Set<String> words(String... words) {
        return new HashSet<>(Arrays.asList(words));
    }

    /**
     * Appends the tokens of text to out in text order.
     */
    public void tokenize(String text, List<Token> out) {
        int pos = 0;
        int length = text.length();
        // Each pass adds one token and moves pos to its end, and every branch advances at least
        // one character, so tokens never overlap or leave gaps.
        while (pos < length) {
            char c = text.charAt(pos);
            int end;
            TokenType type;
            if (c == '\n' || c == '\r') {
                end = pos + 1;
                // \r\n is one NEWLINE token, e.g. "a\r\nb" gives NEWLINE over 1..3; a lone \r or
                // \n is a token of its own.
                if (c == '\r' && end < length && text.charAt(end) == '\n') {
                    end++;
                }
                type = TokenType.NEWLINE;
            } else if (c == ' ' || c == '\t' || c == '\f') {
                end = pos + 1;
                while (end < length && (text.charAt(end) == ' ' || text.charAt(end) == '\t' || text.charAt(end) == '\f')) {
                    end++;
                }
                type = TokenType.WHITESPACE;
            } else if ((end = scanComment(text, pos)) > pos) {
                type = TokenType.COMMENT;
            } else if ((end = scanString(text, pos)) > pos) {
                type = TokenType.STRING;
            } else if ((end = scanNumber(text, pos)) > pos) {
                type = TokenType.NUMBER;
            } else if (Character.isLetter(c) || c == '_') {
                end = pos + 1;
                while (end < length && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
                    end++;
                }
                type = wordType(text.substring(pos, end));
            } else {
                end = pos + 1;
                // Every other character is a one-character operator, so "==" gives two tokens.
                type = TokenType.OPERATOR;
            }
            out.add(new Token(type, pos, end));
            pos = end;
        }
    }

    protected TokenType wordType(String word) {
        // The three sets share no word, and matching is case-sensitive: "None" is a keyword,
        // "none" an identifier.
        if (CONTROL_WORDS.contains(word)) {
            return TokenType.KEYWORD2;
        }
        if (DECLARATION_WORDS.contains(word)) {
            return TokenType.KEYWORD;
        }
        if (TYPE_WORDS.contains(word)) {
            return TokenType.TYPE;
        }
        return TokenType.IDENTIFIER;
    }

    /**
     * Returns the end of a comment starting at pos, or pos when there is none.
     */
    protected int scanComment(String text, int pos) {
        if (text.charAt(pos) == '#') {
            return lineEnd(text, pos);
        }
        return pos;
    }

    /**
     * Returns the end of a string starting at pos, or pos when there is none.
     */
    protected int scanString(String text, int pos) {
        return scanQuoted(text, pos);
    }

    /**
     * A string opened at pos by ' or " (tripled for a multi-line string). A backslash escapes
     * the next character; an unclosed string ends at the line end, or the text end when tripled.
     */
    protected int scanQuoted(String text, int pos) {
        char quote = text.charAt(pos);
        if (quote != '\'' && quote != '"') {
            return pos;
        }
        int length = text.length();
        String triple = new String(new char[]{quote, quote, quote});
        // Six quotes make an empty triple string, while two quotes make an empty single one.
        boolean isTriple = text.startsWith(triple, pos);
        int i = pos + (isTriple ? 3 : 1);
        while (i < length) {
            char c = text.charAt(i);
            if (c == '\\') {
                // Skips the escaped character, so an escaped line break keeps a single-quoted
                // string open; a backslash as the last character moves i past length and the
                // string ends at the text end.
                i += 2;
            } else if (isTriple && text.startsWith(triple, i)) {
                return i + 3;
            } else if (!isTriple && c == quote) {
                return i + 1;
            } else if (!isTriple && (c == '\n' || c == '\r')) {
                // The line break is not included, so it becomes its own NEWLINE token.
                return i;
            } else {
                i++;
            }
        }
        return length;
    }

    /**
     * Returns the end of a number starting at pos, or pos when there is none. Letters, digits,
     * underscores and dots belong to it (hex digits, suffixes), and a sign after an exponent e.
     */
    protected int scanNumber(String text, int pos) {
        int length = text.length();
        char c = text.charAt(pos);
        boolean startsNumber = Character.isDigit(c)
                || (c == '.' && pos + 1 < length && Character.isDigit(text.charAt(pos + 1)));
        if (!startsNumber) {
            return pos;
        }
        // In hex, e is a digit, so no sign is taken after it: "0x1e+2" gives "0x1e", "+" and "2",
        // while "1e+2" stays one token.
        boolean hex = text.startsWith("0x", pos) || text.startsWith("0X", pos);
        int i = pos + 1;
        while (i < length) {
            char ch = text.charAt(i);
            if (Character.isLetterOrDigit(ch) || ch == '_' || ch == '.') {
                i++;
            } else if ((ch == '+' || ch == '-') && !hex && (text.charAt(i - 1) == 'e' || text.charAt(i - 1) == 'E')) {
                i++;
            } else {
                break;
            }
        }
        return i;
    }

    protected static int lineEnd(String text, int pos) {
        int i = pos;
        // Stops before \r or \n, so the line break stays out of the comment.
        while (i < text.length() && text.charAt(i) != '\n' && text.charAt(i) != '\r') {
            i++;
        }
        return i;
    }
}
