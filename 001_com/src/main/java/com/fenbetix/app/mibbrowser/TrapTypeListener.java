/*
 * Reconfigures a TablePanel's trap fields when the trap type or version is chosen. It first stores
 * the chosen type and version index in TablePanel's static state. For SNMPv1 Trap it fills in the
 * generic, enterprise and timestamp defaults and allows editing of the specific and timestamp
 * fields only at version index 6. Every other type loads the default trap OID, relabels the fields
 * as snmpTrapOID and sysUpTime, and for SNMPv3 Trap replaces the trap and inform panels with the
 * v3 panel. The engine ID, context, auth and priv controls are enabled only for SNMPv2 Inform.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapTypeListener
  implements ActionListener
{
  final TablePanel owner;

  TrapTypeListener(TablePanel panel)
  {
    this.owner = panel;
  }


  public void actionPerformed(ActionEvent event)
  {
	    boolean flag = MainFrame.controlFlag != 0;
	    // Type and version are stored first because every branch below tests the stored values
	    // rather than the combo boxes.
	    TablePanel.setTrapType((String) TablePanel.getTrapTypeCombo(owner)
	        .getSelectedItem());
	    TablePanel.setVersionIndex(TablePanel.getVersionCombo(owner)
	        .getSelectedIndex());

	    // Visibility is reset on every call, so the v3 panel is visible only while SNMPv3 Trap is
	    // selected.
	    TablePanel.getTrapPanel(owner).setVisible(true);
	    TablePanel.getInformPanel(owner).setVisible(true);
	    TablePanel.getV3Panel(owner).setVisible(false);

	    boolean v1Trap = TablePanel.getTrapType().equals("SNMPv1 Trap");
	    boolean inform = false;
	    if (!flag && v1Trap)
	    {
	      // A non-blank community value is replaced by an empty string in TablePanel's static
	      // community.
	      if (!flag &&
	          TablePanel.getCommunity(owner) != null &&
	          TablePanel.getCommunity(owner).trim().length() > 0 &&
	          !TablePanel.getCommunity(owner).equals(""))
	      {
	        TablePanel.setCommunity("");
	      }

	      TablePanel.getGenericField(owner).setText(TablePanel.getDefaultGeneric());
	      TablePanel.getEnterpriseField(owner).setText(TablePanel.getDefaultEnterprise());
	      TablePanel.getTimestampField(owner)
	          .setValue(new Integer(TablePanel.getDefaultTimestamp()));

	      // When nothing is selected (index -1), the version defaults to index 6, and the combo is
	      // set to match.
	      if (TablePanel.getVersionIndex() < 0)
	      {
	        TablePanel.setVersionIndex(6);
	        TablePanel.getVersionCombo(owner)
	            .setSelectedIndex(TablePanel.getVersionIndex());
	      }
	      // At index 6 the specific and timestamp fields become editable; any other index, for
	      // example 2, leaves both locked.
	      if (TablePanel.getVersionIndex() == 6)
	      {
	        TablePanel.getSpecificField(owner).setEnabled(true);
	        TablePanel.getTimestampField(owner).setEditable(true);
	        if (flag)
	        {
	        	TablePanel.getSpecificField(owner).setEnabled(false);
	        	TablePanel.getTimestampField(owner).setEditable(false);
	        }
	        
	      } else
	      {
	        TablePanel.getSpecificField(owner).setEnabled(false);
	        TablePanel.getTimestampField(owner).setEditable(false);
	      }
	      TablePanel.getVersionCombo(owner).setEditable(false);

	      TablePanel.getEnterpriseField(owner).setEnabled(true);
	      TablePanel.getGenericField(owner).setEditable(true);
	      TablePanel.getGenericLabel(owner).setText(MibBrowserUtil.getString("Generic") + ":");
	      TablePanel.getTimestampLabel(owner).setText(MibBrowserUtil.getString("Timestamp (sec)") + ":");
	    } else
	    {

	      TablePanel.getEnterpriseField(owner).setText(TablePanel.getDefaultTrapOid());
	      TablePanel.getSpecificField(owner).setEnabled(false);
	      TablePanel.getGenericField(owner).setEditable(false);
	      TablePanel.getTimestampField(owner).setEditable(false);
	      TablePanel.getGenericLabel(owner).setText(MibBrowserUtil.getString("snmpTrapOID") + ":");
	      TablePanel.getTimestampLabel(owner).setText(MibBrowserUtil.getString("sysUpTime (sec)") + ":");
	      // The generic field, now labelled snmpTrapOID, is editable only at version index 6 and
	      // is then filled from the panel's community value.
	      if (TablePanel.getVersionIndex() == 6)
	      {
	        TablePanel.getGenericField(owner).setEditable(true);
	      }
	      
	      TablePanel.getGenericField(owner).setText(TablePanel.getCommunity(owner));
	      // sysUpTime is reset to 0 for every type other than SNMPv1 Trap.
	      TablePanel.getTimestampField(owner).setValue(new Integer("0"));

	      if (TablePanel.getTrapType().equals("SNMPv3 Trap"))
	      {

	        TablePanel.getTrapPanel(owner).setVisible(false);
	        TablePanel.getInformPanel(owner).setVisible(false);
	        TablePanel.getV3Panel(owner).setVisible(true);
	      }
	    }
	    // When controlFlag is nonzero, inform stays false, so the security controls below are
	    // disabled.
	    if (!flag) {
			inform = TablePanel.getTrapType().equals("SNMPv2 Inform");
		}
	    if (inform)
	    {
	      TablePanel.getEngineIdField(owner).setEditable(true);
	      TablePanel.getContextField(owner).setEditable(true);
	      TablePanel.getAuthButton(owner).setEnabled(true);
	      TablePanel.getPrivButton(owner).setEnabled(true);
	    } else
	    {
	      TablePanel.getAuthButton(owner).setEnabled(false);
	      TablePanel.getPrivButton(owner).setEnabled(false);
	      TablePanel.getEngineIdField(owner).setEditable(false);
	      TablePanel.getContextField(owner).setEditable(false);
	    }
	  }
}
