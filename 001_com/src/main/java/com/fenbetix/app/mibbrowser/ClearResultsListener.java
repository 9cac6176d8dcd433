/*
 * Empties the TrapFilterDialog source list when triggered, by removing every element from that
 * dialog's list model.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearResultsListener implements ActionListener
{
    final TrapFilterDialog owner;

    ClearResultsListener(TrapFilterDialog owner)
    {
        super();
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        TrapFilterDialog.getSourceListModel(owner).removeAllElements();
    }
}
