package completion;

/**
 * Base of a completion entry: the shown label and how many of its leading characters match the
 * typed prefix.
 */
public class CompletionItemBase {

    public CharSequence label;

    /**
     * Counts leading label characters; zero means no part matches.
     */
    public int matchLength;
}
