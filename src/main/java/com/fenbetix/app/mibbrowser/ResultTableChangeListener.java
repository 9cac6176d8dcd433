package com.fenbetix.app.mibbrowser;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class ResultTableChangeListener implements TableModelListener {
   /**
    * Any model change shows the save and open buttons and refits the column widths.
    */
   public void tableChanged(TableModelEvent e) {
      MibBrowserMain._saveBtn.setVisible(true);
      MibBrowserMain._openBtn.setVisible(true);
      MibBrowserMain.setColumnsWidth(MibBrowserMain._resultTable);
   }
}
