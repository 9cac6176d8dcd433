/*
 * Calls goAction with ViewType.GRAPH instead of an operation name string whenever the attached
 * control fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphActionListener implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      MibBrowserMain.goAction(ViewType.GRAPH);
   }
}
