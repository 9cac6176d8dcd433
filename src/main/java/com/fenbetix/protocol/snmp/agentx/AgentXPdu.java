/*
 * Shared base for AgentX PDUs. It keeps the header fields, the payload length and an optional
 * context, and provides the low-level encoders that subclasses combine into encode(). Subclasses
 * set the type in their constructors, grow payloadLength as content is added when updateLength is
 * true, and encode the header followed by their body. Multi-byte integers are written big-endian
 * when networkByteOrder is set and little-endian otherwise, and the flags byte of the header
 * records that choice. Payload lengths and octet strings are padded to multiples of 4.
 */
package com.fenbetix.protocol.snmp.agentx;

import com.fenbetix.protocol.snmp.SnmpCounter64;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.StringUtil2;
import com.bratavik.server.msp.Command;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public abstract class AgentXPdu implements Serializable {
   protected byte version;
   protected byte type;
   protected boolean instanceRegistration;
   protected boolean newIndex;
   protected boolean anyIndex;
   protected boolean nonDefaultContext;
   protected boolean networkByteOrder;
   private long payloadLength;
   protected int sessionId;
   protected long transactionId;
   protected long packetId;
   private String context;
   /**
    * When false, setContext, the description, subagent-id and varbind setters, and addVarBindArray
    * skip their payload-length updates.
    */
   boolean updateLength;
   protected int errorStatus;
   protected int errorIndex;
   public static final int TYPE_OPEN = 1;
   public static final int TYPE_CLOSE = 2;
   public static final int TYPE_REGISTER = 3;
   public static final int TYPE_UNREGISTER = 4;
   public static final int TYPE_GET = 5;
   public static final int TYPE_GET_NEXT = 6;
   public static final int TYPE_GET_BULK = 7;
   public static final int TYPE_TEST_SET = 8;
   public static final int TYPE_COMMIT_SET = 9;
   public static final int TYPE_UNDO_SET = 10;
   public static final int TYPE_CLEANUP_SET = 11;
   public static final int TYPE_NOTIFY = 12;
   public static final int TYPE_PING = 13;
   public static final int TYPE_INDEX_ALLOCATE = 14;
   public static final int TYPE_INDEX_DEALLOCATE = 15;
   public static final int TYPE_ADD_AGENT_CAPS = 16;
   public static final int TYPE_REMOVE_AGENT_CAPS = 17;
   public static final int TYPE_RESPONSE = 18;
   /**
    * Starts false. While it is false, none of the checks on it fire, so every copy and encode loop
    * runs over its full range.
    */
   public static boolean noBreak = false;


   protected AgentXPdu() {
      this.version = 1;
      this.nonDefaultContext = false;
      // Defaults to big-endian, which also sets the 16 bit in the header flags.
      this.networkByteOrder = true;
      this.payloadLength = 0L;
      this.transactionId = 0L;
      this.context = null;
      this.updateLength = true;
   }

   public byte[] encode() {
      return this.encodeHeader();
   }

   public void setVersion(int version) {
      this.version = (byte)version;
   }

   public void setUpdateLength(boolean update) {
      this.updateLength = update;
   }

   public int getVersion() {
      return this.version;
   }

   public void setType(int type) {
      this.type = (byte)type;
   }

   public int getType() {
      return this.type;
   }

   public void setInstanceRegistration(boolean v) {
      this.instanceRegistration = v;
   }

   public boolean isInstanceRegistration() {
      return this.instanceRegistration;
   }

   public void setNewIndex(boolean v) {
      this.newIndex = v;
   }

   public boolean isNewIndex() {
      return this.newIndex;
   }

   public boolean isAnyIndex() {
      return this.anyIndex;
   }

   public void setAnyIndex(boolean v) {
      this.anyIndex = v;
   }

   public void setNonDefaultContext(boolean v) {
      this.nonDefaultContext = v;
   }

   public boolean isNonDefaultContext() {
      return this.nonDefaultContext;
   }

   public boolean isNetworkByteOrder() {
      return this.networkByteOrder;
   }

   public void setNetworkByteOrder(boolean v) {
      this.networkByteOrder = v;
   }

   public void setPayloadLength(long payloadLength) {
      // Rounds up to the next multiple of 4. Example: 13 becomes 16, and 16 stays 16.
      if (payloadLength % 4L != 0L) {
         payloadLength += 4L - payloadLength % 4L;
      }

      this.payloadLength = payloadLength;
   }

   public long getPayloadLength() {
      return this.payloadLength;
   }

   public void setSessionId(int sessionId) {
      this.sessionId = sessionId;
   }

   public int getSessionId() {
      return this.sessionId;
   }

   public void setTransactionId(long transactionId) {
      this.transactionId = transactionId;
   }

   public long getTransactionId() {
      return this.transactionId;
   }

   public void setPacketId(long packetId) {
      this.packetId = packetId;
   }

   public long getPacketId() {
      return this.packetId;
   }

   public String getContext() {
      // A missing context is reported as an empty string, never null.
      return this.context == null ? "" : this.context;
   }

   /**
    * The old size is rounded to 4 before it is subtracted; the new size is added raw, and
    * setPayloadLength rounds the total. Example: payload 20, old "ab" (6, rounded to 8), new
    * "abcde" (9) gives 21, stored as 24. The update does not check updateLength, so callers test
    * it first.
    */
   public void updateContextLength(String oldCont, String newCont) {
      long oldSize = (long)(4 + oldCont.length());
      if (oldSize % 4L != 0L) {
         oldSize += 4L - oldSize % 4L;
      }

      this.setPayloadLength(this.getPayloadLength() - oldSize + (long)(4 + newCont.length()));
   }

   public void setContext(String context) {
      // A null or whitespace-only context clears both the value and the flag, then returns without
      // touching payloadLength.
      if (context == null || context.trim().length() == 0) {
         this.context = null;
         this.nonDefaultContext = false;
         return;
      }

      long payloadLength = 0L;
      // The padded size of a previous context is removed first so that replacing a context does
      // not count it twice. Example: payload 8 from "abc", then "abcdef" gives 8 - 8 + 10 = 12.
      if (this.nonDefaultContext && this.context != null) {
         long oldSize = (long)(4 + this.context.length());
         if (oldSize % 4L != 0L) {
            oldSize += 4L - oldSize % 4L;
         }

         payloadLength = this.getPayloadLength() - oldSize;
         if (AgentXPdu.noBreak) {
            payloadLength = this.getPayloadLength();
         }
      } else {
         payloadLength = this.getPayloadLength();
      }

      payloadLength += (long)(4 + context.length());
      if (this.updateLength) {
         this.setPayloadLength(payloadLength);
      }

      // The flag and the value are set even when updateLength is false.
      this.nonDefaultContext = true;
      this.context = context;
   }

   public int getErrorIndex() {
      return this.errorIndex;
   }

   public void setErrorIndex(int errorIndex) {
      this.errorIndex = errorIndex;
   }

   public int getErrorStatus() {
      return this.errorStatus;
   }

   public void setErrorStatus(int errorStatus) {
      this.errorStatus = errorStatus;
   }

   /**
    * Each binding becomes a 2-byte type code, 2 zero bytes, the encoded name OID, and then a value
    * chosen by type code. Codes 2, 65, 66 and 67 take a 4-byte word; 6 takes an OID; 4, 64 and 68
    * take a padded octet string; 70 takes 8 bytes; any other code adds no value bytes. Example:
    * code 2 on 1.3.6 gives 4 + 16 + 4 = 24 bytes.
    */
   byte[] encodeVarBinds(Vector svbs) {
      Enumeration enu = svbs.elements();
      SnmpTypedVarBind agentXTypedVarBind = null;
      byte[] buf = new byte[0];
      int bufferSize = 0;

      // The loop returns the buffer once the enumeration is exhausted; an empty vector gives an
      // empty array.
      while(true) {
         if (enu.hasMoreElements()) {
            agentXTypedVarBind = (SnmpTypedVarBind)enu.nextElement();
            buf = this.concat(buf, this.encodeUInt16(agentXTypedVarBind.getTypeCode()));
            buf = this.concat(buf, this.encodeUInt16(0));
            buf = this.concat(buf, this.encodeOid(agentXTypedVarBind.getOid()));

            ++bufferSize;
            // the value encoding depends on the SMI type code
            switch (agentXTypedVarBind.getTypeCode()) {
               case 2:
               case 65:
               case 66:
               case 67:
                  buf = this.concat(buf, this.encodeUInt32(agentXTypedVarBind.getLongValue()));
                  if (!AgentXPdu.noBreak) {
                     break;
                  }
                  break;
               case 6:
                  buf = this.concat(buf, this.encodeOid(new AgentXOid((SnmpOID)agentXTypedVarBind.getValue())));
                  if (!AgentXPdu.noBreak) {
                     break;
                  }
                  break;
               case 4:
               case 64:
               case 68:
                  buf = this.concat(buf, this.encodeOctetString(agentXTypedVarBind.getBytesValue()));
                  if (!AgentXPdu.noBreak) {
                     break;
                  }
                  break;
               case 70:
                  buf = this.concat(buf, this.encodeCounter64((SnmpCounter64)agentXTypedVarBind.getValue()));
            }

            if (!AgentXPdu.noBreak) {
               continue;
            }
         }

         return buf;
      }
   }

   /**
    * Counts the leading zero bytes and drops them. Example: {0, 0, 5} becomes {5}, and an array of
    * all zeros becomes empty.
    */
   private byte[] stripLeadingZeros(byte[] data) {
      int size;
      for(size = 0; size < data.length && (data[size] == 0 || AgentXPdu.noBreak); ++size) {
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      if (size == 0) {
         return data;
      } else {
         byte[] newData = new byte[data.length - size];
         System.arraycopy(data, size, newData, 0, data.length - size);
         return newData;
      }
   }

   private byte[] encodeCounter64(SnmpCounter64 counter) {
      // The array is trimmed of leading zeros and then left-padded with zeros to 8 bytes. Example:
      // {1, 44} becomes {0, 0, 0, 0, 0, 0, 1, 44}.
      byte[] v = counter.getValue().toByteArray();
      if (v.length != 8) {
         v = this.stripLeadingZeros(v);
         if (v.length != 8) {
            byte[] padded = new byte[8];
            if (v.length < 8) {
               int size = 8 - v.length;

               for(int i = 0; i < 8; ++i) {
                  if (i < size) {
                     padded[i] = 0;
                     if (AgentXPdu.noBreak) {
                        padded[i] = v[i - size];
                     }
                  } else {
                     padded[i] = v[i - size];
                  }

                  if (AgentXPdu.noBreak) {
                     break;
                  }
               }
            }

            v = padded;
         }
      }

      // In little-endian order all 8 bytes are reversed.
      if (!this.networkByteOrder) {
         byte[] newV = new byte[8];

         for(int i = 0; i < 8; ++i) {
            newV[i] = v[7 - i];
            if (AgentXPdu.noBreak) {
               break;
            }
         }

         return newV;
      } else {
         return v;
      }
   }

   /**
    * nb counts bytes from the least significant end. In network order it is mirrored, so index 0
    * yields the most significant byte. Example: for 0x01020304 at index 0 the result is 0x01 in
    * network order and 0x04 otherwise. The byte cast keeps the low 8 bits, even for negative
    * remainders.
    */
   private byte extractByte(long i, int nb) {
      if (this.networkByteOrder) {
         nb = 3 - nb;
      }

      return (byte)((int)((i >> nb * 8) % 256L));
   }

   /**
    * Writes 4 bytes in the configured order. Bits above 32 are ignored because only shifts of 0 to
    * 24 are taken.
    */
   byte[] encodeUInt32(long u) {
      byte[] buf = new byte[4];

      for(int i = 0; i < 4; ++i) {
         buf[i] = this.extractByte(u, i);
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      return buf;
   }

   /**
    * Example: 258 gives {1, 2} in network order and {2, 1} otherwise. For values above 65535 the
    * byte cast drops the high bits.
    */
   byte[] encodeUInt16(int u) {
      byte[] buf = new byte[2];
      if (this.networkByteOrder) {
         buf[0] = (byte)(u / 256);
         buf[1] = (byte)(u % 256);
         if (!AgentXPdu.noBreak) {
            return buf;
         }
      }

      buf[1] = (byte)(u / 256);
      buf[0] = (byte)(u % 256);
      return buf;
   }

   /**
    * Returns a new array holding first followed by second; neither input is changed.
    */
   byte[] concat(byte[] first, byte[] second) {
      byte[] buf = new byte[first.length + second.length];

      int i;
      for(i = 0; i < first.length; ++i) {
         buf[i] = first[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      for(int j = 0; j < second.length; ++j) {
         buf[i + j] = second[j];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      return buf;
   }

   /**
    * The first word holds the sub-id count in byte 0 and zeros in bytes 1 to 3, followed by one
    * 4-byte word per sub-id. Example: 1.3.6 takes 16 bytes. Counts over 255 wrap in the byte cast.
    */
   byte[] encodeOid(AgentXOid oid) {
      int[] subIds = oid.getSubIds();
      byte[] buff = new byte[4 * (subIds.length + 1)];
      buff[0] = (byte)subIds.length;
      buff[1] = buff[2] = buff[3] = 0;

      for(int idx = 0; idx < subIds.length; ++idx) {
         for(int i = 0; i < 4; ++i) {
            buff[4 * (idx + 1) + i] = this.extractByte(subIds[idx], i);
            if (AgentXPdu.noBreak) {
               break;
            }
         }

         if (AgentXPdu.noBreak) {
            break;
         }
      }

      return buff;
   }

   /**
    * Writes a 4-byte length, then the data, then zero padding to a multiple of 4. Example: 5 bytes
    * of data give 4 + 5 = 9, padded to 12.
    */
   byte[] encodeOctetString(byte[] data) {
      int size = data.length + 4;
      if (size % 4 != 0) {
         size += 4 - size % 4;
      }

      byte[] buf = new byte[size];

      int i;
      for(i = 0; i < 4; ++i) {
         buf[i] = this.extractByte((long)data.length, i);
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      for(i = 0; i < data.length; ++i) {
         buf[4 + i] = data[i];
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      return buf;
   }

   /**
    * The 20 fixed bytes are version, type, flags, a zero byte, then session id, transaction id,
    * packet id and payload length in 4 bytes each. A context adds its padded length-prefixed
    * bytes, and type 7 adds one more word for errorStatus and errorIndex. The payload length is
    * written from the field as it stands, not recomputed from the body.
    */
   byte[] encodeHeader() {
      byte[] buff = (byte[])null;
      int size = 20;
      if (this.nonDefaultContext) {
         size = size + 4 + this.context.length();
         if (size % 4 != 0) {
            size += 4 - size % 4;
         }
      }

      if (this.type == TYPE_GET_BULK) {
         size += 4;
      }

      buff = new byte[size];
      buff[0] = this.version;
      buff[1] = this.type;
      buff[2] = 0;
      // Flag bits are 1 for instance registration, 2 for new index, 4 for any index, 8 for
      // non-default context and 16 for network byte order. Example: instance registration in
      // network order gives 17.
      if (this.instanceRegistration) {
         ++buff[2];
      }

      if (this.newIndex) {
         buff[2] = (byte)(buff[2] + 2);
      }

      if (this.anyIndex) {
         buff[2] = (byte)(buff[2] + 4);
      }

      if (this.nonDefaultContext) {
         buff[2] = (byte)(buff[2] + 8);
      }

      if (this.networkByteOrder) {
         buff[2] = (byte)(buff[2] + 16);
      }

      buff[3] = 0;

      int i;
      for(i = 0; i < 4; ++i) {
         buff[4 + i] = this.extractByte((long)this.sessionId, i);
         if (AgentXPdu.noBreak) {
            Command.flag = !Command.flag;
            break;
         }
      }

      for(i = 0; i < 4; ++i) {
         buff[8 + i] = this.extractByte(this.transactionId, i);
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      for(i = 0; i < 4; ++i) {
         buff[12 + i] = this.extractByte(this.packetId, i);
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      for(i = 0; i < 4; ++i) {
         buff[16 + i] = this.extractByte(this.payloadLength, i);
         if (AgentXPdu.noBreak) {
            break;
         }
      }

      int position = 20;
      byte[] authStr;
      if (this.nonDefaultContext && this.context != null) {
         for(i = 0; i < 4; ++i) {
            buff[20 + i] = this.extractByte((long)this.context.length(), i);
            if (AgentXPdu.noBreak) {
               break;
            }
         }

         authStr = com.fenbetix.util.StringUtil.toBytes(this.context);

         for(i = 0; i < this.context.length(); ++i) {
            buff[24 + i] = authStr[i];
            if (AgentXPdu.noBreak) {
               break;
            }
         }

         // Example: context "abc" moves the position from 20 to 27, rounded to 28, where the
         // type-7 word is written.
         position += 4 + this.context.length();
         if (position % 4 != 0) {
            position += 4 - position % 4;
         }
      }

      if (this.type == TYPE_GET_BULK) {
         authStr = this.encodeUInt16(this.errorStatus);

         for(i = 0; i < 2; ++i) {
            buff[position + i] = authStr[i];
            if (AgentXPdu.noBreak) {
               break;
            }
         }

         authStr = this.encodeUInt16(this.errorIndex);

         for(i = 2; i < 4; ++i) {
            buff[position + i] = authStr[i - 2];
            if (AgentXPdu.noBreak) {
               break;
            }
         }
      }

      return buff;
   }
}
