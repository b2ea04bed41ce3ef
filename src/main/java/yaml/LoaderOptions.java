package yaml;

/**
 * Loader settings with fixed defaults. This class adds no setters, so every instance starts with
 * these values.
 */
public class LoaderOptions extends org.yaml.snakeyaml.LoaderOptions {
    private boolean allowDuplicateKeys = false;
    private boolean aliasesEnabled = true;
    private boolean allowAnchors = true;
    /**
     * This is 3 * 1024 * 1024 = 3,145,728 code points.
     */
    private int codePointLimit = 3 * 1024 * 1024;
    private boolean processComments = false;
    private boolean extraSpaces = false;
    private int maxAliasesForCollections = 50;
    private int maxNestingDepth = 50;

    /**
     * Hands the values to snakeyaml's options, whose getters for them are final.
     */
    public LoaderOptions() {
        setAllowDuplicateKeys(allowDuplicateKeys);
        setCodePointLimit(codePointLimit);
        setMaxAliasesForCollections(maxAliasesForCollections);
        setProcessComments(processComments);
        setNestingDepthLimit(maxNestingDepth);
    }

    public final int getMaxNestingDepth() {

        return maxNestingDepth;
    }

    public final boolean isAllowAnchors() {

        return allowAnchors;
    }

    public final boolean isAliasesEnabled() {

        return aliasesEnabled;
    }

    public final boolean isExtraSpaces() {
        return extraSpaces;
    }
}
