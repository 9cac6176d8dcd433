/*
 * Handles mouse and selection events for the watch table held by WatchPanel. Pressing a row, or
 * any selection change, shows the selected item's OID, translated by MibRegistry, in the main
 * frame's status bar. A right-button press on a row outside the current selection is re-sent to
 * the table as a left-button press, so that row becomes selected. A right-button release then
 * opens a shared popup with Modify and Delete.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.protocol.snmp.MibRegistry;
import com.fenbetix.util.MibBrowserUtil;
import com.minerix.AlternateRowTable;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

/**
 * A handler to handle mouse event on watch table.
 */
public class WatchTableMouseHandler implements MouseInputListener, ListSelectionListener {

    /**
     * The popup and its items are static, so every handler instance shares one menu whose actions
     * are wired once in the static block.
     */
    static final JPopupMenu popupMenu = new JPopupMenu();
    private static JMenuItem deleteItem = new JMenuItem(MibBrowserUtil.getString("Delete"), KeyEvent.VK_D);
    private static JMenuItem modifyItem = new JMenuItem(MibBrowserUtil.getString("Modify"), KeyEvent.VK_M);

    static {
        deleteItem.setHorizontalAlignment(SwingConstants.LEFT);
        deleteItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        modifyItem.setHorizontalAlignment(SwingConstants.LEFT);
        modifyItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        popupMenu.add(modifyItem);
        popupMenu.add(deleteItem);

        deleteItem.addActionListener(new DeleteWatchAction());
        modifyItem.addActionListener(new WatchItemEditListener());
    }

    public void mouseClicked(MouseEvent e) {


    }

    public void mousePressed(MouseEvent e) {
        int _flag = WatchPanel.disabledFlag;
        AlternateRowTable watchTable = WatchPanel.getWatchTable();
        showStatus:
        {
            if (_flag == 0) {
                if (watchTable != null) {
                    watchTable = WatchPanel.getWatchTable();
                } else {
                    break showStatus;
                }
            }
            if (_flag == 0) {
                // getSelectedRow is -1 when nothing is selected, so the status is updated only for
                // a real row.
                if (watchTable.getSelectedRow() > -1) {
                    MainFrame.setStatusMessage(MibRegistry.translateOID(((WatchItem) ((WatchItemTableModel) WatchPanel.getWatchTable().getModel()).getWatchItemList().get(WatchPanel.getWatchTable().getSelectedRow())).getOID(), true));
                }
            } else {
                MainFrame.setStatusMessage(MibRegistry.translateOID(((WatchItem) ((WatchItemTableModel) WatchPanel.getWatchTable().getModel()).getWatchItemList().get(WatchPanel.getWatchTable().getSelectedRow())).getOID(), true));

            }
        }
        // A null event comes from valueChanged; in that case only the status message is updated.
        if (e != null) {
            int selectedRows[] = WatchPanel.getWatchTable().getSelectedRows();
            int yRow = WatchPanel.getWatchTable().rowAtPoint(e.getPoint());
            // If the pressed row is already selected, the event is left alone, so a right-click
            // keeps a multi-row selection for the popup.
            for (int i = 0; i < selectedRows.length; i++) {
                if (_flag == 0) {
                    if (yRow == selectedRows[i]) return;

                } else {
                    return;
                }
            }


            forwardEvent(e);

            return;
        }

    }


    /**
     * handle right button clicked
     */
    public void mouseReleased(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
            popupMenu.show(WatchPanel.getWatchTable(), e.getX(), e.getY());
            if (WatchPanel.disabledFlag == 0) {
                return;
            }
        }
        popupMenu.setVisible(false);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Re-dispatches a right-button event to the watch table as a left-button event.
     */
    private void forwardEvent(MouseEvent e) {
        // Only right-button presses are re-sent; for example, modifiers BUTTON3_MASK plus
        // SHIFT_MASK become BUTTON1_MASK plus SHIFT_MASK, which the table reads as a shift
        // left-press.
        int bit = e.getModifiers() & InputEvent.BUTTON3_MASK;
        int _flag = WatchPanel.disabledFlag;
        if (_flag == 0) {
            if (bit == 0) {
                return;
            } else {
                bit = e.getModifiers();
                bit -= InputEvent.BUTTON3_MASK;
            }
        } else {
            bit -= InputEvent.BUTTON3_MASK;
        }

        //fire the original event.
        MouseEvent dispatchedMouseEvent = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), bit | InputEvent.BUTTON1_MASK, e.getX(), e.getY(), e.getClickCount(), false);
        WatchPanel.getWatchTable().dispatchEvent(dispatchedMouseEvent);
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Passing null reuses mousePressed, so keyboard or programmatic selection changes also refresh
     * the status message.
     */
    public void valueChanged(ListSelectionEvent e) {
        mousePressed(null);
    }
}
