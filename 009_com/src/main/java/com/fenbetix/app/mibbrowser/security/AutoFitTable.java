/*
 * Table that, after each layout pass, reapplies the column widths given by the stored weights
 * through the helper.
 */
package com.fenbetix.app.mibbrowser.security;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class AutoFitTable extends JTable {
    final int[] columnWeights;
    final TableLayoutHelper helper;
    AutoFitTable(TableLayoutHelper tableLayoutHelper, TableModel tableModel, int[] columnWeights) {
        super(tableModel);
        helper = tableLayoutHelper;
        this.columnWeights = columnWeights;
    }

    @Override
    public void doLayout() {
        super.doLayout();
        // While the user drags a header border, the weighted refit is skipped so the drag is not
        // undone on every layout pass.
        if (getTableHeader().getResizingColumn() == null)
            TableLayoutHelper.fitColumnsToWidth(this, columnWeights);
    }
}
