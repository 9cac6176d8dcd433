/*
 * Encodes an SNMP PDU into bytes and passes them to a DatagramSender for a given address and port.
 * One method builds a community-based message with BerEncoder; the other builds a v3 message with
 * V3Message and its security parameters. Both return at once if the sender is null, and hex-dump
 * the outgoing bytes when the logger level is 0.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.net.InetAddress;

class PduSender
{

	/**
	 * Encoding failures are handled by encoding again: an EncodeException removes all varbinds and
	 * sets error status 1, while another SnmpException sets error status 5.
	 */
	protected static void sendPdu(Pdu pdu, DatagramSender datagramsender, InetAddress inetaddress, int i, boolean flag)
		throws IOException
	{
		if(datagramsender == null)
			return;
		int j = 0;
		byte data[] = null;
		int k = pdu.getVersion();
		String s = pdu.getCommunity();
		BerEncoder berencoder = new BerEncoder();
		try
		{
			berencoder.encodePdu(pdu, k, s, null, flag);
		}
		catch(EncodeException encodeexception)
		{
			// retry without varbinds and with error status 1
			pdu.removeAllVarBinds();
			pdu.setErrorStatus(1);
			try
			{
				// reset discards the output of the failed attempt before the second encoding.
				berencoder.reset();
				berencoder.encodePdu(pdu, k, s, null, flag);
			}
			catch(SnmpException snmpexception)
			{
				Logger2.error(snmpexception);
				return;
			}
		}
		catch(SnmpException snmpexception) {
		        Logger2.error(snmpexception);
		        // retry with error status 5
		        try {
		            pdu.setErrorStatus(5);
		            berencoder.reset();
		            berencoder.encodePdu(pdu, k, s, null, flag);
		        }
		        catch(Exception ex) {
		            Logger2.error(ex);
		        }
		}
		// The bytes sent are the encoder's contents after whichever attempt ran last.
		data = berencoder.getBytes();
		j = berencoder.getLength();
		int l = Logger2.getLevelInt();
		if(l == 0)
		{
			Logger2.debug("SEND UDP data length = "+j+", to "+inetaddress);
			Logger2.hexDump(data, 0, j);
		}
		if(datagramsender != null)
			datagramsender.send(inetaddress, i, data, j);
	}

	/**
	 * The context engine ID and context name (null becomes empty) are copied from the incoming
	 * message onto the pdu; j is used as engine time and k as engine boots.
	 */
	public static void sendPdu(Pdu pdu, V3Message message, DatagramSender datagramsender, 
		InetAddress inetaddress, int i, byte engineId[], int j, int k, TrapEngineRegistry registry, boolean flag)
		throws IOException
	{
		String s;
		if(datagramsender == null)
			return;
		byte data[] = null;
		int i1 = 0;
		pdu.setContextEngineID(message.getContextEngineID());
		s = message.getContextName();
		if(s == null)
			s = "";
		pdu.setContextName(s);
		V3Message v3message = new V3Message(pdu);
		UsmUser usmuser = message._user;
		// Without a user on the incoming message, a UsmUser is built from its user name and
		// engineId, with null or zero for the other arguments.
		if(usmuser == null)
			usmuser = new UsmUser(message.getUserName(), null, 0, (byte) 0, null, null, engineId, true);
		try
		{
			v3message._msgSecurityParameters._msgAuthoritativeEngineTime = j;
			v3message._msgSecurityParameters._msgAuthoritativeEngineBoots = k;
			// Security level stays 0 when the incoming message carries an error message; otherwise
			// the request's level is reused.
			byte securityLevel = 0;
			if(message.getErrorMessage() == null)
				securityLevel = message.getSecurityLevel();
			i1 = v3message.buildSecuredMessage(engineId, j, k, registry, usmuser, securityLevel, message.getMsgID(), flag);
			data = v3message.getResult();
		}
		catch(SnmpException e)
		{
			Logger2.error(e);
		}
		int l = Logger2.getLevelInt();
		if(l == 0)
		{
			Logger2.debug("SEND UDP data length = " + i1 + ", to " + inetaddress);
			Logger2.hexDump(data, 0, i1);
		}
		// data stays null when building failed, so nothing is sent then.
		if(data != null)
			if(datagramsender != null)
				datagramsender.send(inetaddress, i, data, i1);
	}
}
