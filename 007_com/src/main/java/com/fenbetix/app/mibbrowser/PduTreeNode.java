/*
 * Wraps one received trap PDU as a tree node, stamped with its arrival time. It supplies a version
 * icon and a one-line description built from the PDU's fields.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpOID;

import java.util.Date;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

class PduTreeNode extends DefaultMutableTreeNode implements com.fenbetix.util.oe
{
	com.fenbetix.protocol.snmp.sd pdu;
	Date receivedAt;

	final PduTreeTableModel owner;
	
	public PduTreeNode(PduTreeTableModel ownerObject, com.fenbetix.protocol.snmp.sd pdu)
	{
		this.owner = ownerObject;
		this.pdu = pdu;
		// The time is taken when the node is built, not read from the PDU.
		this.receivedAt = new Date();
	}

	/**
	 * A wd PDU gets the v1 icon. Any other PDU is cast to td, and a j() value of 1 selects the v2
	 * icon while anything else selects v3. A PDU of neither type throws ClassCastException.
	 */
	@Override
	public Icon a()
	{
		if(pdu instanceof com.fenbetix.protocol.snmp.wd)
		{
			return com.fenbetix.util.AppUtils.loadIcon("v1.gif");
		}
		else
		{
			int version = ((com.fenbetix.protocol.snmp.td)pdu).j(); 
			if(version == 1) 
			{
				return com.fenbetix.util.AppUtils.loadIcon("v2.gif");
			}
			else
			{
				return com.fenbetix.util.AppUtils.loadIcon("v3.gif");
			}	
		}
	}
	
	public Date getReceivedAt()
	{
		return receivedAt;
	}

	@Override
	public String b()
	{
		return null;
	}

	/**
	 * For a wd PDU, generic code 6 gives Specific: followed by j() read as an unsigned 32-bit
	 * value, so -1 shows as 4294967295. Other codes use i(), or Unknown generic code:N when i()
	 * returns null, and a non-null enterprise OID appends its display name. Other PDUs show
	 * trapOID: plus the display name of z(), or trapOID: alone when z() is null.
	 */
	@Override
	public String toString()
	{
		int debugLevel = MainFrame.controlFlag;
		String s = "";
		if(pdu instanceof com.fenbetix.protocol.snmp.wd)
		{
			com.fenbetix.protocol.snmp.wd v1Trap = (com.fenbetix.protocol.snmp.wd)pdu;
			int genericCode = v1Trap.h();
			// The labeled block lets the specific case skip the generic text lookup when
			// controlFlag is zero.
			description:
			{
				if(genericCode == 6)
				{
					// is specific
					s = "Specific: " + ((long)v1Trap.j() & 0xFFFFFFFFL);
					if(debugLevel == 0) break description;
				}

				s = v1Trap.i();
				if(s == null)
				{
					s = "Unknown generic code:" + genericCode;
				}
			}

			SnmpOID enterpriseOid = v1Trap.e();
			if(enterpriseOid != null)
			{
				String displayName = PduTreeTableModel.toDisplayName(enterpriseOid);
				s += "; enterprise:" + displayName;
			}

		}
		else
		{
			com.fenbetix.protocol.snmp.td v2Trap = (com.fenbetix.protocol.snmp.td)pdu;
			SnmpOID trapOid = v2Trap.z();
			if(trapOid != null)
			{
				String displayName = PduTreeTableModel.toDisplayName(trapOid);
				s = "trapOID:" + displayName;
				if(debugLevel == 0) return s;
			}
			s = "trapOID: ";
		}
		
		return s;
	}

}
