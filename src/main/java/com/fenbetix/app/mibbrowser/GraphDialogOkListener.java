/*
 * Handles the choice dialog's confirm action: starts a GraphPaneLauncher with the dialog's agent
 * and OIDs, either for a new pane or for an existing pane named by a string id, then disposes the
 * dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphDialogOkListener implements ActionListener {
	GraphDialogOkListener(GraphPaneChoiceDialog h) {
		dialog = h;
	}

	public void actionPerformed(ActionEvent e) {
		int modeCode = BuildMode.getModeCode ();
		Object selection = dialog._newPaneRadio;
		if (modeCode == 0) {
			if (dialog._newPaneRadio.isSelected ()) {
				new GraphPaneLauncher(ViewType.getAddressCombo (),
						dialog._agentProp, dialog._oids).start ();
				dialog.dispose ();
				return;
			}
			// Otherwise the combo's selected item gives the existing pane's id.
			selection = dialog._graphPaneCombo.getSelectedItem ();
		}
		String graphPaneId = selection.toString ();
		GraphPaneLauncher gpl = new GraphPaneLauncher(ViewType.getAddressCombo (),
				null, graphPaneId, dialog._agentProp, dialog._oids);
		gpl.start ();
		dialog.dispose ();
	}

	final GraphPaneChoiceDialog dialog;
}
