/*
 * Queues a TrapSenderOpener for MibBrowserMenus._selectedTrapNode; the node is read when the
 * action fires, not when the task later runs.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class TrapNodeAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new TrapSenderOpener(MibBrowserMenus._selectedTrapNode));
    }
}
