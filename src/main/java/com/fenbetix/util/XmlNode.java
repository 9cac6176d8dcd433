package com.fenbetix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * One element of a configuration file read by config.XmlDocument: its tag name and its attributes
 * (name to value). The document keeps no nesting and no text content, so this is all an element
 * holds; changes to the attribute map are written back when the document is saved.
 */
public class XmlNode {

    private final String nodeName;
    private final Map attributes;

    public XmlNode(String nodeName, Map attributes) {
        this.nodeName = nodeName;
        this.attributes = attributes == null ? new HashMap() : attributes;
    }

    public String getNodeName() {
        return nodeName;
    }

    /** The live attribute map. */
    public Map getAttributes() {
        return attributes;
    }

    /** The value of an attribute, or null if the element does not have it. */
    public String getValue(String attributeName) {
        Object v = attributes.get(attributeName);
        return v == null ? null : v.toString();
    }

    public String toString() {
        return "<" + nodeName + " " + attributes + "/>";
    }
}
