/*
 * OK listener for VariableBindingDialog. It adds or updates the binding depending on editMode, and
 * disposes the dialog only when that call returns true, so a failed call keeps the dialog open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConditionalCloseListener implements ActionListener {
    final VariableBindingDialog owner;

    ConditionalCloseListener(VariableBindingDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.editMode == false) {
            if (owner.addBinding() == true) {
                owner.dispose();
                if (MainFrame.controlFlag == 0) {
                    return;
                }
            }
        }
        if (owner.editMode == true) {
            if (owner.updateBinding() == true) {
                owner.dispose();
            }
        }
    }
}
