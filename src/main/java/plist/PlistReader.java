/*
 * Reads a document from a character stream and returns the plist built from it.
 */
package plist;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface PlistReader {
    Object read(Reader in) throws IOException, ParserConfigurationException, SAXException;
}
