/*
 * When the window is closing, stops the running query and then disposes MainFrame's dialog if one
 * exists.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class InvisibleFrameCloseListener extends WindowAdapter {
 @Override
 public void windowClosing(WindowEvent e) {
     Logger.e("Closing invisible action frame...");
     MibBrowserController.stopQuery();
     if (MainFrame.getDialog() != null) {
         MainFrame.getDialog().dispose();
     }
   }
}
