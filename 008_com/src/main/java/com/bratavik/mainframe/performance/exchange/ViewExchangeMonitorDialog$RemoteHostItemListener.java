/*
 * Refills the dialog's monitor-name combo box whenever a new entry is chosen in its remote-host
 * combo box, using the dialog's getMonitorNames lookup and its package-visible combo fields.
 */
package com.bratavik.mainframe.performance.exchange;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Reloads the monitor names when a remote host is selected in the first combo
 * box.
 * 
 */
public class ViewExchangeMonitorDialog$RemoteHostItemListener implements
		ItemListener {
	final ViewExchangeMonitorDialog dialog;

	public ViewExchangeMonitorDialog$RemoteHostItemListener(
			ViewExchangeMonitorDialog dlg) {
		this.dialog = dlg;
	}

	public void itemStateChanged(java.awt.event.ItemEvent e) {
		// Only SELECTED events are handled, and the DESELECTED event for the previous host is
		// ignored, so each host change rebuilds the list once.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			String remoteHostName = (String) dialog.remoteHostCombo
					.getSelectedItem();

			HashSet monitorNameSet = dialog.getMonitorNames(remoteHostName);

			List monitorNameList = new ArrayList();
			monitorNameList.addAll(monitorNameSet);
			// The set already dropped duplicate names; copying it into a list lets the names be
			// shown sorted.
			Collections.sort(monitorNameList);

			// Clearing first keeps the previous host's names out; an empty set leaves the combo
			// empty.
			dialog.monitorNameCombo.removeAllItems();

			for (int i = 0; i < monitorNameList.size(); i++) {
				String monitorName = (String) monitorNameList.get(i);
				dialog.monitorNameCombo.addItem(monitorName);

			}
		}
	}
}
