/*
 * On each action event, copies the selected trap version and generic-type index into TrapSender's
 * static state, then reconfigures the form for that version. SNMPv1 Trap shows enterprise, agent
 * address, timestamp and specific-type controls. Every other version shows the trap OID with a
 * zero sysUpTime, and SNMPv3 Trap swaps the community field for the security panel. Retries and
 * timeout become editable only for SNMPv2 Inform.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapTypeListener implements ActionListener {
    final TrapSender trapSender;

    TrapTypeListener(TrapSender trapSender) {
        this.trapSender = trapSender;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        TrapSender.setTrapVersion((String) TrapSender.trapVersionBoxOf(this.trapSender).getSelectedItem());
        TrapSender.setGenericType(TrapSender.genericTypeBoxOf(this.trapSender).getSelectedIndex());
        // Community visible and security panel hidden are reset on every event, so only the SNMPv3
        // Trap branch needs to change them.
        TrapSender.communityLabelOf(this.trapSender).setVisible(true);
        TrapSender.communityFieldOf(this.trapSender).setVisible(true);
        TrapSender.securityPanelOf(this.trapSender).setVisible(false);
        if (TrapSender.getTrapVersion().equals("SNMPv1 Trap")) {
            // When a trap OID is set, the enterprise value is cleared, so the OID field shown
            // below starts empty in v1 mode.
            if (TrapSender.trapOidOf(this.trapSender) != null
                    && TrapSender.trapOidOf(this.trapSender).trim().length() > 0
                    && !TrapSender.trapOidOf(this.trapSender).equals("")) {
                TrapSender.setEnterprise("");
            }
            TrapSender.oidFieldOf(this.trapSender).setText(TrapSender.getEnterprise());
            TrapSender.addressFieldOf(this.trapSender).setText(TrapSender.getAgentAddress());
            TrapSender.timestampFieldOf(this.trapSender).setText(String.valueOf(TrapSender.getTimestamp()));
            // getSelectedIndex returns -1 when nothing is selected; the code then falls back to
            // index 6 and selects it in the box so the two stay in step.
            if (TrapSender.getGenericType() < 0) {
                TrapSender.setGenericType(6);
                TrapSender.genericTypeBoxOf(this.trapSender).setSelectedIndex(TrapSender.getGenericType());
            }
            TrapSender.applyGenericType(this.trapSender, TrapSender.getGenericType());
            TrapSender.genericTypeBoxOf(this.trapSender).setEditable(false);
            TrapSender.addressFieldOf(this.trapSender).setEnabled(true);
            TrapSender.oidFieldOf(this.trapSender).setEditable(true);
            TrapSender.genericLabelOf(this.trapSender).setText(MibBrowserUtil.getString("Generic") + ":");
            TrapSender.timestampLabelOf(this.trapSender).setText(MibBrowserUtil.getString("Timestamp (sec)") + ":");
            TrapSender.specificLabelOf(this.trapSender).setVisible(true);
            TrapSender.specificBoxOf(this.trapSender).setVisible(true);
        } else {
            // The v2 and v3 forms use the v2 agent address, disable the address button and make
            // the OID and timestamp fields read-only.
            TrapSender.addressFieldOf(this.trapSender).setText(TrapSender.getV2AgentAddress());
            TrapSender.addressButtonOf(this.trapSender).setEnabled(false);
            TrapSender.oidFieldOf(this.trapSender).setEditable(false);
            TrapSender.timestampFieldOf(this.trapSender).setEditable(false);
            TrapSender.genericLabelOf(this.trapSender).setText(MibBrowserUtil.getString("snmpTrapOID") + ":");
            TrapSender.timestampLabelOf(this.trapSender).setText(MibBrowserUtil.getString("sysUpTime (sec)") + ":");
            // The OID field is editable again only when the generic index is 6.
            if (TrapSender.getGenericType() == 6) {
                TrapSender.oidFieldOf(this.trapSender).setEditable(true);
            }
            TrapSender.oidFieldOf(this.trapSender).setText(TrapSender.trapOidOf(this.trapSender));
            TrapSender.timestampFieldOf(this.trapSender).setText("0");
            if (TrapSender.getTrapVersion().equals("SNMPv3 Trap")) {
                TrapSender.communityLabelOf(this.trapSender).setVisible(false);
                TrapSender.communityFieldOf(this.trapSender).setVisible(false);
                TrapSender.securityPanelOf(this.trapSender).setVisible(true);
            }
            TrapSender.specificLabelOf(this.trapSender).setVisible(false);
            TrapSender.specificBoxOf(this.trapSender).setVisible(false);
        }
        // Inform is the only version with editable retries and timeout; the return skips the
        // disabling below.
        if (TrapSender.getTrapVersion().equals("SNMPv2 Inform")) {
            TrapSender.retriesFieldOf(this.trapSender).setEditable(true);
            TrapSender.timeoutFieldOf(this.trapSender).setEditable(true);
            TrapSender.retriesLabelOf(this.trapSender).setEnabled(true);
            TrapSender.timeoutLabelOf(this.trapSender).setEnabled(true);
            return;
        }
        TrapSender.retriesLabelOf(this.trapSender).setEnabled(false);
        TrapSender.timeoutLabelOf(this.trapSender).setEnabled(false);
        TrapSender.retriesFieldOf(this.trapSender).setEditable(false);
        TrapSender.timeoutFieldOf(this.trapSender).setEditable(false);
    }
}
