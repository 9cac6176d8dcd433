/*
 * Maps the label selected in a filter combo box to a SHOW_* code from MonitorConstants and passes
 * that code to WatchPanel.filterNormalValues. The combo box is kept in a static field, so the
 * static doFilterValues can run without an event and reads whichever box the most recent instance
 * was built with.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Applies the value filter selected in the combo box.
 */
public class FilterValuesListener implements ActionListener {
	private static javax.swing.JComboBox filterComboBox;

	public FilterValuesListener(JComboBox filterComboBox1) {
		filterComboBox = filterComboBox1;
	}

	private static void applyFilter(int code) {
		WatchPanel.filterNormalValues(code);
	}

	public static void doFilterValues() {

		String selected = MonitorConstants.SHOW_ALL_VALUES_CBX_ITEM;

		// With no combo box set yet, the label defaults to Show All.
		if (filterComboBox != null) {
			Object item = filterComboBox.getSelectedItem();
			selected = item.toString();
		}
		boolean specifyItem = MonitorConstants.SHOW_ALL_VALUES_CBX_ITEM
				.equalsIgnoreCase(selected);
		if (specifyItem) {
			applyFilter(MonitorConstants.SHOW_ALL_VALUES);
			return;
		}

		specifyItem = MonitorConstants.SHOW_NORMAL_VALUES_CBX_ITEM
				.equalsIgnoreCase(selected);

		if (specifyItem) {
			applyFilter(MonitorConstants.SHOW_NORMAL_VALUES);
			return;
		}

		// A label that matches none of the three makes no filter call.
		specifyItem = MonitorConstants.SHOW_WARNING_VALUES_CBX_ITEM
				.equalsIgnoreCase(selected);

		if (specifyItem) {
			applyFilter(MonitorConstants.SHOW_WARNING_VALUES);
		}
	}

	public void actionPerformed(ActionEvent e) {
		doFilterValues();
	}
}
