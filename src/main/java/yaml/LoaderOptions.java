package yaml;

/**
 * Loader settings with fixed defaults. This class has no setters, so every instance keeps these
 * values.
 */
public class LoaderOptions {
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

    public final boolean isAllowDuplicateKeys() {
        return allowDuplicateKeys;
    }

    public final int getCodePointLimit() {

        return codePointLimit;
    }

    public final int getMaxAliasesForCollections() {

        return maxAliasesForCollections;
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

    public final boolean isProcessComments() {

        return processComments;
    }

    public final boolean isExtraSpaces() {
        return extraSpaces;
    }
}
