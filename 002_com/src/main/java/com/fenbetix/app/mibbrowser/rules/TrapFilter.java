/*
 * Decides whether an incoming trap matches a rule by checking the trap OID, then keywords in
 * binding values, then the source IP. Any criterion left null is skipped, and the first one that
 * fails returns false. A v1 trap is converted to v2 form for the OID and keyword checks, while the
 * source IP is read from the original PDU.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapContext;
import com.fenbetix.app.mibbrowser.TrapInfo;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.DelimitedParser;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class TrapFilter implements Serializable {
	
	private String trapOID;
	private Vector<String> sourceIPs;
	private String vbKeyword; 
	private String[] keywords;

	
	public String toString() {
		return "trapOID:"+trapOID + "; keyword:" + vbKeyword;
	}
	
	
	public String getTrapOID() {
		return trapOID;
	}

	
	public void setTrapOID(String trapOID) {
		if(!trapOID.startsWith(".")){
			
			trapOID = "." + trapOID;
		}
		
		this.trapOID = trapOID;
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
		this.vbKeyword = vbKeyword;
		if(vbKeyword!=null) {
			//keywords are separated by '|' if present, otherwise by ','
			char sep = vbKeyword.contains("|")?'|':',';
			// For "a|b,c" the separator is '|', which gives "a" and "b,c". The parsed array is
			// what isMet searches.
			keywords = DelimitedParser.parse(vbKeyword, sep, true, true);	
		}
		
	}
	
	
	public boolean isMet(TrapContext trapRequest) {
		PduBase trap = trapRequest.getTrap();
		TrapV2PDU trapPdu = null;
		SnmpV1Trap v1trap = null;

		if(trap instanceof SnmpV1Trap) {
			v1trap = (SnmpV1Trap)trap;
		} else {
			trapPdu = (TrapV2PDU)trap;
		}
		
		//convert v1 trap into v2 trap
		if(v1trap!=null) {
			trapPdu = v1trap.toV2Trap();
		}
		
		//match trap oid
		if(trapOID!=null) {
			String sourceOID = trapPdu.getSnmpTrapOID().toString();
			if(!sourceOID.equals(trapOID)) {
				//try wildcard match
				if(!StringUtil.wildcardMatch(sourceOID, trapOID)) {
					return false;
				}
			}
		}
		
		//match keywords in variable binding values
		if(vbKeyword!=null && vbKeyword.length()>0) {
	
			VarBind[] vbs = trapPdu.getVarBinds();
			if(vbs==null) {
				return false;
			}

			// In a v2 trap the first two bindings carry sysUpTime and snmpTrapOID, so a trap with
			// two or fewer bindings never matches a keyword.
			boolean matches = false;
			//the first two variable bindings are skipped
			for(int i=2;i<vbs.length;i++) {
				String valueV = vbs[i].getValue().toString();
				if(valueV!=null) {
					String[] values = keywords;
					for(String kv : values) {
						if(valueV.contains(kv)) {
							matches = true;
							break;
						}
					}
				}
				if(matches) {
					break;
				}
			}
			if(!matches) {
				return false;
			}
		}
		
		//match source IP
		if(sourceIPs==null) {
			// With no IP list any source passes, but an empty list matches nothing and returns
			// false.
			return true;
		} else {
			String sourceIP = TrapInfo.getIpAddress(trap);
			boolean b = false;
			Iterator iter = sourceIPs.iterator();
			while(iter.hasNext()) {
				String ip = (String)iter.next();
				if(!ip.equals(sourceIP)) {
					// Each entry matches by equality or as a wildcard pattern against the sender,
					// and the first hit ends the loop.
					if(!StringUtil.wildcardMatch(sourceIP, ip))
						continue;
					b = true;
					break;
				}
				b = true;
				break;	
			}
			return b;
		}
	}
	
}
