/*
 * Lists four underline kinds: none, single line, double line, wavy.
 */
package editor.render;

/**
 * Underline styles
 */
public enum UnderlineStyle {
    NONE,
    LINE,
    DOUBLE_LINE,
    WAVY_LINE,
}
