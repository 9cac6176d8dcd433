package com.bratavik.mainframe.nodes.editors;

import com.bratavik.common.discovery.PortInfo;
import com.bratavik.common.model.NetworkNodeBean;

import java.util.Iterator;
import java.util.List;

import org.openide.nodes.PropertySupport;

/**
 * The services found on a device by the port scan, read-only, as "name:port" items with their
 * state.
 */
public class PortInfoProperties extends PropertySupport.ReadOnly {
	private final NetworkNodeBean bean;

	public PortInfoProperties(String name, NetworkNodeBean bean) {
		super(name, String.class, name, name);
		this.bean = bean;
	}

	public Object getValue() {
		StringBuffer sb = new StringBuffer();
		List services = bean.getScanServices();
		for (Iterator it = services.iterator(); it.hasNext();) {
			PortInfo port = (PortInfo) it.next();
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(port).append(port.isAlive() ? " up" : " down");
		}
		return sb.toString();
	}
}
