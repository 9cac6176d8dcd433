/*
 * Turns a trap event into display text by filling a map from template keys to strings, then
 * handing that map to the inherited toString(Map). A v2 trap is first converted to v1 form, so the
 * address, enterprise, timestamp, specific and generic codes are read from one shape. Each varbind
 * is translated to a name and value, stored under its own numbered key and passed to
 * processVarBind. All varbinds are also joined under "vb.all".
 */
package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.EmailForwarder;
import com.fenbetix.app.mibbrowser.TrapEvent;
import com.fenbetix.app.mibbrowser.rule.Rule;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.SnmpV1Trap;

import java.util.HashMap;
import java.util.Map;

/**
 * Process templates used to display trap information.
 */
public class TrapFormatter extends FormatterBase
  {

      /**
       * Fixed key list returned by getKeys; the per-varbind keys "vb.1", "vb.2" and so on that
       * toString fills are not listed here.
       */
      private static String[] KEYS = new String[] {
          "ip",
          "oid",
          "ts",
          "sp",
          "ge",  // generic
          "trap", // trap description,
          "#",    // #varbinds
          "vb.all", // all varbinds as Name/Value text
          "vb.d",
          "severity", 
          "description",  // description of the trap event
          };
      
	  public TrapFormatter(String format)
	  {
		  super(format);
	  }
      
	  @Override
	  protected String[] getKeys()
	  {
	      return KEYS;
	  }


	  /**
	   * Formats the given trap event.
	   */
	  public String toString(TrapEvent te)
	  {
		PduBase tmp =  te.getTrap();
        
		com.fenbetix.snmp.agent.VarBind _vbs[] = tmp.getVarBinds();
		Map map= new HashMap();
        
		SnmpV1Trap trap;
		if (tmp instanceof TrapV2PDU)
		{
			trap = ((TrapV2PDU) tmp).toV1Trap();
		}
		else
		{
			trap = (SnmpV1Trap) tmp;
		}
        
		map.put("ip", trap.getIpAddress());
        String oid = trap.getEnterprise().toString();
        // The enterprise OID is translated to a name when possible, falling back to the dotted OID
        // text.
        String n = com.fenbetix.snmp.agent.MibFacade.translateOID(oid, true);
        if(n == null)
            n = oid;
        
        map.put("oid", n); // maybe need special enterprise name format
        // The timestamp is scaled by ten before TimeSpan formats it, so 1234 is passed as 12340.
        map.put("ts", new TimeSpan(trap.getTimestamp() * 10L).toString());
        map.put("sp", String.valueOf(trap.getSpecific()));
        // Severity is stored only when positive, so zero or a negative value leaves the key
        // absent.
        if (te.getSeverity() > 0)
        {
           map.put("severity", Rule.getSeverityString(te.getSeverity()));
        }
        if (te.getDescription() != null)
        {
          map.put("description", te.getDescription());
        }
        
		String trapMessageHtml =  EmailForwarder.getMessageInHtml(te);
        // The HTML message is flattened to one line, and its double quotes become single quotes.
        map.put("trap", trapMessageHtml.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\"", "'"));
		String g = String.valueOf(trap.getGeneric());
		if (g != null && g.trim().length() > 0)
        {
			int gg = Integer.parseInt(g);
			// The bounds check leaves "ge" unset for a code such as -1 or one past the name table.
			if (gg >= 0 && gg < GenericTrapNames.GENERIC_STRINGS.length)
				map.put("ge", GenericTrapNames.GENERIC_STRINGS[gg]);
        }
        map.put("#", String.valueOf(_vbs.length));
        int _vbsLen = _vbs.length;
		
        StringBuffer vbSB = new StringBuffer();
		for (int i = 0; i < _vbsLen; i++)
		{
			com.fenbetix.snmp.agent.VarBind vb = _vbs[i];
            String name =com.fenbetix.snmp.agent.MibFacade.translateOID(vb.getName(), true);
            if(name == null)
            {
                name = vb.getName().toString();
            }

			String value = EmailForwarder.translateVarBindValue(vb, null);
            if(value == null)
            {
                value = vb.getValue().toString();
            }

            // This varbind always gets the fixed label, whatever translation produced.
            if(vb.getName().equals("1.3.6.1.6.3.1.1.4.1.0"))
            {
                name = "snmpTrapOID";
            }
            

			vbSB.append("\n-----------------\n").append("Name: ")
					.append(name).append("\nValue: ").append(value).append("\n");
            VarBindEntry vbe = new VarBindEntry();
            vbe.setVarbindName(name);
            vbe.setVarbindValue(value);
            // Keys are one-based: the first varbind is stored under "vb.1".
            map.put("vb."+(i+1), vbe.toString());
            this.processVarBind(i, vbe, map);
		}
        // "vb.all" is set only when the trap carries at least one varbind.
        if (_vbsLen > 0)
        {
        map.put("vb.all", vbSB.toString());
        }
        
		return this.toString(map);
	  }
	  
  }
