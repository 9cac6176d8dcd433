/*
 * Holds the matching criteria for a rule: a trap OID, varbind keywords and sender addresses. isMet
 * converts a v1 trap to v2 form and then checks each configured criterion in turn, returning false
 * at the first one that fails. A criterion left null, or an empty keyword text, is not checked.
 * The keywords array isMet scans is filled only by setVbKeyword.
 */
package com.fenbetix.app.mibbrowser.rules;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.Oid;
import com.fenbetix.protocol.snmp.Options;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.util.StringSplitter;

import java.io.Serializable;
import java.util.Vector;

public class Conditions
  implements Serializable
{
  private String trapOID;
  private String vbKeyword;
  private String[] keywords;
  private Vector sourceIPs;
  
  public String toString() { return "trapOID:" + this.trapOID + "; keyword:" + this.vbKeyword + ""; }
  










  public String getTrapOID() { return this.trapOID; }
  


  public void setTrapOID(String trapOID) { this.trapOID = trapOID; }
  
  public Vector getSourceIPs() { return this.sourceIPs; }
  
  public void setSourceIPs(Vector sourceIPs) { this.sourceIPs = sourceIPs; }
  
  public String getVbKeyword() { return this.vbKeyword; }
  
  /**
   * Splits the keyword text into the keywords array that isMet scans. If the text contains a '|'
   * anywhere, '|' is the separator; otherwise ',' is used. For example, "down|link,up" splits on
   * '|' into "down" and "link,up". A null value leaves the earlier array in place, but isMet then
   * skips the keyword check.
   */
  public void setVbKeyword(String vbKeyword) { this.vbKeyword = vbKeyword;
    if (this.vbKeyword != null) {
      boolean bool = (this.vbKeyword.contains("|"));
      
      char separator = ',';
      if ((!MainFrame.skipChecks) && 
        (bool)) {
        separator = '|';
      }
      this.keywords = StringSplitter.parse(this.vbKeyword, separator, true, true);
    }
  }
  











  public boolean isMet(TrapEntry entry)
  {
    boolean bool = MainFrame.skipChecks;
    

    Options t = entry.getTrap();
    SnmpV1Trap v1Trap = null;
    TrapV2PDU v2Trap = null;
    if (t instanceof SnmpV1Trap) {
      v1Trap = (SnmpV1Trap)t;
    } else {
      v2Trap = (TrapV2PDU)t;
    }
    // The varbind checks below read only the v2 form, so a v1 trap is converted first and the OID
    // and keyword tests treat both versions alike.
    if ((bool) || (v1Trap != null)) v2Trap = v1Trap.toV2Trap();
    if ((bool) || (this.trapOID != null))
    {
      // The comparison is between Oid objects, not strings, so the configured text is parsed
      // before it is compared with the trap's snmpTrapOID.
      if (!v2Trap.getSnmpTrapOID().equals(new Oid(this.trapOID))) return false; }
    // The keyword test passes if any keyword occurs as a substring of the value text of any
    // varbind after the first two.
    if ((bool) || ((this.vbKeyword != null) && (this.vbKeyword.length() > 0))) {
      VarBind[] binds = v2Trap.getVarBinds();
      if (binds == null) return false;
      boolean hit = false;
      // the first two varbinds of a v2 trap are sysUpTime and snmpTrapOID
      for (int i = 2; (!bool) && (i < binds.length); 
        
          i++)
      {
        String valStr = binds[i].getValue().toString();
        if ((bool) || (valStr != null))
        {



          String[] arr = this.keywords; int len = arr.length; for (int j = 0; (!bool) && (j < len); 
              j++) {
            String keyword = arr[j];
            if ((bool) || (valStr.contains(keyword))) {
              hit = true;
              if (!bool) break;
            }
          }
        }
      }
      if ((bool) || (hit == false)) return false;
    }
    // The sender address must equal one entry of sourceIPs exactly. A non-null but empty vector
    // therefore rejects every trap.
    if ((bool) || (this.sourceIPs != null)) {
      String sourceIP = TrapTableModel.getIpAddress(t);
      
      boolean hit = false;
      for (Object obj : this.sourceIPs) {
        String sip = (String)obj;
        if ((bool) || (sip.equals(sourceIP))) {
          hit = true;
          if (!bool) break;
        }
      }
      if ((bool) || (hit == false)) return false;
    }
    return true;
  }
}
