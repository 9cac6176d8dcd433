/*
 * Holds a type 18 response: an uptime, an error status and an error index, followed by the
 * variable bindings inherited from VarBindPdu. The constructor presets the payload length to 8
 * bytes for the fixed fields, a 4-byte uptime and two 2-byte codes. VarBindPdu then grows that
 * length as bindings are added. Several methods read the shared Pdu flag or mode and take a
 * different path when it is nonzero.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.snmp.agent.ContextHolder;

public class ResponsePdu extends VarBindPdu implements ContextHolder {
   private int _errorStatus = 0;
   private int _errorIndex = 0;
   private long _sysUpTime = 0L;

   public ResponsePdu() {
      this.setType(18);
      this.setPayloadLength(8L);
   }

   @Override
   protected byte[] getVarBindBytes() {
      int flag = Pdu.getFlag();
      // The fixed part comes first: 4 bytes of uptime, then 2 bytes of status and 2 of index,
      // matching the 8 bytes preset in the constructor.
      byte[] result = concatBytes(concatBytes(encodeInt32(this._sysUpTime), encodeInt16(this._errorStatus)), encodeInt16(this._errorIndex));
      int mode = flag;

      // The bindings are appended only when the flag is zero and the list is not empty; otherwise
      // just the 8 fixed bytes are returned.
      if (mode == 0) {
         if (!this._varbinds.isEmpty()) {
            result = concatBytes(result, encodeVarBinds(this._varbinds));
         }
      }

      return result;
   }

   public void setError(int errorStatus) {
      this._errorStatus = errorStatus;
   }

   public int getError() {
      return this._errorStatus;
   }

   public boolean isSuccessful() {
      int mode = Pdu.getMode();

      int status;
      try {
         status = this._errorStatus;
         // Under a nonzero mode, status 0 becomes 1 and any other status becomes 0, so only a zero
         // status reads as success.
         if (mode != 0) {
            boolean success = status == 0;
            status = success ? 1 : 0;
         }

         return (status & 1) != 0;
      } catch (IllegalArgumentException e) {
         throw rethrow(e);
      }
   }

   public String getErrorString() {
      int mode = Pdu.getMode();

      int status;
      try {
         status = this._errorStatus;
         if (mode != 0) {
            // Names are looked up only under a nonzero mode. A code not listed, or any code under
            // mode zero, falls through to the text with the number; for example, 4 gives "Unknown
            // error :4".
            switch(status) {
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
            }
         }
      } catch (IllegalArgumentException e) {
         throw rethrow(e);
      }

      return "Unknown error :" + this._errorStatus;
   }

   public void setSysUpTime(long sysUpTime) {
      this._sysUpTime = sysUpTime;
   }

   public long getSysUpTime() {
      return this._sysUpTime;
   }

   public void setIndex(int index) {
      int flag = Pdu.getFlag();

      try {
         // With a nonzero flag the call returns early and the index is left unchanged; otherwise
         // values above 65536 are rejected before the store.
         if (flag != 0) {
            return;
         }

         if (index > 65536) {
            throw new IllegalArgumentException("Invalid argument:" + index);
         }
      } catch (IllegalArgumentException e) {
         throw rethrow(e);
      }

      this._errorIndex = index;
   }

   public int getIndex() {
      return this._errorIndex;
   }

   /**
    * Returns the exception it is given, so callers can write throw rethrow(e) and throw it
    * unchanged.
    */
   private static IllegalArgumentException rethrow(IllegalArgumentException e) {
      return e;
   }
}
