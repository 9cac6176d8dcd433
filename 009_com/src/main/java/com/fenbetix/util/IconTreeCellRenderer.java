/*
 * Draws tree cells with the default renderer, then lets nodes implementing ToolTipIconSource
 * supply their own icon and tooltip.
 */
package com.fenbetix.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class IconTreeCellRenderer extends DefaultTreeCellRenderer {
   @Override
   public Component getTreeCellRendererComponent(JTree jtree, Object obj, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(jtree, obj, isSelected, isExpanded, isLeaf, row, hasFocus);
      if (obj instanceof ToolTipIconSource) {
         ToolTipIconSource n = (ToolTipIconSource)obj;
         Icon icon = n.getIcon();
         // A null icon keeps the default leaf or folder icon already chosen by super.
         if (icon != null) {
            this.setIcon(icon);
         }

         // Set even when null, so this reused component drops a tooltip left by an earlier cell.
         this.setToolTipText(n.getToolTipText());
      }

      return this;
   }
}
