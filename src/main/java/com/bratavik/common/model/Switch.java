package com.bratavik.common.model;

import javax.swing.Icon;

public class Switch extends DeviceBean {
	/**
	 * A dedicated value list of switch. This value list is only inherited by switch entity class, not every one of its instances .All subclasses should override this method, so they will inherit a different value list itself. This dedicated value list is used to  retrieve unconditional switch instances.
	 */
	public static final String[] DEDICATED = {Switch.DEDICATEDVALUE_SWITCH};
	
	@Override
	public String[] getDedicated(){
        // Returns the shared static array itself, so writing to an element changes it for every
        // Switch.
        return DEDICATED;
    }
	
	/**
     * load tree icon which corresponds to device type of a switch, or a default icon.
     * @return tree icon
     */
	@Override
	protected Icon loadIcon(){
	    
		// Icon lookup order: explicit icon name, then system model, then the fixed switch default;
		// each step runs only when the one before gave null.
		Icon icon = null;
		String iconName = this.getIconName();
		if(iconName != null){
			icon = IconFactory.getIcon("switch/" + iconName);
		}
		if(icon == null){
			icon = IconFactory.getIconBySysModel("switch/", this.getSysModel());
		}
		if(icon == null){
			icon = IconFactory.getIcon("switch/switch.gif");
        }
		return icon;
	}
	
	@Override
	public String getLzxElementName() {
		return "switch";
	}

}
