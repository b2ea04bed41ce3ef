/*
 * Runs the two Python tokenisers over one tricky sample and compares their token streams written
 * out as text.
 */
package lexer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LexerTest {

    /**
     * Writes each token as its type and text followed by |, skipping whitespace and newlines. Each
     * token must start where the previous one ended and the last must end at the text's end, so
     * the tokens tile the text with no gap or overlap. For example, def f gives KEYWORD
     * def|IDENTIFIER f|.
     */
    private static String tokens(Lexer lexer, String text) {
        List<Token> out = new ArrayList<>();
        lexer.tokenize(text, out);
        StringBuilder shown = new StringBuilder();
        int end = 0;
        for (Token token : out) {
            assertEquals(end, token.start);
            end = token.end();
            if (token.type != TokenType.WHITESPACE && token.type != TokenType.NEWLINE) {
                shown.append(token.type).append(' ').append(text, token.start, end).append('|');
            }
        }
        assertEquals(text.length(), end);
        return shown.toString();
    }

    /** The token types the code-size preview (PythonLexer) and CodingEditText (Lexer) colour. */
    @Test
    public void pythonSample() {
        // The sample holds a prefixed string with an escaped quote, hex and exponent numbers, and
        // a triple-quoted string over several lines. It also has a comment containing //, a string
        // left open at the line end, and a C-style comment that both lexers split into operators.
        String code = "def f(s=rb'a\\'b', n=0x1F, e=1.5e-3):\n"
                + "    \"\"\"doc\n    'x'\"\"\"\n"
                + "    if self: return str(s)  # done // c\n"
                + "print('open\n/* x */";
        String head = "KEYWORD def|IDENTIFIER f|OPERATOR (|IDENTIFIER s|OPERATOR =|";
        String middle = "OPERATOR ,|IDENTIFIER n|OPERATOR =|NUMBER 0x1F|OPERATOR ,|IDENTIFIER e|OPERATOR =|NUMBER 1.5e-3|"
                + "OPERATOR )|OPERATOR :|STRING \"\"\"doc\n    'x'\"\"\"|KEYWORD2 if|";
        String tail = "IDENTIFIER self|OPERATOR :|KEYWORD2 return|TYPE str|OPERATOR (|IDENTIFIER s|OPERATOR )|"
                + "COMMENT # done // c|IDENTIFIER print|OPERATOR (|STRING 'open|"
                + "OPERATOR /|OPERATOR *|IDENTIFIER x|OPERATOR *|OPERATOR /|";
        // The lexers differ only at rb'…': PythonLexer keeps the prefix inside the string token,
        // while Lexer makes rb an identifier.
        assertEquals(head + "STRING rb'a\\'b'|" + middle + tail, tokens(new PythonLexer(), code));
        assertEquals(head + "IDENTIFIER rb|STRING 'a\\'b'|" + middle + tail, tokens(new Lexer(), code));
    }
}
