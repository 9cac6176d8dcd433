/*
 * Starts the main window's result-table search whenever an action event arrives, without reading
 * the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindResultTableListener implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      MibBrowserMain.findResultTable();
   }
}
