package defaults;

/**
 * Texts the editor starts from.
 */
public final class DefaultStrings {
    /**
     * Holds only constants; the private constructor keeps it from being instantiated.
     */
    private DefaultStrings() {
    }

    /**
     * The hello-world sample.
     */
    public static final String HELLO_WORLD = "print(\"Hello, World!\")\n";

    /**
     * Saved code when nothing was saved yet; empty, so the sample is shown instead.
     */
    public static final String DEFAULT_CODE = "";
}
