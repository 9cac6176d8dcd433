/*
 * dom4j XML writer that puts each attribute of an element on its own new, indented line, with the
 * value escaped through writeEscapeAttributeEntities.
 */
package com.fenbetix.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

class PrettyXMLWriter extends XMLWriter {
    public PrettyXMLWriter(OutputStream out, OutputFormat format) throws UnsupportedEncodingException {
        super(out, format);
    }
  
    @Override
    protected void writeAttributes(Element element) throws IOException {
        for (int i = 0, size = element.attributeCount(); i < size; i++) {
            println();
            indent();
  
            Attribute attribute = element.attribute(i);
  
            writer.write(" ");
            writer.write(attribute.getQualifiedName());
            writer.write("=\"");
            writeEscapeAttributeEntities(attribute.getValue());
            writer.write("\"");
        }
  
        // After the last attribute, one more indented line is started, so whatever the base class
        // writes next begins on a fresh line.
        println();
        indent();
    }
}
