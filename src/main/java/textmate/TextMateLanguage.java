/*
 * Extends the editor's TextMate language so a caller can plug in its own formatter and feed in
 * completion words. create looks the grammar up by scope name in the shared GrammarRegistry,
 * fetches that grammar's language configuration, and builds the language with the shared
 * ThemeRegistry. setKeywords and setBuiltins each replace one list and rebuild the completer list
 * as keywords followed by builtins, so they may be called in either order.
 */
package textmate;

import io.github.rosemoe.sora.lang.format.Formatter;
import io.github.rosemoe.sora.langs.textmate.registry.GrammarRegistry;
import io.github.rosemoe.sora.langs.textmate.registry.ThemeRegistry;

import org.eclipse.tm4e.core.grammar.IGrammar;
import org.eclipse.tm4e.languageconfiguration.model.LanguageConfiguration;

/**
 * TextMate language with an own formatter and keyword and builtin lists for completion.
 */
public class TextMateLanguage extends io.github.rosemoe.sora.langs.textmate.TextMateLanguage {

    private Formatter formatter;
    /**
     * Empty arrays rather than null let updateCompleterKeywords run when only one of the two lists
     * has been set.
     */
    private String[] keywords = new String[0];
    private String[] builtins = new String[0];

    /**
     * Protected, so instances come from create or from a subclass.
     */
    protected TextMateLanguage(IGrammar grammar, LanguageConfiguration languageConfiguration,
                               GrammarRegistry grammarRegistry, ThemeRegistry themeRegistry,
                               boolean autoComplete) {
        super(grammar, languageConfiguration, grammarRegistry, themeRegistry, autoComplete);
    }

    /**
     * The grammar must already be loaded into the shared GrammarRegistry.
     */
    public static TextMateLanguage create(String scopeName, boolean autoComplete) {
        GrammarRegistry grammarRegistry = GrammarRegistry.getInstance();
        IGrammar grammar = grammarRegistry.findGrammar(scopeName);
        // An unknown scope name fails at once instead of building a language with no grammar.
        if (grammar == null) {
            throw new IllegalArgumentException("Language with " + scopeName + " scope name not found");
        }
        LanguageConfiguration configuration = grammarRegistry.findLanguageConfiguration(grammar.getScopeName());
        return new TextMateLanguage(grammar, configuration, grammarRegistry, ThemeRegistry.getInstance(), autoComplete);
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Falls back to the default formatter, which changes nothing, until one is set.
     */
    @Override
    public Formatter getFormatter() {
        if (formatter == null) {
            return super.getFormatter();
        }
        return formatter;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
        updateCompleterKeywords();
    }

    public void setBuiltins(String[] builtins) {
        this.builtins = builtins;
        updateCompleterKeywords();
    }

    private void updateCompleterKeywords() {
        // Keywords fill the front and builtins follow; for example, 35 keywords and 69 builtins
        // give 104 entries, with builtins starting at index 35.
        String[] all = new String[keywords.length + builtins.length];
        System.arraycopy(keywords, 0, all, 0, keywords.length);
        System.arraycopy(builtins, 0, all, keywords.length, builtins.length);
        setCompleterKeywords(all);
    }
}
