package com.bratavik.mainframe.trapreceiver;

import javax.swing.table.DefaultTableModel;

import org.openide.util.NbBundle;

/**
 * The form parameters of TrapEventHttpDialog: one row per name and value sent with the request;
 * rows are edited through the dialog's buttons, not in the cells.
 */
class TrapEventHttpDialog$FormTableModel extends DefaultTableModel {

    /** owner is not used (the dialog creating it). */
    TrapEventHttpDialog$FormTableModel(Object owner) {
        super(new Object[] { NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_column_name"),
                NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_column_value") }, 0);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
