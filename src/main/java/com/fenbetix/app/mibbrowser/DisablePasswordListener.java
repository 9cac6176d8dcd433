/*
 * Calls the security panel's disablePassword once for every action event from its source; the
 * event object itself is never read.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisablePasswordListener implements ActionListener {
      final SecurityPanel panel;

      DisablePasswordListener(SecurityPanel panel) {
         this.panel = panel;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         this.panel.disablePassword();
      }
   }
