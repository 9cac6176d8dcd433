/*
 * Empties the trap table model that AppContext.getTrapTableModel() returns when clicked; any
 * exception from the lookup or the clearing is logged through Logger2 instead of reaching the
 * event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTrapTableListener
implements ActionListener {
    ClearTrapTableListener() {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            AppContext.getTrapTableModel().clear();
        }
        catch (Exception exception) {
            Logger2.error(exception);
        }
    }
}
