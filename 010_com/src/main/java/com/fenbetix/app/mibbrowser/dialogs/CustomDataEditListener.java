/*
 * When its action fires, opens an OidEditDialog centred on the main frame for one row of the
 * settings dialog's custom table. The row is read from the dialog's table and looked up in the
 * dialog's model, and that model is handed to the edit dialog with the row's CustomData.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.telsania.BevelBorders;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that opens the edit dialog for the selected row of the custom table.
 */
class CustomDataEditListener implements ActionListener {
    final SettingsDialog _dialog;

    CustomDataEditListener(SettingsDialog dialog) {
        _dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        String[] strings = AbstractInfoPanel.getStringArray();
        int row = _dialog._customTable.getSelectedRowCount();
        if (strings != null) {
            if (row <= 0) return;
            row = _dialog._customTable.getSelectedRow();
        }
        CustomData cd = _dialog._model.getCustomData(row);
        OidEditDialog oed = new OidEditDialog(MainFrame.getFrame(), true, _dialog._model, cd);
        BevelBorders.centerOnFrame(MainFrame.getFrame(), oed);
        oed.setVisible(true);
    }

}
