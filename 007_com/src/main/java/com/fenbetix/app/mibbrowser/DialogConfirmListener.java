/*
 * Confirm button action for an UnloadMibDialog that marks it confirmed, unloads the selected items
 * and then closes it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogConfirmListener
  implements ActionListener
{
  final UnloadMibDialog dialog;

  DialogConfirmListener(UnloadMibDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The flag is set before the unload and dispose, so anything that reads confirmed afterwards
    // sees true.
    this.dialog.confirmed = true;
    this.dialog.unloadSelected();
    this.dialog.dispose();
  }
}
