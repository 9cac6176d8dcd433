/*
 * TrapHandler that appends each received TrapEntry to a TrapTableModel through addTrap and does
 * not use the id argument.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapTableModel;

class TrapTableForwarder implements TrapHandler {
    final TrapTableModel trapTableModel;

    TrapTableForwarder(TrapTableModel traptablemodel) {
        this.trapTableModel = traptablemodel;
    }

    @Override
    public void handleTrap(TrapEntry traprecord, long id) {
        trapTableModel.addTrap(traprecord);
    }
}
