package yaml;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.yaml.snakeyaml.introspector.BeanAccess;
import org.yaml.snakeyaml.introspector.Property;
import org.yaml.snakeyaml.introspector.PropertyUtils;

import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;

/**
 * Describes a Java type for YAML loading: its tag, an optional
 * implementation class and how its properties are looked up.
 */

public class TypeDescription {

    private final Class type;
    private final Tag tag;
    private Map properties = Collections.emptyMap();
    protected Set excludedProperties = Collections.emptySet();
    protected String[] excludedNames = null;
    /**
     * Set once loadProperties has returned, so the stored map is checked only on the first lookup.
     */
    private transient boolean loaded;
    private transient PropertyUtils propertyUtils;
    private Class implementation;
    private static final Logger LOG = Logger.getLogger(TypeDescription.class.getPackage().getName());
    protected BeanAccess propertyAccess;

    /**
     * Syntax sugar: use the class implicit type
     *
     * @param clazz
     *            the entity class (must be not null)
     */
    public TypeDescription(Class clazz) {
        // The tag is derived from the class, and no implementation class is set.
        this(clazz, new Tag(clazz), null);
    }

    public TypeDescription(Class clazz, Tag tag,
                           Class impl) {
        this.type = clazz;
        this.tag = tag;
        this.implementation = impl;
        this.propertyAccess = null;
    }

    /**
     * With the default empty map, this only marks the description as loaded.
     */
    private void loadProperties() {
        Iterator iterator = this.properties.values().iterator();
        if (iterator.hasNext()) {
            // any stored entry makes loading fail
            throw new ClassCastException("Not a property: " + iterator.next());
        }
        loaded = true;
    }

    /**
     * Returns null until setPropertyUtils has been called. A non-null propertyAccess selects the
     * access-specific lookup.
     */
    private Property findProperty(String name) {
        if (propertyUtils != null) {
            return propertyAccess == null ? propertyUtils.getProperty(
                    type, name) : propertyUtils.getProperty(
                    type, name, propertyAccess);
        }
        return null;
    }

    /**
     * Always returns false and leaves the bean unchanged.
     */
    public boolean setProperty(Object targetBean, String propertyName,
                               Object value) {

        return false;
    }

    public Object transform(Object object) {
        return object;
    }

    /**
     * Entries stored in properties take precedence over lookup through propertyUtils.
     */
    public Property getProperty(String name) {
        if (!loaded) {
            this.loadProperties();
        }
        if (properties.containsKey(name)) {
            return (Property) properties.get(name);
        } else {
            return findProperty(name);
        }
    }

    public Class getType() {
        return type;
    }

    public Tag getTag() {
        return tag;
    }

    /**
     * Resolves a mapping key for the current instance; returns null here.
     */
    public Object resolveKey(String key, Node currentMapping) {

        return null;
    }

    /**
     * Create a new instance of the implementation class.
     *
     * @param node
     *            the node being constructed
     * @return the new instance or null if could not be created
     */
    public Object createInstance(Node node) {
        // Only the no-argument constructor is used, made accessible so non-public ones also work.
        // Any failure is logged at FINE and clears implementation, so later calls return null
        // without retrying.
        if (this.implementation != null) {
            Object result = null;
            try {
                Constructor con = implementation.getDeclaredConstructor();
                con.setAccessible(true);
                result = con.newInstance();
            } catch (Exception e) {
                LOG.fine(e.getLocalizedMessage());
                implementation = null;
            }
            return result;
        } else {
            return null;
        }
    }

    public void setPropertyUtils(PropertyUtils utils) {
        this.propertyUtils = utils;
    }

    /**
     * Tells whether the property should be considered; returns false here.
     */
    public boolean acceptsProperty(String property, Node node) {
        return false;
    }

    @Override
    public String toString() {
        return "TypeDescription for " + getType() + " (tag='" + getTag() + "')";
    }
}
