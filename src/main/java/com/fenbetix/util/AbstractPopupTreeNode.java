/*
 * Base tree node that keeps a popup menu, image name and tooltip in protected fields for
 * subclasses to fill, hands the popup and tooltip back on request, and ignores double clicks
 * unless a subclass overrides handleDoubleClick.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractPopupTreeNode extends DefaultMutableTreeNode implements PopupNode, IconTooltipProvider, DoubleClickListener2 {
   protected JPopupMenu _popup;
   protected String _imageName;
   protected String _tooltip;

   public AbstractPopupTreeNode() {
   }

   /**
    * The argument becomes the node's user object.
    */
   public AbstractPopupTreeNode(Object o) {
      super(o);
   }

   @Override
   public void handleDoubleClick(MouseEvent me) {
   }

   @Override
   public JPopupMenu getPopupMenu() {
      // A null popup means the node has no menu; otherwise it is made opaque and lightweight on
      // every fetch.
      if (this._popup != null) {
         this._popup.setOpaque(true);
         this._popup.setLightWeightPopupEnabled(true);
      }

      return this._popup;
   }

   @Override
   public String getToolTipText() {
      return this._tooltip;
   }

   public void setImageName(String img) {
      this._imageName = img;
   }
}
