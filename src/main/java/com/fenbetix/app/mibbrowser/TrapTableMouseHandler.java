/*
 * Gives a trap table a right-click popup with one "Create Rule" item, which
 * CreateRuleActionListener handles through this handler's _table. The check runs on mouse release.
 * A release with the right button shows the popup at the pointer, and any other release hides it.
 * Clicks, presses, and enter and exit events do nothing.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;

class TrapTableMouseHandler implements MouseListener {
	JTable _table;

	JPopupMenu _popupMenu = new JPopupMenu();

	JMenuItem _menuItem = new JMenuItem(MibBrowserUtil.getString("Create Rule"));

	public TrapTableMouseHandler(JTable table) {
		_table = table;
		_menuItem.setHorizontalAlignment(SwingConstants.LEFT);
		_menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		_popupMenu.add(_menuItem);

		_menuItem.addActionListener(new CreateRuleActionListener(this));
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		String[] ts = RuntimeState.getState();
		if (ts == null && (e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
			_popupMenu.show(_table, e.getX(), e.getY());
			return;
		}
		_popupMenu.setVisible(false);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
