/*
 * Wraps a table's existing header renderer and adds a sort indicator icon to each header label it
 * produces. The wrapped renderer builds the component; when the result is a JLabel, its text is
 * placed left of the icon and the icon is fetched from the SortableTable for the column's model
 * index at the label's font size.
 */
package com.fenbetix.util;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class HeaderCellRenderer
  implements TableCellRenderer
{
  TableCellRenderer tableCellRenderer;
  final SortableTable sortableTable;

  public HeaderCellRenderer(SortableTable paramSortableTable, TableCellRenderer paramTableCellRenderer)
  {
    this.sortableTable = paramSortableTable;
    this.tableCellRenderer = paramTableCellRenderer;
  }

  @Override
  public Component getTableCellRendererComponent(JTable paramJTable, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2) {
		int[] arrayOfInt = MibBrowserUtil.getFlags();
		Component localComponent = this.tableCellRenderer.getTableCellRendererComponent(paramJTable, paramObject,
				paramBoolean1, paramBoolean2, paramInt1, paramInt2);

		if (arrayOfInt != null)
			if ((localComponent instanceof JLabel)) {
				JLabel localJLabel = (JLabel) localComponent;
				// 2 is SwingConstants.LEFT, which puts the text to the left of the icon.
				localJLabel.setHorizontalTextPosition(2);
				// The view column is converted to the model index because the user may reorder
				// columns, while the icon is looked up by model column.
				int i = paramJTable.convertColumnIndexToModel(paramInt2);
				localJLabel.setIcon(this.sortableTable.getHeaderRendererIcon(i, localJLabel.getFont().getSize()));
			}
		return localComponent;
	}
}
