package com.fenbetix.util;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * A base class for cell editors.
 */
public class CellEditorBase implements CellEditor {
  /**
   * Listeners are stored as alternating (class, listener) pairs; the fire methods step through the
   * array two at a time because of this layout.
   */
  protected EventListenerList listenerList = new EventListenerList();

  /**
   * Defaults: no value, every event makes the cell editable, cells are not selected, and stopping
   * always succeeds. Subclasses override what they need.
   */
  public Object getCellEditorValue() {
    return null;
  }

  public boolean isCellEditable(EventObject anEvent) {
    return true;
  }

  public boolean shouldSelectCell(EventObject anEvent) {
    return false;
  }

  public boolean stopCellEditing() {
    return true;
  }

  public void cancelCellEditing() {
  }

  public void addCellEditorListener(CellEditorListener l) {
    listenerList.add(CellEditorListener.class, l);
  }

  public void removeCellEditorListener(CellEditorListener l) {
    listenerList.remove(CellEditorListener.class, l);
  }

/*
 * Notify all listeners that have registered interest for
 * notification on this event type.
 * @see EventListenerList
 */
  protected void fireEditingStopped() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      Object o = listeners[i];
      // A new ChangeEvent is built for each matching listener rather than shared between them.
      if (o == CellEditorListener.class) {
        ((CellEditorListener) listeners[i + 1]).editingStopped(new ChangeEvent(this));
      }
    }
  }

/*
 * Notify all listeners that have registered interest for
 * notification on this event type.
 * @see EventListenerList
 */
  protected void fireEditingCanceled() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      Object o = listeners[i];
      if (o == CellEditorListener.class) {
        ((CellEditorListener) listeners[i + 1]).editingCanceled(new ChangeEvent(this));
      }
    }
  }
}
