/*
 * Catch-all device model: reports the unknown dedicated value, gives "generic" as its element
 * name, and looks up icons under the generic folder.
 */
package com.bratavik.common.model;

import javax.swing.Icon;

public class GenericNode extends DeviceBean
{
	public static final String[] DEDICATED = { DEDICATEDVALUE_UNKNOWN };

	@Override
	public String[] getDedicated()
	{
		return DEDICATED;
	}

	/**
	 * The last step hits the icon IconFactory preloads for generic/generic.gif, so this never
	 * returns null.
	 */
	@Override
	protected Icon loadIcon()
	{
		Icon ret = null;
		String iconName = getIconName();
		if (iconName != null)
		{
			ret = IconFactory.getIcon(IconFactory.GENERICDIRECTORY + iconName);
		}
		if (ret == null)
		{
			ret = IconFactory.getIconBySysModel(IconFactory.GENERICDIRECTORY, getSysModel());
		}
		if (ret == null)
		{
			ret = IconFactory.getIcon(IconFactory.GENERIC);
		}
		return ret;
	}

	@Override
	public String getLzxElementName()
	{
		return "generic";
	}
}
