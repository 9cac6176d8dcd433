package com.fenbetix.app.mibbrowser;

import com.valnedor.RowHeader;

import java.awt.Cursor;

import javax.swing.JScrollPane;

/**
 * Builds the polling table off the caller's thread and wires the panel's buttons once the table
 * exists.
 */
class TablePanelLoader extends Thread {
   Cursor _cursor;
   final PollingTablePanel this$0;

   public TablePanelLoader(PollingTablePanel panel, Cursor cursor) {
      this.this$0 = panel;
      this._cursor = cursor;
   }

   @Override
   public void run() {
      int mode = BuildMode.getMode();

      try {
         // Cursor type 3 is the AWT wait cursor; the finally block puts back the cursor passed in.
         this.this$0.setCursor(new Cursor(Cursor.WAIT_CURSOR));
         RowTableModel tableModel = PollingTablePanel.getTableModel(this.this$0._pollData);
         this.this$0.enableToolbarButtons(true);
         this.this$0._model = tableModel;
         this.this$0._table = this.this$0.initTable(tableModel);
         JScrollPane pane = new JScrollPane(this.this$0._table);
         this.this$0._scroll1 = pane;
         this.this$0.add(pane, "Center");
         this.this$0.updateUI();
         RowHeader rowHeader = this.this$0._table.getCTableRowHeader();
         if(mode != 0) {
            if(rowHeader != null) {
               rowHeader.setWidth(40);
            }

            this.this$0.setWidth();
            this.this$0._exportBtn.addActionListener(new ExportActionListener2(this));
         }

         // The refresh task and poll listener are created after _table is set, because the
         // listener takes the table.
         TableRefreshTask2 refreshTask = new TableRefreshTask2(this.this$0._frame, this.this$0, this.this$0._pollData);
         this.this$0._pollListener = new PollToggleListener(refreshTask, this.this$0._table, this.this$0);
         this.this$0._refreshBtn.addActionListener(refreshTask);
         this.this$0._pollBtn.addActionListener(this.this$0._pollListener);
      } finally {
         this.this$0.setCursor(this._cursor);
      }
   }
}
