package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoItAltListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Delegates to LicenseRevoker.doIt; the event is ignored.
        LicenseRevoker.doIt();
    }
}
