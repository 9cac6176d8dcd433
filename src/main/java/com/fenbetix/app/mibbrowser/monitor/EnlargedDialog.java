/*
 * Non-modal child dialog whose pack() sets the size to 110% of the preferred width and 125% of the
 * preferred height, e.g. 400x200 becomes 440x250.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

class EnlargedDialog extends JDialog {
    final SmtpConfigListener owner;

    EnlargedDialog(SmtpConfigListener owner, Dialog dialog) {
        super(dialog);
        this.owner = owner;
    }

    public void pack() {
        Dimension d = this.getPreferredSize();
        this.setSize(new Dimension((int) (d.width * 1.1D), (int) (d.height * 1.25D)));
    }
}
