/*
 * Reconfigures the trap sender form whenever the trap type combo changes. It copies the selected
 * type and generic index into static TrapSender fields, then, with a nonzero mode, takes one of
 * two layouts: SNMPv1 shows enterprise OID, generic, specific, timestamp and source IP controls,
 * while any other type relabels the enterprise row as snmpTrapOID, shows sysUpTime and hides the
 * source IP. SNMPv3 types also swap the community field for the v3 settings button, and only
 * SNMPv2 Inform unlocks timeout and retry.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapTypeChangeListener
implements ActionListener {
    final TrapSender _allDialog;

    TrapTypeChangeListener(TrapSender traps) {
        this._allDialog = traps;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int mode = BuildMode.getMode();
        TrapSender._trapType = (String) this._allDialog._typeBox.getSelectedItem();
        TrapSender._generic = this._allDialog._genericBox.getSelectedIndex();
        // These defaults fit SNMPv1 and v2; the v3 branch below is what hides the community
        // controls and shows the v3 button again.
        this._allDialog._communityText.setVisible(true);
        this._allDialog._communityLabel.setVisible(true);
        this._allDialog._v3SettingsBtn.setVisible(false);
        // holds the v1 flag first, later the generic type and the v3 flag
        int state = TrapSender._trapType.equals("SNMPv1 Trap") ? 1 : 0;
        typeSettings: {
            if (mode != 0) {
                if (state != 0) {
                    TrapSender sender = this._allDialog;
                    v1Settings: {
                        int length;
                        genericCheck: {
                            if (mode != 0) {
                                // A null or blank _OID leaves the static _enterprise as it was; a
                                // non-blank one resets it to an empty string before it is shown.
                                if (sender._OID != null) {
                                    length = this._allDialog._OID.trim().length();
                                    if (mode == 0) {
                                        break genericCheck;
                                    }
                                    if (length > 0) {
                                        // Because the trimmed length is positive, _OID cannot
                                        // equal "" here, so this flag is 0 and the reset below
                                        // runs.
                                        length = this._allDialog._OID.equals("") ? 1 : 0;
                                        if (mode == 0) {
                                            break genericCheck;
                                        }
                                        if (length == 0) {
                                            TrapSender._enterprise = "";
                                        }
                                    }
                                }
                                this._allDialog._enterpriseText.setText(TrapSender._enterprise);
                                this._allDialog._enterpriseLabel.setText(TrapSender.ENTERPRISE_OID);
                                sender = this._allDialog;
                            }
                            sender._specificText.setText(String.valueOf(TrapSender._specific));
                            if (mode == 0) {
                                break v1Settings;
                            }
                            // The generic index is reused as length so the check below can catch a
                            // negative index, for example -1 with nothing selected, which falls
                            // back to generic 6.
                            length = TrapSender._generic;
                        }
                        if (length < 0) {
                            // The fallback is written to both the static field and the combo, and
                            // setGenericSpecificStates then sees that index.
                            TrapSender._generic = 6;
                            this._allDialog._genericBox.setSelectedIndex(TrapSender._generic);
                        }
                        this._allDialog.setGenericSpecificStates(TrapSender._generic);
                        this._allDialog._genericBox.setEditable(false);
                        this._allDialog._enterpriseLabel.setEnabled(true);
                        this._allDialog._enterpriseText.setEditable(true);
                        this._allDialog._geniricLabel.setText(MibBrowserUtil.getString("Generic") + ":");
                        this._allDialog._timestampLabel.setText(MibBrowserUtil.getString("Timestamp (sec)") + ":");
                        this._allDialog._sourceIpLabel.setVisible(true);
                        this._allDialog._sourceIpText.setVisible(true);
                    }
                    if (mode != 0) {
                        break typeSettings;
                    }
                }
                // For non-v1 types the enterprise row becomes the snmpTrapOID row and the specific
                // field is locked.
                this._allDialog._enterpriseLabel.setText(TrapSender.SNMPTRAP_OID_VALUE);
                this._allDialog._specificLabel.setEnabled(false);
                this._allDialog._enterpriseText.setEditable(false);
                this._allDialog._specificText.setEditable(false);
                this._allDialog._geniricLabel.setText(MibBrowserUtil.getString("snmpTrapOID") + ":");
                this._allDialog._timestampLabel.setText(MibBrowserUtil.getString("sysUpTime (sec)") + ":");
                state = TrapSender._generic;
            }
            v3Settings: {
                if (mode != 0) {
                    if (state == 6) {
                        this._allDialog._enterpriseText.setEditable(true);
                    }
                    // This shows the dialog's _OID rather than the static _enterprise used on the
                    // v1 path, and forces specific to "0".
                    this._allDialog._enterpriseText.setText(this._allDialog._OID);
                    this._allDialog._specificText.setText("0");
                    if (mode == 0) {
                        this._allDialog._v3SettingsBtn.setVisible(true);
                        break v3Settings;
                    }
                    // state is reused a third time, now as the SNMPv3 Trap flag; with the SNMPv3
                    // Inform test it decides whether the community field gives way to the v3
                    // settings button.
                    state = TrapSender._trapType.equals("SNMPv3 Trap") ? 1 : 0;
                }
                if (state != 0 || TrapSender._trapType.equals("SNMPv3 Inform")) {
                    this._allDialog._communityText.setVisible(false);
                    this._allDialog._communityLabel.setVisible(false);
                    this._allDialog._v3SettingsBtn.setVisible(true);
                }
            }
            // Source IP controls are hidden for every non-v1 type; the v1 path leaves typeSettings
            // before reaching this.
            this._allDialog._sourceIpLabel.setVisible(false);
            this._allDialog._sourceIpText.setVisible(false);
        }
        // Example: SNMPv2 Inform with a nonzero mode enables timeout and retry and returns; SNMPv1
        // Trap and every other type reach the lines below and have them disabled.
        if (TrapSender._trapType.equals("SNMPv2 Inform")) {
            this._allDialog._timeoutText.setEditable(true);
            this._allDialog._retryTimeText.setEditable(true);
            this._allDialog._timeoutLabel.setEnabled(true);
            this._allDialog._retryTimeLabel.setEnabled(true);
            if (mode != 0) {
                return;
            }
        }
        this._allDialog._timeoutLabel.setEnabled(false);
        this._allDialog._retryTimeLabel.setEnabled(false);
        this._allDialog._timeoutText.setEditable(false);
        this._allDialog._retryTimeText.setEditable(false);
    }
}
