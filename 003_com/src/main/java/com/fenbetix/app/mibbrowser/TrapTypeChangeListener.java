/*
 * Reconfigures the TrapSender form when the trap type changes, storing the type and generic index
 * in TrapSender's static fields. It first restores the community controls. It then applies either
 * the SNMPv1 layout (enterprise OID, specific, timestamp, source IP) or the other layout
 * (snmpTrapOID, sysUpTime, no source IP, plus the v3 button for the two SNMPv3 types). Finally it
 * enables timeout and retry for SNMPv2 Inform alone.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles trap type change.
 *
 */
class TrapTypeChangeListener implements ActionListener
{
  final TrapSender trapSender;

  TrapTypeChangeListener(TrapSender sender)
  {
    this.trapSender = sender;
  }

  public void actionPerformed(ActionEvent ae)
  {
    TrapSender._trapType =
            (String) trapSender._typeBox.getSelectedItem();
    TrapSender._generic = trapSender._genericBox.getSelectedIndex();
    // These are the defaults for every type; only SNMPv3 Trap and SNMPv3 Inform reverse them
    // further down.
    trapSender._communityText.setVisible(true);
    trapSender._communityLabel.setVisible(true);
    trapSender._v3SettingsBtn.setVisible(false);
    if (TrapSender._trapType.equals("SNMPv1 Trap"))
    {
      // A non-blank _OID clears the stored enterprise, so the enterprise field starts empty. A
      // null or blank _OID keeps the previous enterprise value.
      if (trapSender._OID != null && trapSender._OID.trim().length() > 0 && !
              trapSender._OID.equals(""))
      {
        TrapSender._enterprise = "";
      }
      trapSender._enterpriseText.setText(TrapSender._enterprise);
      trapSender._enterpriseLabel.setText(TrapSender.ENTERPRISE_OID);
      trapSender._specificText.setText(String.valueOf(TrapSender._specific));
      // With no generic selected (index -1), the code defaults to 6, the enterprise-specific
      // generic trap, and selects it in the combo box.
      if (TrapSender._generic < 0)
      {
        TrapSender._generic = 6;
        trapSender._genericBox.setSelectedIndex(TrapSender._generic);
      }
      trapSender.setGenericSpecificStates(TrapSender._generic);
      trapSender._genericBox.setEditable(false);
      trapSender._enterpriseLabel.setEnabled(true);
      trapSender._enterpriseText.setEditable(true);
      trapSender._geniricLabel.setText(MibBrowserUtil.getString("Generic") + ":");
      trapSender._timestampLabel.setText(MibBrowserUtil.getString("Timestamp (sec)") + ":");
      trapSender._sourceIpLabel.setVisible(true);
      trapSender._sourceIpText.setVisible(true);
    }
    else
    {
      trapSender._enterpriseLabel.setText(TrapSender.SNMPTRAP_OID_VALUE);
      trapSender._specificLabel.setEnabled(false);
      trapSender._enterpriseText.setEditable(false);
      trapSender._specificText.setEditable(false);
      trapSender._geniricLabel.setText(MibBrowserUtil.getString("snmpTrapOID") + ":");
      trapSender._timestampLabel.setText(MibBrowserUtil.getString("sysUpTime (sec)") + ":");
      // Only generic index 6 makes the field editable again; here it shows _OID under the
      // snmpTrapOID label.
      if (TrapSender._generic == 6)
        trapSender._enterpriseText.setEditable(true);
      trapSender._enterpriseText.setText(trapSender._OID);
      trapSender._specificText.setText("0");
      if (TrapSender._trapType.equals("SNMPv3 Trap") || TrapSender._trapType.equals("SNMPv3 Inform"))
      {
        trapSender._communityText.setVisible(false);
        trapSender._communityLabel.setVisible(false);
        trapSender._v3SettingsBtn.setVisible(true);
      }
      trapSender._sourceIpLabel.setVisible(false);
      trapSender._sourceIpText.setVisible(false);
    }

    // Only the exact string SNMPv2 Inform enables these controls; every other type, SNMPv3 Inform
    // included, disables them.
    if (TrapSender._trapType.equals("SNMPv2 Inform"))
    {
      trapSender._timeoutText.setEditable(true);
      trapSender._retryTimeText.setEditable(true);
      trapSender._timeoutLabel.setEnabled(true);
      trapSender._retryTimeLabel.setEnabled(true);
    }
    else
    {
      trapSender._timeoutLabel.setEnabled(false);
      trapSender._retryTimeLabel.setEnabled(false);
      trapSender._timeoutText.setEditable(false);
      trapSender._retryTimeText.setEditable(false);
    }
  }
}
