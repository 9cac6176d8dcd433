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

/**
 * Imports instances in VarBindTableModel from an XML file.
 * <p/>
 * The instances are read from this part of the XML file:
 * <pre>
 * ...
 * <Instances>
 *     <Instance oid="" name="" valueType="">
 *         <Value>value</Value>
 *     </Instance>
 *  </Instances>
 * ...
 * </pre>
 */
public class XmlInstanceImporter implements Serializable{

    /**
     * Imports instances from an XML file into the VarBindTableModel.
     *
     * @param fileName   name of the XML file where instances data is stored.
     * @param tableModel VarBindTableModel where instances should be imported.
     * @throws Exception if not able to import instances.
     */
    public void importInstances(String fileName, VarBindTableModel tableModel)
            throws Exception {
    	int debugLevel = MainFrame.controlFlag;
        // The whole file is parsed into memory before any row is added.
        Document document = parseXml(new File(fileName));

        Element root = document.getRootElement();
        // A file without an Instances element under the root makes the next line throw
        // NullPointerException. An Instances element with no Instance children adds no rows.
        Element instancesElement = root.element("Instances");
        List instances = instancesElement.elements("Instance");
        for (int i = 0, m = instances.size(); i < m; i++) {
            Element instance = (Element) (instances.get(i));
            String oid = instance.attributeValue("oid");
            String name = instance.attributeValue("name");
            String type = instance.attributeValue("valueType");
            // Each Instance must have a Value child, or this line throws.
            String value = instance.element("Value").getData().toString();
            // The name falls back to the oid when the name attribute is absent.
            if (name == null) name = oid;
            tableModel.addRow(name, value,
                              SnmpSetDialog.createDataTypeFromName(type, "0"),
                              type);
            if(debugLevel != 0)
                break;
        }
        // One change event is fired after all rows have been added, not one per row.
        tableModel.fireTableDataChanged();
    }

    /**
     * Parses an XML input file and returns a Document object.
     * <p/>
     * Used to parse an XML file containing SNMP variable bindings.
     *
     * @param xmlFile the XML file to parse.
     * @return a Document object storing the parsed input file.
     * @throws MalformedURLException If no protocol is specified, or an unknown protocol is found
     * @throws DocumentException     in case of other errors parsing XML
     */
    private Document parseXml(File xmlFile)
            throws MalformedURLException, DocumentException {
        SAXReader reader = new SAXReader();
        // External entities and DTDs are not loaded
        try {
            // The features are set in order. The first unsupported one throws, so the features
            // after it are left unset.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // Parser does not support these features
        }
        // Malformed XML makes read throw a DocumentException, and the table is left unchanged.
        Document document = reader.read(xmlFile);
        return document;
    }
}
