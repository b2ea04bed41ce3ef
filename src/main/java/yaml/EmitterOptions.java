package yaml;

import org.yaml.snakeyaml.DumperOptions;

/**
 * snakeyaml's DumperOptions, with the indent-with-indicator flag read as isIndentWithIndicator.
 */
public class EmitterOptions extends DumperOptions {
    public boolean isIndentWithIndicator() {
        return getIndentWithIndicator();
    }
}
