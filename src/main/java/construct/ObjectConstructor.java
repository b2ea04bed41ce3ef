package construct;

import org.yaml.snakeyaml.LoaderOptions;

/**
 * The default constructor: standard YAML types and Java objects for class tags.
 */
public class ObjectConstructor extends BaseConstructor {
    /**
     * Adds nothing; aliases stay enabled and scalars untrimmed until set.
     */
    public ObjectConstructor(LoaderOptions loadingConfig) {
        super(loadingConfig);
    }
}
