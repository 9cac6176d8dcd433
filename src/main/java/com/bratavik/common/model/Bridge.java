/*
 * Bridge device model: reports the Bridge dedicated value, gives "bridge" as its element name, and
 * looks up its icon under the bridge folder.
 */
package com.bratavik.common.model;

import javax.swing.Icon;

public class Bridge extends DeviceBean
{
	public static final String[] DEDICATED = { CIM_UnitaryComputerSystemBeanSupport.DEDICATEDVALUE_BRIDGE };

	@Override
	public String[] getDedicated()
	{
		return DEDICATED;
	}

	/**
	 * Tries the named icon, then a file matching the system model, then bridge/bridge.gif; that
	 * last file is not preloaded, so the result can be null.
	 */
	@Override
	protected Icon loadIcon()
	{
		Icon ret = null;
		String iconName = getIconName();
		if (iconName != null)
		{
			ret = IconFactory.getIcon(IconFactory.BRIDGEDIRECTORY + iconName);
		}
		if (ret == null)
		{
			ret = IconFactory.getIconBySysModel(IconFactory.BRIDGEDIRECTORY, getSysModel());
		}
		if (ret == null)
		{
			ret = IconFactory.getIcon(IconFactory.BRIDGE);
		}
		return ret;
	}

	@Override
	public String getLzxElementName()
	{
		return "bridge";
	}
}
