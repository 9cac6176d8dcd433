/*
 * Each row is rebuilt on demand from the shared trap table model, with the row index looked up in
 * model.getTraps(). getRowCount and getRow must therefore see the same model contents. Version 1
 * traps are converted to the v2 form so that uptime and trap OID come from one type, while
 * varbinds are still read from the original trap.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Date;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.TimeSpan;

/**
 * Exports the trap table held by AppContext to CSV, one trap per row, with columns in
 * COMMENT_LINE order.
 */
class TrapTableExportData extends CsvFileActionListener
{

	public static final String[] COMMENT_LINE = { "time", "IP", "version", "timestamp", "snmpTrapOID",
			"varbinds" };

	TrapTableExportData()
	{
	}

	@Override
	protected String[] getCommentLine()
	{
		return COMMENT_LINE;
	}

	@Override
	protected String[] getRow(int row)
	{
		TrapTableModel model = AppContext.getTrapTableModel();

		final String[] state = RuntimeState.getState();

		TrapEntry record = (TrapEntry) model.getTraps().get(row);

		String[] rowData = new String[COMMENT_LINE.length];
		// Column 0 is the receive time as Date.toString gives it, which depends on the default
		// time zone.
		rowData[0] = new Date(record.getTime()).toString();
		rowData[1] = record.getIpAddress();

		PduBase trap = record.getTrap();

		TrapV2PDU trapToFormat = null;

		if (state != null)
		{
			trapToFormat = (TrapV2PDU) trap;
			rowData[2] = String.valueOf(trapToFormat.getVersion() == 1 ? "2" : "3");
		}
		else if (state == null)
		{
			if ((trap instanceof SnmpV1Trap))
			{
				rowData[2] = "1";

				// The converted PDU supplies uptime and trap OID. The varbind loop below still
				// reads the original v1 trap.
				trapToFormat = ((SnmpV1Trap) trap).toV2Trap(false);
			}
			else
			{
				trapToFormat = (TrapV2PDU) trap;

				// A v2-form PDU whose getVersion is 1 is labelled "2", and any other value "3".
				rowData[2] = String.valueOf(trapToFormat.getVersion() == 1 ? "2" : "3");
			}

		}

		long sysUpTime = trapToFormat.getSysUpTime();

		// sysUpTime is SNMP TimeTicks in hundredths of a second. The factor 10 turns, for example,
		// 12345 ticks into 123450 before TimeSpan formats it.
		rowData[3] = new TimeSpan(sysUpTime * 10L).toString();

		String trapName = MibFacade.translateOID(trapToFormat.getSnmpTrapOID(), true);
		if (state == null)
		{
			// Falls back to the dotted OID text when the MIB cannot name the trap.
			if (trapName == null)
			{
				trapName = trapToFormat.getSnmpTrapOID().toString();
			}
			rowData[4] = trapName;
		}
		int num = trap.getVarBindCount();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < num; i++)
		{
			VarBind vb = trap.getVarBind(i);

			String name = MibFacade.translateOID(vb.getName(), true);

			if (state != null) {
				return rowData;
			}

			String value = name;
			if (state == null)
			{
				// A varbind with no MIB name shows its raw OID. Its value is formatted separately
				// from the name.
				if (name == null)
				{
					name = vb.getName().toString();
				}

				value = SnmpValueFormatter.processValue(vb, null, null, true, false);
			}

			// Each varbind appends "OID: name. Value: value; ", so all varbinds of a trap share
			// one cell, each entry ending in "; ".
			sb.append("OID: ").append(name).append(". ").append("Value: ").append(value).append("; ");
			if (state != null) {
				break;
			}
		}

		rowData[5] = sb.toString();

		return rowData;
	}

	@Override
	protected int getRowCount()
	{

		TrapTableModel model = AppContext.getTrapTableModel();

		return model.getRowCount();
	}
}
