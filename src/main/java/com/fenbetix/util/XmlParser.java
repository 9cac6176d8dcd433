package com.fenbetix.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads an XML document and passes its parts to an XmlHandler. Attribute maps keep the order of
 * the attributes in the file; text inside a CDATA section is passed to cdata, not text.
 */
public class XmlParser {

    private XmlParser() {
    }

    /** Parses the file with the given name. */
    public static void parse(XmlHandler handler, String fileName) throws Exception {
        InputStream in = new FileInputStream(fileName);
        try {
            InputSource source = new InputSource(in);
            source.setSystemId(new java.io.File(fileName).toURI().toString());
            parse(handler, source);
        } finally {
            in.close();
        }
    }

    /** Parses the text the reader delivers. */
    public static void parse(XmlHandler handler, Reader reader) throws Exception {
        parse(handler, new InputSource(reader));
    }

    private static void parse(final XmlHandler handler, InputSource source) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        SAXParser parser = factory.newSAXParser();
        DefaultHandler2 adapter = new DefaultHandler2() {
            private StringBuilder cdata;

            public void startDocument() {
                handler.startDocument();
            }

            public void endDocument() {
                handler.endDocument();
            }

            public void startElement(String uri, String localName, String qName, Attributes attrs) {
                Map map = new LinkedHashMap();
                for (int i = 0; i < attrs.getLength(); i++) {
                    map.put(attrs.getQName(i), attrs.getValue(i));
                }
                handler.startElement(qName, map);
            }

            public void endElement(String uri, String localName, String qName) {
                handler.endElement(qName);
            }

            public void characters(char[] ch, int start, int length) {
                if (cdata != null) {
                    cdata.append(ch, start, length);
                } else {
                    handler.text(new String(ch, start, length));
                }
            }

            public void startCDATA() {
                cdata = new StringBuilder();
            }

            public void endCDATA() {
                String text = cdata.toString();
                cdata = null;
                handler.cdata(text);
            }

            public void comment(char[] ch, int start, int length) {
                handler.comment(new String(ch, start, length));
            }
        };
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", adapter);
        parser.parse(source, adapter);
    }
}
