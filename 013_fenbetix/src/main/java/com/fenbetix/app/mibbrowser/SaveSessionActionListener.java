/*
 * Each action creates a new MibFileChooser and calls saveSession on it; nothing is kept between
 * clicks.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveSessionActionListener implements ActionListener
{
  public void actionPerformed(ActionEvent evt)
  {
    MibFileChooser chooser = new MibFileChooser();
    chooser.saveSession();
  }
}
