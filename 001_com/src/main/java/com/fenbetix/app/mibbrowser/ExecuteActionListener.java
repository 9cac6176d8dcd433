/*
 * Action listener that runs LicenseFileWriter.doIt each time its action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExecuteActionListener
  implements ActionListener
{
  public void actionPerformed(ActionEvent e)
  {
    LicenseFileWriter.doIt();
  }
}
