package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Adds one menu item per cached expression, each with its own listener, then stores the list in
 * MibBrowserMenus._currentExpressions. An early return leaves that field unchanged.
 */
class ExpressionMenuThread extends Thread {
   final JMenu menu;

   ExpressionMenuThread(JMenu menu) {
      this.menu = menu;
   }

   public void run() {
      List expressions = PollCaches.getExpressions();
      int flag = FlowGuard.getSecondaryFlag();
      int size = expressions.size();

      int i;
      for(i = 0; i < size; ++i) {
         Expression expression = (Expression)expressions.get(i);
         JMenuItem item = MibBrowserMenus.createMenuItem(this.menu, MibBrowserUtil.getString(expression.getExpressionName()), null);
         item.addActionListener(new ExpressionMenuListener(expression));
         if(flag == 0) {
            return;
         }

         if(flag == 0) {
            break;
         }
      }

      MibBrowserMenus._currentExpressions = expressions;
   }
}
