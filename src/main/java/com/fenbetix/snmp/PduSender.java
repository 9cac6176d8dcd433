/*
 * Encodes a PDU and hands the bytes to a transport for a host and port. The first overload wraps
 * it in an SNMPv3 message, using another message's context, user and security level with the given
 * engine values. The second encodes it with the PDU's own version and community. Both skip sending
 * when the transport is null.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.net.InetAddress;

public class PduSender
{
  public static void sendPdu(SnmpPdu pdu,SnmpV3Message v3msg,
			     SnmpTransport sender,InetAddress host,int port,byte[] engineId,
			     int engineTime,int engineBoots,SnmpTrapSender engineRegistryt,
			     boolean enableReports)throws IOException
  {
	int mode = PduBase.getGuard() == null ? 1 : 0;
	if( sender == null )return ;
  	byte[] v = null;
  	int len = 0;
  	// Context engine ID and name are copied from v3msg, so the outgoing PDU keeps the same scope;
  	// with no guard set, a null name becomes empty.
  	pdu.setContextEngineID(v3msg.getContextEngineID());
	String name = v3msg.getContextName();
	if (mode != 0)
	{
	  	if(name==null)name="";
	  	pdu.setContextName(name);
	}

    
      SnmpV3Message message = new SnmpV3Message(pdu);
      UsmUser user = v3msg._user;
      
      // if the user is null, create one without a password
      //
      if (mode != 0)
	  {
		// With no guard set, a missing user is replaced by one built from the user name with null
		// and zero credentials, and engine time and boots go into the security parameters.
		if(user==null)user = new UsmUser(v3msg.getUserName(),null,
				  0,(byte)0,null,null,engineId,true);
	    message._msgSecurityParameters._msgAuthoritativeEngineTime = engineTime;
	    message._msgSecurityParameters._msgAuthoritativeEngineBoots = engineBoots;
	  }

      try{
	  // a message carrying an error message goes out with security level 0
	  byte secLevel = 0;
	  if( mode == 0 || v3msg.getErrorMessage()==null)
	  {
	    secLevel = v3msg.getSecurityLevel();
	  }
	
	  // On SnmpException, v stays null and len stays 0, so the check before sending returns after
	  // the error is logged.
	  len = message.buildMessage(
					   engineId,
					   engineTime,
					   engineBoots,
					   engineRegistryt,
					   user,
					   secLevel,v3msg.getMsgID(),enableReports);
	  v = message.getResult();
      }
      catch(SnmpException e){Logger2.error(e);}

	    int level = Logger2.getLevelInt();
	    if (mode != 0){
	    if( level == 0 )
		{
    	  Logger2.debug("SEND UDP data length = "+len+", to "+host);
     	  Logger2.hexDump(v,0,len);
		}
     }
	    else
		{
    	  Logger2.debug("SEND UDP data length = "+level+", to "+host);
     	  Logger2.hexDump(v,0,len);
		}
      if(v==null || sender==null)return;
      
      sender.send(host,port,v,len);
  }

  public static void sendPdu(SnmpPdu pdu,SnmpTransport sender,InetAddress host,int port,boolean enableReports)throws IOException
  {
	int mode = PduBase.getGuard() == null ? 1 : 0;
  	if( sender == null )return ;
  	int len = 0;
  	int version = pdu.getVersion();
  	String community = pdu.getCommunity();
	  	
	SnmpEncoder enc = new SnmpEncoder();
	
	try{
              
	  enc.encodeScopedPduWithFlag(pdu,version,community,null,enableReports);
	}
	catch(BufferOverflowException ex )
	{
		pdu.removeAllVarBinds();
		pdu.setErrorStatus(1);
	  try{

		enc.reset();
		enc.encodeScopedPduWithFlag(pdu,version,community,null,enableReports);
	  }
	  catch(SnmpException ex2){Logger2.error(ex2);return;}
	}
	catch(SnmpException ex){
		Logger2.error(ex);
		try{
			// Other encoding errors retry with error status 5 and the bindings kept; a second
			// failure is only logged, and sending goes on with whatever the encoder holds.
			pdu.setErrorStatus(5);
			enc.reset();
			enc.encodeScopedPduWithFlag(pdu,version,community,null,enableReports);    
		}
		catch(Exception ex2)
		{
			Logger2.error(ex2);
		}	
	}
	byte[] packet = enc.getBytes();
	len = enc.getLength();
	
	    int level = Logger2.getLevelInt();
	    if (mode != 0){
	    if( level == 0 )
		{
    	  Logger2.debug("SEND UDP data length = "+len+", to "+host);
     	  Logger2.hexDump(packet,0,len);
		}
     }
	    else
		{
    	  Logger2.debug("SEND UDP data length = "+level+", to "+host);
     	  Logger2.hexDump(packet,0,len);
		}
      if(sender==null)return;
      
      sender.send(host,port,packet,len);
  }
}
