/*
 * Status bar panel with one left-aligned label, starting with the localised "Ready." text. It also
 * keeps a reference to its owning SubnetScanPanel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 *        程序状态栏类
 */
class TrapStatusBar extends JPanel
{
    private JLabel _status;

    final SubnetScanPanel subnetScanPanel;

    public TrapStatusBar(SubnetScanPanel owner) {
        super();
        this.subnetScanPanel = owner;
        setLayout(new BorderLayout());
        this._status = new JLabel(MibBrowserUtil.getString("Ready. "));
        this.add(this._status, "West");
    }

    /**
     * @param szLabel status message display on status bar
     */
    public synchronized void setStatusMessage(String szLabel) {
        // Synchronized, so updates from several threads change the label one at a time.
        this._status.setText(szLabel);
    }
}
