package com.fenbetix.util;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base class for tree node which providing popup menu
 */

public abstract class PopupTreeNode extends DefaultMutableTreeNode implements PopupNode, IconNode, ClickableNode
{

	/**
	 * Stays null unless a subclass assigns it; getPopupMenu then returns null.
	 */
	protected JPopupMenu _popup;
	protected String _imageName;
	protected String _tooltip;

	public PopupTreeNode()
	{
		super();
	}

	public PopupTreeNode(Object useObject)
	{
			super(useObject);
	}
	
	/**
	 * Return popup menu
	 * @return the popup
	 */
	@Override
	public JPopupMenu getPopupMenu()
	{
		int[] markers = MibBrowserUtil.getMarkers();
		// Opacity and lightweight popups are set only when getMarkers returns null; otherwise the
		// menu is returned unchanged.
		if (markers == null)
		{
			if (_popup != null)
			{
				_popup.setOpaque(true);
				_popup.setLightWeightPopupEnabled(true);
			}
		}
		return _popup;
	}

	/**
	 * Recieve double-click event
	 */
	@Override
	public void handleDoubleClick(MouseEvent e)
	{
		//empty
	}

	/**
	 * Return tip text for the tree node
	 */
	@Override
	public String getToolTipText()
	{
		// Null when no tooltip has been set.
		return _tooltip;
	}
	
	/**
	 * Set image name for the node.
	 */
	public void setImageName(String imgFileName)
	{
		_imageName = imgFileName;
	}
}
