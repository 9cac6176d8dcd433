/*
 * On any action, applies the address currently held by AddressComboHolder.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        AddressComboHolder.applyAddress();
    }
}
