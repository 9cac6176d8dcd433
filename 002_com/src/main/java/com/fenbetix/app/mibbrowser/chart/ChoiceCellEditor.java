/*
 * A cell editor for the chart settings table that rebuilds its combo box each time editing starts.
 * The choices become the cell's current value followed by the percents (column 0) or colors
 * (column 1) that the owning dialog reports as unused.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ChoiceCellEditor extends DefaultCellEditor {
  
  final ChartSettingsDialog dialog;
  
	public ChoiceCellEditor(ChartSettingsDialog chartSettingsDialog, JComboBox comboBox) {
    super(comboBox);
    dialog = chartSettingsDialog;
  }

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
  	String[] strs = PortSummaryPane.getSharedStrings();
		JComboBox edit = (JComboBox)getComponent(); 

		List list = null;
		if (strs == null) {
			if (column == 0) {
				list = dialog.getUnusedComboBoxItems(ChartSettingsDialog.PERCENTS, column);
			}
		}
		if (column == 1) {
			list = dialog.getUnusedComboBoxItems(ChartSettingsDialog.COLORS, column);
		}
			
		edit.removeAllItems();
		// The current value is added first because it counts as used and would otherwise be left
		// out, and the cell could not keep its own value.
		edit.addItem(value);
		for (int i = 0, n = list.size(); i < n; i++) {
			if (strs != null)
				return edit;
			edit.addItem(list.get(i));
		}		
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
