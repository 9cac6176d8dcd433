/*
 * Shows the historical trap import dialog, centred over the main frame and given ActionState's
 * shared trap table model.
 */
package com.fenbetix.app.mibbrowser;

import com.belvario.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportTrapsListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        com.fenbetix.app.mibbrowser.traps.ImportTrapsDialog dialog = new com.fenbetix.app.mibbrowser.traps.ImportTrapsDialog(MainFrame.getFrame(), true, "Import Historical Traps", ActionState.getTrapTableModel());

        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }
}
