/*
 * Abstract tree node holding an optional popup menu, image name and tooltip for subclasses to fill
 * in; the tooltip is read through the provider interface by the tree renderer, and double clicks
 * do nothing unless overridden.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class PopupTreeNode extends DefaultMutableTreeNode implements PopupNode, IconTooltipProvider,
		DoubleClickListener2
{
	protected JPopupMenu _popup;

	protected String _imageName;

	protected String _tooltip;

	public PopupTreeNode()
	{
	}

	public PopupTreeNode(Object userObject)
	{
		super(userObject);
	}

	@Override
	public JPopupMenu getPopupMenu()
	{
		// A null menu is returned as is; a set menu is made opaque and lightweight on every
		// request.
		if (this._popup != null)
		{
			this._popup.setOpaque(true);
			this._popup.setLightWeightPopupEnabled(true);
		}
		return this._popup;
	}

	@Override
	public String getToolTipText()
	{
		return this._tooltip;
	}

	public void setImageName(String imageName)
	{
		this._imageName = imageName;
	}

	@Override
	public void handleDoubleClick(MouseEvent event)
	{
	}
}
