/*
 * Reconfigures the trap sender form when a trap type is picked. It stores the type and generic
 * index in TrapSender's static fields, then shows, hides, relabels and locks fields to match.
 * SNMPv1 gets the enterprise OID, generic, specific and source IP fields; other types relabel
 * these as snmpTrapOID and sysUpTime and hide the source IP. Timeout and retry fields stay
 * editable only for SNMPv2 Inform.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * It handles combobox's changing event for trap type.
 */

class TrapTypeChangeListener implements ActionListener {
    final TrapSender sender;

    TrapTypeChangeListener(TrapSender sender) {
        this.sender = sender;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TrapSender._trapType = (String) sender._typeBox.getSelectedItem();

        String[] _global224 = BuildFlags.classStrings();

        TrapSender._generic = sender._genericBox.getSelectedIndex();

        // Community fields are shown and the v3 button hidden up front, so only the SNMPv3 case
        // below has to reverse them.
        sender._communityText.setVisible(true);
        sender._communityLabel.setVisible(true);
        sender._v3SettingsBtn.setVisible(false);

        boolean isV1 = TrapSender._trapType.equals("SNMPv1 Trap");

        if (_global224 == null && isV1) {
            // A non-blank loaded OID resets the v1 enterprise to an empty string before it is
            // shown.
            if (sender._OID != null && sender._OID.trim().length() > 0) {
                if (!sender._OID.equals("")) {
                    TrapSender._enterprise = "";
                }
            }
            sender._enterpriseText.setText(TrapSender._enterprise);
            sender._enterpriseLabel.setText(TrapSender.ENTERPRISE_OID);

            sender._specificText.setText(String.valueOf(TrapSender._specific));
            // A negative index from getSelectedIndex means nothing is selected, so index 6 is
            // chosen and written back to the box so both agree.
            if (TrapSender._generic < 0) {
                TrapSender._generic = 6;
                sender._genericBox.setSelectedIndex(TrapSender._generic);
            }
            sender.setGenericSpecificStates(TrapSender._generic);
            sender._genericBox.setEditable(false);
            sender._enterpriseLabel.setEnabled(true);
            sender._enterpriseText.setEditable(true);
            sender._geniricLabel.setText(MibBrowserUtil.getString("Generic") + ":");
            sender._timestampLabel.setText(MibBrowserUtil.getString("Timestamp (sec)") + ":");

            sender._sourceIpLabel.setVisible(true);
            sender._sourceIpText.setVisible(true);
        } else {
            // decides whether the SNMPv3 settings replace the community fields
            boolean useV3Settings = isV1;

            if (_global224 == null) {
                sender._enterpriseLabel.setText(TrapSender.SNMPTRAP_OID_VALUE);
                sender._specificLabel.setEnabled(false);
                sender._enterpriseText.setEditable(false);
                sender._specificText.setEditable(false);
                sender._geniricLabel.setText(MibBrowserUtil.getString("snmpTrapOID") + ":");
                sender._timestampLabel.setText(MibBrowserUtil.getString("sysUpTime (sec)") + ":");

                if (TrapSender._generic == 6) {
                    sender._enterpriseText.setEditable(true);
                }
                sender._enterpriseText.setText(sender._OID);
                sender._specificText.setText("0");

                useV3Settings = TrapSender._trapType.equals("SNMPv3 Trap");
            }

            // SNMPv3 Trap and SNMPv3 Inform hide the community fields and show the v3 settings
            // button instead.
            if (useV3Settings || TrapSender._trapType.equals("SNMPv3 Inform")) {
                sender._communityText.setVisible(false);
                sender._communityLabel.setVisible(false);
                sender._v3SettingsBtn.setVisible(true);
            }

            sender._sourceIpLabel.setVisible(false);
            sender._sourceIpText.setVisible(false);
        }

        // For SNMPv2 Inform with a null flag, the timeout and retry fields are enabled and the
        // method returns before the lines below disable them; all other cases end with them
        // disabled.
        if (TrapSender._trapType.equals("SNMPv2 Inform")) {
            sender._timeoutText.setEditable(true);
            sender._retryTimeText.setEditable(true);
            sender._timeoutLabel.setEnabled(true);
            sender._retryTimeLabel.setEnabled(true);
            if (_global224 == null) {
                return;
            }
        }
        sender._timeoutLabel.setEnabled(false);
        sender._retryTimeLabel.setEnabled(false);
        sender._timeoutText.setEditable(false);
        sender._retryTimeText.setEditable(false);
    }
}
