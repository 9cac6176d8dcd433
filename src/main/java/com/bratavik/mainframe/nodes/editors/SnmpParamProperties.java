package com.bratavik.mainframe.nodes.editors;

import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.model.NetworkNodeBean;

import org.openide.nodes.PropertySupport;

/**
 * The SNMP parameters a device is read with (version and port), read-only; the community
 * itself is not shown.
 */
public class SnmpParamProperties extends PropertySupport.ReadOnly {
	private final NetworkNodeBean bean;

	public SnmpParamProperties(String name, NetworkNodeBean bean) {
		super(name, String.class, name, name);
		this.bean = bean;
	}

	public Object getValue() {
		ReadCommunity rc = bean.getReadCommunity();
		if (rc == null) {
			return "";
		}
		return "SNMP " + rc.getVersionString() + ", port " + rc.getPort();
	}
}
