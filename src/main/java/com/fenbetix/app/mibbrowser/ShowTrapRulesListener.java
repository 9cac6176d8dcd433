/*
 * Opens a TrapRulesDialog listing the rules RuleStore.getRules() returns at click time, sized 400
 * by 500 and centred on the main frame.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.trap.RuleStore;
import com.fenbetix.app.mibbrowser.trap.TrapRulesDialog;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class ShowTrapRulesListener
implements ActionListener {
    final TrapMenuBar menuBar;

    ShowTrapRulesListener(TrapMenuBar trapMenuBar) {
        this.menuBar = trapMenuBar;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Vector vector = RuleStore.getRules();
        TrapRulesDialog trapRulesDialog = new TrapRulesDialog(MainFrame.getFrame(), vector);
        // The size is set before centring so the centring call works with the final 400 by 500
        // dimensions.
        trapRulesDialog.setSize(400, 500);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), trapRulesDialog);
        trapRulesDialog.setVisible(true);
    }
}
