package com.fenbetix.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Tree cell renderer that shows a node's icon on the left and its tooltip when the mouse hovers the node.
 * The tree node has to implement the TooltipProvider interface.
 * @see com.fenbetix.util.TooltipProvider
 */
public class IconTreeCellRenderer extends DefaultTreeCellRenderer
{

    /** If the node implements the TooltipProvider interface, its icon and tooltip are used for the cell.
     * @return tree cell renderer component.
     * @see com.fenbetix.util.TooltipProvider
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object node, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The superclass sets text, colours and the default icon first; the icon and tooltip set
        // below must come after this call or they would be overwritten.
        super.getTreeCellRendererComponent(tree,
                node, selected, expanded, leaf, row, hasFocus);
        DefaultTreeCellRenderer defaulttreecellrenderer = this;
        if (node instanceof TooltipProvider)
        {
            TooltipProvider tooltipprovider = (TooltipProvider) node;
            Icon icon = tooltipprovider.getIcon();
            // A null icon keeps the default leaf or folder icon chosen by the superclass.
            if (icon != null)
            {
                defaulttreecellrenderer.setIcon(icon);
            }
            defaulttreecellrenderer.setToolTipText(tooltipprovider.getToolTipText());
        }
        return defaulttreecellrenderer;
    }

}
