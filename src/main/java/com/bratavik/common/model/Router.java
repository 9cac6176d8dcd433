/*
 * Marks a device bean as a router, picks its icon from the "router/" folder, and carries a routing
 * flag that starts true.
 */
package com.bratavik.common.model;

import javax.swing.Icon;

public class Router extends DeviceBean {

	public static final String [] DEDICATED = {DEDICATEDVALUE_ROUTER};

	private boolean _routing = true;
	
	public Router() {
		super();
	}
	
	/**
	 * Copies only the customer ID, interfaces, system object ID, read community and other
	 * properties from the network node. Every other field keeps the defaults set by super().
	 */
	public Router(NetworkNodeBean nnBean) {
		super();
		setCustomerID(nnBean.getCustomerID());
		setInterfaces(nnBean.getInterfaces());
		// putAll merges the node's properties into this bean's existing map, replacing entries
		// with the same key.
		this.getOtherProperties().putAll(nnBean.getOtherProperties());
		setSysObjectIdValue(nnBean.getSysObjectIdValue());
		setReadCommunity(nnBean.getReadCommunity());
	}
	
	@Override
	public String[] getDedicated() {
        return DEDICATED;
    }
	
	/**
	 * Tries the configured icon name, then an icon chosen by system model, then the fixed
	 * "router/router.gif".
	 */
	@Override
	protected Icon loadIcon() {
		Icon icon = null;
	    String name = getIconName();
	    if (name != null)
	    	icon = IconFactory.getIcon("router/" + name);
	    if (icon == null)
	    	icon = IconFactory.getIconBySysModel("router/", getSysModel());
	    if (icon == null) {
	    	icon = IconFactory.getIcon("router/" + "router.gif");
	    }
	    return icon;
	}

    @Override
    public String getLzxElementName() {
        return "router";
    }

	public boolean isRouting() {
		return _routing;
	}

	public void setRouting(boolean routing) {
		this._routing = routing;
	}
}
