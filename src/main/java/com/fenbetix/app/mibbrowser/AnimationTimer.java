/*
 * Moves the busy spinner on by one frame at each timer tick and repaints it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimationTimer implements ActionListener {
   AnimationTimer(BusySpinner indicator) {
      this.indicator = indicator;
   }

   final BusySpinner indicator;
   public void actionPerformed(ActionEvent e) {
      indicator._frame ++;
      // Wraps the frame index so it cycles through 0 to 11; after frame 11 the next tick gives 0.
      indicator._frame %= 12;
      indicator.repaint();
   }
}
