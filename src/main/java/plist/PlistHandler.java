package plist;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a plist tree from element events: a dict becomes a PlistDict made by the factory, an
 * array a List and a string a String. The plist element's single child is the result.
 */
public final class PlistHandler {
    private final PlistDict.Factory factory;
    /**
     * The innermost open element is on top. Only plist, dict and array push a frame; key and
     * string do not.
     */
    private final Deque<Frame> open = new ArrayDeque<>();
    /**
     * Non-null only while a key or string element is open. It collects that element's text.
     */
    private StringBuilder text;
    private Object result;

    public PlistHandler(PlistDict.Factory factory) {
        this.factory = factory;
    }

    /**
     * An open plist, dict or array element, with the key waiting for the next dict value.
     */
    private static final class Frame {
        final String name;
        final Object node;
        String key;

        Frame(String name, Object node) {
            this.name = name;
            this.node = node;
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attrs)
            throws SAXException {
        // The readers here pass the name as localName and leave qName null.
        String name = localName != null ? localName : qName;
        switch (name) {
            case "plist":
                // The plist frame has no node. A value added while it is on top becomes the
                // result.
                open.push(new Frame(name, null));
                break;
            case "dict":
                open.push(new Frame(name, factory.wrap(new LinkedHashMap<String, Object>())));
                break;
            case "array":
                open.push(new Frame(name, new ArrayList<Object>()));
                break;
            case "key":
            case "string":
                text = new StringBuilder();
                break;
            default:
                throw new SAXException("Unsupported plist element: " + name);
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = localName != null ? localName : qName;
        switch (name) {
            case "key":
                // The key waits on the enclosing frame until its value arrives.
                open.peek().key = text.toString();
                text = null;
                break;
            case "string":
                String value = text.toString();
                text = null;
                addValue(value);
                break;
            case "plist":
                open.pop();
                break;
            case "dict":
            case "array":
                // The frame is popped first, so the finished dict or array goes into its parent
                // frame, or becomes the result under plist.
                addValue(open.pop().node);
                break;
            default:
                throw new SAXException("Unsupported plist element: " + name);
        }
    }

    /**
     * A whole string element holding s, as both readers write every scalar value.
     */
    public void writeString(String s) throws SAXException {
        startElement(null, "string", null, null);
        text(s);
        endElement(null, "string", null);
    }

    /**
     * Text of the open key or string element; text elsewhere is ignored.
     */
    public void text(String s) {
        if (text != null) {
            text.append(s);
        }
    }

    /**
     * The plist's root object: the top dict's PlistDict, a List or a String.
     */
    public Object getResult() {
        return result;
    }

    @SuppressWarnings("unchecked")
    private void addValue(Object value) {
        Frame parent = open.peek();
        if (parent.name.equals("array")) {
            ((List<Object>) parent.node).add(value);
        } else if (parent.name.equals("dict")) {
            ((PlistDict) parent.node).addEntry(parent.key, value);
            // Cleared so that each key is paired with exactly one value.
            parent.key = null;
        } else {
            // Under the plist frame the value becomes the result. A later value would replace it.
            result = value;
        }
    }
}
