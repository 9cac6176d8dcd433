/*
 * Decides whether a received trap meets up to three conditions: its trap OID against an exact
 * value or wildcard, a keyword found in one of its variable bindings, and its source address
 * against a list of addresses or wildcards. isMet checks them in that order and returns false at
 * the first that fails, skipping any condition left null. Version 1 traps are converted to version
 * 2 form first. setVbKeyword precomputes the keyword array that isMet scans.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.SnmpTrap;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.V1TrapPdu;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.StringParser;

import java.io.Serializable;
import java.util.Vector;

/**
 * Defines the conditions that a SnmpTrap should meet.
 */
public class TrapFilter implements Serializable {
   /**
    * the snmp trap oid, such as .1.2.3.4, or a wildcard pattern.
    */
   private String trapOID;

    /**
     * A vector of Strings, where each String is a IP address indicating where the trap come from
     * OR a wildcard filter
     */
   private Vector<String> sourceIPs;

   /**
    * This keyword should be contained in one VarBind of Snmp Trap var binds list
    */
   private String vbKeyword;

   /**
    * OR relation: separated by comma OR "|"
    */
   private String[] keywords;

   public TrapFilter() {

   }

   public String toString() {
      return "trapOID:" + trapOID + "; keyword:" + vbKeyword;
   }

   public String getTrapOID() {
      return trapOID;
   }

   public void setTrapOID(String trapOID) {
      // When Rule.checkCode() returns 0, a missing leading dot is added, so "1.2.3" is stored as
      // ".1.2.3"; the argument must not be null.
      final int code__ = Rule.checkCode();
      if(code__==0){
         if (!trapOID.startsWith(".")) {
            trapOID = "." + trapOID;
         }
         this.trapOID = trapOID;
      }
   }

   public Vector getSourceIPs() {
      return sourceIPs;
   }

   public void setSourceIPs(Vector sourceIPs) {
      this.sourceIPs = sourceIPs;
   }

   public String getVbKeyword() {
      return vbKeyword;
   }

   public void setVbKeyword(String vbKeyword) {
      final int code__ = Rule.checkCode();
      this.vbKeyword = vbKeyword;
      if (vbKeyword != null){
         // The separator is '|' whenever the text contains one, so "a|b,c" yields "a" and "b,c",
         // while "a,b" is split on the comma.
         char separator = vbKeyword.contains("|") ? '|' : ',';
         if(code__==0){
            this.keywords = StringParser.parse(vbKeyword, separator, true, true);
         }else{
            separator = (char) (vbKeyword.contains("|") ? 1 : 0);
            this.keywords = StringParser.parse(vbKeyword, separator, true, true);
         }
      }
   }

   /**
    * @param trap the received trap
    * @return true if the trapFilter met given received trap
    */
   public boolean isMet(SnmpTrap trap) {
       final int code__ = Rule.checkCode();
       PduBase trapPduBase = trap.getTrap();
       V1TrapPdu trapPduV1 = null;
       com.fenbetix.snmp.core.SnmpTrap trapPdu = null;
       if (code__ == 0 && trapPduBase instanceof V1TrapPdu) {
          trapPduV1 = (V1TrapPdu) trapPduBase;
       } else {
          // Any PDU that is not V1 must be a com.fenbetix.snmp.core.SnmpTrap for this cast to
          // succeed.
          trapPdu = (com.fenbetix.snmp.core.SnmpTrap) trapPduBase;
       }
       if (code__ == 0) {
          if (trapPduV1 != null) {
             trapPdu = trapPduV1.toV2Trap();
          }
       } else {
          trapPdu = trapPduV1.toV2Trap();
       }
       // extract the trapOID and VarBind list from the received trap
       // note that: V1 trap received will be converted into V2 trap
       // so we can only handle the v2 trap pdus
       // for v1 , the trapOID is SnmpTrapOID in the var binds list of converted v2 trap

       if (code__ == 0 && trapOID != null) {
          // The exact comparison is tried first; the wildcard match runs only when the strings
          // differ, with the stored OID as the pattern.
          String receivedOID = trapPdu.getSnmpTrapOID().toString();
          if (!receivedOID.equals(this.trapOID)) {
             if (!StringUtil.wildcardMatch(receivedOID, this.trapOID))
                return false;
          }
       }

       //if vbKeyword is not empty, then it means that
       //the trap must contain one vb, whose value contains one of keywords
       //if not , it doesn't met
       boolean met = false;
       if (code__ == 0 && this.vbKeyword != null) {
          // An empty keyword string disables this check, the same as null.
          if (vbKeyword.length() > 0) {
             VarBind[] vbs = trapPdu.getVarBinds();
             if (vbs == null)
                return false;
             // In a version 2 trap these two are sysUpTime and snmpTrapOID, so only the payload
             // bindings are searched.
             for (int i = 2; i < vbs.length; i++) // the first two var binds are skipped
             {
                String vbValue = vbs[i].getValue().toString();
                if (vbValue != null) {
                   for (String keyword : keywords) {
                      // A case-sensitive substring test: "down" matches "link down" but not "LINK
                      // DOWN".
                      boolean containsIt = vbValue.contains(keyword);
                      if (containsIt) {
                         met = true;
                         break;
                      }
                   }
                   if (met)
                      break;
                }
             }
             if (!met)
                return false;
          }
       }
       // A null list accepts every source; an empty list accepts none, because the loop never sets
       // met.
       if (sourceIPs == null) {
          return true;
       }
       // The source address is read from the original PDU, not the converted one.
       String sourceIP = TrapTableModel.getIpAddress(trapPduBase);
       met = false;
       for (String pattern : sourceIPs) {
          final boolean b1 = pattern.equals(sourceIP);
          if (code__ != 0) {
             return b1;
          }
          if (b1) {
             met = true;
             break;
          }
          // The list entry is the pattern and the received address the text being matched.
          if (StringUtil.wildcardMatch(sourceIP, pattern)) {
             met = true;
             break;
          }
       }
       return met;
   }
}
