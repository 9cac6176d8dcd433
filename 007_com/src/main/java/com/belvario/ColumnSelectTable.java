/*
 * A table whose cell selection comes from a ColumnSelectionModel, which keeps a separate row
 * selection for each column. Each constructor installs that model and then the SectionTableUI.
 * isCellSelected converts the view column to its model column before asking the model.
 */
package com.belvario;

import javax.swing.table.TableModel;

public class ColumnSelectTable extends ExtendedTable {

	protected ColumnSelectionModel tableSelectionModel;

	public ColumnSelectTable() {
		initSelectionModel();
		setUI(new SectionTableUI());
	}

	public ColumnSelectTable(TableModel dm) {
		super(dm);

		initSelectionModel();

		setUI(new SectionTableUI());
	}

	public boolean isCellSelected(int row, int column) {
		return tableSelectionModel.isRowSelected(row,
		                                    convertColumnIndexToModel(column));
	}

	public void initSelectionModel() {

		setTableSelectionModel(new ColumnSelectionModel());

	}

	/**
	 * Rejects null, then sizes the new model to the current column count, registers it for table
	 * model and property changes, and fires a tableSelectionModel property change.
	 */
	public void setTableSelectionModel(ColumnSelectionModel newModel) {
		if (newModel == null) {
			throw new IllegalArgumentException(
			        "Cannot set a null TableSelectionModel");
		}

		ColumnSelectionModel oldModel = tableSelectionModel;

		tableSelectionModel = newModel;
		newModel.setColumnCount(getColumnModel().getColumnCount());
		getModel().addTableModelListener(newModel);

		if (oldModel != null) {
			removePropertyChangeListener(oldModel);
		}
		addPropertyChangeListener(newModel);

		firePropertyChange("tableSelectionModel", oldModel, newModel);

	}

	public ColumnSelectionModel getTableSelectionModel() {
		return tableSelectionModel;
	}

}
