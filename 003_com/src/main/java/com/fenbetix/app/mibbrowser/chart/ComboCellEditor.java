/*
 * Rebuilds the combo items each time a cell starts editing: the current value first, then only the
 * percents (column 0) or colors (column 1) that no row of that column holds yet, before
 * DefaultCellEditor hands back the editor component.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ComboCellEditor extends DefaultCellEditor {
    final PortUtilSettingsDialog dialog;


    public ComboCellEditor(PortUtilSettingsDialog dialog, JComboBox comboBox)
    {
        super(comboBox);
        this.dialog = dialog;
    }


    @Override
    public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column)
    {

        String lookupKey = PortChartPane.getLookupKey();
        JComboBox comboBox = (JComboBox)getComponent();
        List list = null;
        int col = column;
		if (lookupKey == null) {
			if (col == 0) {
				list = dialog.getUnusedComboBoxItems(PortUtilSettingsDialog.PERCENTS, column);
			}
			col = column;
		}

		if (col == 1) {
			list = dialog.getUnusedComboBoxItems(
					PortUtilSettingsDialog.COLORS, column);
		}

		// The current value goes in first because the used list counts every row, the edited one
		// too; with rows "10%" and "50%", editing "10%" offers 10%, 0%, 20%, 30%, 40%, 60% and
		// onward.
		comboBox.removeAllItems();
		comboBox.addItem(object);
		int i = 0;
		for (int size = list.size(); i < size; i++) {
			if (lookupKey != null)
				return comboBox;
            comboBox.addItem(list.get(i));
		}



        return super.getTableCellEditorComponent(table, object, isSelected, row, column);

    }
    
    
}
