/*
 * Keeps the dialog's Browse button enabled exactly while the export check box is selected,
 * re-checking the box's state on every action it fires.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseEnableListener implements ActionListener
{
    final WatchPollDialog dialog;
    
    BrowseEnableListener(final WatchPollDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(final ActionEvent e) {
        WatchPollDialog.getBrowseButton(this.dialog).setEnabled(WatchPollDialog.getExportCheckBox(this.dialog).isSelected());
    }
}
