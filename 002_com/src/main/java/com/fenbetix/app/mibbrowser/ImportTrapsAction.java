/*
 * Opens a time-range dialog centred on the main frame, then has Sentinel load stored traps for the
 * chosen range into the shared trap table model.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.trap.Sentinel;
import com.fenbetix.app.mibbrowser.trap.TimeRangeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Imports historical traps into the trap table for a time range chosen by the user.
 */
class ImportTrapsAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        String[] _global224 = BuildFlags.getCachedStrings();

        TrapInfo trapTableModel = TrapManager.getTrapTableModel();
        TimeRangeDialog dlg = new TimeRangeDialog(MainFrame.getFrame(), true,
                "Import Historical Traps");
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
        // The dialog's OK state and time range are read only after setVisible returns.
        dlg.setVisible(true);
        if (_global224 == null) {
            // With a null flag array, a cancelled dialog ends the action here, and an accepted one
            // empties the table first so only the imported rows remain.
            if (!dlg.isOk()) {
                return;
            }
            trapTableModel.clear();
        }

        Sentinel.importDataToTrapTable(trapTableModel, dlg.getTimeRange());
    }
}
