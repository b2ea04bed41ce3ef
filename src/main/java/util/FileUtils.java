package util;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes whole text files.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Reads the whole stream as text in the given charset and closes it.
     */
    public static String readText(InputStream in, String charsetName) throws IOException {
        // try-with-resources closes the caller's stream, also when reading throws.
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // The bytes are decoded only after all of them are read, so a multi-byte character
            // split across reads stays whole.
            return bytes.toString(charsetName);
        }
    }

    /**
     * Writes the text to the file at path as UTF-8, replacing its content.
     */
    public static void writeText(String path, String text) throws IOException {
        // FileOutputStream empties an existing file first. A missing parent directory makes it
        // throw.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
