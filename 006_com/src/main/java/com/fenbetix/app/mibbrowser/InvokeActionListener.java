/*
 * Bound to one table panel at construction; each action event passes that panel to the table
 * panel's static set-values routine.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: InvokeActionListener</p>
 */

 class InvokeActionListener implements ActionListener {
   private final SnmpTablePanel target;
   InvokeActionListener(SnmpTablePanel target){
     this.target =target;
   }
  public void actionPerformed(ActionEvent evt) {

    SnmpTablePanel.runSetValues(target);
  }
}
