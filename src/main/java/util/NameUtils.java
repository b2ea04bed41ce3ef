package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names for new files.
 */
public final class NameUtils {
    private NameUtils() {
    }

    /**
     * A file name stem from the current time, e.g. code_20240131_154502.
     */
    public static String generateName() {
        // Locale.US keeps the digits ASCII. Two calls within the same second give the same name.
        return "code_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
