package com.valnedor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Mouse listener on the title of each item of an OutlookBar. A press shows the title lowered,
 * collapses the active item and expands the item of the pressed title; the title is raised again
 * on release. The cursor becomes a hand while over a title.
 */
class TitleMouseHandler extends MouseAdapter {
	final OutlookBar bar;

	TitleMouseHandler(OutlookBar bar) {
		this.bar = bar;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		JComponent title = (JComponent) e.getSource();
		title.setBorder(SwingUtils.createLoweredBorder());
		// Each title is added directly to its OutlookBarItem, so the parent is the item.
		OutlookBarItem item = (OutlookBarItem) title.getParent();
		bar._activatedItem.collapse();
		item.expand();
		bar._activatedItem = item;
		bar.validate();
		bar.revalidate();
		bar.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		((JComponent) e.getSource()).setBorder(SwingUtils.createRaisedBorder());
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		bar._cursor = bar.getCursor();
		bar.setCursor(bar._handCursor);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		bar.setCursor(bar._cursor);
	}
}
