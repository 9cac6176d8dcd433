/*
 * Starts a graph-opening task when the graph-type dialog is confirmed, then disposes the dialog.
 * If the dialog's radio button is selected, the task gets only the owner and data; otherwise it
 * also gets the property chosen in the combo box.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class AddressSelectListener implements ActionListener {
    final GraphTypeDialog dialog;


    AddressSelectListener(GraphTypeDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        if (((JRadioButton) GraphTypeDialog.getRadioButton(dialog)).isSelected()) {
            new GraphOpenTask(ViewType.getAddressCombo(), GraphTypeDialog.getTaskOwner(dialog), GraphTypeDialog.getTaskData(dialog)).start();
            dialog.dispose();
            return;
        }
        // The combo box must have a selection here, because toString() is called on the selected
        // item directly.
        String prop = GraphTypeDialog.getComboBox(dialog).getSelectedItem().toString();
        new GraphOpenTask(ViewType.getAddressCombo(), null, prop, GraphTypeDialog.getTaskOwner(dialog), GraphTypeDialog.getTaskData(dialog)).start();
        dialog.dispose();
    }
}
