/*
 * Customer node: a parent bean that owns one virtual Ethernet interface from construction, uses
 * its customer ID as private ID and fallback display name, reports the Probe dedicated value, and
 * carries an active flag that starts true.
 */
package com.bratavik.common.model;

import javax.swing.Icon;

public class Customer extends ParentBean
{
	public static final String[] DEDICATED = { CIM_UnitaryComputerSystemBeanSupport.DEDICATEDVALUE_CUSTOMER };


	private boolean _active = true;

	/**
	 * Replaces the interface array with one virtual Ethernet interface whose host node points back
	 * to this customer.
	 */
	public Customer()
	{
		_interfaces = new NetworkInterface[1];
		_interfaces[0] = new VirtualEthernetInterface();
		_interfaces[0].setHostNode(this);
	}

	public Customer(String customerID)
	{
		this();
		setCustomerID(customerID);
	}


	@Override
	public String getPrivateID()
	{
		return this.getCustomerID();
	}

	@Override
	public String getLzxElementName()
	{
		return "customer";
	}

	@Override
	public String[] getDedicated()
	{
		return DEDICATED;
	}

	@Override
	protected Icon loadIcon()
	{
		Icon ret = null;
		String iconName = getIconName();
		if (iconName != null)
		{
			ret = IconFactory.getIcon(IconFactory.CUSTOMERDIRECTORY + iconName);
		}
		if (ret == null)
		{
			ret = IconFactory.getIconBySysModel(IconFactory.CUSTOMERDIRECTORY, getSysModel());
		}
		if (ret == null)
		{
			ret = IconFactory.getIcon(IconFactory.CUSTOMER);
		}
		return ret;
	}

	/**
	 * A null or empty display name falls back to the ID: with "" and ID "C42" this returns "C42".
	 */
	@Override
	public String getDisplayName()
	{
		if (_displayName == null || _displayName.length() == 0)
		{
			return getCustomerID();
		}
		else
		{
			return _displayName;
		}
	}

	public boolean isActive()
	{
		return _active;
	}

	public void setActive(boolean active)
	{
		this._active = active;
	}
}
