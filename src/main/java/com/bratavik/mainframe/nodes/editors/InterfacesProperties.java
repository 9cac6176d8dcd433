package com.bratavik.mainframe.nodes.editors;

import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNodeBean;

import org.openide.nodes.PropertySupport;

/**
 * The interfaces of a device, read-only, one "ip (mac)" item each.
 */
public class InterfacesProperties extends PropertySupport.ReadOnly {
	private final NetworkNodeBean bean;

	public InterfacesProperties(String name, NetworkNodeBean bean) {
		super(name, String.class, name, name);
		this.bean = bean;
	}

	public Object getValue() {
		StringBuffer sb = new StringBuffer();
		NetworkInterface[] interfaces = bean.getInterfaces();
		for (int i = 0; interfaces != null && i < interfaces.length; i++) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(describe(interfaces[i]));
		}
		return sb.toString();
	}

	static String describe(NetworkInterface iface) {
		if (iface instanceof EthernetInterface) {
			EthernetInterface ei = (EthernetInterface) iface;
			String mac = ei.getMacAddress();
			return ei.getIpAddress() + (mac == null || mac.length() == 0 ? "" : " (" + mac + ")");
		}
		return String.valueOf(iface);
	}
}
