/*
 * Supplies CsvExportAction with a header and one row per received trap, read from the
 * TrapReceiverPanel trap table model. Each row holds the receive time, source IP, SNMP version,
 * sysUpTime and trap OID, plus all varbinds joined into one cell. getRow indexes the model's trap
 * list directly, so that list's order sets the row order.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.BuildFlags;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.ElapsedTime;

import java.util.Date;
import java.util.List;

class TrapExportRows extends CsvExportAction
{
  public static final String[] COMMENT_LINE = {"time", "IP", "version", "timestamp", "snmpTrapOID", "varbinds" };

  @Override
  protected String[] getCommentLine()
  {
    return COMMENT_LINE;
  }

  @Override
  protected String[] getRow(int index)
  {
    boolean controlFlag = MainFrame.controlFlag != 0;
    TrapV2PDU trapV2 = null;
    BuildFlags trapPduV1 = null;

    List trapsList = TrapReceiverPanel.getTrapTableModel().getTraps();

    TrapRecord trapRecord = (TrapRecord)trapsList.get(index);

    String[] row = new String[COMMENT_LINE.length];
    row[0] = new Date(trapRecord.getTime()).toString();

    row[1] = trapRecord.getIpAddress();

    trapPduV1 = trapRecord.getTrap();

    if (!controlFlag && (trapPduV1 instanceof SnmpV1Trap))
    {
      row[2] = "1";

      // Version 1 traps are converted to the v2 form, so uptime and trap OID come from the same
      // accessors for every version.
      trapV2 = ((SnmpV1Trap)trapPduV1).toV2Trap(false);
    }
    else
    {
      trapV2 = (TrapV2PDU)trapPduV1;

      // The PDU version field is 1 for SNMPv2c and 3 for SNMPv3, so any value other than 1 is
      // labelled 3.
      row[2] = String.valueOf(trapV2.getVersion() == 1 ? "2" : "3");
    }

    // sysUpTime counts hundredths of a second, so multiplying by 10 gives milliseconds; for
    // example, 12345 ticks become 123450.
    row[3] = new ElapsedTime(trapV2.getSysUpTime() * 10L).toString();

    row[4] = trapV2.getSnmpTrapOID().toString();

    // Varbinds come from the PDU as received, not from the converted v2 copy; each one prints as
    // "OID: <oid>. Value: <value>; ".
    int varbindSize = trapPduV1.getVarBindCount();

    StringBuffer varbinds = new StringBuffer();
    int j = 0;
    while (j < varbindSize)
    {
      VarBind singleVarbind = trapPduV1.getVarBind(j);
      varbinds.append("OID: ").append(singleVarbind.getName().toString()).append(". ").append("Value: ").append(singleVarbind.getValue().toString()).append("; ");
      j++;
      if (controlFlag)
      {
        return row;
      }
    }

		row[5] = varbinds.toString();

		return row;
	}

	@Override
	protected int getRowCount() {
		return TrapReceiverPanel.getTrapTableModel().getRowCount();
	}
}
