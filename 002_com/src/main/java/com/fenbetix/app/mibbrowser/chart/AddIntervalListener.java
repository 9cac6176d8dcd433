/*
 * Handles the add button of the chart settings dialog by picking an unused percent and colour,
 * appending them as a new colour entry in the registry's list and refreshing the dialog's table.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddIntervalListener implements ActionListener{
	final ChartSettingsDialog outer;

	AddIntervalListener(ChartSettingsDialog dialog) {
		super();
		this.outer = dialog;
	}
	 
    @Override
    public void actionPerformed(ActionEvent e) {
    	String percent = null;
    	Color color = null;
    	String tmp[] = PortSummaryPane.getSharedStrings();
    	if(tmp == null) {
    		// When the shared strings are null and the table already holds one row per available
    		// colour, it shows a warning and adds nothing, since no unused colour is left.
    		if(outer._table.getRowCount() == ChartSettingsDialog.COLORS.length) {  
    			JOptionPane.showMessageDialog(outer.getOwner(), 
    					MibBrowserUtil.getString("SetColorWarning", " You had set all the color."));
    			return;
    		}
    		// The percent is chosen only on this path; when the shared strings are non-null it
    		// stays null, and the new entry gets a null percent.
    		percent = (String) outer.getUnsedComboBoxItem(ChartSettingsDialog.PERCENTS,0);
    	}
    	color = (Color)outer.getUnsedComboBoxItem(ChartSettingsDialog.COLORS,1);  
    	ColorObjectRegistry.addNewPortUtilData(percent, color);
    	outer._model.fireTableDataChanged();
	}
}
