/*
 * Asks the user for a source IP address and appends it to the trap filter dialog's source list
 * model. It adds nothing when the entry is blank or already in the list.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.EmailAddressUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddSourceAddressListener implements ActionListener
{

    final TrapFilterDialog owner;

    AddSourceAddressListener(TrapFilterDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        String add = JOptionPane
                .showInputDialog(AppUtils
                        .getMessage("Source IP Address: "));

        if (EmailAddressUtil.isBlank(add)) return;

        boolean ok = true;

        // The duplicate check is an exact, case-sensitive string comparison, so the same address
        // typed differently is stored again.
        for (int i = 0, size = owner.sourceListModel.getSize(); i < size; i++)
        {
            if (owner.sourceListModel.getElementAt(i).equals(add))
            {
                ok = false;
                break;
            }
        }

        if (ok)
            owner.sourceListModel.addElement(add);
    }
}
