/*
 * Builds the polling table for a PollingTablePanel off the caller's thread: it shows a wait
 * cursor, creates the table model from the panel's poll data, puts the table in a scroll pane in
 * the panel's center and wires the refresh and poll buttons to one shared TableRefreshTask2.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.RowHeader;

import java.awt.Cursor;

import javax.swing.JScrollPane;

class TablePanelLoader extends Thread {
   Cursor _cursor;
   final PollingTablePanel panel;

   public TablePanelLoader(PollingTablePanel panel, Cursor cursor) {
      this.panel = panel;
      this._cursor = cursor;
   }

   @Override
   public void run() {
      int mode = BuildMode.getMode();

      try {
         // The finally block puts back the cursor passed in.
         this.panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
         RowTableModel tableModel = PollingTablePanel.getTableModel(this.panel._pollData);
         this.panel.enableToolbarButtons(true);
         this.panel._model = tableModel;
         this.panel._table = this.panel.initTable(tableModel);
         JScrollPane pane = new JScrollPane(this.panel._table);
         this.panel._originalScroll = pane;
         this.panel.add(pane, "Center");
         this.panel.updateUI();
         RowHeader rowHeader = this.panel._table.getCTableRowHeader();
         // With a nonzero mode the row header, when present, is set 40 wide, the panel's setWidth
         // runs and the export button gets its listener.
         if(mode != 0) {
            if(rowHeader != null) {
               rowHeader.setWidth(40);
            }

            this.panel.setWidth();
            this.panel._exportBtn.addActionListener(new ExportActionListener2(this));
         }

         // Running this loader twice on one panel adds a second scroll pane and a second set of
         // button listeners.
         TableRefreshTask2 refreshTask = new TableRefreshTask2(this.panel._frame, this.panel, this.panel._pollData);
         this.panel._pollListener = new PollToggleListener(refreshTask, this.panel._table, this.panel);
         this.panel._refreshBtn.addActionListener(refreshTask);
         this.panel._pollBtn.addActionListener(this.panel._pollListener);
      } finally {
         this.panel.setCursor(this._cursor);
      }
   }
}
