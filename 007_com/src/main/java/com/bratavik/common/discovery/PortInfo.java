/*
 * Represents a named port number with a liveness flag, and converts lists of these to and from XML
 * whose portInfo root holds one port element per entry with name and value attributes. Equality,
 * hashing, copying and the XML round trip use only name and port, so the alive flag is lost in all
 * of them.
 */
package com.bratavik.common.discovery;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class PortInfo implements Serializable {

	private static final Logger _logger = Logger.getLogger(PortInfo.class.getName());

	private String _name;
	private int _port;
	/**
	 * Set only through setAlive; the constructor leaves it false.
	 */
	private boolean _alive;
	
	public PortInfo(String name, int port) {
		_name = name;
		_port = port;
	}
	
	public String getName() {
		return _name;
	}
	
	public int getPort() {
		return _port;
	}
	
	public boolean isAlive() {
		return _alive;
	}
	
	public void setAlive(boolean alive) {
		_alive = alive;
	}
	
	/**
	 * The copy starts with alive false, whatever this instance holds.
	 */
	public PortInfo copy() {
		return new PortInfo(_name, _port);
	}
	
	/**
	 * Alive is ignored, so entries with the same name and port are equal in any state; a null name
	 * on this side throws NullPointerException.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof PortInfo) {
			PortInfo info = (PortInfo) obj;
			return _name.equals(info.getName()) && _port == info.getPort();
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		return 31 * (_name == null ? 0 : _name.hashCode()) + _port;
	}
	
	public String toString() {
		return _name + ":" + _port;
	}

    /**
     * Returns null for a null list and a bare portInfo root for an empty one; a non-PortInfo
     * element throws ClassCastException. A single entry web:80 yields one port child with name web
     * and value 80.
     */
    public static String asXML(List scanServices) {
        if(scanServices != null) {
            Document serviceXML = DocumentHelper.createDocument();
            Element portInfo = serviceXML.addElement("portInfo");
            for(int i = 0, n = scanServices.size();i < n;i ++) {
                Element service = portInfo.addElement("port");
                PortInfo scanService = (PortInfo)scanServices.get(i);
                service.addAttribute("name", scanService.getName());
                service.addAttribute("value", scanService.getPort() + "");
            }
            return serviceXML.asXML();
        }
        return null;
    }

    /**
     * Reads every child of the root, whatever its tag; a missing name gives a null name, while a
     * missing or non-numeric value throws NumberFormatException out of the method. A caught parse
     * failure returns the list built so far, which is empty when reading itself fails.
     */
    public static List asList(String data) {
        if(data != null) {
            List portInfos = new ArrayList();
            try {
                // reject DOCTYPE declarations so no external entities are resolved
                SAXReader reader = new SAXReader();
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Document doc = reader.read(new StringReader(data));

                Element portInfo = doc.getRootElement();
                List services = portInfo.elements();
                for(int i = 0, n = services.size();i < n;i ++) {
                    Element service = (Element)services.get(i);
                    String name = service.attributeValue("name");
                    int value = Integer.parseInt(service.attributeValue("value"));
                    portInfos.add(new PortInfo(name, value));
                }
            } catch(DocumentException de) {

            } catch(SAXException se) {

            }
            return portInfos;
        }
        return null;
    }

}
