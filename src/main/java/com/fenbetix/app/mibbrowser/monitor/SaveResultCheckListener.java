/*
 * Keeps the poll settings dialog's browse button enabled in step with its save-result checkbox
 * each time that checkbox fires an action.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveResultCheckListener
  implements ActionListener
{
  /**
   * Both the checkbox and the button are read from this dialog's fields on every action.
   */
  final PollSettingsDialog dialog;

  SaveResultCheckListener(PollSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  /**
   * Browse is enabled only while saving results is ticked.
   */
  public void actionPerformed(ActionEvent e)
  {
    this.dialog._browseBtn.setEnabled(this.dialog._saveResult.isSelected());
  }
}
