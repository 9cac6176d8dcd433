/*
 * Thread that adds one item per registered expression to the given menu, each wired to an
 * SnmpOpAction for that expression, then stores the list in MibBrowserMenus._currentExpressions.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class ExpressionMenuBuilder extends Thread {
   final JMenu menu;

   ExpressionMenuBuilder(JMenu menu) {
      this.menu = menu;
   }

   public void run() {
      String[] state = RuntimeState.getState();
      List expressions = ExpressionPollRegistry.getExpressions();
      int size = expressions.size();

      for(int i = 0; i < size; ++i) {
         ExpressionEntry expression = (ExpressionEntry)expressions.get(i);
         String name = MibBrowserUtil.getString(expression.getExpressionName());
         JMenuItem item = MibBrowserMenus.createMenuItem(this.menu, name, (String)null);
         SnmpOpAction action = new SnmpOpAction(expression);
         item.addActionListener(action);
         // A non-null state stops after the first item and leaves _currentExpressions unchanged.
         if (state != null) {
            return;
         }
      }

      MibBrowserMenus._currentExpressions = expressions;
   }
}
