/*
 * Handles the confirm action of ChooseGraphPaneDialog. It starts a GraphPaneThread for either a
 * new graph pane or the existing pane picked in the dialog's combo box, then closes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class SelectAddressListener implements ActionListener {
    private final ChooseGraphPaneDialog dialog;
    
    SelectAddressListener(ChooseGraphPaneDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent event) {
        int i = MainFrame.flowMode;
        Object selection = ChooseGraphPaneDialog.getNewPaneRadio(dialog);
        if (i == 0) {
            // With the new-pane radio selected, the thread gets no pane name; the dialog is
            // disposed and the method returns before the combo is read.
            if (((JRadioButton) selection).isSelected()) {
                GraphPaneThread thread = new GraphPaneThread(MibTreeController.getAddressCombo(),
                                                             ChooseGraphPaneDialog.getConfig(dialog),
                                                             ChooseGraphPaneDialog.getGraphPanes(dialog));
                thread.start();
                if (i == 0) {
                    dialog.dispose();
                    return;
                }
            }
            // Otherwise the selection becomes the combo's chosen item.
            selection = ChooseGraphPaneDialog.getPaneCombo(dialog).getSelectedItem();
        }
        String str = selection.toString();
        // The item's text is passed as paneName, which getGraphPane compares with each registered
        // pane's name to find the one to refresh.
        GraphPaneThread thread = new GraphPaneThread(MibTreeController.getAddressCombo(), null, str,
                                                     ChooseGraphPaneDialog.getConfig(dialog),
                                                     ChooseGraphPaneDialog.getGraphPanes(dialog));
        thread.start();
        dialog.dispose();
    }
}
