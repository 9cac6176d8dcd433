/*
 * Makes a TreeTable's tree column respond to mouse input. The editor component is always the
 * table's tree, and on one flag path isCellEditable forwards mouse events to the tree instead of
 * starting an edit. Listener handling comes from CellEditorBase.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TreeTableCellEditor extends CellEditorBase implements TableCellEditor
{
   final TreeTable treeTable;

   public TreeTableCellEditor(TreeTable treeTable)
   {
      this.treeTable = treeTable;
   }

   public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row, int column)
   {
      return treeTable.tree;
   }

   public boolean isCellEditable(EventObject eventObject)
   {
      int state=MibBrowserUtil.getInverseFlag();
      boolean isMouseEvent = eventObject instanceof MouseEvent;
      // With a nonzero inverse flag, the answer is simply whether the event is a mouse event, and
      // nothing is forwarded.
      if (state != 0) {
         return isMouseEvent;
      }
      if (isMouseEvent) {
         // Forward the mouse event to the tree, translated into the tree column's coordinates
         for (int i = treeTable.getColumnCount() - 1; i >= 0; i--) {
            if (treeTable.getColumnClass(i) == TreeTableModel.class) {
               MouseEvent me = (MouseEvent)eventObject;

               // Subtracts the tree column's x offset from the event's x and passes y unchanged.
               // For example, a click at x=130 over a tree column starting at 100 reaches the tree
               // at x=30.
               MouseEvent newME = new MouseEvent(treeTable.tree, me.getID(),
                                                 me.getWhen(), me.getModifiers(),
                                                 me.getX() -
                                                 treeTable.getCellRect(0, i,
                                                      true).x,
                                                 me.getY(),
                                                 me.getClickCount(),
                                                 me.isPopupTrigger());
               treeTable.tree.dispatchEvent(newME);
               if (state == 0) { break; }
            }
         }
      }
      // Returns false after forwarding, so the table does not start editing.
      return false;
   }

}
