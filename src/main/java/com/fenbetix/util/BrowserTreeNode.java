/*
 * Abstract tree node base whose protected fields hold an image name, tooltip and popup menu for
 * subclasses to fill. getToolTipText and getPopupMenu return them, and a double click does nothing
 * unless overridden.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class BrowserTreeNode 
		extends DefaultMutableTreeNode 
		implements PopupNode, IconTooltipProvider, DoubleClickListener2
{
	protected String _imageName;
	protected String _tooltip;
	protected JPopupMenu _popup;

	public BrowserTreeNode()
	{
	}

	public BrowserTreeNode(Object userObject)
	{
		super(userObject);
	}

	@Override
	public JPopupMenu getPopupMenu() 
	{
		JPopupMenu menu = null;
		menu = _popup;
		if (menu != null) 
		{
			// Each call re-applies these settings to the stored popup; a null popup is returned
			// with no setup.
			_popup.setOpaque(true);
			_popup.setLightWeightPopupEnabled(true);
		}

		return menu; 
	}

	@Override
	public String getToolTipText()
	{
		return _tooltip;
	}

	public void setImageName(String imageName)
	{
		_imageName = imageName;
	}

	@Override
	public void handleDoubleClick(MouseEvent event)
	{
	}
}
