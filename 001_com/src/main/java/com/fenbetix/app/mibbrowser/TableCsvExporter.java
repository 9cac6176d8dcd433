/*
 * Supplies the CsvExportAction base with the header, row count and cell text of the loader
 * thread's panel table, stripping the HTML font tags the table uses for coloring.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.StringUtil;

class TableCsvExporter extends CsvExportAction {
	final TableLoaderThread owner;

	TableCsvExporter(TableLoaderThread thread) {
		super();
		this.owner = thread;
	}

	@Override
	protected String[] getCommentLine() {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		// Only the blue opening tag is removed from headers, so "<html><font color=blue>ifIndex"
		// becomes "ifIndex". With the flag set, only the first header is filled.
		int colCount = this.owner.panel.table.getColumnCount();
		String[] commentLine = new String[colCount];
		int i = 0;

		while (true) {
			if (i < colCount) {
				String s = StringUtil.replaceString(
						this.owner.panel.table.getColumnName(i), "<html><font color=blue>", "");
				commentLine[i] = s;

				if (!runningPrevLeafNode) {
					++i;
					if (!runningPrevLeafNode) {
						continue;
					}
				}
			}

			return commentLine;
		}
	}

	@Override
	protected String[] getRow(int row) {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		int columnCount = this.owner.panel.table.getColumnCount();
		String[] rowData = new String[columnCount];
		int i = 0;

		while (true) {
			if (i < columnCount) {
				// Null cells leave their entry null. For example, "<html><font
				// color=red>down</font>" becomes "down". With the flag set, the returned row has
				// no entries filled.
				Object value = this.owner.panel.table.getValueAt(row, i);
				if (!runningPrevLeafNode) {
					if (value != null) {
						String text = StringUtil
								.replaceString(value.toString(), "<html><font color=blue>", "");
						text = StringUtil.replaceString(text, "<html><font color=red>", "");
						text = StringUtil.replaceString(text, "<html><font color=green>", "");
						text = StringUtil.replaceString(text, "</font>", "");
						rowData[i] = text;
					}

					++i;
					if (!runningPrevLeafNode) {
						continue;
					}
				}
			}

			return rowData;
		}
	}

	@Override
	protected int getRowCount() {
		// The count comes from the view table, and getRow reads the same view rows.
		return this.owner.panel.table.getRowCount();
	}
}
