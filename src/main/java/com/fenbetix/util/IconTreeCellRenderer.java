/*
 * Tree cell renderer that lets IconTooltipProvider nodes supply their own icon and tooltip after
 * the default renderer has done its work.
 */
package com.fenbetix.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class IconTreeCellRenderer extends DefaultTreeCellRenderer
{
	public IconTreeCellRenderer()
	{
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		IconTooltipProvider node;

		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		if (value instanceof IconTooltipProvider)
		{
			node = (IconTooltipProvider)value;
			Icon icon = node.getIcon();
			// A null icon keeps the standard leaf or folder icon chosen by super, but the tooltip
			// is set even when null.
			if (icon != null)
				setIcon(icon);

			setToolTipText(node.getToolTipText());
		}

		return this;
	}
}
