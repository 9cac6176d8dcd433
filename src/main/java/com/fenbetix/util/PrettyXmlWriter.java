/*
 * Writes dom4j XML with each attribute on its own line, using the base writer's line breaks,
 * indentation and attribute escaping.
 */
package com.fenbetix.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

class PrettyXmlWriter
  extends XMLWriter
{
  public PrettyXmlWriter(OutputStream out, OutputFormat format)
    throws UnsupportedEncodingException
  {
    super(out,format);
  }
  
     
  protected void writeAttributes(Element element) throws IOException
  {
    // write out all attributes
    for ( int i = 0, size = element.attributeCount(); i < size; i++ )
    {
      // Breaking before each attribute puts every one on its own indented line.
      println();
      indent();
      Attribute attribute = element.attribute( i );
      try{
      writer.write( " " );
      writer.write( attribute.getQualifiedName() );
      writer.write( "=\"" );
      writeEscapeAttributeEntities( attribute.getValue() );
      writer.write( "\"" );
      }catch(IOException e){throw e;}
    }
    // This break runs even with zero attributes, so the next output starts on a fresh indented
    // line.
    println();
    indent();
  }


}
