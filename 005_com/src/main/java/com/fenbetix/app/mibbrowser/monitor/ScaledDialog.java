/*
 * A dialog whose pack sizes it to 110% of its preferred width and 125% of its preferred height,
 * which leaves extra room around the laid-out content.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

class ScaledDialog extends JDialog {
   final SmtpConfigListener listener;

   ScaledDialog(SmtpConfigListener listener, Dialog owner) {
      super(owner);
      this.listener = listener;
   }

   @Override
   public void pack() {
      Dimension calculatedSize = this.getPreferredSize();
      // For example, a preferred size of 400x200 becomes 440x250. The casts drop any fraction.
      this.setSize(new Dimension((int)(calculatedSize.width * 1.1D), (int)(calculatedSize.height * 1.25D)));
   }
}
