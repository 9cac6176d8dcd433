/*
 * Applies the value selected in a list as the group name of an AddressGroupsDialog and then closes
 * that dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

class ListSelectAction implements ActionListener {
    final JList list;
    final AddressGroupsDialog owner;

    ListSelectAction(AddressGroupsDialog owner, JList list) {
        this.owner = owner;
        this.list = list;
    }

    public void actionPerformed(ActionEvent e) {
        Object value = this.list.getSelectedValue();
        // Nothing happens when MainFrame.controlFlag is nonzero; otherwise the dialog closes even
        // with no selection, leaving the group name as it was.
        if (MainFrame.controlFlag == 0) {
            if (value != null) {
                AddressGroupsDialog.setGroupName(this.owner, value.toString());
            }

            this.owner.dispose();
        }
    }
}
