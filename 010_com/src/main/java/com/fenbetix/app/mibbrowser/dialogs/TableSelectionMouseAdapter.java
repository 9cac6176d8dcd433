/*
 * Enables the owning dialog's modify button on each mouse press in its table when at most one row
 * is selected, and disables it when several rows are selected.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableSelectionMouseAdapter extends MouseAdapter
{
	final CustomTableDialog _dialog;

	TableSelectionMouseAdapter(CustomTableDialog dialog)
	{
		super();
		_dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// modifying is only possible for a single selected row
		if (_dialog._customTable.getSelectedRowCount() > 1)
		{
			_dialog._modifyBtn.setEnabled(false);
			return;
		}
		_dialog._modifyBtn.setEnabled(true);
	}
}
