/*
 * Lets the user pick a time range in a TimeRangeDialog and then loads the traps TrapStore holds
 * for that range into the main trap table model.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timepicker.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.timepicker.TrapStore;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportHistoricalTrapsListener
implements ActionListener {
    ImportHistoricalTrapsListener() {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int mode = BuildMode.getMode();
        TrapTableModel trapTableModel = AppContext.getTrapTableModel();
        TimeRangeDialog timeRangeDialog = new TimeRangeDialog(MainFrame.getFrame(), true, "Import Historical Traps");
        SwingUtils.centerOnFrame(MainFrame.getFrame(), timeRangeDialog);
        timeRangeDialog.setVisible(true);
        // With a nonzero mode a dialog not confirmed through isOk ends the action, and a confirmed
        // one clears the table first so earlier rows are removed before the import.
        if (mode != 0) {
            if (!timeRangeDialog.isOk()) {
                return;
            }
            trapTableModel.clear();
        }
        // The model was fetched before the dialog opened; the time range is read only after
        // setVisible has returned.
        TrapStore.importDataToTrapTable(trapTableModel, timeRangeDialog.getTimeRange());
    }
}
