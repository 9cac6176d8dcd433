/*
 * OK-button listener for AdditionalOidDialog that decides, from the dialog's mode, whether to add
 * a new query or save an edited one.
 */
package com.fenbetix.app.mibbrowser.cisco;


import com.fenbetix.app.mibbrowser.MainFrame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkAction
  implements ActionListener
{
  private final AdditionalOidDialog dialog;

  OkAction(AdditionalOidDialog dialog)
  {
    this.dialog = dialog;
  }

  /**
   * With controlFlag 0 in add mode: addQuery runs and the dialog closes on success. On failure the
   * mode is checked again, is still false, and the method returns with the dialog open. In edit
   * mode, modify runs and the dialog closes only if it returns true.
   */
  public void actionPerformed(ActionEvent e)
  {
    boolean de = MainFrame.controlFlag != 0;

    boolean checkStatus = AdditionalOidDialog.isEditMode(this.dialog);

    if (!de)
    {
      // a new query is added; an edited one is updated
      if (!checkStatus) {
        checkStatus = AdditionalOidDialog.addQueryFor(this.dialog);
        if (checkStatus) {
          this.dialog.dispose();
          return;
        }
      }
      checkStatus = AdditionalOidDialog.isEditMode(this.dialog);
      if (!checkStatus) return;
      checkStatus = this.dialog.modify();
    }

    if (!checkStatus) return;
    this.dialog.dispose();
  }
}
