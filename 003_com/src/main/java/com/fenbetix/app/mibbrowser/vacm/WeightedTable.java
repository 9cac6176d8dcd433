/*
 * Provides a JTable that, after each standard layout pass, shares the column widths out by fixed
 * weights through VacmPanel.fitColumnsToWidth, except while a column border is being dragged.
 */
package com.fenbetix.app.mibbrowser.vacm;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class WeightedTable
extends JTable {
    /**
     * Relative width per column, passed unchanged to VacmPanel.fitColumnsToWidth.
     */
    final int[] columnWeights;
    final VacmPanel vacmPanel;

    WeightedTable(VacmPanel vacmPanel, TableModel tableModel, int[] columnWeights) {
        super(tableModel);
        this.vacmPanel = vacmPanel;
        this.columnWeights = columnWeights;
    }

    @Override
    public void doLayout() {
        String[] stringTable = VacmPanel.getStringTable();
        super.doLayout();
        // leave the widths alone while the user drags a column border
        if (stringTable != null && this.getTableHeader().getResizingColumn() != null) return;
        VacmPanel.fitColumnsToWidth(this, this.columnWeights);
    }
}
