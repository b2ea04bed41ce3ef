/*
 * Feeds JSON and YAML text to the two plist readers and checks the tree each builds by printing
 * it. Dicts come from DICTS, whose toString lists entries in addEntry order, and lists print as
 * [a, b]. Each expected string therefore checks keys, values, order and nesting at once.
 */
package plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.StringReader;

import org.junit.Test;
import org.yaml.snakeyaml.constructor.ConstructorException;
import org.yaml.snakeyaml.constructor.DuplicateKeyException;

public class PlistReadersTest {

    /** Dicts come from the caller's factory, which records each addEntry in order. */
    private static final PlistDict.Factory DICTS = map -> new PlistDict() {
        // Entries appear as key=value in call order, so the expected strings also check the order
        // in which the readers add them.
        final StringBuilder entries = new StringBuilder();

        @Override
        public void addEntry(String key, Object value) {
            // A comma goes only between entries, so an empty dict prints as {}.
            entries.append(entries.length() == 0 ? "" : ", ").append(key).append('=').append(value);
        }

        @Override
        public String toString() {
            return "{" + entries + "}";
        }
    };

    /** JSON to plist; numbers, booleans and nulls are written as strings, a null as an empty one. */
    @Test
    public void jsonBecomesPlist() throws Exception {
        String json = "{\"name\": \"demo\", \"n\": 1.5, \"ok\": true, \"none\": null,"
                + " \"list\": [\"a\", 2, false, [\"b\"], {\"k\": \"v\"}], \"sub\": {\"s\": \"t\", \"e\": {}}}";
        Object plist = new StreamPlistReader(DICTS).read(new StringReader(json));
        // 1.5, true and false come out as their text, null as an empty value, and nested arrays
        // and objects keep their shape.
        assertEquals("{name=demo, n=1.5, ok=true, none=, list=[a, 2, false, [b], {k=v}], sub={s=t, e={}}}", plist.toString());
        // A top-level array and single-quoted strings are read as well.
        assertEquals("[x, {}]", new StreamPlistReader(DICTS).read(new StringReader("['x', {}]")).toString());
    }

    /** YAML to plist through yaml.Yaml; dict values and list items pass ValueConverter, a root must be a mapping. */
    @Test
    public void yamlBecomesPlist() throws Exception {
        String yaml = "name: demo\nn: 1.5\nok: true\nnone:\nlist: [a, 2, [b], {k: v}]\nsub:\n  s: t\n";
        Object plist = new YamlPlistReader(DICTS).read(new StringReader(yaml));
        assertEquals("{name=demo, n=1.5, ok=true, none=, list=[a, 2, [b], {k=v}], sub={s=t}}", plist.toString());
        // ~ is a YAML null and becomes an empty item.
        assertEquals("{list=[a, , b]}", new YamlPlistReader(DICTS).read(new StringReader("list: [a, ~, b]\n")).toString());
        // The keys 1 and true are not strings in YAML but are added by their text.
        assertEquals("{1=one, true=two}", new YamlPlistReader(DICTS).read(new StringReader("1: one\ntrue: two\n")).toString());
        // An empty document gives an empty dict, not an error.
        assertEquals("{}", new YamlPlistReader(DICTS).read(new StringReader("")).toString());
        YamlPlistReader reader = new YamlPlistReader(DICTS);
        // A sequence or a plain scalar at the root is refused, and so is a key given twice.
        assertThrows(ConstructorException.class, () -> reader.read(new StringReader("- a\n- b\n")));
        assertThrows(ConstructorException.class, () -> reader.read(new StringReader("just text")));
        assertThrows(DuplicateKeyException.class, () -> reader.read(new StringReader("a: 1\na: 2\n")));
    }
}
