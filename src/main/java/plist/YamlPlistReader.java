package plist;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.ValueConverter;

import yaml.Yaml;

import org.xml.sax.SAXException;

/**
 * Converts a YAML document into a plist.
 */
public final class YamlPlistReader implements PlistReader {
    private final PlistDict.Factory factory;

    public YamlPlistReader(PlistDict.Factory factory) {
        this.factory = factory;
    }

    /**
     * Writes an array of nested lists and maps; other items are written as strings.
     */
    @SuppressWarnings("unchecked")
    private void writeArray(PlistHandler out, List array) throws SAXException {
        // The handler turns this start and end pair into a List, which is added to the enclosing
        // frame.
        out.startElement(null, "array", null, null);
        for (Object obj : array) {
            // Nesting is written depth first, so each nested array or dict is closed before the
            // next item starts.
            if (obj instanceof List) {
                writeArray(out, (List) obj);
            } else if (obj instanceof Map) {
                writeDict(out, (Map) obj);
            } else {
                // A null element is written through ValueConverter, as a dictionary value is.
                out.writeString(ValueConverter.convert(obj).toString());
            }
        }
        out.endElement(null, "array", null);
    }

    /**
     * Writes a dictionary whose keys, strings or not, are written as their text; nested lists
     * and maps are written recursively, other values as strings.
     */
    @SuppressWarnings("unchecked")
    private void writeDict(PlistHandler out, Map dict) throws SAXException {
        // The handler wraps a new map through the factory and pops it into the parent when the
        // dict element ends.
        out.startElement(null, "dict", null, null);
        for (Map.Entry<Object, Object> entry
                : (Set<Map.Entry<Object, Object>>) dict.entrySet()) {
            out.startElement(null, "key", null, null);
            // Keys of any type become their text. A null key becomes an empty string through
            // ValueConverter.
            out.text(ValueConverter.convert(entry.getKey()).toString());
            out.endElement(null, "key", null);
            if (entry.getValue() instanceof List) {
                writeArray(out, (List) entry.getValue());
            } else if (entry.getValue() instanceof Map) {
                writeDict(out, (Map) entry.getValue());
            } else {
                // Dictionary values pass through ValueConverter before toString, as array items do.
                out.writeString(ValueConverter.convert(entry.getValue()).toString());
            }
        }
        out.endElement(null, "dict", null);
    }

    /**
     * Loads the YAML document as a map and writes it as the plist's root dictionary.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object read(Reader in) throws SAXException {
        // The opening plist element is written before the YAML is parsed, so a load failure throws
        // after output has begun.
        PlistHandler out = new PlistHandler(factory);

        out.startElement(null, "plist", null, null);
        // Each call creates a Yaml with default options. The document root must be a mapping for
        // the cast to Map to succeed; an empty document is an empty dictionary.
        Map dict = (Map) new Yaml().load(in, Map.class);
        // When load returns null, an empty root dictionary is written in its place.
        writeDict(out, dict != null ? dict : new LinkedHashMap());
        out.endElement(null, "plist", null);
        // The root is always a dictionary here, so the result is the factory's PlistDict.
        return out.getResult();
    }
}
