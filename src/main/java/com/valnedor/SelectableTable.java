package com.valnedor;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose cells are selected one by one (SelectionTableUI turns clicks into cell selections).
 */
class SelectableTable extends JTable {

    private final TableSelectionModel tableSelectionModel = new TableSelectionModel();

    SelectableTable(TableModel model) {
        super(model);
        setUI(new SelectionTableUI());
    }

    public TableSelectionModel getTableSelectionModel() {
        return tableSelectionModel;
    }

    @Override
    public boolean isCellSelected(int row, int column) {
        return tableSelectionModel.isSelected(row, convertColumnIndexToModel(column));
    }
}
