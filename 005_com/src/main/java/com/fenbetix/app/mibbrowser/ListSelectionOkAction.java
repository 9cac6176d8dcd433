/*
 * Confirms a choice in an address group list. When MainFrame.flag is 0, it passes the selected
 * value's string to AddressGroupDialog.setSelectedGroup and then disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

class ListSelectionOkAction implements ActionListener
{
    final JList list;
    final AddressGroupDialog addressGroupDialog;

    ListSelectionOkAction(AddressGroupDialog agd, JList list)
    {
        addressGroupDialog = agd;
        this.list = list;
    }

    public void actionPerformed(ActionEvent arg0)
    {
        Object selected = list.getSelectedValue();
        if (MainFrame.flag == 0)
        {
            // With nothing selected, the stored group is left as it was, but the dialog still
            // closes.
            if (selected != null)
            {
                AddressGroupDialog.setSelectedGroup(addressGroupDialog, selected.toString());
            }
            addressGroupDialog.dispose();
        }
    }
}
