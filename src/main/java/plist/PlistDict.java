package plist;

public interface PlistDict {
    /**
     * Wraps the map that is to hold a dict's entries as a PlistDict.
     */
    interface Factory {
        /**
         * The handler passes a new, empty LinkedHashMap here. Entries then arrive through
         * addEntry.
         */
        PlistDict wrap(Object map);
    }

    /**
     * Adds an entry with the given key and value.
     */
    void addEntry(String key, Object value);
}
