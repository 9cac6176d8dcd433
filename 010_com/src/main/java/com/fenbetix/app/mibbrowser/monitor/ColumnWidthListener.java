/*
 * Copies the preferred width of every watch-table column into the watch panel's _columnWidth
 * whenever a column's preferred width changes. The panel can then reapply those widths after the
 * table model is replaced.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ColumnWidthListener
  implements PropertyChangeListener
{
  private int columnCount;
  private int[] width;
  
  ColumnWidthListener(WatchPanel watchPanel)
  {
    this.watchPanel = watchPanel;
    // The buffer is sized once, from the column count at construction, and each event overwrites
    // one slot per current column.
    this.columnCount = WatchPanel._watchTable.getColumnCount();
    this.width = new int[this.columnCount];
  }
  
  public void propertyChange(PropertyChangeEvent evt)
  {

	  String[] array = MonitorItem.getGuardArray();
	  // Changes to other column properties are ignored.
	  if (!evt.getPropertyName().equals("preferredWidth")) {
      return;
  	}
    TableColumnModel model = WatchPanel._watchTable.getColumnModel();
    int count = model.getColumnCount();
       
      for (int i = 0; i < count; i++) {
        TableColumn col = model.getColumn(i);
        this.width[i] = col.getPreferredWidth();
    	if (array ==null) {
		  return;
    	}
      }
    // The panel gets this listener's own array rather than a copy, so later events update the same
    // array it holds.
    this.watchPanel._columnWidth = this.width;
  }
  final WatchPanel watchPanel;

}
