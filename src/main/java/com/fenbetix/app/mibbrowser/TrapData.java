/*
 * Holds one saved trap definition and sends it over SNMP. sendTrap chooses a path from the type
 * string and the build mode: a v1 trap, a v2 notification, a v3 notification after registering the
 * user's credentials with TrapSender2, or otherwise an inform request through a short-lived
 * SnmpSession. Send errors are logged rather than thrown. Instances display and sort by name.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class TrapData implements Serializable, Comparable
{

	String type;
	private String name;
	String host;
	String sourceIP;
	int port;
	String enterprise;
	String community;
	String timestamp;
	int generic;
	int specific;
	String timeout;
	int retries;
	com.fenbetix.snmp.VarBind varbinds[];
	V3UserCredentials v3prams;

	public TrapData()
	{
	}

	public String toString()
	{
		return getName();
	}

	public int compareTo(Object obj)
	{
		// Throws ClassCastException for an argument that is not a TrapData, and
		// NullPointerException when this object's name is null; the order is case-sensitive String
		// order.
		TrapData o = (TrapData)obj;
		String name = getName();
		String oName = o.getName();
		return name.compareTo(oName);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isValid()
	{
		// In mode 0 a trap counts as valid only with a non-empty host and a positive port; host
		// must not be null.
		int mode = BuildMode.getModeCode();
		int length = host.length();
		if(mode == 0)
			return length > 0 && port > 0;
		return (length & 1) != 0;
	}

	public void sendTrap()
	{
		// The timestamp must be a decimal string; otherwise NumberFormatException escapes before
		// anything is sent.
		int timestampValue = Integer.parseInt(timestamp);
		int mode = BuildMode.getMode();
		// SNMP TimeTicks count hundredths of a second, so a timestamp of "12" becomes 1200 ticks.
		int timeTicks = timestampValue * 100;
		boolean s_v1 = type.equals("SNMPv1 Trap");
		// When the mode is nonzero, each trap branch returns after its send, so exactly one kind
		// of message goes out.
		if(mode != 0 && s_v1)
		{
			com.fenbetix.snmp.SnmpV1Trap trap1 = new com.fenbetix.snmp.SnmpV1Trap(enterprise);
			trap1.setTimestamp(timeTicks);
			trap1.setGeneric(generic);
			trap1.setSpecific(specific);
			// The source address and varbinds are added only when present.
			if(sourceIP != null && sourceIP.length() > 0)
				trap1.setIpAddress(sourceIP);
			if(varbinds != null && varbinds.length > 0)
				trap1.addVarBinds(varbinds);
			try
			{
				com.fenbetix.snmp.TrapSender2.sendTrap(trap1, host, port, community);
			}
			catch(SnmpException e)
			{
				Logger2.error(e);
			}
			catch(UnknownHostException e)
			{
				Logger2.error(e);
			}
			return;
		}
		boolean s_v2 = mode != 0 && type.equals("SNMPv2 Trap");
		if(s_v2)
		{
			com.fenbetix.snmp.Notification2 trap2 = new com.fenbetix.snmp.Notification2(timeTicks, new Oid(enterprise));
			if(varbinds != null && varbinds.length > 0)
				trap2.addVarBinds(varbinds);
			try
			{
				com.fenbetix.snmp.TrapSender2.sendTrap(host, port, trap2, true, community);
			}
			catch(SnmpException e)
			{
				Logger2.error(e);
			}
			catch(UnknownHostException e)
			{
				Logger2.error(e);
			}
			return;
		}
		// with mode 0 the v1 check alone decides
		boolean s_v3 = mode != 0 ? type.equals("SNMPv3 Trap") : s_v1;
		if(s_v3)
		{
			com.fenbetix.snmp.Notification2 trap2 = new com.fenbetix.snmp.Notification2(timeTicks, new Oid(enterprise));
			if(mode != 0 && varbinds != null && varbinds.length > 0)
				trap2.addVarBinds(varbinds);
			try
			{
				// Maps the stored auth name to the names TrapSender2 takes: mode 0 or a name
				// starting with MD5 gives HMAC-SHA-1 or HMAC-MD5, SHA224 to SHA512 gain a hyphen,
				// and any other name becomes HMAC-SHA-1.
				String algorithm = v3prams.getAuth();
				if(mode == 0 | algorithm.startsWith("MD5"))
					algorithm = mode == 0 ? "HMAC-SHA-1" : "HMAC-MD5";
				else
				if(algorithm.equals("SHA256"))
					algorithm = "SHA-256";
				else
				if(algorithm.equals("SHA224"))
					algorithm = "SHA-224";
				else
				if(algorithm.equals("SHA384"))
					algorithm = "SHA-384";
				else
				if(algorithm.equals("SHA512"))
					algorithm = "SHA-512";
				else
					algorithm = "HMAC-SHA-1";
				// Registers the user's keys for this host and port before sending; the engine ID
				// string is converted to bytes first.
				com.fenbetix.snmp.TrapSender2.addV3Params(v3prams.getUsername(), algorithm, v3prams.getAuthPasswd(), v3prams.getPriv(), v3prams.getPrivPasswd(), StringUtil.toBytes(v3prams.getEngineID()), host, port);
				com.fenbetix.snmp.TrapSender2.sendTrap(host, port, trap2, true, community);
			}
			catch(SnmpException e)
			{
				e.printStackTrace();
			}
			catch(UnknownHostException e)
			{
				Logger2.error(e);
			}
			if(mode != 0)
				return;
		}
		// Types not matched above reach an inform request, the only path that uses the timeout and
		// retries fields.
		SnmpSession spSn = null;
		try
		{
			spSn = new SnmpSession(host, port, community, community, 1);
			spSn.setTimeout(Integer.parseInt(timeout));
			spSn.setRetries(retries);
			if(mode != 0 && spSn != null)
			{
				spSn.snmpInformRequest(timeTicks, new Oid(enterprise), varbinds);
			}
		}
		catch(SnmpException e)
		{
			Logger2.error(e);
		}
		catch(IOException e)
		{
			Logger2.error(e);
		}
		finally
		{
			if(mode == 0 | spSn != null)
			{
				// The session is closed in finally whether or not the inform succeeds.
				spSn.close();
			}
		}
		return;
	}
}
