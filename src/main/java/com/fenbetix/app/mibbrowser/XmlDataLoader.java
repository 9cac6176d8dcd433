/*
 * Reads a saved data file and appends each Instance element under Instances to a ResultTableModel
 * as a row of name, value, syntax and value type. The file is parsed with dom4j. DataFileChooser
 * calls open once per chosen file and catches any exception it throws.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlDataLoader implements Serializable {

    public XmlDataLoader() {
    }

    public void open(String fileName, ResultTableModel model)throws Exception {
        Document doc = parseDom(new File(fileName));
        String oid, name, value;
        com.fenbetix.snmp.SnmpValue syntax;
        // A document without an Instances element, or an Instance without a Value child, makes a
        // later call throw NullPointerException, which open passes on to its caller.
        Element element = doc.getRootElement().element("Instances");
        List list = element.elements("Instance");
        int len = list.size();
        for (int i = 0; i < len; i++) {
            Element e = (Element) list.get(i);
            oid = e.attributeValue("oid");
            name = e.attributeValue("name");
            String varType = e.attributeValue("valueType");

            Element valueElement = e.element("Value");
            value = valueElement.getData().toString();

            // Fall back to the OID when the instance has no name
            if (name == null) {
                name = oid;
            }

            // The syntax object is built from the valueType attribute only, not from the stored
            // value.
            syntax = SetValuesDialog.translate(varType, "0");

            model.addRow(name, value, syntax, varType, "");
        }
        // After the loop, a single data-changed event tells the table to redraw with all the rows.
        model.fireTableDataChanged();
    }

    private Document parseDom(File file) throws MalformedURLException, DocumentException, SAXException {
        SAXReader reader = new SAXReader();
        // Do not resolve external entities
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return reader.read(file);
    }

}
