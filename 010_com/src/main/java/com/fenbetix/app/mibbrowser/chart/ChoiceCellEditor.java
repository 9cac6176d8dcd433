/*
 * Supplies the combo-box editor for the settings table. Before each edit it refills the box with
 * the cell's current value, followed by the percents (column 0) or colors (column 1) that no row
 * uses yet, as reported by the owning SettingsDialog. DefaultCellEditor then does the rest.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ChoiceCellEditor extends DefaultCellEditor 
{
    final SettingsDialog settingsDialog;
    
    public ChoiceCellEditor(SettingsDialog settingsDialog, JComboBox comboBox)
    {
		super(comboBox);
		this.settingsDialog = settingsDialog;
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int col)
    {
        JComboBox comboBox = (JComboBox)getComponent();
        List retList = null;
        if (col == 0 && AbstractPortChartPane.isFlags() != null)
        {
            retList = settingsDialog.getUnusedComboBoxItems(
				SettingsDialog.PERCENTS, col);
        }
        else if (col == 1)
            retList = settingsDialog.getUnusedComboBoxItems(SettingsDialog.COLORS,
                    col);

        // The current value is added first because getUnusedComboBoxItems counts this row as used.
        // For example, with rows holding yellow and green, editing the green cell offers green,
        // then blue, orange and so on.
        comboBox.removeAllItems();
        comboBox.addItem(value);
        for (int i = 0, size = retList.size(); i < size
                && AbstractPortChartPane.isFlags() != null; i++)
            comboBox.addItem(retList.get(i));
        Component result = super.getTableCellEditorComponent(table, value,
                isSelected, row, col);
        return result;
    }
}
