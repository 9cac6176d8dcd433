package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.GridTable;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

/**A mouse listener class used by WatchTable.*/
public class WatchTableMouseListener implements MouseInputListener,
        ListSelectionListener {
    /**
     * All instances share one popup and its items. The static block builds them once, when the
     * class loads.
     */
    static final JPopupMenu _watchPopMenu = new JPopupMenu();
    private static JMenuItem _delItem = new JMenuItem(MibBrowserUtil.getString("Delete"), KeyEvent.VK_D);
    private static JMenuItem _modifyItem = new JMenuItem(MibBrowserUtil.getString("Modify"), KeyEvent.VK_M);


    static {
        _delItem.setHorizontalAlignment(SwingConstants.LEFT);
        _delItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        _modifyItem.setHorizontalAlignment(SwingConstants.LEFT);
        _modifyItem.setHorizontalTextPosition(SwingConstants.RIGHT);

        _watchPopMenu.add(_modifyItem);
        _watchPopMenu.add(_delItem);

        _delItem.addActionListener(new RemoveSelectedRowsAction());
        // Modify reads the table's current selection, so a right press must select the row under
        // the pointer before the popup shows.
        _modifyItem.addActionListener(new ModifyItemListener());

    }

    /**
     * Invoked when the mouse button has been clicked (pressed
     * and released) on a component.
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Invoked when a mouse button has been pressed on a component.
     */
    public void mousePressed(MouseEvent e) {
        // In this method, enabled is true while MonitorItem.isEnabled() is false, which is the
        // default.
        boolean enabled = MonitorItem.isNotEnabled();

        final GridTable table = WatchPanel.getWatchTable();
        
        if (enabled) {
            // Only this path checks for a missing table or an empty selection. The other path
            // needs both to be present.
            if (table != null && table.getSelectedRow() > -1) {
                MainFrame.setStatusMessage(
                        MibLoader.translateOID(((WatchTableModel) table.getModel()).getRowObject(WatchPanel.getWatchTable().getSelectedRow()).
                        getOID(), true));
            }
        } else {
            MainFrame.setStatusMessage(
                    MibLoader.translateOID(((MonitorRecord) ((WatchTableModel) table.getModel()).getWatchItemList().get(WatchPanel.getWatchTable().getSelectedRow())).
                    getOID(), true));
        }

        // valueChanged passes null, so a selection change only updates the status message.
        if (e != null) {
            final int[] rows = WatchPanel.getWatchTable().getSelectedRows();
            final int selectedRow = WatchPanel.getWatchTable().rowAtPoint(e.getPoint());

            // A press on a row that is already selected leaves the selection alone, so a multi-row
            // selection survives. A press on any other row is passed on to processEvent.
            for (int i = 0; i < rows.length; ++i) {
                
                if (!enabled)
                    return;
                if (selectedRow == rows[i])
                    return;
            }
            
            processEvent(e);
        }

    }

    /**
     * Invoked when a mouse button has been released on a component.
     */
    public void mouseReleased(MouseEvent e) {
        // For mouse events META_MASK equals BUTTON3_MASK, so this tests for the right button. The
        // popup shows at the pointer on release and hides on any other release.
        boolean enabled = MonitorItem.isEnabled();
        if (!enabled) {
            if ((e.getModifiers() & InputEvent.META_MASK) == InputEvent.META_MASK) {
                _watchPopMenu.show(WatchPanel.getWatchTable(), e.getX(), e.getY());
            } else {
                _watchPopMenu.setVisible(false);
            }
        }
        
        if (enabled) {
            _watchPopMenu.setVisible(false);
        }
    }

    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Invoked when a mouse button is pressed on a component and then
     * dragged.  <code>MOUSE_DRAGGED</code> events will continue to be
     * delivered to the component where the drag originated until the
     * mouse button is released (regardless of whether the mouse position
     * is within the bounds of the component).
     * <p>
     * Due to platform-dependent Drag&Drop implementations,
     * <code>MOUSE_DRAGGED</code> events may not be delivered during a native
     * Drag&Drop operation.
     */
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Invoked when the mouse cursor has been moved onto a component
     * but no buttons have been pushed.
     */
    public void mouseMoved(MouseEvent e) {
    }

    private void processEvent(MouseEvent event) {
        boolean enabled = MonitorItem.isEnabled();
        // Only right-button events go on. The rebuilt event keeps the other modifiers, adds
        // BUTTON1_MASK and is not a popup trigger, so the table's own handling selects the row
        // under the pointer.
        int modifiers = event.getModifiers() & InputEvent.META_MASK;
        
        if (!enabled) {
            if (modifiers == 0)
                return;
            modifiers = event.getModifiers();
        }
        
        // re-dispatch the right click as a left click
        modifiers -= InputEvent.META_MASK;
        MouseEvent e = new MouseEvent(event.getComponent(),
                event.getID(),
                event.getWhen(),
                modifiers | InputEvent.BUTTON1_MASK,
                event.getX(),
                event.getY(),
                event.getClickCount(),
                false);
        WatchPanel.getWatchTable().dispatchEvent(e);

    }

    /**
     * Called whenever the value of the selection changes.
     *
     * @param e the event that characterizes the change.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Reuses the press handler with no event, so only the status bar follows the selection.
        mousePressed(null);
    }
}
