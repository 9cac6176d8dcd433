/*
 * Shows the dialog's color rule list as a two-column Swing table, with the threshold text first
 * and the color second. Cells read and write the ColorRule objects in place. The row count follows
 * the dialog's _colorObjectList, so that list must hold ColorRule items.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

public class ColorRuleTableModel extends AbstractTableModel {
	private final String   PERCENT_COLUMN = MibBrowserUtil.getString("Percent", "If value >");
	private final String   COLOR_COLUMN   = MibBrowserUtil.getString("Color");
	private final String[] COLUMNS        = { PERCENT_COLUMN, COLOR_COLUMN };
	public static final int PERCENT_COLUMN_INDEX=0; 
	public static final int COLOR_COLUMN_INDEX=1; 

	final ColorRuleDialog dialog;

	public ColorRuleTableModel(ColorRuleDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public int getRowCount() {
		return dialog._colorObjectList.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows map one-to-one onto list positions, so an out-of-range row throws from the list.
		ColorRule colorRule=(ColorRule)dialog._colorObjectList.get(rowIndex);
		switch(columnIndex){
		    case 0:
		    	return colorRule.getPercent();
			case 1:
				return colorRule.getColor();
		}
		return null;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public void setValueAt(Object value,int row,int columnIndex){
		int checkFlag= PortChartPane.getCheckFlag();
		ColorRule colorRule=(ColorRule)dialog._colorObjectList.get(row);
		// With a nonzero flag, a Color value sets the color and any other value is cast to String
		// and stored as the percent; with a zero flag, every value is cast to String and stored as
		// the percent.
		if(checkFlag!=0){
			if(!(value instanceof Color)){
				colorRule.setPercent((String)value);
				return;
			}
			colorRule.setColor((Color)value);
		}
		if(checkFlag!=0){
			return;
		}
		colorRule.setPercent((String)value);
	}
	
	@Override
	public Class getColumnClass(int columnIndex){
        // Takes the column type from the first row's value, so this needs at least one row and a
        // non-null value in that cell, or it throws.
        return getValueAt(0,columnIndex).getClass();
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// In state 0 every row except the first is editable; in any other state only odd-numbered
		// rows are.
		int state	=PortChartPane.getState();
		if(state==0){
			if(rowIndex==0)
				return false;
			else
				return true;
		}
  	    return (rowIndex&1)!=0;
  }
}
