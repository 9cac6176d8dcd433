package com.bratavik.common.graph;

/**
 * Turns one stored attribute string back into the typed value it encodes.
 */
public interface GraphXMLReader$DecodeValue {
    Object decode(String s);
}
