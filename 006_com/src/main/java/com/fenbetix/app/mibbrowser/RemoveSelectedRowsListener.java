package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener used to remove selected rows.
 *
 */
class RemoveSelectedRowsListener implements ActionListener {
	private final ResultRowsPanel owner;

	/**
	 * The constructor of the class.
     * @param panel The ResultRowsPanel.
	 */
	RemoveSelectedRowsListener(ResultRowsPanel panel) {
		owner = panel;
	}
  
    /**
	 * Removes the selected rows from the result model.
	 * @param evt The event.
	 */
	public void actionPerformed(ActionEvent evt) {
		// Selected indices are view indices passed straight to the model, so they match model rows
		// only while the view is unsorted and unfiltered.
		MibBrowserActions.getResultModel().removeRows(MibBrowserActions.getResultTable().getSelectedRows());
	}
}
