/*
 * Firewall device model: reports the firewall dedicated value, gives "firewall" as its element
 * name, and looks up its icon under the firewall folder.
 */
package com.bratavik.common.model;

import javax.swing.Icon;

public class Firewall extends DeviceBean
{
	public static final String[] DEDICATED = { DEDICATEDVALUE_FIREWALL };

	@Override
	public String[] getDedicated()
	{
		return DEDICATED;
	}

	/**
	 * Same three-step fallback as the other devices; firewall/firewall.gif is not preloaded, so
	 * null results when no file is found.
	 */
	@Override
	protected Icon loadIcon()
	{
		Icon ret = null;
		String iconName = getIconName();
		if (iconName != null)
		{
			ret = IconFactory.getIcon(IconFactory.FIREWALLDIRECTORY + iconName);
		}
		if (ret == null)
		{
			ret = IconFactory.getIconBySysModel(IconFactory.FIREWALLDIRECTORY, getSysModel());
		}
		if (ret == null)
		{
			ret = IconFactory.getIcon(IconFactory.FIREWALL);
		}
		return ret;
	}

	@Override
	public String getLzxElementName()
	{
		return "firewall";
	}
}
