/*
 * Handles actions on the options dialog's font list by querying its selected index, which is not
 * stored anywhere.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontListener implements ActionListener {
    final MibBrowserOptionsDialog dialog;

    FontListener(MibBrowserOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.dialog._fonts.getSelectedIndex();
    }
}
