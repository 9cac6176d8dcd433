/*
 * Loads simulator data from an XML file into a ScanResultsModel, one table row per Instance
 * element under the root's Instances child. open parses the file through parseDocument and reads
 * each Instance's attributes and Value text. It then appends a row for each one and notifies
 * listeners once at the end.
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

public class SimulatorDataReader implements Serializable{
   
    public void open(String path, ScanResultsModel model) throws Exception{
        File file = new File(path);        
        org.dom4j.Document doc = parseDocument(file);
        Element element = doc.getRootElement();        
        Element instances = element.element("Instances");
        // If the root has no Instances child, element returns null and this line throws
        // NullPointerException, which open passes on to its caller.
        List list = instances.elements("Instance");
        
        int count = list.size();        
        for(int i=0; i<count; i++){            
            Element tempElement = (Element)list.get(i);
            String oid =  tempElement.attributeValue("oid");
            String name = tempElement.attributeValue("name");
            String valueType = tempElement.attributeValue("valueType");
            Element valueElement = tempElement.element("Value");
            String value = valueElement.getData().toString();
            
           // An Instance without a name attribute is listed under its oid.
           if(name == null) name = oid;
            
            // The raw valueType is passed twice, once through ParentFrame.translate with "0" and
            // once unchanged.
            model.addRow(name,value,ParentFrame.translate(valueType,"0"),valueType);
        }
        model.fireTableDataChanged();
    }
    private Document parseDocument(File file) throws MalformedURLException, DocumentException, SAXException{
        SAXReader reader = new SAXReader();
        // external entities are never resolved
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return reader.read(file);
    }    
}
