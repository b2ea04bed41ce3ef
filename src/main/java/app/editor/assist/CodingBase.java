/*
 * Empty abstract type with no members; it cannot be instantiated directly.
 */
package app.editor.assist;

public abstract class CodingBase {
}
