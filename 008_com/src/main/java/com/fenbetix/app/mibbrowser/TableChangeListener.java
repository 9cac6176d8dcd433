/*
 * On any table model change, makes the shared table controls and status visible, then calls
 * BrowserActions.access$5500 with the current table.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeListener implements TableModelListener	
{
	public void tableChanged(TableModelEvent e)
	{
		BrowserActions.tableControls.setVisible(true);
		BrowserActions.tableStatus.setVisible(true);
		BrowserActions.access$5500(BrowserActions.currentTable);
	}
}
