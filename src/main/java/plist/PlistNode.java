package plist;

/**
 * A node in a plist tree.
 */
public abstract class PlistNode {
}
