/*
 * Deletes the selected row from a table in the options dialog. When built with isAgent true, it
 * also rebuilds that row's AgentProperties so the matching entry can be removed from the shared
 * address combo that AddAgentListener fills.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;
import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class RemoveAgentListener implements ActionListener {
    private GridTable _table;
    private boolean _isAgent;
    final MibBrowserOptionsDialog dialog;

    public RemoveAgentListener(MibBrowserOptionsDialog dialog, GridTable table, boolean isAgent) {
        this.dialog = dialog;
        this._table = table;
        this._isAgent = isAgent;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        int mode = BuildMode.getMode();
        DefaultTableModel model = (DefaultTableModel) this._table.getModel();

        int noRow = this._table.getSelectedRow();
        int rowCount = model.getRowCount();
        // Outside mode 0, an empty table or no selection (getSelectedRow returns -1) ends the
        // action.
        if (mode != 0 && rowCount <= 0) {
            return;
        }

        if (mode == 0 || noRow != -1) {
            Vector dataVector = model.getDataVector().get(noRow);

            try {
                if (this._isAgent) {
                    // Columns follow AddAgentListener's layout: 0 is the address; 1 (port) and 2
                    // (version) are numeric strings; 3 and 4 are the communities; 5 to 10 are the
                    // v3 settings.
                    AgentProperties ap = new AgentProperties(dataVector.get(0).toString(),
                            Integer.parseInt(dataVector.get(1).toString()),
                            Integer.parseInt(dataVector.get(2).toString()),
                            dataVector.get(3).toString(),
                            dataVector.get(4).toString());
                    if (mode == 0 || ap.isSnmpV3()) {
                        ap.setV3Params(dataVector.get(5).toString(),
                                dataVector.get(6).toString(),
                                dataVector.get(7).toString(),
                                dataVector.get(8).toString(),
                                dataVector.get(9).toString(),
                                dataVector.get(10).toString());
                    }

                    // removeItem finds the entry by equals, so the rebuilt object must equal the
                    // one that was added.
                    ViewType.getAddressCombo().removeItem(ap);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            // Runs even when rebuilding or combo removal threw, so the table row is always removed
            // once this branch is reached.
            model.removeRow(noRow);
        }
    }
}
