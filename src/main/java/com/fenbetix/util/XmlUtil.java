package com.fenbetix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Reads and writes the XML settings files (dom4j) and reads and sets attributes.
 */
public class XmlUtil
{
    private XmlUtil()
    {
    }

    public static Document read(String fileName) throws Exception
    {
        SAXReader reader = new SAXReader();
        return reader.read(new File(fileName));
    }

    public static void write(Document document, String fileName) throws Exception
    {
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        OutputStream out = new FileOutputStream(fileName);
        try
        {
            XMLWriter writer = new XMLWriter(out, format);
            writer.write(document);
            writer.flush();
        } finally
        {
            out.close();
        }
    }

    /** The attribute's value, or null when the element or the attribute is missing. */
    public static String getAttributeValue(Element element, String name)
    {
        if (element == null)
        {
            return null;
        }
        return element.attributeValue(name);
    }

    /** Sets (or adds) the attribute; nothing happens when the element is missing. */
    public static void setAttributeValue(Element element, String name, String value)
    {
        if (element == null)
        {
            return;
        }
        element.addAttribute(name, value);
    }
}
