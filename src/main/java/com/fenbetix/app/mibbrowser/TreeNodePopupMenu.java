package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JPopupMenu;

/** 
 * PopupMenu for mib tree node. 
 */
class TreeNodePopupMenu extends JPopupMenu
{
	final MibTreeNodeItem owner;
	/**
	 * Constructor.
	 * @param c item whose tree node this menu belongs to.
	 */
	TreeNodePopupMenu(MibTreeNodeItem c)
	{
		owner = c;
	}
	
	/**
	 * After showing the menu, puts the node's OID into the toolbar combo. Scalar nodes get ".0"
	 * appended. An empty OID stops here.
	 */
	public void show(Component invoker, int x, int y)
	{
		super.show(invoker, x, y);
		String oidName=owner._mibTreeNode.getOID().toString();
		int oidLen=oidName==null? 0: oidName.length();
		if(oidLen<=0) return;
		if(owner._mibTreeNode.isScalarNode())
			oidName=oidName+".0";

		if(MibBrowserMain.isToolbarVisible())
			MibBrowserMain.updateOIDCombo(new VarBind(oidName, owner._mibTreeNode.getSyntax()));
			
	}

}
