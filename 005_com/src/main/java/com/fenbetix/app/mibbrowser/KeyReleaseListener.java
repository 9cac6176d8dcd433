package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Forwards key releases to the search panel. */
class KeyReleaseListener extends KeyAdapter {
   final SearchPanel panel;
   KeyReleaseListener(SearchPanel s) {panel = s;}
   @Override
   public void keyReleased(KeyEvent event) {
      // Every key release calls the panel's handler; key presses and typed keys are ignored.
      SearchPanel.handleKeyReleased(panel);
   }
}
