package lexer;

/**
 * Kinds of tokens the lexers produce.
 */
public enum TokenType {
    /**
     * Control flow words such as if, for, return.
     */
    KEYWORD2,
    /**
     * Declaration and other reserved words such as def, class, import.
     */
    KEYWORD,
    /**
     * Builtin type names.
     */
    TYPE,
    IDENTIFIER,
    NUMBER,
    STRING,
    COMMENT,
    OPERATOR,
    /**
     * Line breaks get their own kind, NEWLINE, apart from other blanks.
     */
    WHITESPACE,
    NEWLINE,
}
