package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener monitoring the selection of the results table.
 * When a new row is selected, its OID is inserted into the
 * OID combo box.
 */
class ResultSelectionListener implements ListSelectionListener {
	JTable table;
	ScanResultsModel resultsModel;

	ResultSelectionListener(JTable table, ScanResultsModel resultsModel) {
		this.resultsModel = resultsModel;
		this.table = table;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Set for every event, before the filters below, so ignored events still mark the result
		// table as menu target.
		BrowserMenuManager.setIsResultTableMenu(true);
		if (e.getSource() != table.getSelectionModel())
			return;
		if (!table.getRowSelectionAllowed()) {
			return;
		}
		int selectedRow = table.getSelectedRow();
		// -1 when the selection was cleared.
		if (selectedRow < 0)
			return;
		Object nameObj = resultsModel.getValueAt(selectedRow, 0);
		if (nameObj == null)
			return;
		// 得到所选的字符串的OID，和值，即OidEntry

		String oid = MibLoader.lookupOID(nameObj.toString()).toString();
		// Column 0 must hold an OidEntry; its name is translated to a numeric OID while the value
		// is carried over.
		OidEntry oe = new OidEntry(oid, ((OidEntry) nameObj).value);

		MibBrowserMain.updateOIDCombo(oe);
	}
}
