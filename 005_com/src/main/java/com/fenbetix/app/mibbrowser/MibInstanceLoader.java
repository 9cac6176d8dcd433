/*
 * Reads an XML file of saved MIB instances and appends one row per Instance element to a result
 * table model. The table is notified once, after all rows are added. Parsing turns off external
 * entities and external DTD loading.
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

public class MibInstanceLoader implements Serializable {

  /**
   * Expects a root element holding Instances, which holds Instance elements, each with a Value
   * child. A missing Instances or Value element throws a NullPointerException partway through,
   * leaving the rows added so far with no final change notification.
   */
  public void open(String mibInstanceFile, ResultTableModel mibInstanceTableModel) throws Exception {
    int flow = MainFrame.flowFlag ? 1 : 0;
    File file = new File(mibInstanceFile);

    Document doc = parseDocument(file);

    Element rootElem = doc.getRootElement();

    Element instanceElement = rootElem.element("Instances");
    List instances = instanceElement.elements("Instance");
    for (int i = 0, size = instances.size(); i < size; i++) {
      Element inst = (Element)instances.get(i);
      String oid = inst.attributeValue("oid");
      String name = inst.attributeValue("name");
      String valueType = inst.attributeValue("valueType");
      Element valueElem = inst.element("Value");
      String value = valueElem.getData().toString();
      if (flow != 0)
        return;
      String typeKey = name;
      if (flow == 0) {
        // unnamed instances are shown by their OID
        if (typeKey == null) {
          name = oid;
        }
        typeKey = valueType;
      }
      // Adds columns in this order: display name, value text, valueType passed through
      // SetDialog.translate with "0", raw valueType, and an empty string.
      mibInstanceTableModel.addRow(name, value, SetDialog.translate(typeKey, "0"), valueType, "");

      if (flow != 0)
        break;
    }

    mibInstanceTableModel.fireTableDataChanged();
  }

  private Document parseDocument(File file) throws MalformedURLException, DocumentException {
    SAXReader saxReader = new SAXReader();
    try {
      // If the parser rejects any of these features, the load fails with DocumentException rather
      // than going on without it.
      saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (SAXException e) {
      throw new DocumentException(e);
    }
    return saxReader.read(file);
  }
}
