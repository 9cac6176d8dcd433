/*
 * Enables the host, port, community, version and send controls of a TrapOptions only while its tab
 * at index 2 is selected, and disables them for any other tab.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TabButtonStateListener implements ActionListener {
    final TrapOptions options;

    TabButtonStateListener(TrapOptions options) {
        this.options = options;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean guard = MainFrame.guard;
        // Read on every action, so the controls follow the tab that is current at that moment.
        int idex = TrapOptions.getTabs(this.options).getSelectedIndex();
        if (!guard) {
            if (idex == 2) {
                TrapOptions.getHostField(this.options).setEnabled(true);
                TrapOptions.getPortField(this.options).setEnabled(true);
                TrapOptions.getCommunityField(this.options).setEnabled(true);
                TrapOptions.getVersionField(this.options).setEnabled(true);
                TrapOptions.getSendButton(this.options).setEnabled(true);
                if (!guard) {
                    return;
                }
            }

            TrapOptions.getHostField(this.options).setEnabled(false);
            TrapOptions.getPortField(this.options).setEnabled(false);
            TrapOptions.getCommunityField(this.options).setEnabled(false);
            TrapOptions.getVersionField(this.options).setEnabled(false);
        }

        TrapOptions.getSendButton(this.options).setEnabled(false);
    }
}
