/*
 * Provides a table cell editor on a combo box that is refilled each time editing starts. The combo
 * lists the cell's current value first, followed by the values not yet used in that column, taken
 * from PortSettingsDialog's PERCENTS or COLORS.
 */
package com.fenbetix.app.mibbrowser.chart2;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * A cell editor which contains only unused combo box items in same column
 *
 */
public class UnusedItemCellEditor extends DefaultCellEditor {
	final PortSettingsDialog dialog;

	public UnusedItemCellEditor(PortSettingsDialog dialog, JComboBox cmb) {
		super(cmb);
		this.dialog = dialog;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		boolean isInvert = PortChartPane.getInvertFlag();
		JComboBox box = (JComboBox) getComponent();
		List<Object> unusedObjList = null;
		if (!isInvert && column == ColorTableModel.PERCENT_COLUMN_INDEX) {
			// percentage
			unusedObjList = dialog.getUnusedComboBoxItems(PortSettingsDialog.PERCENTS, column);
		} else if (column == ColorTableModel.COLOR_COLUMN_INDEX) {
			// colors
			unusedObjList = dialog.getUnusedComboBoxItems(PortSettingsDialog.COLORS, column);
		}
		// The current value is added first so it stays available and selected, even though
		// getUnusedComboBoxItems excludes it as already used.
		box.removeAllItems();
		box.addItem(value);
		int size = unusedObjList.size();
		for (int i=0; i<size; i++) {
			if (isInvert) {
				return box;
			}
			box.addItem(unusedObjList.get(i));
			
			if( isInvert ) {
				break;
			}
		}
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
