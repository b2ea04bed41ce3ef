package util;

/**
 * Turns a loaded value into one a plist can hold.
 */
public final class ValueConverter {
    private ValueConverter() {
    }

    /**
     * Returns the value itself; a null becomes an empty string, since a plist value is never null.
     */
    public static Object convert(Object value) {
        // Callers call toString on the result, which therefore never fails on a null.
        return value == null ? "" : value;
    }
}
