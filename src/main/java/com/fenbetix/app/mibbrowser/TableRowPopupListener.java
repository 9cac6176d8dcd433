/*
 * Shows a one-item Create Rule popup over a table on a right-button release. Only mouseReleased
 * does any work.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;

class TableRowPopupListener implements MouseListener
{
	/**
	 * Package-visible because CreateRuleAction reads the table through this listener.
	 */
	JTable _table;
	JPopupMenu _popupMenu;
	JMenuItem _menuItem;

	public TableRowPopupListener(JTable table)
	{
		_popupMenu = new JPopupMenu();
		_menuItem = new JMenuItem(MibBrowserUtil.getString("Create Rule"));
		_table = table;

		_menuItem.setHorizontalAlignment(SwingConstants.LEFT);
		_menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);

		_popupMenu.add(_menuItem);

		_menuItem.addActionListener(new CreateRuleAction(this));
	}

	public void mouseClicked(MouseEvent e)
	{}

	public void mousePressed(MouseEvent e)
	{}

	public void mouseReleased(MouseEvent e)
	{
		// A release without BUTTON3 hides the popup. A right-button release shows it at the click
		// point in table coordinates.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != MouseEvent.BUTTON3_MASK)
		{
			_popupMenu.setVisible(false);
			return;
		}

		_popupMenu.show(_table, e.getX(), e.getY());
	}

	public void mouseEntered(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{}
}
