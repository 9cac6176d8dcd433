/*
 * On any change to the result table model, shows the save and open buttons and recomputes the
 * column widths.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class ResultTableChangeListener implements TableModelListener {
   public void tableChanged(TableModelEvent e) {
      MibBrowserMain._saveBtn.setVisible(true);
      MibBrowserMain._openBtn.setVisible(true);
      MibBrowserMain.setColumnsWidth(MibBrowserMain._resultTable);
   }
}
