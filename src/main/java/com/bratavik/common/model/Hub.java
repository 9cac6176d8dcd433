/*
 * Hub device model: reports the hub dedicated value, gives "hub" as its element name, and looks up
 * its icon under the hub folder.
 */
package com.bratavik.common.model;

import javax.swing.Icon;

public class Hub extends DeviceBean
{
	public static final String[] DEDICATED = { Hub.DEDICATEDVALUE_HUB };

	@Override
	public String[] getDedicated()
	{
		return DEDICATED;
	}

	/**
	 * hub/hub.gif is not preloaded, so when no file is found at any of the three steps the result
	 * is null.
	 */
	@Override
	protected Icon loadIcon()
	{
		Icon ret = null;
		String iconName = getIconName();
		if (iconName != null)
		{
			ret = IconFactory.getIcon(IconFactory.HUBDIRECTORY + iconName);
		}
		if (ret == null)
		{
			ret = IconFactory.getIconBySysModel(IconFactory.HUBDIRECTORY, getSysModel());
		}
		if (ret == null)
		{
			ret = IconFactory.getIcon(IconFactory.HUB);
		}
		return ret;
	}

	@Override
	public String getLzxElementName()
	{
		return "hub";
	}
}
