/*
 * Reapplies the traps-only filter whenever its action fires by passing the toggle button and both
 * tree-model holders to MibBrowser.updateTrapFilter. It keeps references to the arrays rather than
 * their contents, so updateTrapFilter receives whatever models occupy the slots at the moment the
 * action fires.
 */
package com.fenbetix.trap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;
import javax.swing.tree.DefaultTreeModel;

class TrapFilterListener implements ActionListener {
    final JToggleButton trapsOnlyButton;
    final DefaultTreeModel[] fullTreeModel;
    final TrapTreeModel[] trapTreeModel;
    final MibBrowser mibBrowser;

    TrapFilterListener(MibBrowser mibBrowser, JToggleButton trapsOnlyButton, DefaultTreeModel[] fullTreeModel, TrapTreeModel[] trapTreeModel) {
        this.mibBrowser = mibBrowser;
        this.trapsOnlyButton = trapsOnlyButton;
        this.fullTreeModel = fullTreeModel;
        this.trapTreeModel = trapTreeModel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MibBrowser.updateTrapFilter(this.trapsOnlyButton, this.fullTreeModel, this.trapTreeModel);
    }
}
