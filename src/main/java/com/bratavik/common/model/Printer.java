/*
 * Marks a device bean as a printer and picks its icon from the "printer/" folder.
 */
package com.bratavik.common.model;

import javax.swing.Icon;

public class Printer extends DeviceBean {

	public static final String [] DEDICATED = {"Printer"};

	@Override
	public String[] getDedicated() {
        return DEDICATED;
    }
	
	/**
	 * Tries the configured icon name, then an icon chosen by system model, then the fixed
	 * "printer/printer.gif".
	 */
	@Override
	protected Icon loadIcon() {
		Icon icon = null;
	    String name = getIconName();
	    if (name != null)
	    	icon = IconFactory.getIcon("printer/" + name);
	    if (icon == null)
	    	icon = IconFactory.getIconBySysModel("printer/", getSysModel());
	    if (icon == null) {
	    	icon = IconFactory.getIcon("printer/" + "printer.gif");
	    }
	    return icon;
	}

    @Override
    public String getLzxElementName() {
        return "printer";
    }
    
}
