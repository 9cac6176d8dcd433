/*
 * On each mouse press in the bookmark table, enables Edit and Go for zero or one selected rows,
 * and disables both when more than one row is selected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableSelectionListener extends MouseAdapter {
	final BookmarkDialog owner;

	TableSelectionListener(BookmarkDialog dialog) {
		super();
		this.owner = dialog;
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		// 获取当前选择框的行数，如果当前选择框的行数大于1，则将编辑button、go button禁用
		BookmarkDialog dialog = this.owner;
		if (!runningPrevLeafNode) {
			if (dialog.bookmarkTable.getSelectedRowCount() > 1) {
				this.owner.editButton.setEnabled(false);
				this.owner.goButton.setEnabled(false);

				if (!runningPrevLeafNode) {
					return;
				}
			}

			this.owner.editButton.setEnabled(true);
			dialog = this.owner;
		}

		// With MainFrame.flowFlag set, only Go is enabled, and Edit keeps its current state.
		dialog.goButton.setEnabled(true);
	}
}
