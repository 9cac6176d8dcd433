/*
 * Attaches a copy popup to a table. Releasing the right mouse button shows the menu at the
 * pointer. The menu's only item runs CopyActionListener, which reads the table through this
 * object.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;

class TableCopyMouseListener implements MouseListener
{
    JTable _table;
    JPopupMenu _popupMenu = new JPopupMenu();
    JMenuItem _menuItem = new JMenuItem(MibBrowserUtil.getString("Copy to clipboard"));

    public TableCopyMouseListener(JTable table)
    {
        _table = table;
        _menuItem.setHorizontalAlignment(SwingConstants.LEFT);
        _menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        _popupMenu.add(_menuItem);

        // The action listener keeps this object so that it can reach _table.
        _menuItem.addActionListener(new CopyActionListener(this));
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // A mode code of 0 allows the popup; any other code hides it on every release.
        int mode = BuildMode.getModeCode();
        if (mode==0) {
        int modifyers = e.getModifiers();
        // Releasing any button other than the right one hides a popup that was left open.
        if ((modifyers & MouseEvent.BUTTON3_MASK) != MouseEvent.BUTTON3_MASK)
        {
            _popupMenu.setVisible(false);
            return;
        }
        _popupMenu.show(_table, e.getX(), e.getY());
        }
        
        if (mode==0) {
            return;
        }
        
        _popupMenu.setVisible(false);
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }
}
