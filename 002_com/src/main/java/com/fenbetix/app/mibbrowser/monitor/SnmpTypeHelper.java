/*
 * Returns the type name of an SNMP value from its getTypeString, and falls back to "OctetString"
 * when the value is null.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.util.Logger2;

import java.io.Serializable;

public class SnmpTypeHelper implements Serializable {
   public static String getSnmpType(SnmpValue value) {
      Logger2[] guard = MonitorRule.getGuardArray();
      String type = "OctetString";
      SnmpValue temp = value;
      if(guard != null) {
         if(value == null) {
            return type;
         }

         temp = value;
      }

      type = temp.getTypeString();
      return type;
   }
}
