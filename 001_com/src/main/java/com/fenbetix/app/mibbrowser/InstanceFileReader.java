/*
 * Loads saved instance rows from an XML file into a result table. open parses the file and walks
 * every Instance child of the root's Instances element. It adds one row per instance and then
 * fires a single table-data-changed notification.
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

public class InstanceFileReader implements Serializable
{

	public void open(String uri, ResultTableModel resultTable)
		throws Exception
	{
		File file = new File(uri);
		Document doc = this.parseXml(file);
		Element root = doc.getRootElement();
		Element instancesEle = root.element("Instances");
		List instances = instancesEle.elements("Instance");

		int sz = instances.size();
		for (int i = 0; i < sz; i++)
		{
			Element instanceEle = (Element) instances.get(i);
			String oid = instanceEle.attributeValue("oid");
			String instanceName = instanceEle.attributeValue("name");
			String type = instanceEle.attributeValue("valueType");
			String value = instanceEle.element("Value").getData().toString();

			// An instance without a name attribute is listed under its OID instead.
			if (instanceName == null)
				instanceName = oid;

			// The row cells are the name, the raw value, the type translated with "0" as the
			// second argument, the raw type, and an empty last cell.
			resultTable.addRow(instanceName,
					value,
					ValueTypeTranslator.translate(type, "0"),
					type,
					"");
		}
		// This fires once, after all rows are added, rather than once per row.
		resultTable.fireTableDataChanged();
	}

	private Document parseXml(File file) throws MalformedURLException,
			DocumentException, SAXException
	{
		SAXReader reader = new SAXReader();
		// external entities are not resolved
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return reader.read(file);
	}
}
