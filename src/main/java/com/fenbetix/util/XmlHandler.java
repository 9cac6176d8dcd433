package com.fenbetix.util;

import java.util.Map;

/**
 * Receives the parts of an XML document from XmlParser, in document order: elements with their
 * attributes (name to value), text, CDATA sections and comments.
 */
public interface XmlHandler {

    void startDocument();

    void endDocument();

    void startElement(String name, Map attributes);

    void endElement(String name);

    void text(String text);

    void cdata(String text);

    void comment(String text);
}
