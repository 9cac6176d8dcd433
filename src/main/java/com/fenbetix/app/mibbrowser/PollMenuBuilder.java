/*
 * Thread that adds one item per registered polling group to the given menu, each wired to a
 * PollDataAction, then stores the list in MibBrowserMenus._currentPolls.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class PollMenuBuilder extends Thread {
   final JMenu menu;

   PollMenuBuilder(JMenu menu) {
      this.menu = menu;
   }

   public void run() {
      String[] state = RuntimeState.getState();
      List polls = ExpressionPollRegistry.getPolls();
      int size = polls.size();

      for(int i = 0; i < size; ++i) {
         PollingGroup poll = (PollingGroup)polls.get(i);
         String name = MibBrowserUtil.getString(poll.getName());
         JMenuItem item = MibBrowserMenus.createMenuItem(this.menu, name, (String)null);
         PollDataAction action = new PollDataAction(poll);
         item.addActionListener(action);
         // A non-null state stops after the first item and leaves _currentPolls unchanged.
         if (state != null) {
            return;
         }
      }

      MibBrowserMenus._currentPolls = polls;
   }
}
