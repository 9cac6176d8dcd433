package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Pop-up menu of the result table: the SNMP operations, run on the OIDs of the selected rows.
 */
class ResultTableMouseAdapter extends MouseAdapter
{
    /**
     * Press and release are both checked because the pop-up trigger comes on press on some
     * platforms and on release on others.
     */
    @Override
    public void mousePressed(MouseEvent event)
    {
        showPopupIfTriggered(event);
    }

    @Override
    public void mouseReleased(MouseEvent event)
    {
        showPopupIfTriggered(event);
    }

    private void showPopupIfTriggered(MouseEvent event)
    {
        if (!event.isPopupTrigger() || !(event.getSource() instanceof JTable))
        {
            return;
        }
        JTable table = (JTable) event.getSource();
        // The row under the mouse joins the selection when it is not selected yet.
        int row = table.rowAtPoint(event.getPoint());
        if (row >= 0 && !table.isRowSelected(row))
        {
            table.setRowSelectionInterval(row, row);
        }
        MibBrowserMenus.setIsBookmark(false);
        MibBrowserMenus.setIsResultTableMenu(true);
        JPopupMenu popup = new JPopupMenu();
        List items = MibBrowserMenus.createOperationsMenuItems(true, false);
        for (int i = 0; i < items.size(); i++)
        {
            popup.add((Component) items.get(i));
        }
        popup.show(table, event.getX(), event.getY());
    }
}
