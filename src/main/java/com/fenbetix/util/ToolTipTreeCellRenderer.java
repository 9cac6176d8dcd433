/*
 * Tree cell renderer that draws the default label and, for provider nodes, swaps in the node's
 * icon when it is non-null and sets the node's tooltip.
 */
package com.fenbetix.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ToolTipTreeCellRenderer extends DefaultTreeCellRenderer
{
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
				hasFocus);

		if (value instanceof IconTooltipProvider)
		{
			IconTooltipProvider provider = (IconTooltipProvider) value;
			Icon icon = provider.getIcon();

			// A null icon keeps the leaf or folder icon chosen by the superclass call.
			if (icon != null)
			{
				setIcon(icon);
			}
			// Set even when null, so a provider row never keeps an earlier row's tooltip.
			setToolTipText(provider.getToolTipText());
		}
		return this;
	}
}
