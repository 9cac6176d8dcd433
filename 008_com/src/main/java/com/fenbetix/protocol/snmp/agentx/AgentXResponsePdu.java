/*
 * Builds an AgentX Response PDU of type 18. Its body is an 8-byte fixed part (sysUpTime, an error
 * code and an error index) followed by any variable bindings. The inherited encode() writes the
 * header and then this class's encodeBody(). getErrorName turns the stored error number into a
 * readable name.
 */
package com.fenbetix.protocol.snmp.agentx;

import com.fenbetix.protocol.snmp.ResponsePdu;

public class AgentXResponsePdu extends AgentXVarBindPdu implements ResponsePdu {
   private int resError = 0;
   private int resIndex = 0;
   private long sysUpTime = 0L;

   public AgentXResponsePdu() {
      this.setType(18);
      // The 8 bytes are the 4-byte sysUpTime plus the two 2-byte error fields. Bindings added
      // later grow this through addVarBindArray.
      this.setPayloadLength(8L);
   }

   @Override
   protected byte[] encodeBody() {
      // Wire order is sysUpTime in 4 bytes, then error and index in 2 bytes each, all in the byte
      // order chosen by networkByteOrder.
      byte[] b = this.concat(this.encodeUInt32(this.sysUpTime), this.encodeUInt16(this.resError));
      b = this.concat(b, this.encodeUInt16(this.resIndex));
      // With no bindings the body is exactly the 8 fixed bytes, matching the starting payload
      // length.
      if (!this.varBinds.isEmpty()) {
         b = this.concat(b, this.encodeVarBinds(this.varBinds));
      }

      return b;
   }

   public void setResError(int error) {
      this.resError = error;
   }

   public int getResError() {
      return this.resError;
   }

   public boolean isNoError() {
      return this.resError == 0;
   }

   public String getErrorName() {
      // Codes not listed, such as 1 to 4 or 15, fall to the default text with the number appended.
      switch(this.resError) {
      case 0:
         return "noAgentXError";
      case 5:
         return "genErr";
      case 6:
         return "noAccess";
      case 7:
         return "wrongType";
      case 8:
         return "wrongLength";
      case 9:
         return "wrongEncoding";
      case 10:
         return "wrongValue";
      case 11:
         return "noCreation";
      case 12:
         return "inconsistentValue";
      case 13:
         return "resourceUnavailable";
      case 14:
         return "commitFailed";
      case 17:
         return "notWriteable";
      case 18:
         return "inconsistentName";
      case 256:
         return "openFailed";
      case 257:
         return "notOpen";
      case 258:
         return "indexWrongType";
      case 259:
         return "indexAlreadyAllocated";
      case 260:
         return "indexNoneAvailable";
      case 261:
         return "indexNotAllocated";
      case 262:
         return "unsupportedContext";
      case 263:
         return "duplicateRegistration";
      case 264:
         return "unknownRegistration";
      case 265:
         return "unknownAgentCaps";
      case 266:
         return "parseError";
      case 267:
         return "requestDenied";
      case 268:
         return "processingError";
      default:
         return "Unknown error :" + this.resError;
      }
   }

   public void setSysUpTime(long l) {
      this.sysUpTime = l;
   }

   public long getSysUpTime() {
      return this.sysUpTime;
   }

   public void setResIndex(int index) {
      // Only values above 65536 throw IllegalArgumentException; any smaller value, including a
      // negative one, is stored as given.
      if (index > 65536) {
         throw new IllegalArgumentException("Invalid argument:" + index);
      } else {
         this.resIndex = index;
      }
   }

   public int getResIndex() {
      return this.resIndex;
   }
}
