package com.fenbetix.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;
import javax.swing.tree.DefaultTreeModel;

/**
 * Switches the browser tree between the full model and the traps-only filter each time the
 * "Traps Only" button is pressed.
 */
class TrapToggleListener implements ActionListener {

    TrapToggleListener(TrapSelectionDialog owner, JToggleButton trapsOnly,
                       DefaultTreeModel[] fullTreeModel,
                       TrapFilterTreeModel[] trapTreeModel) {
        this.owner = owner;
        this.trapsOnly = trapsOnly;
        this.fullTreeModel = fullTreeModel;
        this.trapTreeModel = trapTreeModel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TrapSelectionDialog.updateTrapFilter(trapsOnly, fullTreeModel, trapTreeModel);
    }

    final TrapSelectionDialog owner;
    final JToggleButton trapsOnly;
    final DefaultTreeModel[] fullTreeModel;
    final TrapFilterTreeModel[] trapTreeModel;
}
