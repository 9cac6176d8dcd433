/*
 * On action, flags the unload dialog as confirmed, unloads its selected entries, then disposes it,
 * so the flag is set before the dialog closes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyCloseListener implements ActionListener {

    ApplyCloseListener(UnloadMibDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        UnloadMibDialog.setOk(dialog, true);
        UnloadMibDialog.unloadSelected(dialog);
        dialog.dispose();
    }

    private final UnloadMibDialog dialog;
}
