package lexer;

/**
 * A piece of text from start (inclusive) to end (exclusive) with its kind.
 */
public class Token {

    public TokenType type;
    public int start;
    private int end;

    /**
     * end is exclusive, so the token's length is end - start.
     */
    public Token(TokenType type, int start, int end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }

    public int end() {
        return end;
    }
}
