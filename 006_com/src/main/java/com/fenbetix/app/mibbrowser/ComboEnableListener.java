/*
 * Keeps the trap filter dialog's modify button disabled while the time-condition combo is on its
 * first entry, and enables it for any other selected index.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboEnableListener implements ItemListener {
	private final TrapFilterDialog dialog;

	ComboEnableListener(TrapFilterDialog dialog) {
		this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent e) {
		if (TrapFilterDialog.getTimeConditionBox(dialog).getSelectedIndex() == 0)
			TrapFilterDialog.getModifyButton(dialog).setEnabled(false);
		else
			TrapFilterDialog.getModifyButton(dialog).setEnabled(true);
	}
}
