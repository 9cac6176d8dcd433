/*
 * Swing action that deletes every selected row from the trap sender table's model, then signals
 * that the whole table changed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapRowRemover implements ActionListener {

    final TrapSender trapSender;

    TrapRowRemover(TrapSender sender) {
        trapSender = sender;
    }

    public void actionPerformed(ActionEvent e) {
        int[] rowNumbers = TrapSender.getTable(trapSender).getSelectedRows();
        // each removal shifts the later rows up by one
        for (int i = 0; i < rowNumbers.length; i += 1) {
            // With rows 2 and 5 selected, row 2 is removed first, then index 5 - 1 = 4, which now
            // holds the old row 5.
            TrapSender.getTableModel(trapSender).removeRow(rowNumbers[i] -
                    i);
        }
        TrapSender.getTableModel(trapSender).fireTableDataChanged();
    }
}
