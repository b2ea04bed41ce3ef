package plist;

import java.io.IOException;
import java.io.Reader;

import com.google.gson.stream.JsonReader;

import org.xml.sax.SAXException;

import util.ValueConverter;

/**
 * Converts a JSON document into a plist by streaming over its tokens.
 */
public final class StreamPlistReader implements PlistReader{
    private final PlistDict.Factory factory;

    public StreamPlistReader(PlistDict.Factory factory) {
        this.factory = factory;
    }

    /**
     * Writes arrays, dictionaries, keys and strings; numbers, booleans and
     * nulls are written as strings, as YamlPlistReader writes YAML's, a null as an empty one.
     */
    @Override
    public Object read(Reader in) throws IOException, SAXException {
        PlistHandler out = new PlistHandler(factory);
        try (JsonReader reader = new JsonReader(in)) {
            // Lenient parsing is switched on before the first peek.
            reader.setLenient(true);
            out.startElement(null, "plist", null, null);
            boolean done = false;
            // Every branch consumes exactly one token, so the loop always advances until
            // END_DOCUMENT. Nesting follows from the order of begin and end tokens, not recursion.
            while (!done) {
                switch (reader.peek()) {
                    case BEGIN_ARRAY:
                        out.startElement(null, "array", null, null);
                        reader.beginArray();
                        break;
                    case END_ARRAY:
                        out.endElement(null, "array", null);
                        reader.endArray();
                        break;
                    case BEGIN_OBJECT:
                        out.startElement(null, "dict", null, null);
                        reader.beginObject();
                        break;
                    case END_OBJECT:
                        out.endElement(null, "dict", null);
                        reader.endObject();
                        break;
                    case NAME:
                        out.startElement(null, "key", null, null);
                        out.text(reader.nextName());
                        out.endElement(null, "key", null);
                        break;
                    case STRING:
                    // A number is written as its text, so {"a":1} gives key "a" with the string "1".
                    case NUMBER:
                        out.writeString(reader.nextString());
                        break;
                    // Booleans are written as their text, and a null passes ValueConverter.
                    case BOOLEAN:
                        out.writeString(String.valueOf(reader.nextBoolean()));
                        break;
                    case NULL:
                        reader.nextNull();
                        out.writeString(ValueConverter.convert(null).toString());
                        break;
                    case END_DOCUMENT:
                        done = true;
                        break;
                }
            }
            // The root element is closed inside the try block, before the JSON reader is closed.
            out.endElement(null, "plist", null);
        }

        return out.getResult();
    }
}
