/*
 * Writes XML through dom4j's XMLWriter but overrides attribute output so that each attribute
 * starts a new, indented line. A newline and indent are then written after the last attribute.
 */
package com.fenbetix.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * XML writer that puts every attribute of an element on its own line.
 */
class XmlAttributeWriter extends XMLWriter {

    public XmlAttributeWriter( OutputStream out, OutputFormat format ) throws UnsupportedEncodingException {
        super( out, format );
    }

    /**
     * Each attribute is written as a space, its qualified name, =", the value escaped by
     * writeEscapeAttributeEntities, and a closing quote. An element with x="1" and y="2" gives two
     * lines, ' x="1"' and ' y="2"'.
     */
    protected void writeAttributes( Element element ) throws IOException {
        int[] flags = MibBrowserUtil.getFlags();
        int i = 0;
        int[] flagsCopy = flags;
        for ( int nAttributes = element.attributeCount(); i < nAttributes; ++i ) {
            println();
            indent();
            final Attribute attribute = element.attribute( i );
            try {
                writer.write( " " );
                writer.write( attribute.getQualifiedName() );
                writer.write( "=\"" );
                writeEscapeAttributeEntities( attribute.getValue() );
                writer.write( "\"" );
                if ( flagsCopy != null ) {
                    return;
                }
            } catch ( IOException ioe ) {
                throw passThrough( ioe );
            }

            if ( flagsCopy != null ) {
                break;
            }
        }


        // This runs even when there are no attributes, so every element gets a line break and
        // indent before the bracket that closes its start tag.
        println();
        indent();
    }

    /**
     * Returns the exception unchanged, so the catch above rethrows the original IOException.
     */
    private static IOException passThrough( IOException throwable ) {
        return throwable;
    }


}
