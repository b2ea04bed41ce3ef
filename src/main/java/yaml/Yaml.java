package yaml;

import java.io.Reader;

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
    protected BaseConstructor representer;
    protected Representer dumperOptions;
    protected EmitterOptions emitterOptions;
    protected LoaderOptions resolver;
    protected final Resolver serializer;
    private String description;

    public Yaml() {
        this(new ObjectConstructor(new LoaderOptions()), new Representer(new EmitterOptions()));
    }

    /**
     * Builds emitter options that mirror dumperOptions' current settings, so the full constructor
     * writes the same values back.
     */
    private static EmitterOptions copyEmitterOptions(
            Representer dumperOptions) {
        EmitterOptions emitterOptions = new EmitterOptions();
        emitterOptions.setDefaultScalarStyle(dumperOptions.getDefaultScalarStyle());
        emitterOptions.setDefaultFlowStyle(dumperOptions.getDefaultFlowStyle());
        emitterOptions.setAllowReadOnlyProperties(dumperOptions.getPropertyUtils().isAllowReadOnlyProperties());
        emitterOptions.setTimeZone(dumperOptions.getTimeZone());
        return emitterOptions;
    }

    /**
     * A new Composer is built for every call and set on the shared constructor, so each load
     * replaces the composer left by the previous one.
     */
    private Object loadInternal(StreamReader reader, Class type) {
        Composer composer = new Composer(new ParserImpl(reader,resolver),serializer,resolver);
        representer.setComposer(composer);
        return representer.getSingleData(type);
    }

    public Object load(Reader io, Class type) {
        return loadInternal(new StreamReader(io), type);
    }

    @Override
    public String toString() {
        return description;
    }

    public Yaml(BaseConstructor representer, Representer dumperOptions) {
        this(representer, dumperOptions, copyEmitterOptions(dumperOptions));
    }

    public Yaml(BaseConstructor representer, Representer dumperOptions,
                EmitterOptions emitterOptions) {
        this(representer, dumperOptions, emitterOptions, new LoaderOptions(),
                new Resolver());
    }

    public Yaml(BaseConstructor representer, Representer dumperOptions,
                EmitterOptions emitterOptions, LoaderOptions resolver, Resolver serializer) {
        // Property utilities end up shared. If the constructor's were not set explicitly, it takes
        // dumperOptions'. Otherwise dumperOptions adopts the constructor's, unless dumperOptions'
        // own are explicit too.
        if (!representer.isExplicitPropertyUtils()) {
            representer.setPropertyUtils(dumperOptions.getPropertyUtils());
        } else {
            if (!dumperOptions.isExplicitPropertyUtils()) {
                dumperOptions.setPropertyUtils(representer.getPropertyUtils());
            }
        }
        this.representer = representer;
        this.representer.setAliasesEnabled(resolver.isAliasesEnabled());
        this.representer.setExtraSpaces(resolver.isExtraSpaces());
        // Unless indentWithIndicator is set, the indicator indent must be smaller than the indent.
        // For example, indent 2 with indicator indent 2 throws, after the aliases and extra-spaces
        // flags are already applied.
        if (!emitterOptions.isIndentWithIndicator()
                && emitterOptions.getIndent() <= emitterOptions.getIndicatorIndent()) {
            throw new YAMLException(
                    "Indicator indent must be smaller then indent.");
        }
        // Emitter options override the matching settings on the passed-in dumperOptions object.
        dumperOptions.setDefaultScalarStyle(emitterOptions.getDefaultScalarStyle());
        dumperOptions.setDefaultFlowStyle(emitterOptions.getDefaultFlowStyle());
        dumperOptions.getPropertyUtils().setAllowReadOnlyProperties(emitterOptions.isAllowReadOnlyProperties());
        dumperOptions.setTimeZone(emitterOptions.getTimeZone());
        this.dumperOptions = dumperOptions;
        this.emitterOptions = emitterOptions;
        this.resolver = resolver;
        this.serializer = serializer;
        // Built from the identity hash, so toString tells instances apart regardless of their
        // settings.
        description = "Yaml:" + System.identityHashCode(this);
    }
}
