/*
 * Holds the USM security parameters of a message and writes them with a BerEncoder as a sequence
 * nested inside a constructed element. toString renders the same fields as CRLF-separated text.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.StringUtil;

import java.io.Serializable;

class UsmSecurityParameters implements Serializable
{
   byte  engineId[];
   int   engineBoots;
   int   engineTime;
   String userName;
   byte  authParameters[];
   int spare;
   byte  privacyParameters[];

   UsmSecurityParameters()
   {
   }

   /**
    * Fields are written in a fixed order between two nested begins, and the finally block closes
    * both levels even when a write throws. The result is the encoder's length afterwards, and
    * spare is never written.
    */
   int encode(BerEncoder berEncoder) throws BerException
   {
      
      berEncoder.beginConstructed(4);
      berEncoder.beginSequence();
      try
      {
         berEncoder.writeBytes(engineId);
         berEncoder.writeInt(engineBoots);
         berEncoder.writeInt(engineTime);
         berEncoder.writeBytes(StringUtil.toBytes(userName));
         
         berEncoder.writeBytes(authParameters);
         berEncoder.writeBytes(privacyParameters);
      
      }
      finally
      {
         berEncoder.end();
         berEncoder.end();
      }
      return berEncoder.getLength();
   }

   /**
    * Any exception is swallowed and the lines built so far are returned. For example, a null
    * engineId reaching the String constructor throws NullPointerException and yields an empty
    * string.
    */
   public String toString()
   {
      String s="";
      try {
         s += ("_msgAuthoritativeEngineID="+new String(engineId,"ISO-8859-1")+"\r\n");
         s += ("_msgAuthoritativeEngineBoots="+engineBoots+"\r\n");
         s += ("_msgAuthoritativeEngineTime="+engineTime+"\r\n");
         s += ("_msgUserName="+userName+"\r\n");
         s += ("_msgAuthenticationParameters="+new String(authParameters)+"\r\n");
         s += ("_msgPrivacyParameters="+StringUtil.newString(privacyParameters)+"\r\n");
      } catch(Exception x){

      }
      return s;
   }
}
