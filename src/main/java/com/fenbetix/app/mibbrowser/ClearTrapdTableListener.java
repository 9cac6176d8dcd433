/*
 * Empties the model held in the static AppContext._trapTableModel2 field, the same model
 * TrapSelectionListener reads selected traps from; any exception thrown while clearing is caught
 * and logged through Logger2 rather than propagated.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTrapdTableListener
implements ActionListener {
    final AppContext panel;

    ClearTrapdTableListener(AppContext appContext) {
        this.panel = appContext;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            AppContext._trapTableModel2.clear();
        }
        catch (Exception exception) {
            Logger2.error(exception);
        }
    }
}
