/*
 * Mouse and selection listener for the watch table. Each press and each selection change shows the
 * selected row's translated OID in the status bar. A right-button release opens a shared
 * Modify/Delete popup. A right press on a row outside the current selection is re-sent to the
 * table as a left press, so that row is selected before the popup appears. When
 * MonitorItem.isEnabled() is false, the popup is only hidden.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

public class WatchTableMouseListener implements MouseInputListener,
        ListSelectionListener
{
    /**
     * One popup and its two items are shared by every instance and wired once, when the class
     * loads.
     */
    final static JPopupMenu _watchPopMenu = new JPopupMenu();
    private static JMenuItem _delItem = new JMenuItem(MibBrowserUtil
            .getString("Delete"), KeyEvent.VK_D);
    private static JMenuItem _modifyItem = new JMenuItem(MibBrowserUtil
            .getString("Modify"), KeyEvent.VK_M);

    static
    {
        _delItem.setHorizontalAlignment(JMenuItem.LEFT);
        _delItem.setHorizontalTextPosition(JMenuItem.RIGHT);
        _modifyItem.setHorizontalAlignment(JMenuItem.LEFT);
        _modifyItem.setHorizontalTextPosition(JMenuItem.RIGHT);
        _watchPopMenu.add(_modifyItem);
        _watchPopMenu.add(_delItem);
        _delItem.addActionListener(new MibNode());
        _modifyItem.addActionListener(new ModifyActionListener());
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        boolean enable = MonitorItem.isDisabled();
        if (WatchPanel.getWatchTable() != null || enable)
        {
            if (!enable)
            {
                // Runs only with a selection; the selected row index is used directly as an index
                // into the model's watch item list.
                if (WatchPanel.getWatchTable().getSelectedRow() > -1)
                {
                    MainFrame.setStatusMessage(MibFacade
                        .translateOID(((WatchItem) ((WatchItemTableModel) WatchPanel
                            .getWatchTable().getModel()).getWatchItemList()
                          .get(WatchPanel.getWatchTable().getSelectedRow()))
                            .getOID(), true));
                }
            }else{
                MainFrame.setStatusMessage(MibFacade
                                .translateOID(((WatchItem) ((WatchItemTableModel) WatchPanel
                                    .getWatchTable().getModel()).getWatchItemList()
                                  .get(WatchPanel.getWatchTable().getSelectedRow()))
                                    .getOID(), true));
            }
        }

        // A null event comes from valueChanged, which only updates the status bar.
        if (e != null)
        {
            int[] selected = WatchPanel.getWatchTable().getSelectedRows();
            int row = WatchPanel.getWatchTable().rowAtPoint(e.getPoint());

            // A press on an already selected row is not re-sent, which keeps a multi-row
            // selection. With rows 2 and 3 selected, a press on row 3 returns and a press on row 5
            // goes to processEvent. An empty selection always reaches processEvent.
            for (int j = 0; j < selected.length; j++)
            {
                if (enable)
                {
                    return;
                }
                if (row == selected[j])
                {
                    return;
                }
            }
            this.processEvent(e);
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        boolean enable = MonitorItem.isEnabled();
        if (enable == true)
        {
            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
            {
                _watchPopMenu.show(WatchPanel.getWatchTable(), e.getX(), e
                    .getY());
            }
            else
            {
                _watchPopMenu.setVisible(false);
            }
        }

        if (enable == false)
        {
            _watchPopMenu.setVisible(false);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent anEvent)
    {
    }

    public void mouseMoved(MouseEvent anEvent)
    {
    }

    private void processEvent(MouseEvent e)
    {
        // With the flag on, presses without the right-button bit are ignored.
        boolean enable = MonitorItem.isEnabled();
        int andBit = e.getModifiers() & InputEvent.BUTTON3_MASK;

        if (enable)
        {
            if (andBit == 0)
            {
                return;
            }
            andBit = e.getModifiers();
        }
        // The right-button bit is swapped for the left-button bit: a plain right press with
        // modifiers BUTTON3_MASK (4) becomes BUTTON1_MASK (16).
        andBit -= InputEvent.BUTTON3_MASK;
        int eventMask = InputEvent.BUTTON1_MASK;
        // The copy keeps source, id, time, position and click count and is not a popup trigger, so
        // the table handles it as a left press at the same point.
        e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), andBit
                | eventMask, e.getX(), e.getY(), e.getClickCount(), false);
        WatchPanel.getWatchTable().dispatchEvent(e);
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Selection changes reuse mousePressed with no event to refresh the status message.
        this.mousePressed(null);
    }
}
