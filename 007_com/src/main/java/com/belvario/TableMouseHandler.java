/*
 * Extends the table UI's mouse handler so that a left press inside a cell focuses the table and
 * passes the cell, plus the Ctrl and Shift state, to SectionTableUI.selectCell.
 */
package com.belvario;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellEditor;

public class TableMouseHandler extends BasicTableUI.MouseInputHandler {
  final SectionTableUI owner;
  public TableMouseHandler(SectionTableUI ui) {
    // MouseInputHandler is an inner class of BasicTableUI, so it needs the ui as its enclosing
    // instance.
    ui.super();
    owner = ui;
  }

  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);
    if (!SwingUtilities.isLeftMouseButton(e)) {
      return;
    }
    Point p = e.getPoint();
    int row = owner.getTable().rowAtPoint(p);
    int column = owner.getTable().columnAtPoint(p);
    if ((column == -1) || (row == -1)) {
      return;
    }
    TableCellEditor editor = owner.getTable().getCellEditor();
    // An active editor can veto the selection through shouldSelectCell.
    if(editor != null && !editor.shouldSelectCell(e)) {
      return;
    }
    owner.getTable().requestFocus();
    owner.selectCell(row, column, e.isControlDown(), e.isShiftDown());
    // Shift presses also repaint the whole table.
    if(e.isShiftDown()) owner.getTable().repaint();
  }

}
