/*
 * Exports the received-trap list as CSV, one row per trap with the six columns in COMMENT_LINE.
 * Each row reads the trap at the given index from TrapManager's trap table model and converts it
 * to a TrapV2PDU to get uptime and trap OID. All its varbinds are joined into one text cell. OIDs
 * are shown as MIB names when MibLoader can translate them.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.TimeSpan;

import java.util.Date;

class TrapExportAction extends CsvExportAction {
   public static final String[] COMMENT_LINE = new String[]{"time", "IP", "version", "timestamp", "snmpTrapOID", "varbinds"};

   protected String[] getCommentLine() {
      return COMMENT_LINE;
   }

   protected String[] getRow(int rowIndex) {
      TrapContext trapContext = (TrapContext)TrapManager.getTrapTableModel().getTraps().get(rowIndex);
      String[] trapRowStrings = new String[COMMENT_LINE.length];
      // getTime() is passed to Date as milliseconds since the epoch and rendered with
      // Date.toString().
      trapRowStrings[0] = (new Date(trapContext.getTime())).toString();
      String[] bad = BuildFlags.getCachedStrings();
      trapRowStrings[1] = trapContext.getIpAddress();
      PduBase trapPdu = trapContext.getTrap();
      TrapV2PDU tmpV2TrapPdu = null;
      if (bad == null) {
         // v1 traps are converted so sysUpTime and snmpTrapOID come from one type. Other PDUs are
         // cast to TrapV2PDU and reported as "2" when getVersion() is 1, otherwise "3".
         if (trapPdu instanceof SnmpV1Trap) {
            trapRowStrings[2] = "1";
            tmpV2TrapPdu = ((SnmpV1Trap)trapPdu).toV2Trap(false);
         } else {
            tmpV2TrapPdu = (TrapV2PDU)trapPdu;
            trapRowStrings[2] = String.valueOf(tmpV2TrapPdu.getVersion() == 1 ? "2" : "3");
         }
      } else {
         tmpV2TrapPdu = (TrapV2PDU)trapPdu;
         trapRowStrings[2] = String.valueOf(tmpV2TrapPdu.getVersion() == 1 ? "2" : "3");
      }

      // sysUpTime counts hundredths of a second, so multiplying by 10 gives milliseconds: 4500
      // ticks becomes 45000, that is 45 s.
      trapRowStrings[3] = (new TimeSpan(tmpV2TrapPdu.getSysUpTime() * 10L)).toString();
      String trapOID = MibLoader.translateOID(tmpV2TrapPdu.getSnmpTrapOID(), true);
      if (bad == null) {
         if (trapOID == null) {
            // An OID that cannot be translated falls back to its dotted form.
            trapOID = tmpV2TrapPdu.getSnmpTrapOID().toString();
         }

         trapRowStrings[4] = trapOID;
      }

      int varBindCount = trapPdu.getVarBindCount();
      StringBuffer varBindsString = new StringBuffer();
      int i = 0;

      while(bad == null && i < varBindCount) {
         // Varbinds come from the received PDU, not from the converted v2 copy.
         VarBind vb = trapPdu.getVarBind(i);
         String varBindName = MibLoader.translateOID(vb.getName(), true);
         if (bad != null) {
            return trapRowStrings;
         }

         String varBindValue = varBindName;
         if (bad == null) {
            if (varBindName == null) {
               varBindName = vb.getName().toString();
            }

            varBindValue = SnmpValueFormatter.processValue(vb, null, null, true, false);
         }

         // Each varbind appends a segment such as "OID: sysName.0. Value: host1; ", so the cell
         // ends with a trailing separator.
         varBindsString.append("OID: ").append(varBindName).append(". ").append("Value: ").append(varBindValue).append("; ");
         ++i;
         if (bad != null) {
            break;
         }
      }

      trapRowStrings[5] = varBindsString.toString();
      return trapRowStrings;
   }

   protected int getRowCount() {
      return TrapManager.getTrapTableModel().getRowCount();
   }
}
