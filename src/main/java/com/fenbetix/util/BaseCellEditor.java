package com.fenbetix.util;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Default CellEditor: any event may start editing, the edited cell is not selected, stopping
 * always succeeds and the value is null. Subclasses supply the value and call the fire methods.
 */
public class BaseCellEditor implements CellEditor 
{
    protected EventListenerList listenerList = new EventListenerList();
    
    /**
     * Returns the value contained in the editor.
     *
     * @return the value contained in the editor
     */
    public Object getCellEditorValue() 
    {
        return null;
    }


    /**
     * Asks the editor if it can start editing using anEvent.
     * anEvent is in the invoking component coordinate system.
     * 
     *
     * @param anEvent the event the editor should use to consider
     *                whether to begin editing or not
     * @return true if editing can be started
     * @see #shouldSelectCell  
     */
    public boolean isCellEditable(EventObject anEvent) 
    {
        return true;
    }

    /**
     * Returns true if the editing cell should be selected, false otherwise.
     * Returning false keeps the selection from changing while editing.
     *
     * @param anEvent the event the editor should use to start
     *                editing
     * @return true if the editor would like the editing cell to be selected;
     *    otherwise returns false
     * @see #isCellEditable
     */
    public boolean shouldSelectCell(EventObject anEvent) 
    {
        return false;
    }

    /**
     * Tells the editor to stop editing and accept any partially edited
     * value as the value of the editor.  The editor returns false if
     * editing was not stopped; this is useful for editors that validate
     * and can not accept invalid entries.
     *
     * @return true if editing was stopped; false otherwise
     */
    public boolean stopCellEditing() 
    {
        return true;
    }

    /**
     * Tells the editor to cancel editing and not accept any partially
     * edited value.
     */
    public void cancelCellEditing() 
    {
    }


    /**
     * Adds a listener to the list that's notified when the editor
     * stops, or cancels editing.
     *
     * @param l the CellEditorListener
    */
    public void addCellEditorListener(CellEditorListener l) 
    {
        // Registered under CellEditorListener.class, the type key the fire methods match on.
        listenerList.add(CellEditorListener.class, l);
    }

    /**
     * Removes a listener from the list that's notified
     *
     * @param l the CellEditorListener
     */
    public void removeCellEditorListener(CellEditorListener l) 
    {
        // Removing a listener that was never added leaves the list unchanged.
        listenerList.remove(CellEditorListener.class, l);
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     * @see EventListenerList
     */
    protected void fireEditingStopped() 
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        int numListeners = listeners.length;
        boolean obCtrl = MibBrowserUtil.isMainPath();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = numListeners-2; i>=0; i-=2) 
        {
            Object listener = listeners[i];
            if (obCtrl) 
            {
                // Only entries registered as CellEditorListener are notified; the instance sits in
                // the slot after its type.
                if (listener != CellEditorListener.class)
                    continue;
                listener = listeners[i+1];
            }
            // Each listener receives its own ChangeEvent with this editor as the source.
            ChangeEvent changeEvent = new ChangeEvent(this);
            ((CellEditorListener)listener).editingStopped(changeEvent);
            if( !obCtrl )
                return;
        }
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     * @see EventListenerList
     */
    protected void fireEditingCanceled() 
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        int numListeners = listeners.length;
        boolean obCtrl = MibBrowserUtil.isMainPath();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = numListeners-2; i>=0; i-=2) 
        {
            Object listener = listeners[i];
            if (obCtrl) 
            {
                if (listener != CellEditorListener.class)
                    continue;
                listener = listeners[i+1];
            }
            ChangeEvent changeEvent = new ChangeEvent(this);
            ((CellEditorListener)listener).editingCanceled(changeEvent);
            if( !obCtrl )
                return;
        }
    }


}
