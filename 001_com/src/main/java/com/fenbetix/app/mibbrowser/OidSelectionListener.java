/*
 * When a row of the result table is selected, looks up the first column's text as an OID. If
 * found, its string is paired with the row object's second value and sent to
 * MibBrowserPanel.updateOIDCombo.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OID;
import com.fenbetix.snmp.OidTranslator;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OidSelectionListener implements ListSelectionListener {
   OidSelectionListener(JTable table, ResultTableModel resultModel) {
      this.model = resultModel;
      this.table = table;
   }

   public void valueChanged(ListSelectionEvent e) {
      // Events from any other selection model are ignored; a row index of -1 means nothing is
      // selected, and a null lookup leaves the combo unchanged.
      if (e.getSource() == table.getSelectionModel()) {
         if (table.getRowSelectionAllowed()) {
            int rowIndex = table.getSelectedRow();
            	if (rowIndex >= 0) {
            		Object object = model.getValueAt(rowIndex, 0);
            		if (object != null) {
            			OID oid = OidTranslator.lookupOID(object.toString());
            			if (oid != null) {
                            String oidStr = oid.toString();
                            // The cast requires column 0 to hold an ObjectPair; any other type
                            // throws ClassCastException.
                            ObjectPair pair = new ObjectPair(oidStr, ((ObjectPair)object).second);
                            MibBrowserPanel.updateOIDCombo(pair);
            			}
            		}
            	}
         }
      }
   }

   JTable table;

   ResultTableModel model;
}
