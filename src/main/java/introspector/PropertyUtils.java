package introspector;

import org.yaml.snakeyaml.introspector.BeanAccess;
import org.yaml.snakeyaml.introspector.Property;

/**
 * snakeyaml's PropertyUtils with a lookup through a given bean access.
 */
public class PropertyUtils extends org.yaml.snakeyaml.introspector.PropertyUtils {
    /**
     * The property name of type, found with access (fields, properties or the default).
     */
    public Property getPropertyWithAccess(Class<?> type, String name, BeanAccess access) {
        return getProperty(type, name, access);
    }
}
