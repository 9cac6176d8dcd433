/*
 * Confirm handler for a ChooseTypeDialog that starts a GraphLoader2 thread for the dialog's agent
 * and items and then disposes of the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportConfirmListener implements ActionListener{
    final ChooseTypeDialog dialog;

    ExportConfirmListener(ChooseTypeDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // With the new-pane radio selected, the loader is built without a target title. Otherwise
        // the selected targetCombo entry is passed as the title to the longer constructor.
        if (this.dialog.newPaneRadio.isSelected()) {
            (new GraphLoader2(AgentStore.getAgentCombo(), this.dialog.agent, this.dialog.items)).start();
            if (MainFrame.controlFlag == 0) {
                this.dialog.dispose();
                return;
            }
        }

        String title = this.dialog.targetCombo.getSelectedItem().toString();
        (new GraphLoader2(AgentStore.getAgentCombo(), null, title, this.dialog.agent, this.dialog.items)).start();
        this.dialog.dispose();
    }
}
