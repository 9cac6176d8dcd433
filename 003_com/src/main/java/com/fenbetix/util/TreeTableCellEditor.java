/*
 * Edits a TreeTable's tree column by handing the table's tree back as the editor component for
 * every cell. Editing never starts; instead each mouse event on the table is rebuilt with the tree
 * as its source, moved into the tree's x coordinates, and dispatched to the tree.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TreeTableCellEditor extends CellEditorBase implements TableCellEditor {
  final TreeTable treeTable;

  public TreeTableCellEditor(TreeTable treeTable) {
    this.treeTable = treeTable;
  }

  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int r, int c) {
    return treeTable.tree;
  }

  // Forwards mouse events on the tree column to the tree; never starts editing.
  public boolean isCellEditable(EventObject e) {
    if (e instanceof MouseEvent) {
      // Scans from the last column down and uses the first column found whose class is
      // TreeTableModel.
      for (int counter = treeTable.getColumnCount() - 1; counter >= 0; counter--) {
        if (treeTable.getColumnClass(counter) == TreeTableModel.class) {
          MouseEvent me = (MouseEvent) e;
          // Subtracts the column's left edge, so a click at table x=130 in a column starting at
          // x=100 reaches the tree at x=30; y is unchanged.
          MouseEvent newME =
              new MouseEvent(this.treeTable.tree, me.getID(),
                             me.getWhen(), me.getModifiers(),
                             me.getX() - this.treeTable.getCellRect(0, counter, true).x,
                             me.getY(), me.getClickCount(), me.isPopupTrigger());
          this.treeTable.tree.dispatchEvent(newME);
          break;
        }
      }
    }
    return false;
  }
}
