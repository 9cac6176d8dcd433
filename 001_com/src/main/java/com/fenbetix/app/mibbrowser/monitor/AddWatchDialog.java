/*
 * Add-watch form built on WatchDialogBase: it takes the add-watch command text as its title and
 * hides three labels. Its OK button is wired to an AddWatchActionListener built from the base
 * class's fields, and the two setters let callers prefill the OID and name.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CommandBar;

import java.awt.Frame;
import java.awt.event.ActionListener;

public class AddWatchDialog extends WatchDialogBase {
  public AddWatchDialog(Frame owner, boolean isCreatedByOID)
  {
    super(owner, isCreatedByOID, false);
    this.setTitle(CommandBar.ADD_WATCH);

    upperThresholdLabel.setVisible(false);
    operationLabel.setVisible(false);
    thresholdLabel.setVisible(false);
  }

  @Override
  protected ActionListener getOkBtnActionListener()
  {
    // A new listener is built on each call and shares this dialog's field objects, so it reads
    // their values when OK is pressed.
    return new AddWatchActionListener(this, oidField, nameField, operationCombo,
         thresholdField, upperThresholdField, conditionCombo, actions);
  }

  public void setOidTextFieldValue(String oidValue)
  {
    oidField.setText(oidValue);
    
  }

  public void setNameTextFieldValue(String nameValue)
  {
    nameField.setText(nameValue);
  }
}
