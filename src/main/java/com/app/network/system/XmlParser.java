package com.app.network.system;

import org.xml.sax.helpers.DefaultHandler;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses an XML file with a SAX handler. The parser is namespace-aware, so handlers get the
 * element's localName.
 */
public class XmlParser {
    /** False when the file is missing or is not well-formed XML. */
    public static boolean parse(String path, DefaultHandler handler) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new File(path), handler);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
