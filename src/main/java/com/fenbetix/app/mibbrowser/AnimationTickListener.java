/*
 * Steps a spinner through twelve frames, 0 to 11 and then back to 0, on each action event, and
 * repaints it to show the new frame.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimationTickListener implements ActionListener {
  final SpinnerComponent spinner;

  AnimationTickListener(SpinnerComponent component) {
    spinner = component;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    spinner._frame = (spinner._frame + 1) % 12;
    spinner.repaint();
  }
}
