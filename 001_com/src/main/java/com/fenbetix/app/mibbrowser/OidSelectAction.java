/*
 * Adds the fixed OID to the command bar's OID combo, selects it, then runs the graph action
 * through MibBrowserPanel.goAction; a null OID does nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OidSelectAction implements ActionListener {
	OidSelectAction(SnmpTableView snmptableview, String s) {
		tableView = snmptableview;
		oid = s;
	}

	public void actionPerformed(ActionEvent actionevent) {
		String s = oid;
		if (MainFrame.flag == 0) {
			if (s == null)
				return;
			CommandBar.getOIDCombo().addItem(oid);
			CommandBar.getOIDCombo().setSelectedItem(oid);
			s = CommandBar.GRAPH;
		}
		MibBrowserPanel.goAction(s);
	}

	final String oid;
	final SnmpTableView tableView;
}
