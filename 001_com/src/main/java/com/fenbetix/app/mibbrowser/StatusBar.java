/*
 * Status strip for the subnet scan panel: one label on the left that starts with the translated
 * "Ready." text and is replaced through setStatusMessage.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class StatusBar extends JPanel {
    private JLabel statusLabel;

    final SubnetScanPanel owner;

    public StatusBar(SubnetScanPanel owner) {
        super();
        this.owner = owner;
        setLayout(new BorderLayout());
        statusLabel = new JLabel(MibBrowserUtil.getString("Ready. "));

        add(statusLabel, BorderLayout.WEST);
    }

    /**
     * Synchronized on the bar, so concurrent callers change the label one at a time.
     */
    public synchronized void setStatusMessage(String message) {
        statusLabel.setText(message);
    }
}
