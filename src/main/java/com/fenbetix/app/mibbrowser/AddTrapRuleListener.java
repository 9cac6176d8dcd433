/*
 * Turns a click into a static TrapMenuBar.addTrapRule call on the table returned by
 * AppContext.getTable(), so the call works on whatever table is current at click time.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTrapRuleListener
implements ActionListener {
    final TrapMenuBar menuBar;

    AddTrapRuleListener(TrapMenuBar trapMenuBar) {
        this.menuBar = trapMenuBar;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        TrapMenuBar.addTrapRule(AppContext.getTable());
    }
}
