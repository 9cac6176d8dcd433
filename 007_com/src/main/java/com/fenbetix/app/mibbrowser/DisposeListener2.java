/*
 * Disposes the given suffix dialog whenever the action it is attached to fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener2 implements ActionListener
{
  final SuffixDialog d;

  DisposeListener2(SuffixDialog dialog)
  {
    this.d = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.d.dispose();
  }
}
