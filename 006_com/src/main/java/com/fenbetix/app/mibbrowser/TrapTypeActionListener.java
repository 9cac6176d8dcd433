/*
 * Reconfigures the trap-sending panel when the trap type or version selection changes. It stores
 * the selected type name and version index in NodeSelectionContext. Then, by type, it fills
 * defaults, relabels the generic and timestamp fields, and toggles which fields accept input. The
 * v3 panel is shown only for an SNMPv3 Trap, and the user, context, authentication and privacy
 * controls are enabled only for an SNMPv2 Inform.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * 	Select which SNMP version it will be
 */
class TrapTypeActionListener implements ActionListener
{
	/**
	 * The panel whose fields are read and changed; NodeSelectionContext's static accessors take it
	 * as their argument.
	 */
	private final NodeSelectionContext trapPanel;

	TrapTypeActionListener(NodeSelectionContext param)
	{
		this.trapPanel = param;
	}

	public void actionPerformed(ActionEvent param)
	{
		int p = MainFrame.mode;
		NodeSelectionContext.setTrapTypeName((String)NodeSelectionContext.getTrapTypeCombo(this.trapPanel).getSelectedItem());
		NodeSelectionContext.setVersionIndex(NodeSelectionContext.getVersionCombo(this.trapPanel).getSelectedIndex());
		// Each selection starts with the v1 and v2 panels shown and v3 hidden; the SNMPv3 branch
		// below reverses this.
		NodeSelectionContext.getV1Panel(this.trapPanel).setVisible(true);
		NodeSelectionContext.getV2Panel(this.trapPanel).setVisible(true);
		NodeSelectionContext.getV3Panel(this.trapPanel).setVisible(false);
		// needsReset is reused as a flag for several checks in turn: SNMPv1 Trap first, then the
		// type index, SNMPv3 Trap and SNMPv2 Inform.
		int needsReset = NodeSelectionContext.getTrapTypeName().equals("SNMPv1 Trap") ? 1 : 0;
		update:
		{
			if (p == 0)
			{
				if (needsReset != 0)
				{
					NodeSelectionContext panel = this.trapPanel;
					int emptyCheck;
					defaults:
					{
						if (p == 0)
						{
							if (NodeSelectionContext.getEnterpriseText(panel) != null)
							{
								// Text whose trimmed length is positive never equals "", so in
								// mode 0 any non-blank enterprise text is reset to empty, while
								// whitespace-only text is left as it is.
								emptyCheck = NodeSelectionContext.getEnterpriseText(this.trapPanel).trim().length();
								if (p != 0)
								{
									break defaults;
								}
								if (emptyCheck > 0)
								{
									emptyCheck = NodeSelectionContext.getEnterpriseText(this.trapPanel).equals("") ? 1 : 0;
									if (p != 0)
									{
										break defaults;
									}
									if (emptyCheck == 0)
									{
										NodeSelectionContext.setEnterpriseText("");
									}
								}
							}
							// The v1 path then loads the default OID, source and timeout values
							// into the fields.
							NodeSelectionContext.getOidField(this.trapPanel).setText(NodeSelectionContext.defaultOid());
							NodeSelectionContext.getSourceField(this.trapPanel).setText(NodeSelectionContext.defaultSource());
							panel = this.trapPanel;
						}
						NodeSelectionContext.getTimeSpinner(panel).setValue(new Integer(NodeSelectionContext.defaultTimeout()));
						emptyCheck = NodeSelectionContext.currentTypeIndex();
					}
					if (p == 0)
					{
						// A negative type index is replaced by passing 6 to setVersionIndex, and
						// the version combo is moved to the resulting index.
						if (emptyCheck < 0)
						{
							NodeSelectionContext.setVersionIndex(6);
							NodeSelectionContext.getVersionCombo(this.trapPanel).setSelectedIndex(NodeSelectionContext.currentTypeIndex());
						}
						emptyCheck = NodeSelectionContext.currentTypeIndex();
					}
					// For v1, only index 6 leaves the timeout field enabled and the spinner
					// editable; any other index locks both.
					if (emptyCheck == 6)
					{
						NodeSelectionContext.getTimeoutField(this.trapPanel).setEnabled(true);
						NodeSelectionContext.getTimeSpinner(this.trapPanel).setEditable(true);
						if (p != 0)
						{
							NodeSelectionContext.getTimeoutField(this.trapPanel).setEnabled(false);
							NodeSelectionContext.getTimeSpinner(this.trapPanel).setEditable(false);
						}
					}
					else
					{
						NodeSelectionContext.getTimeoutField(this.trapPanel).setEnabled(false);
						NodeSelectionContext.getTimeSpinner(this.trapPanel).setEditable(false);
					}
					NodeSelectionContext.getVersionCombo(this.trapPanel).setEditable(false);
					NodeSelectionContext.getSourceField(this.trapPanel).setEnabled(true);
					NodeSelectionContext.getOidField(this.trapPanel).setEditable(true);
					NodeSelectionContext.getGenericLabel(this.trapPanel).setText(MibBrowserUtil.getString("Generic") + ":");
					NodeSelectionContext.getTimestampLabel(this.trapPanel).setText(MibBrowserUtil.getString("Timestamp (sec.)") + ":");
					if (p == 0)
					{
						// For a v1 trap this is false, so control leaves the labelled block with
						// the flag cleared, and the user, context, auth and privacy controls end
						// up disabled.
						needsReset = NodeSelectionContext.getTrapTypeName().equals("SNMPv2 Inform") ? 1 : 0;
						break update;
					}
				}
				// Non-v1 types reach here: the source gets the v2 default, the timeout, OID and
				// timestamp inputs are locked, and the labels switch to snmpTrapOid and sysUpTime.
				NodeSelectionContext.getSourceField(this.trapPanel).setText(NodeSelectionContext.defaultV2Source());
				NodeSelectionContext.getTimeoutField(this.trapPanel).setEnabled(false);
				NodeSelectionContext.getOidField(this.trapPanel).setEditable(false);
				NodeSelectionContext.getTimeSpinner(this.trapPanel).setEditable(false);
				NodeSelectionContext.getGenericLabel(this.trapPanel).setText(MibBrowserUtil.getString("snmpTrapOid") + ":");
				NodeSelectionContext.getTimestampLabel(this.trapPanel).setText(MibBrowserUtil.getString("sysUpTime (sec.)") + ":");
				needsReset = NodeSelectionContext.currentTypeIndex();
			}
			if (p == 0)
			{
				// Index 6 makes the OID field editable again; in every case the field is then
				// filled with the enterprise text and the timestamp is set to 0.
				if (needsReset == 6)
				{
					NodeSelectionContext.getOidField(this.trapPanel).setEditable(true);
				}
				NodeSelectionContext.getOidField(this.trapPanel).setText(NodeSelectionContext.getEnterpriseText(this.trapPanel));
				NodeSelectionContext.getTimeSpinner(this.trapPanel).setValue(new Integer("0"));
				needsReset = NodeSelectionContext.getTrapTypeName().equals("SNMPv3 Trap") ? 1 : 0;
			}
			if (p == 0)
			{
				// SNMPv3 Trap swaps the visible panels so that only v3 shows.
				if (needsReset != 0)
				{
					NodeSelectionContext.getV1Panel(this.trapPanel).setVisible(false);
					NodeSelectionContext.getV2Panel(this.trapPanel).setVisible(false);
					NodeSelectionContext.getV3Panel(this.trapPanel).setVisible(true);
				}
				needsReset = NodeSelectionContext.getTrapTypeName().equals("SNMPv2 Inform") ? 1 : 0;
			}
		}
		// True only for SNMPv2 Inform in mode 0; every other type, SNMPv3 Trap included, falls
		// through and disables the user, context, auth and privacy controls.
		if (needsReset != 0)
		{
			NodeSelectionContext.getUserField(this.trapPanel).setEditable(true);
			NodeSelectionContext.getContextField(this.trapPanel).setEditable(true);
			NodeSelectionContext.getAuthCombo(this.trapPanel).setEnabled(true);
			NodeSelectionContext.getPrivacyCombo(this.trapPanel).setEnabled(true);
			if (p == 0)
			{
				return;
			}
		}
		NodeSelectionContext.getAuthCombo(this.trapPanel).setEnabled(false);
		NodeSelectionContext.getPrivacyCombo(this.trapPanel).setEnabled(false);
		NodeSelectionContext.getUserField(this.trapPanel).setEditable(false);
		NodeSelectionContext.getContextField(this.trapPanel).setEditable(false);
	}
}
