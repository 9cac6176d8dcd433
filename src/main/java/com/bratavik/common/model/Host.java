/*
 * Host device model: reports the Host dedicated value, gives "host" as its element name, and looks
 * up its icon under the host folder.
 */
package com.bratavik.common.model;

import javax.swing.Icon;

public class Host extends DeviceBean
{
	public static final String[] DEDICATED = { CIM_UnitaryComputerSystemBeanSupport.DEDICATEDVALUE_HOST };

	@Override
	public String[] getDedicated()
	{
		return DEDICATED;
	}

	/**
	 * Named icon first, then a model-matched file, then host/host.gif, which IconFactory preloads,
	 * so the result is never null.
	 */
	@Override
	protected Icon loadIcon()
	{
		Icon ret = null;
		String iconName = getIconName();
		if (iconName != null)
		{
			ret = IconFactory.getIcon(IconFactory.HOSTDIRECTORY + iconName);
		}
		if (ret == null)
		{
			ret = IconFactory.getIconBySysModel(IconFactory.HOSTDIRECTORY, getSysModel());
		}
		if (ret == null)
		{
			ret = IconFactory.getIcon(IconFactory.HOST);
		}
		return ret;
	}

	@Override
	public String getLzxElementName()
	{
		return "host";
	}
}
