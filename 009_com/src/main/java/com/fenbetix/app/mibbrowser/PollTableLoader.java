/*
 * Fills a PollTableView on a background thread: it builds a row model from the view's poll data,
 * puts the resulting table in a scroll pane at the view's center, and attaches the refresh and
 * poll button listeners. The view shows the wait cursor while this runs, and the finally block
 * restores the given cursor even if a step throws.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Cursor;

import javax.swing.JScrollPane;

import com.valnedor.RowHeader;

class PollTableLoader extends Thread {

    public PollTableLoader(PollTableView pollTableView, Cursor cursor) {
        super();
        _PollTableView_this = pollTableView;
        _cursor = cursor;
    }

    public void run() {
        String as[] = RuntimeState.getState();
        RowTableModel tableModel = null;
        try {
            _PollTableView_this.setCursor(Cursor.getPredefinedCursor(3));
            tableModel = PollTableView.getTableModel(_PollTableView_this._pollData);
            _PollTableView_this.enableToolbarButtons(true);
            _PollTableView_this._model = tableModel;
            _PollTableView_this._table = _PollTableView_this.initTable(tableModel);
            _PollTableView_this._scroll1 = new JScrollPane(_PollTableView_this._table);
            _PollTableView_this.add(_PollTableView_this._scroll1, "Center");
            _PollTableView_this.updateUI();
            RowHeader rowHeader = _PollTableView_this._table.getCTableRowHeader();
            // Row header width, column widths and the export listener are set only when
            // RuntimeState.getState() returns null.
            if(as == null) {
                if(rowHeader != null)
                    rowHeader.setWidth(40);
                _PollTableView_this.setWidth();
                _PollTableView_this._exportBtn.addActionListener(new ExportAction(this));
            }
            // One refresh listener serves the refresh button directly and also the poll button,
            // through the PollButtonListener that wraps it.
            PollRefreshListener pl1 = new PollRefreshListener(_PollTableView_this._frame, _PollTableView_this, _PollTableView_this._pollData);
            _PollTableView_this._pollListener = new PollButtonListener(pl1, _PollTableView_this._table, _PollTableView_this);
            _PollTableView_this._refreshBtn.addActionListener(pl1);
            _PollTableView_this._pollBtn.addActionListener(_PollTableView_this._pollListener);
        }
        finally {
            _PollTableView_this.setCursor(_cursor);
        }
    }

    Cursor _cursor;
    final PollTableView _PollTableView_this;

}
