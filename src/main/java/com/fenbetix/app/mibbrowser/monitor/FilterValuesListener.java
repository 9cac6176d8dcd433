/*
 * Applies the value filter chosen in a combo box to the watch panel. The selected item's text is
 * matched, ignoring case, against the all, normal and warning item labels. The matching mask goes
 * to WatchPanel.filterNormalValues. The combo box sits in a static field, so doFilterValues reads
 * the box of the most recently constructed listener.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class FilterValuesListener implements ActionListener {
	private static JComboBox _showCustomValues = null;
	public FilterValuesListener(JComboBox showCustomValues) {
			_showCustomValues = showCustomValues;
	}
	private static void customShowValues(int valueFilterMask) {
		WatchPanel.filterNormalValues(valueFilterMask);
	}
	public static void doFilterValues()
	{
		int[] M = MonitorItem.getGuardArray();
		// Defaults to the all-values label, so when no combo box has been set, every value is
		// shown.
		String cbxSelItem = MonitorConstants.SHOW_ALL_VALUES_CBX_ITEM;
		Object selection = _showCustomValues;
		if (M == null) {

			if (selection != null) {
				selection = _showCustomValues.getSelectedItem();
				cbxSelItem = selection.toString();
			}
		}else cbxSelItem=selection.toString();
		int isSelItem = MonitorConstants.SHOW_ALL_VALUES_CBX_ITEM.equalsIgnoreCase(cbxSelItem) ? 1 : 0;
		if (M == null) {
			if (isSelItem != 0) {
				// filter mask for "all values"
				customShowValues(MonitorConstants.SHOW_ALL_VALUES);
				return;
			}
			isSelItem = MonitorConstants.SHOW_NORMAL_VALUES_CBX_ITEM.equalsIgnoreCase(cbxSelItem) ? 1 : 0;
		}
		if (M == null) {
			if (isSelItem != 0) {
				// filter mask for "normal values"
				customShowValues(MonitorConstants.SHOW_NORMAL_VALUES);
				return;
			}
			isSelItem = MonitorConstants.SHOW_WARNING_VALUES_CBX_ITEM.equalsIgnoreCase(cbxSelItem) ? 1 : 0;
		}
		// Text matching none of the three labels returns here and leaves the current filter
		// unchanged.
		if (M == null) {
			if (isSelItem == 0)
				return;
		// filter mask for "warning values"
		int tmp = MonitorConstants.SHOW_WARNING_VALUES;
		isSelItem = tmp;
		}
		int customizeFilter = isSelItem;
		customShowValues(customizeFilter);
	}
	public void actionPerformed(ActionEvent evt) 
	{
		doFilterValues();
	}
}
