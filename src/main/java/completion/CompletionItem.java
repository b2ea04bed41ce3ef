package completion;

/**
 * Completion entry with the code that it inserts.
 */
public class CompletionItem extends CompletionItemBase {

    /**
     * Inserted on selection; it can differ from the shown label.
     */
    public CharSequence code;
}
