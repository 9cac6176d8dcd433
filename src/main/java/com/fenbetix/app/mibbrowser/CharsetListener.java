package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Writes the selected charset index to MibBrowserConfig immediately, before the dialog is saved.
 */
class CharsetListener implements ActionListener {
    final MibBrowserOptionsDialog dialog;

    CharsetListener(MibBrowserOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        MibBrowserConfig.setCharset(this.dialog._charset.getSelectedIndex());
    }
}
