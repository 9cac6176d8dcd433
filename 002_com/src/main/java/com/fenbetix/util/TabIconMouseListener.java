/*
 * Mouse-motion handler that passes each pointer position to ui.setTabIcons. Along the way it
 * records in the shared ui.mousePressed field whether the motion is a drag. Updates are skipped
 * while ui.actionPopupMenu is visible.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class TabIconMouseListener implements MouseMotionListener
{

	TabIconMouseListener(CloseableTabbedPaneUI ui)
	{
		this.ui = ui;
	}

	public void mouseMoved(MouseEvent e)
	{
      boolean flag = MibBrowserUtil.isMainFlow();
      if(flag)
      {
          if(ui.actionPopupMenu.isVisible())
              return;
          // Plain motion clears the pressed state, while a drag (below) sets it to true.
          ui.mousePressed = false;
      }
      ui.setTabIcons(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e)
	{
      boolean flag = MibBrowserUtil.isAltFlow();
      if(!flag)
      {
          if(ui.actionPopupMenu.isVisible())
              return;
          ui.mousePressed = true;
      }
      ui.setTabIcons(e.getX(), e.getY());
	}

	final CloseableTabbedPaneUI ui;
}
