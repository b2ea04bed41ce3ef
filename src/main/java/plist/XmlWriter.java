package plist;

public interface XmlWriter {
    /**
     * Wraps an arbitrary writer object as an XmlWriter.
     */
    interface Factory {
        XmlWriter wrap(Object writer);
    }

    /**
     * Adds an entry with the given key and value.
     */
    void addEntry(String key, Object value);
}
