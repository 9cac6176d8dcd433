/*
 * Renders tree cells with the default label and icon, then lets nodes implementing IconNode supply
 * their own icon and tooltip; this happens only when MibBrowserUtil.getMarkers() returns null.
 */
package com.fenbetix.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
* Renderer for the Icon tree
*/
public class IconTreeCellRenderer extends DefaultTreeCellRenderer
{
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, 
												  boolean sel, boolean expanded,
												  boolean leaf, int row,
												  boolean hasFocus) 
    {		
		int[] markers = MibBrowserUtil.getMarkers();
		if (markers == null)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			if (value instanceof IconNode)
			{
			  IconNode v = (IconNode)value;
			  Icon i = v.getIcon();
			  // A null node icon keeps the default leaf or folder icon chosen by super.
			  if (i != null) setIcon(i);
			  setToolTipText(v.getToolTipText());
			}
		}
	
		return this;
	}
}
