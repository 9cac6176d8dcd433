/*
 * Draws each tree cell at a fixed 300 by 20 size, gives trap event nodes a leaf icon, and sets a
 * tooltip to the OID of the event or enterprise held by the node.
 */
package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.trapreceiver.EnterpriseObject;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class EventTreeNodeRenderer extends DefaultTreeCellRenderer {
    private static final ImageIcon leafIcon = SwingUtil.getImage("leaf.gif");
    private static final Dimension cellSize = new Dimension(300, 20);

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The parent class sets the text, colours and default icon from the node first; the code
        // below only overrides size, icon and tooltip.
        Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (c instanceof JLabel) {
            JLabel jl = (JLabel) c;
            jl.setMinimumSize(cellSize);
            jl.setPreferredSize(cellSize);
            jl.setMaximumSize(cellSize);
            ImageIcon icon = null;
            String toolTip = null;

            // Casting assumes every node is a DefaultMutableTreeNode, which is what EventTree
            // builds.
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject instanceof TrapEventObject) {
                icon = leafIcon;
                TrapEventObject event = (TrapEventObject) userObject;
                toolTip = event.getEventOid();
            }
            if (userObject instanceof EnterpriseObject) {
                EnterpriseObject enterprise = (EnterpriseObject) userObject;
                toolTip = enterprise.getEnterpriseOid();
            }

            // Enterprise nodes and the root keep the default icon chosen by the parent class.
            if (icon != null) {
                jl.setIcon(icon);
            }

            if (toolTip != null) {
                // Set on this renderer, because the parent class returns the renderer itself as
                // the component.
                this.setToolTipText(toolTip);
            }
        }

        return c;
    }
}
