package com.bratavik.common.model;

import javax.swing.Icon;

/**
 * Server entity; it differs from Host in its dedicated value list, its icon folder and its tree
 * element name.
 */
public class Server extends Host {
	/**
	 * A dedicated value list of server. This value list is only inherited by server entity class, not every one of its instances .All subclasses should override this method, so they will inherit a different value list itself. This dedicated value list is used to  retrieve unconditional server instances.
	 */
	public static final String[] DEDICATED = {"Server"};

	@Override
	public String[] getDedicated(){
        // Returns the shared static array itself, so writing to an element changes it for every
        // Server.
        return DEDICATED;
    }
	
	/**
     * load tree icon which corresponds to device type of a server, or a default icon.
     * @return tree icon
     */
	@Override
	protected Icon loadIcon(){

		// Icon lookup order: explicit icon name, then system model, then the fixed server default;
		// each step runs only when the one before gave null.
		Icon icon = null;
		String iconName = this.getIconName();
		if(iconName != null){
			icon = IconFactory.getIcon("server/" + iconName);
		}
		if (icon == null){
			icon = IconFactory.getIconBySysModel("server/", this.getSysModel());
		}
		if(icon == null){
			icon = IconFactory.getIcon("server/server.gif");
        }
		return icon;
	
	}

	/* ext tree method*/
	@Override
	public String getLzxElementName() {
		return "server";
	}

} //end Server class
