/*
 * Opens a DeleteTrapsDialog titled "Delete Historical Traps" with the main frame as owner, and
 * centres it on that frame with SwingUtils before making it visible.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timepicker.DeleteTrapsDialog;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteHistoricalTrapsListener
implements ActionListener {
    DeleteHistoricalTrapsListener() {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        DeleteTrapsDialog deleteTrapsDialog = new DeleteTrapsDialog(MainFrame.getFrame(), true, "Delete Historical Traps");
        SwingUtils.centerOnFrame(MainFrame.getFrame(), deleteTrapsDialog);
        deleteTrapsDialog.setVisible(true);
    }
}
