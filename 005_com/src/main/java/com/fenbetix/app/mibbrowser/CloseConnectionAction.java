/*
 * Action listener that closes the trap processor obtained from ActionOwner and logs any failure.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseConnectionAction implements ActionListener {
   final ActionOwner panel;

   CloseConnectionAction(ActionOwner panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent e) {
      try {
         TrapProcessor processor = ActionOwner.getTrapProcessor();
         // With flowMode 0, a null processor means there is nothing to close, so the click does
         // nothing; otherwise the processor is fetched again before close.
         if (MainFrame.flowMode == 0) {
            if (processor == null) {
               return;
            }

            processor = ActionOwner.getTrapProcessor();
         }

         processor.close();
      } catch (Exception ex) {
         Logger2.error(ex);
      }
   }
}
