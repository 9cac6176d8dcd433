package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Adds one menu item per cached poll, each with its own listener, then stores the list in
 * MibBrowserMenus._currentPolls. An early return leaves that field unchanged.
 */
class PollMenuThread extends Thread {
   final JMenu menu;

   PollMenuThread(JMenu menu) {
      this.menu = menu;
   }

   public void run() {
      List polls = PollCaches.getPolls();
      int flag = FlowGuard.getSecondaryFlag();
      int size = polls.size();

      for(int i = 0; i < size; ++i) {
         Expression2 poll = (Expression2)polls.get(i);
         JMenuItem item = MibBrowserMenus.createMenuItem(this.menu, MibBrowserUtil.getString(poll.getName()), null);
         item.addActionListener(new PollMenuListener(poll));
         if(flag == 0) {
            return;
         }

         if(flag == 0) {
            break;
         }
      }

      MibBrowserMenus._currentPolls = polls;
   }
}
