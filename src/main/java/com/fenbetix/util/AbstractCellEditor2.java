/*
 * A base CellEditor that keeps CellEditorListeners in an EventListenerList and supplies defaults:
 * no value, every cell editable, no cell selection on edit, stopping that succeeds and a cancel
 * that does nothing. Subclasses call fireEditingStopped or fireEditingCanceled to notify the
 * registered listeners.
 */
package com.fenbetix.util;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;



public class AbstractCellEditor2 implements CellEditor {
    protected EventListenerList listenerList = new EventListenerList();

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

    protected void fireEditingStopped() {
        int[] flags = MibBrowserUtil.getFlags();
        Object[] listeners = listenerList.getListenerList();
        // getListenerList holds class and listener pairs, so the loop steps by two from the last
        // pair back to the first. The most recently added listener is notified first, and each
        // call gets a fresh ChangeEvent. An empty list starts at -2 and notifies no one.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            Object listener = listeners[i];
            if (flags == null) {
                if (listener != CellEditorListener.class) {
                    continue;
                }
                // A listener instance sits directly after its class entry.
                listener = listeners[i + 1];
            }
            ((CellEditorListener) listener).
                    editingStopped(new ChangeEvent(this));
            if (flags != null) {
                break;
            }
        }
    }

    protected void fireEditingCanceled() {
        int[] flags = MibBrowserUtil.getFlags();
        Object[] listeners = listenerList.getListenerList();
        // The same backward pair walk as fireEditingStopped, but it calls editingCanceled.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            Object listener = listeners[i];
            if (flags == null) {
                if (listener != CellEditorListener.class) {
                    continue;
                }
                listener = listeners[i + 1];
            }
            ((CellEditorListener) listener).
                    editingCanceled(new ChangeEvent(this));
            if (flags != null) {
                break;
            }
        }
    }
}
