/*
 * Shows the historical trap deletion dialog from the traps package, centred over the main
 * application frame; all deletion work happens inside that dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.belvario.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteTrapsListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        com.fenbetix.app.mibbrowser.traps.DeleteTrapsDialog dialog = new com.fenbetix.app.mibbrowser.traps.DeleteTrapsDialog(MainFrame.getFrame(), true, "Delete Historical Traps");
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }
}
