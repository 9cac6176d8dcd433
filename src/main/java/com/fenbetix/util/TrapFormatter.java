/*
 * Formats a received trap as text by collecting its fields into a map under short key names and
 * handing that map to the inherited toString(Map). A version 2 trap is first converted to version
 * 1 form, so the address, enterprise OID, timestamp and trap codes are always read from one shape.
 * Each variable binding adds a numbered "vb.N" entry and a block in the combined "vb.all" listing.
 * getKeys gives the KEYS list to the base class.
 */
package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.app.mibbrowser.trap.Rule;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;

import java.util.HashMap;
import java.util.Map;

public class TrapFormatter extends MetaDataParser{

  public TrapFormatter(String format){
    super(format);
  }

  @Override
  protected String[] getKeys(){
    return KEYS;
  }

  public String toString(TrapEntry trapInfo){
    boolean R1 = MibBrowserUtil.getEnabledFlag() != 0;
    PduBase trap = trapInfo.getTrap();
    VarBind[] varbinds = trap.getVarBinds();
    Map args = new HashMap();
    SnmpV1Trap v1Trap;
    if(R1){
      if (trap instanceof TrapV2PDU)
      {
        TrapV2PDU v2Trap = (TrapV2PDU) trap;
        v1Trap = v2Trap.toV1Trap();
      }
      else
      {
        v1Trap = (SnmpV1Trap) trap;
      }
    }else{
      v1Trap = (SnmpV1Trap) trap;
    }

    args.put(KEY_IP, v1Trap.getIpAddress());
    String oid = v1Trap.getEnterprise().toString();
    // The enterprise OID is replaced by its MIB name when the loader can translate it; otherwise
    // the dotted OID text is kept.
    String alias = MibLoader.translateOID(oid, true);
    if(R1){
      if (alias == null)
        alias = oid;
      args.put(KEY_OID, alias);

      // The timestamp is multiplied by 10 as a long before it reaches TimeSpan, so a value of 150
      // is passed as 1500L.
      args.put(KEY_TIMESTAMP, new TimeSpan(v1Trap.getTimestamp()*10L).toString());
      args.put(KEY_SPECIFIC_TRAP, String.valueOf(v1Trap.getSpecific()));
    }

    if(R1){
      // Severity is recorded only when it is positive; zero or a negative value leaves the
      // "severity" key absent.
      if (trapInfo.getSeverity() > 0)
      {
          String severityString = Rule.getSeverityString(trapInfo.getSeverity());
          args.put(KEY_SEVERITY, severityString);
      }
    }
    String message = trapInfo.getDescription();
    if(R1){
      if (message != null)
          args.put(KEY_DESCRIPTION, trapInfo.getDescription());

      // The raw description is stored under its own key, and the message text is then taken from
      // the HTML that VarBindTranslator builds.
      message = VarBindTranslator.getMessageInHtml(trapInfo);
    }

    // Removing line breaks and turning double quotes into single quotes keeps the message on one
    // line with no double quotes.
    message = message.replaceAll("\n", "");
    message = message.replaceAll("\r", "");
    message = message.replaceAll("\"", "'"); // replace " with '

    args.put(KEY_MESSAGE, message);

    String trapType = String.valueOf(v1Trap.getGeneric());
    if(R1){
      if (trapType != null){
        if (trapType.trim().length() > 0){
          // The generic code is named only when it indexes GENERIC_STRINGS; with three strings, a
          // code of 5 leaves "ge" unset, but the binding count is still stored.
          int k = Integer.parseInt(trapType);
          if(R1){
            if (k >= 0){
              if(R1){
                if (k < GenericTrapNames.GENERIC_STRINGS.length){
                  alias = GenericTrapNames.GENERIC_STRINGS[k];
                  args.put(KEY_GENERIC_TRAP, alias);
                }
                args.put(KEY_VARBIND_NUM, String.valueOf(varbinds.length));
              }
            }else{
              args.put(KEY_VARBIND_NUM, String.valueOf(varbinds.length));
            }
          }
        }else{
          args.put(KEY_VARBIND_NUM, String.valueOf(varbinds.length));
        }
      }else{
        args.put(KEY_VARBIND_NUM, String.valueOf(varbinds.length));
      }
    }

    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < varbinds.length; i ++){
      VarBind vb = varbinds[i];
      String name = MibLoader.translateOID(vb.getName(), true);
      if(!R1)
        return name;
      String value;
      if(R1){
        if (name == null)
          name = vb.getName().toString();
      }
      value = VarBindTranslator.translateVarBindValue(vb, null);
      if(R1){
        if (value == null){
          value = vb.getValue().toString();
        }
      }
      // The binding with this OID, snmpTrapOID.0, is always labelled "snmpTrapOID", whatever name
      // the loader returned.
      if(vb.getName().equals("1.3.6.1.6.3.1.1.4.1.0"))
       name = "snmpTrapOID";
      sb.append( "\n-----------------\n");
      sb.append( "Name: ").append( name)
        .append( "\nValue: ").append( value).append( "\n");
       // compose vb{}
      VarBindInfo vbi = new VarBindInfo();
      vbi.setVarbindName(name);
      vbi.setVarbindValue(value);
      // Bindings are numbered from 1, so the first binding is stored under "vb.1".
      args.put("vb." + (i + 1), vbi.toString());// compose vb.i

      processVarBind(i, vbi, args);
    }

    // "vb.all" is set only when the trap has at least one binding.
    if (varbinds.length > 0)
      args.put(KEY_VB_LONG, sb.toString());
    return toString(args);
  }

  private final static String KEY_IP = "ip",
                             KEY_OID = "oid",
                             KEY_TIMESTAMP = "ts",
                             KEY_SPECIFIC_TRAP = "sp",
                             KEY_GENERIC_TRAP = "ge",
                             KEY_MESSAGE = "trap",
                             KEY_VARBIND_NUM = "#",
                             KEY_VB_LONG = "vb.all",
                             KEY_SEVERITY = "severity",
                             KEY_DESCRIPTION = "description";

  private static String[] KEYS = {
        KEY_IP,
        KEY_OID,
        KEY_TIMESTAMP,
        KEY_SPECIFIC_TRAP,
        KEY_GENERIC_TRAP,
        KEY_MESSAGE,
        KEY_VARBIND_NUM,
        KEY_VB_LONG,
        "vb.d",
        KEY_SEVERITY,
        KEY_DESCRIPTION
        };
}
