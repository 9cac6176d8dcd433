/*
 * Table that, after each default layout, resizes its columns by fixed weights through
 * VacmPanel.fitColumnsToWidth, but leaves them alone while a column border is being dragged.
 */
package com.fenbetix.app.mibbrowser.vacm;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class WeightedColumnTable extends JTable {
    /**
     * Handed as given to fitColumnsToWidth on every layout pass.
     */
    final int[] columnWeights;
    final VacmPanel vacmPanel;

    WeightedColumnTable(VacmPanel vacmPanel, TableModel dm, int[] weights) {
        super(dm);
        this.vacmPanel = vacmPanel;
        this.columnWeights = weights;
    }

    @Override
    public void doLayout() {
        super.doLayout();
        // leave widths alone while the user drags a column border
        if (this.getTableHeader().getResizingColumn() != null) {
            return;
        }
        VacmPanel.fitColumnsToWidth(this, this.columnWeights);
    }
}
