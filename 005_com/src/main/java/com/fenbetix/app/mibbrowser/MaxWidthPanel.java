/*
 * UrlComboBox that caps its size at twice its preferred width and at the operations combo box's
 * preferred height; for example, a preferred width of 150 gives a maximum width of 300.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.UrlComboBox;

import java.awt.Dimension;

class MaxWidthPanel extends UrlComboBox {
   public Dimension getMaximumSize() {
      Dimension pfSize = this.getPreferredSize();
      Dimension opSize = OperationBar.getOperationsComboBox().getPreferredSize();
      return new Dimension(pfSize.width * 2, opSize.height);
   }
}
