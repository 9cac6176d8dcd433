/*
 * Applies the chart settings dialog: it validates the form, reads the refresh interval from the
 * interval field, sorts the colour entries, hands both to the registry, which saves the
 * configuration, and then confirms with a message.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JOptionPane;

class ApplySettingsListener implements ActionListener{
	final ChartSettingsDialog outer;

	ApplySettingsListener(ChartSettingsDialog dialog) {
		super();
		this.outer = dialog;
	}
    @Override
    public void actionPerformed(ActionEvent e) {
    	String tmp[] = PortSummaryPane.getSharedStrings();
    	boolean valid = outer.check();
    	// With null shared strings an invalid form returns before anything is saved, and a valid
    	// one uses the parsed field. The 1 or 0 value is kept only when the shared strings are
    	// non-null.
    	int utilInterval = valid ? 1 : 0; 
    	if(tmp == null) {
    		if(valid) 
    			utilInterval = Integer.valueOf(outer._intervalField.getText().trim());
    		else  
    			return;
    	}
    	// Collections.sort uses the entries' natural order, so every element must be Comparable.
    	// The table is refreshed after sorting so its rows show the order that gets saved.
    	Collections.sort(outer._colorObjectList);/* sort the color entries */
    	outer._model.fireTableDataChanged();

    	ColorObjectRegistry.savePortUtilData(utilInterval, outer._colorObjectList);  
    	JOptionPane.showMessageDialog(outer, 
    			MibBrowserUtil.getString("SET_succeeded", "Settings updated."));
	}
}
