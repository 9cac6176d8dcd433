package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles generic change.
 *
 */
class GenericChangeListener implements ActionListener
{
  final TrapSender trapSender;

  GenericChangeListener(TrapSender sender)
  {
    this.trapSender = sender;
  }

  /**
   * Based on the new value selected, appropriate specific and
   * enterprise field's text and properties are set. For the
   * enterprise specific value (6) of an SNMPv1 trap the specific
   * field is enabled; for any other value it is reset to zero
   * and disabled.
   */
  public void actionPerformed(ActionEvent ae)
  {
    // _trapType must already be set, since equals is called on it.
    boolean createdV1 = TrapSender._trapType.equals(
            "SNMPv1 Trap");
    // The selected index is used directly as the generic code, so the box order must match codes 0
    // to 6.
    TrapSender._generic = trapSender._genericBox.getSelectedIndex();

    if (TrapSender._generic == 6)
    {
      if (createdV1)
      {
        trapSender._specificText.setEnabled(true);
        trapSender._specificLabel.setEnabled(true);
      }
      trapSender._enterpriseText.setEditable(true);
    }
    else
    {
      // For non-v1 types, any generic other than 6 clears the enterprise field and locks it.
      if (!createdV1)
      {
        trapSender._enterpriseText.setText("");
        trapSender._enterpriseText.setEditable(false);
      }
      trapSender._specificText.setText("0");
      trapSender._specificText.setEnabled(false);
      trapSender._specificLabel.setEnabled(false);
    }

    // the enterprise field is always editable for SNMPv1 traps
    if (createdV1)
    {
      trapSender._enterpriseText.setEditable(true);
    }
  }
}
