/*
 * Checks two parts of the YAML setup. Yaml's constructor must check the indicator indent against
 * the indent. TypeDescription must find bean properties under each access mode, create instances
 * from an implementation class, and fail on a wrongly typed entry in its property map.
 */
package yaml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.introspector.BeanAccess;
import org.yaml.snakeyaml.introspector.PropertyUtils;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

import construct.ObjectConstructor;

public class YamlTest {

    /** An indent not above the indicator indent is refused unless the indicator counts in the indent. */
    @Test
    public void indicatorIndentMustBeBelowIndent() {
        DumperOptions options = new DumperOptions();
        // With the default indent of 2, an indicator indent of 2 is not smaller, so building Yaml
        // throws.
        options.setIndicatorIndent(2);
        YAMLException e = assertThrows(YAMLException.class, () ->
                new Yaml(new ObjectConstructor(new LoaderOptions()), new Representer(options), options));
        assertEquals("Indicator indent must be smaller then indent.", e.getMessage());
        // Counting the indicator inside the indent lifts the check.
        options.setIndentWithIndicator(true);
        new Yaml(new ObjectConstructor(new LoaderOptions()), new Representer(options), options);
        options.setIndentWithIndicator(false);
        // An indent of 3 is above the indicator indent of 2, so it is accepted without the flag.
        options.setIndent(3);
        new Yaml(new ObjectConstructor(new LoaderOptions()), new Representer(options), options);
    }

    /**
     * One public field and one private field with no accessor tell the two property access modes
     * apart.
     */
    public static class Bean {
        public int size;
        private String name;
    }

    /** TypeDescription finds properties through PropertyUtils, makes implementations, refuses stored entries. */
    @Test
    public void typeDescription() throws Exception {
        TypeDescription bean = new TypeDescription(Bean.class);
        assertEquals(new Tag(Bean.class), bean.getTag());
        // Without PropertyUtils, the description finds no property at all.
        assertNull(bean.getProperty("size"));
        bean.setPropertyUtils(new PropertyUtils());
        assertEquals(int.class, bean.getProperty("size").getType());
        // Default access does not see the private field, which has no accessor, so the lookup
        // throws.
        assertThrows(YAMLException.class, () -> bean.getProperty("name"));
        TypeDescription fields = new TypeDescription(Bean.class);
        // FIELD access reads declared fields, so the private one is found.
        fields.propertyAccess = BeanAccess.FIELD;
        fields.setPropertyUtils(new PropertyUtils());
        assertEquals(String.class, fields.getProperty("name").getType());

        // createInstance builds the implementation class when it can be instantiated, and returns
        // null for an abstract one.
        assertTrue(new TypeDescription(List.class, new Tag("!l"), ArrayList.class).createInstance(null) instanceof ArrayList);
        assertNull(new TypeDescription(List.class, new Tag("!l"), AbstractList.class).createInstance(null));

        TypeDescription stored = new TypeDescription(Bean.class);
        Field properties = TypeDescription.class.getDeclaredField("properties");
        properties.setAccessible(true);
        // Puts a String where the property map expects its entries, so the lookup fails with a
        // ClassCastException.
        properties.set(stored, Collections.singletonMap("size", "x"));
        assertThrows(ClassCastException.class, () -> stored.getProperty("size"));
    }
}
