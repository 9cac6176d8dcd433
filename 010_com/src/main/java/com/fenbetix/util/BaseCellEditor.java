/*
 * A CellEditor base that accepts every edit without holding a value: getCellEditorValue gives
 * null, stopCellEditing always reports success and cancelling does nothing. Listeners are kept in
 * the protected EventListenerList, and subclasses call fireEditingStopped or fireEditingCanceled
 * to send each one a new ChangeEvent from this editor.
 */
package com.fenbetix.util;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

public class BaseCellEditor implements CellEditor {
    protected EventListenerList listenerList = new EventListenerList();

    public BaseCellEditor() {
    }

    public Object getCellEditorValue() {
        return null;
    }

    public boolean isCellEditable(EventObject evt) {
        return true;
    }

    public boolean shouldSelectCell(EventObject evt) {
        return false;
    }

    public boolean stopCellEditing() {
        return true;
    }

    public void cancelCellEditing() {
    }

    public void addCellEditorListener(CellEditorListener l) {
        this.listenerList.add(CellEditorListener.class, l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        this.listenerList.remove(CellEditorListener.class, l);
    }

    protected void fireEditingStopped() {
        Object[] listeners = this.listenerList.getListenerList();
        int[] flags = MibBrowserUtil.getBranchFlags();

        // EventListenerList stores flat pairs of class and listener, so the walk steps by two from
        // the last pair down and the newest listener hears first; with null flags only pairs whose
        // class slot is CellEditorListener count, their listener sits at i + 1. With non-null
        // flags the slot at i is called as it stands and the loop ends after that one call.
        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            Object listener = listeners[i];
            if (flags == null) {
                if (listener != CellEditorListener.class) {
                    continue;
                }
                listener = listeners[i + 1];
            }

            ((CellEditorListener)listener).editingStopped(new ChangeEvent(this));

            if (flags != null) {
                break;
            }
        }

    }

    protected void fireEditingCanceled() {
        int[] flags = MibBrowserUtil.getBranchFlags();
        Object[] listeners = this.listenerList.getListenerList();

        // Same pair walk as fireEditingStopped, sending editingCanceled instead.
        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            Object listener = listeners[i];
            if (flags == null) {
                if (listener != CellEditorListener.class) {
                    continue;
                }
                listener = listeners[i + 1];
            }

            ((CellEditorListener)listener).editingCanceled(new ChangeEvent(this));

            if (flags != null) {
                break;
            }
        }

    }
}
