package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Writes the selected charset index to AppConfig immediately, before the dialog is saved.
 */
class CharsetListener implements ActionListener {
    final MibBrowserOptionsDialog dialog;

    CharsetListener(MibBrowserOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        AppConfig.setCharset(this.dialog._charset.getSelectedIndex());
    }
}
