/*
 * Applies the value filter chosen in a combo box to the watch panel. It maps the selected label to
 * a numeric filter code.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ValueFilterAction implements ActionListener {
	/**
	 * The combo box is kept in a static field, so the most recently constructed instance decides
	 * which combo box doAction reads.
	 */
	private static JComboBox filterCombo;
	
	public ValueFilterAction(JComboBox filterCombo) {
		ValueFilterAction.filterCombo = filterCombo;
	}
	
	private static void applyFilter(final int showWhatCode) {
		WatchPanel.filterNormalValues(showWhatCode);		
	}
	
	// filter codes: 16 shows all values, 14 only normal values, 15 only warning values
	public static void doFilterValues() {
		// With no combo box registered, the default is to show all values.
		String showWhat = ValueFilterOptions.SHOW_ALL_VALUES_CBX_ITEM;
		
		if (filterCombo != null) {
			Object obj = filterCombo.getSelectedItem();
			showWhat = obj.toString();
		}
		
		// Labels are matched ignoring case. A label matching none of the three options leaves the
		// current filter unchanged.
		if (ValueFilterOptions.SHOW_ALL_VALUES_CBX_ITEM
				.equalsIgnoreCase(showWhat)) {
			applyFilter(16);
		} else if (ValueFilterOptions.SHOW_NORMAL_VALUES_CBX_ITEM
				.equalsIgnoreCase(showWhat)) {
			applyFilter(14);
		} else if (ValueFilterOptions.SHOW_WARNING_VALUES_CBX_ITEM
				.equalsIgnoreCase(showWhat)) {
			applyFilter(15);
		}

	}

	public void actionPerformed(ActionEvent e) {
		doFilterValues();
	}
}
