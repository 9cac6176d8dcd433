/*
 * Rearranges the trap sender form when the trap type changes. It stores the chosen type and
 * generic index in TrapSender's static fields. It then shows either the SNMPv1 layout (enterprise,
 * generic, specific, timestamp, source IP) or the other layout (snmpTrapOID, sysUpTime, no source
 * IP). Last, it enables the timeout and retry fields only for SNMPv2 Inform.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapTypeChangeListener implements ActionListener {

	final TrapSender this$0;

	TrapTypeChangeListener(TrapSender this$0) {
		this.this$0 = this$0;
	}

	public void actionPerformed(ActionEvent evt) {
		int i = 0;
		String state[] = RuntimeState.getState();
		TrapSender._trapType = (String) this$0._typeBox.getSelectedItem();
		TrapSender._generic = this$0._genericBox.getSelectedIndex();
		// By default the community fields are shown and the v3 settings button is hidden; only the
		// SNMPv3 types change this further down.
		this$0._communityText.setVisible(true);
		this$0._communityLabel.setVisible(true);
		this$0._v3SettingsBtn.setVisible(false);
		boolean isSnmpV1 = TrapSender._trapType.equals("SNMPv1 Trap");
		typeStates: {
			if (state == null) {
				if (isSnmpV1) {
					v1States: {
						genericCheck: {
							if (state == null) {
								// A non-blank _OID makes the check below false and clears the
								// static enterprise value, so the enterprise field shows empty; a
								// null or blank _OID keeps the previous value.
								if (this$0._OID != null) {
									i = this$0._OID.trim().length();
									if (state != null) break genericCheck;
									if (i > 0) {
										boolean bool = this$0._OID.equals("");
										i = bool ? 1 : 0;
										if (state != null) break genericCheck;
										if (i == 0) TrapSender._enterprise = "";
									}
								}
								this$0._enterpriseText.setText(TrapSender._enterprise);
								this$0._enterpriseLabel.setText(TrapSender.ENTERPRISE_OID);
							}
							this$0._specificText.setText(String.valueOf(TrapSender._specific));
							if (state != null) break v1States;
							i = TrapSender._generic;
						}
						// A negative index, meaning nothing is selected in the generic box, falls
						// back to generic 6, which is also selected in the box.
						if (i < 0) {
							TrapSender._generic = 6;
							this$0._genericBox.setSelectedIndex(TrapSender._generic);
						}
						this$0.setGenericSpecificStates(TrapSender._generic);
						this$0._genericBox.setEditable(false);
						this$0._enterpriseLabel.setEnabled(true);
						this$0._enterpriseText.setEditable(true);
						this$0._geniricLabel.setText(MibBrowserUtil
								.getString("Generic") + ":");
						this$0._timestampLabel.setText(MibBrowserUtil
								.getString("Timestamp (sec)") + ":");
						this$0._sourceIpLabel.setVisible(true);
						this$0._sourceIpText.setVisible(true);
					}
					// The SNMPv1 layout is complete here; this break skips the v2/v3 setup and the
					// hiding of the source IP fields.
					if (state == null) break typeStates;
				}
				// Every non-v1 type gets the snmpTrapOID and sysUpTime labels, with the enterprise
				// and specific fields locked.
				this$0._enterpriseLabel.setText(TrapSender.SNMPTRAP_OID_VALUE);
				this$0._specificLabel.setEnabled(false);
				this$0._enterpriseText.setEditable(false);
				this$0._specificText.setEditable(false);
				this$0._geniricLabel.setText(MibBrowserUtil.getString("snmpTrapOID") + ":");
				this$0._timestampLabel.setText(MibBrowserUtil.getString("sysUpTime (sec)") + ":");
				i = TrapSender._generic;
			}
			v3States: {
				if (state == null) {
					// Generic index 6 keeps the enterprise field editable even for non-v1 types;
					// the field is refilled from _OID and specific is fixed at "0".
					if (i == 6) this$0._enterpriseText.setEditable(true);
					this$0._enterpriseText.setText(this$0._OID);
					this$0._specificText.setText("0");
					if (state != null) {
						this$0._v3SettingsBtn.setVisible(true);
						break v3States;
					}
					// From here on, isSnmpV1 holds whether the type is "SNMPv3 Trap".
					isSnmpV1 = TrapSender._trapType.equals("SNMPv3 Trap");
				}
				// Both SNMPv3 types replace the community fields with the v3 settings button.
				if (isSnmpV1 || TrapSender._trapType.equals("SNMPv3 Inform")) {
					this$0._communityText.setVisible(false);
					this$0._communityLabel.setVisible(false);
					this$0._v3SettingsBtn.setVisible(true);
				}
			}
			this$0._sourceIpLabel.setVisible(false);
			this$0._sourceIpText.setVisible(false);
		}
		// Only SNMPv2 Inform enables timeout and retry; it returns before the disabling block,
		// which every other type reaches.
		if (TrapSender._trapType.equals("SNMPv2 Inform")) {
			this$0._timeoutText.setEditable(true);
			this$0._retryTimeText.setEditable(true);
			this$0._timeoutLabel.setEnabled(true);
			this$0._retryTimeLabel.setEnabled(true);
			if (state == null) return;
		}
		this$0._timeoutLabel.setEnabled(false);
		this$0._retryTimeLabel.setEnabled(false);
		this$0._timeoutText.setEditable(false);
		this$0._retryTimeText.setEditable(false);
	}
}
