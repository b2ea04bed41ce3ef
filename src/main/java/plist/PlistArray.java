package plist;

/**
 * Represents a plist 'array'
 */
public interface PlistArray extends Iterable<PlistNode> {
    /**
     * last returns a String, while iteration yields PlistNode elements.
     */
    String last();
    int size();
}
