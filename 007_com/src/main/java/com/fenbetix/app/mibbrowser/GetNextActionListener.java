/*
 * Button action that asks the controller to run a getnext operation through dispatchAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GetNextActionListener
  implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    MibBrowserController.dispatchAction("getnext");
  }
}
