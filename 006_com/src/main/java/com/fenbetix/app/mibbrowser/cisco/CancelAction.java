/*
 * Closes the OID dialog through dispose without adding or changing any query.
 */
package com.fenbetix.app.mibbrowser.cisco;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction
  implements ActionListener
{
  private final AdditionalOidDialog dialog;

  CancelAction(AdditionalOidDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    this.dialog.dispose();
  }
}
