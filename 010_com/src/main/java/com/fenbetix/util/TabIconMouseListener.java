/*
 * Passes each pointer position over the tabs to setTabIcons. Before that it sets mousePressed to
 * true on a drag and false on a plain move. With null loggers, all motion is ignored while the
 * action popup menu is showing.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class TabIconMouseListener implements MouseMotionListener {
	final CloseableTabbedPaneUI this$0;
	TabIconMouseListener(CloseableTabbedPaneUI arg) {
		this.this$0 = arg;
	}
	public void mouseMoved(MouseEvent e) {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		if (loggers == null) {
			if (this.this$0.actionPopupMenu.isVisible()) {
				return;
			}
			this.this$0.mousePressed = false;
		}
		this.this$0.setTabIcons(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e) {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		if (loggers == null) {
			if (this.this$0.actionPopupMenu.isVisible()) {
				return;
			}
			this.this$0.mousePressed = true;
		}
		this.this$0.setTabIcons(e.getX(), e.getY());
	}
}
