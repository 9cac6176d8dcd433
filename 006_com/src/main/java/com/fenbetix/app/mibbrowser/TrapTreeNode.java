/*
 * Tree node wrapping one received trap PDU, stamped with the time the node was created. Through
 * IconTextProvider it supplies an icon and label text. Any PDU that is not a V1TrapPdu is cast to
 * V2TrapPdu.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.core.snmp.Oid;
import com.fenbetix.core.snmp.V1TrapPdu;
import com.fenbetix.core.snmp.V2TrapPdu;
import com.fenbetix.util.IconTextProvider;
import com.fenbetix.util.MibBrowserUtil;

import java.util.Date;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

class TrapTreeNode extends DefaultMutableTreeNode
    implements IconTextProvider
{
	/**
	 * Creates a node for the given trap, stamped with the current time.
	 */
	public TrapTreeNode(TrapTreeTable owner, com.fenbetix.core.snmp.TrapPdu pdu) {
		super();
		this.owner = owner;
		this.session = pdu;
		time = new Date();
	}

	public Icon getIcon() {

		com.fenbetix.core.snmp.TrapPdu pdu = session;
		if (pdu instanceof V1TrapPdu) {
			return MibBrowserUtil
			.getImage("v1.gif");
		} else {
			// A version value of 1 gets the v2 icon and any other value the v3 icon.
			V2TrapPdu trap = (V2TrapPdu) session;
			int version = trap.getVersion();
			if (version == 1)
				return MibBrowserUtil.getImage(
						"v2.gif");
			else
				return MibBrowserUtil.getImage(
						"v3.gif");
		}
	}

	public java.util.Date getTime() {
		return time;
	}

	public String getToolTipText() {
        return null;
	}

	public String toString() {
		String text = "";
		com.fenbetix.core.snmp.TrapPdu pdu = session;
		if (pdu instanceof V1TrapPdu) {
			V1TrapPdu v1 = (V1TrapPdu) session;
			int generic = v1.getGeneric();
			text = null;

			// Generic code 6 is the SNMPv1 enterprise-specific trap. The specific code is shown as
			// unsigned, so -1 prints as 4294967295.
			if (generic == 6) {
				text = "Specific: " + (v1.getSpecific() & 0xFFFFFFFFl);
			} else {
				text = v1.getGenericString();

			}
			// Covers generic codes for which getGenericString returned null.
			if (text == null) {
				text = "Unknown generic code:" + v1.getGeneric();
			}
			Oid enterprise = v1.getEnterprise();
			if (enterprise != null) {
				text = text + "; enterprise:"
						+ TrapTreeTable.translateOidObject(enterprise);
			}

			return text;
		} else {
			V2TrapPdu trap = (V2TrapPdu) session;
			Oid trapOID = trap.getSnmpTrapOID();
			String name = "trapOID: ";
			// With no trap OID the label is just the prefix; note that the two branches differ in
			// the space after the colon.
			if (trapOID == null) {
				name = "trapOID: ";
			} else {
				name = "trapOID:"
						+ TrapTreeTable.translateOidObject(trap
								.getSnmpTrapOID());
			}
			return name;
		}
	}

	// attributes
	com.fenbetix.core.snmp.TrapPdu session;
    java.util.Date time;
    
    private final TrapTreeTable owner;
}
