package com.bratavik.common.discovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * PortInfo encapsulates service name and port. It has <servicename, port>.
 * ScanServices will use this data structure to describe the service it needs to
 * scan
 */
public class PortInfo implements Serializable {

	/** The default logger */
	private static final Logger _logger = Logger.getLogger(PortInfo.class
			.getName());

	private String _name;
	private int _port;
	private boolean _alive;

	public PortInfo(String name, int port) {
		this._name = name;
		this._port = port;
	}

	/**
	 * return service name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * return port number
	 */
	public int getPort() {
		return _port;
	}

	/**
	 * return if this service is up
	 */
	public boolean isAlive() {
		return _alive;
	}

	/**
	 * set if this service is up
	 */
	public void setAlive(boolean b) {
		this._alive = b;
	}

	/**
	 * return a copy of current PortInfo object
	 */
	public PortInfo copy() {
		// The copy keeps name and port only; its alive flag starts false, so a copy never inherits
		// an earlier scan result.
		return new PortInfo(_name, _port);
	}

	/**
	 * compare for server name and port
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o instanceof PortInfo) {
			PortInfo p = (PortInfo) o;
			// Equal means the same name and the same port; the alive flag plays no part.
			return ((_name).equals(p.getName())) && _port == p.getPort();
		}

		return false;
	}

	@Override
	public int hashCode() {
		return 31 * (_name == null ? 0 : _name.hashCode()) + _port;
	}

	@Override
	public String toString() {
		return _name + ":" + _port;
	}

	/**
	 * Null input gives null and an empty list gives a bare root. Each entry becomes one element,
	 * e.g. http on 80 gives <port name="http" value="80"/>, which asList reads back.
	 */
	public static String asXML(List ports) {
		if (ports != null) {
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("portInfo");
			for (int i = 0, n = ports.size(); i < n; i++) {
				Element child = root.addElement("port");
				PortInfo port = (PortInfo) (ports.get(i));
				child.addAttribute("name", port.getName());
				child.addAttribute("value", port.getPort() + "");
			}

			return doc.asXML();
		}

		return null;
	}

	public static List asList(String data) {
		if (data != null) {
			List ports = new ArrayList();
			try {
				Document doc = DocumentHelper.parseText(data);
				Element root = doc.getRootElement();
				List children = root.elements();
				for (int i = 0, n = children.size(); i < n; i++) {
					Element child = (Element) (children.get(i));
					String name = (child).attributeValue("name");
					String strPort = child.attributeValue("value");
					int port = Integer.parseInt(strPort);
					ports.add(new PortInfo(name, port));
				}
			} catch (DocumentException e) {
				// A parse failure yields an empty list, not null; only null input returns null.
				return ports;
			}

			return ports;
		}

		return null;
	}
}
