/*
 * Loads a single YAML document from a character stream into an object of a requested type; dumper
 * settings are used only to configure the representer. The constructors chain from the no-argument
 * form down to the five-argument one, which ties together the constructor, representer, options
 * and resolver. Each load builds a new parser and composer over the stored loader options and
 * resolver, then hands the composer to the stored constructor before asking it for the document's
 * data.
 */
package yaml;

import java.io.Reader;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.composer.Composer;

import construct.BaseConstructor;
import construct.ObjectConstructor;

import org.yaml.snakeyaml.error.YAMLException;

import org.yaml.snakeyaml.parser.ParserImpl;

import org.yaml.snakeyaml.reader.StreamReader;

import org.yaml.snakeyaml.representer.Representer;

import org.yaml.snakeyaml.resolver.Resolver;

/**
 * Lightweight YAML wrapper (supports only load).
 */
public class Yaml {
    protected BaseConstructor constructor;
    protected Representer representer;
    protected DumperOptions dumperOptions;
    protected LoaderOptions loaderOptions;
    protected final Resolver resolver;
    private String description;

    public Yaml() {
        // Uses an ObjectConstructor and a representer with default dumper options; the full
        // constructor later creates its own LoaderOptions, a separate instance with the same fixed
        // values.
        this(new ObjectConstructor(new LoaderOptions()), new Representer(new DumperOptions()));
    }

    /**
     * Builds dumper options that mirror the representer's current settings, so the full
     * constructor writes the same values back.
     */
    private static DumperOptions copyDumperOptions(
            Representer representer) {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultScalarStyle(representer.getDefaultScalarStyle());
        dumperOptions.setDefaultFlowStyle(representer.getDefaultFlowStyle());
        dumperOptions.setAllowReadOnlyProperties(representer.getPropertyUtils().isAllowReadOnlyProperties());
        dumperOptions.setTimeZone(representer.getTimeZone());
        return dumperOptions;
    }

    private Object loadInternal(StreamReader reader, Class type) {
        Composer composer = new Composer(new ParserImpl(reader,loaderOptions),resolver,loaderOptions);
        // The composer must be in place before getSingleData reads from it, and each load replaces
        // the one set by the previous load.
        constructor.setComposer(composer);
        return constructor.getSingleData(type);
    }

    public Object load(Reader io, Class type) {
        return loadInternal(new StreamReader(io), type);
    }

    @Override
    public String toString() {
        return description;
    }

    public Yaml(BaseConstructor constructor, Representer representer) {
        // Dumper options are copied from the representer, so reapplying them in the full
        // constructor leaves its scalar style, flow style, read-only and time zone settings
        // unchanged.
        this(constructor, representer, copyDumperOptions(representer));
    }

    public Yaml(BaseConstructor constructor, Representer representer,
                DumperOptions dumperOptions) {
        this(constructor, representer, dumperOptions, new LoaderOptions(),
                new Resolver());
    }

    public Yaml(BaseConstructor constructor, Representer representer,
                DumperOptions dumperOptions, LoaderOptions loaderOptions, Resolver resolver) {
        // Property utilities end up shared. If the constructor's were not set explicitly, it takes
        // the representer's. Otherwise the representer adopts the constructor's, unless the
        // representer's own are explicit too.
        if (!constructor.isExplicitPropertyUtils()) {
            constructor.setPropertyUtils(representer.getPropertyUtils());
        } else {
            if (!representer.isExplicitPropertyUtils()) {
                representer.setPropertyUtils(constructor.getPropertyUtils());
            }
        }
        this.constructor = constructor;
        // With the default LoaderOptions this enables aliases and turns extra spaces off.
        this.constructor.setAliasesEnabled(loaderOptions.isAliasesEnabled());
        this.constructor.setExtraSpaces(loaderOptions.isExtraSpaces());
        // For example, indent 2 with indicator indent 2 fails because 2 <= 2, while indicator
        // indent 1 passes; indenting with the indicator skips the check.
        if (!dumperOptions.getIndentWithIndicator()
                && dumperOptions.getIndent() <= dumperOptions.getIndicatorIndent()) {
            throw new YAMLException(
                    "Indicator indent must be smaller then indent.");
        }
        // Dumper options override the matching settings on the passed-in representer.
        representer.setDefaultScalarStyle(dumperOptions.getDefaultScalarStyle());
        representer.setDefaultFlowStyle(dumperOptions.getDefaultFlowStyle());
        representer.getPropertyUtils().setAllowReadOnlyProperties(dumperOptions.isAllowReadOnlyProperties());
        representer.setTimeZone(dumperOptions.getTimeZone());
        this.representer = representer;
        this.dumperOptions = dumperOptions;
        this.loaderOptions = loaderOptions;
        this.resolver = resolver;
        // This label is what toString returns.
        description = "Yaml:" + System.identityHashCode(this);
    }
}
