/*
 * Reacts when the Traps Only toggle's showing status changes and reapplies the trap filter through
 * TrapSelectionDialog.updateTrapFilter. It passes the one-element holder arrays it shares with the
 * toggle's action listener, so both see the same cached models.
 */
package com.fenbetix.dialogs;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JToggleButton;
import javax.swing.tree.DefaultTreeModel;

class TrapFilterListener implements HierarchyListener {

    TrapFilterListener(TrapSelectionDialog _parent, JToggleButton trapsOnly,
                       DefaultTreeModel[] fullTreeModel,
                       TrapFilterTreeModel[] trapTreeModel) {
        this.owner = _parent;
        this.trapsOnly = trapsOnly;
        this.fullTreeModel = fullTreeModel;
        this.trapTreeModel = trapTreeModel;
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {

        String state = TrapSelectionDialog.getState();
        // Hierarchy events that do not change showing status, such as reparenting, are ignored.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0L) return;

        if ((state != null) || this.trapsOnly.isShowing()) {
            TrapSelectionDialog.updateTrapFilter(this.trapsOnly, this.fullTreeModel, this.trapTreeModel);
        }
    }

    final JToggleButton trapsOnly;
    final DefaultTreeModel[] fullTreeModel;
    final TrapFilterTreeModel[] trapTreeModel;
    final TrapSelectionDialog owner;
}
