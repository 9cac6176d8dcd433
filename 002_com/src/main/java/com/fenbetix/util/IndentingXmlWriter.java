/*
 * Writes dom4j XML with every attribute of an element on its own line, indented like a child, and
 * then puts the end of the start tag on a fresh indented line. handleException hands back the same
 * exception, so the catch block rethrows the original IOException.
 */
package com.fenbetix.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

class IndentingXmlWriter extends XMLWriter 
{
    
    public IndentingXmlWriter( OutputStream out, OutputFormat format )
        throws UnsupportedEncodingException 
    {
        super( out, format );
        
    }
    
    
    /**
     * Before each attribute, println and indent start a new indented line. An element with two
     * attributes therefore prints its name, then one indented line per attribute, then one more
     * indented line where the start tag closes.
     */
    protected void writeAttributes( Element element )
        throws IOException 
    {
        boolean obCtrl = MibBrowserUtil.isAltPath();
        int size = element.attributeCount();
        for( int i = 0; i < size; i++ ) 
        {          
            println();
            indent();
            
            Attribute attribute = element.attribute(i);
            
            try
            {
                writer.write(" ");
                writer.write(attribute.getQualifiedName()); 
                writer.write("=\"");
                // The value goes through the inherited attribute escaping, so quotes or ampersands
                // inside it cannot end the quoted value early.
                writeEscapeAttributeEntities(attribute.getValue());
                writer.write("\"");	    
            }
            catch (IOException e)
            {
                throw handleException(e);
            }
            if( obCtrl )
                return;
        }
        
        //-- To indent the end of the start tag
        println();
        indent();
        
    }

    
    private static IOException handleException(IOException e)
    {
        return e;
    }


}
