package com.fenbetix.app.mibbrowser;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class ResultTableChangeListener implements TableModelListener {
   public void tableChanged(TableModelEvent e) {
      // Any model change, including a clear, shows both buttons and refits the column widths.
      MibBrowserPanels._saveBtn.setVisible(true);
      MibBrowserPanels._openBtn.setVisible(true);
      MibBrowserPanels.setColumnsWidth(MibBrowserPanels._resultTable);
   }
}
