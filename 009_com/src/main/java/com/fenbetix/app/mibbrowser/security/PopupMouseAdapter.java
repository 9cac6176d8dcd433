/*
 * Sends every mouse press and release to TableLayoutHelper.showPopupMenu; Swing platforms differ
 * in which of the two events is the popup trigger.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter {
   final TableLayoutHelper mouseAdapter_this;

   PopupMouseAdapter(TableLayoutHelper tablelayouthelper) {
		mouseAdapter_this = tablelayouthelper;
   }

   public void mousePressed(MouseEvent e)  {
		mouseAdapter_this.showPopupMenu(e);
   }

   public void mouseReleased(MouseEvent e)  {
		mouseAdapter_this.showPopupMenu(e);
   }
}
