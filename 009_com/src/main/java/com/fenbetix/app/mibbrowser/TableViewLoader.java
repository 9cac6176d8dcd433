/*
 * Builds and installs a TableView's table on a background thread. The model comes from the view's
 * column nodes when there are any, and otherwise from an SNMP table fetch for the table OID. The
 * table is then placed in a scroll pane, and the flip, refresh and poll buttons are wired. Errors
 * and a missing model end the run early, and messages are shown only when the session exists and
 * its state is not 3. The wait cursor is shown while loading, and the finally block restores the
 * given cursor even on an early return.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.RowHeader;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class TableViewLoader extends Thread {

    public TableViewLoader(TableView tableView, Cursor cursor) {
        super();
        _TableView_this = tableView;
        _cursor = cursor;
    }

    public void run() {
        String as[] = RuntimeState.getState();
        SnmpTableModel model = null;
        try {
            _TableView_this.setCursor(Cursor.getPredefinedCursor(3));
            // For tables built from column nodes, the delete and create buttons are disabled after
            // the toolbar is enabled.
            if (_TableView_this._columnNodes != null && _TableView_this._columnNodes.size() > 0) {
                model = TableView.getSnmpTableModel(_TableView_this._session, _TableView_this._columnNodes);
                _TableView_this.enableToolbarButtons(true);
                _TableView_this._deleteBtn.setEnabled(false);
                _TableView_this._createBtn.setEnabled(false);
            } else {
                try {
                    if (_TableView_this._tableOID != null) {
                        IndexedTableModel mdl = new IndexedTableModel(_TableView_this._tableOID);
                        // the model is kept even when fetching its rows fails
                        model = mdl;
                        // The configured maximum of variable bindings per request is passed to the
                        // table fetch, and indexes are computed only after the rows arrive.
                        int mv = MainFrame.getConfig().getMaxVbs();
                        _TableView_this._session.snmpGetTable(_TableView_this._tableNode, mdl, mv);
                        mdl.computeIndexes();
                    }
                    _TableView_this.enableToolbarButtons(true);
                } catch(SnmpException snmpe) {
                    // If the session is null or in state 3, the exception is swallowed: toolbar
                    // enabling is skipped, but the model is still installed below.
                    if(_TableView_this._session != null && _TableView_this._session.getState() != 3) {
                        _TableView_this.removeAll();
                        MibBrowserUtil.showErrorMessage(_TableView_this, MibBrowserUtil.CONNECT_ERROR_MSG);
                        return;
                    }
                } catch(IOException ex) {
                    if(_TableView_this._session != null && _TableView_this._session.getState() != 3) {
                        MibBrowserUtil.showErrorMessage(_TableView_this, ex.getMessage());
                    }
                    Logger2.error(ex);
                    return;
                }
            }
            // A null model arises here when there are no column nodes and no table OID, or when
            // getSnmpTableModel returns null, and the tab removed is the last one in the main
            // pane.
            if (model == null) {
                if(_TableView_this._session != null && _TableView_this._session.getState() != 3) {
                    JOptionPane.showMessageDialog(_TableView_this._frame, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.OK_OPTION);
                    CloseableTabbedPane pane = MibBrowserMain.getMainTabbedPane();
                    pane.removeTabAt( pane.getTabCount()-1 );
                }
                return;

            }
            model.setTranslateValue(true);
            _TableView_this._model = model;
            _TableView_this._table = _TableView_this.initTable(model);
            _TableView_this._scroll1 = new JScrollPane(_TableView_this._table);
            _TableView_this.add(_TableView_this._scroll1, "Center");
            _TableView_this.updateUI();
            RowHeader rowHeader = _TableView_this._table.getCTableRowHeader();
            // Row header width and the export listener depend on RuntimeState.getState() returning
            // null.
            if(as == null) {
                if(rowHeader != null)
                    rowHeader.setWidth(40);
                _TableView_this._exportBtn.addActionListener(new ExportActionListener(this));
            }
            FlipViewAction flipViewAction = new FlipViewAction(_TableView_this, _TableView_this);
            // The refresher is given both the table OID and the column nodes, and it is shared by
            // the refresh button and the poll toggle listener.
            TableRefresher tableRefresher = new TableRefresher(_TableView_this._frame, _TableView_this, _TableView_this._session, _TableView_this._tableOID, _TableView_this._columnNodes);
            _TableView_this._TableView_pollListener = new PollToggleListener(tableRefresher, _TableView_this._table, _TableView_this);
            _TableView_this._rotateBtn.addActionListener(flipViewAction);
            _TableView_this._refreshBtn.addActionListener(tableRefresher);
            _TableView_this._pollBtn.addActionListener(_TableView_this._TableView_pollListener);
            MibBrowserMain.setEngineAndUsmUser(_TableView_this._session, _TableView_this._agentProp);
        } finally {
            _TableView_this.setCursor(_cursor);
        }
    }

    Cursor _cursor;
    final TableView _TableView_this;

}
