/*
 * Holds the header fields shared by every PDU type and serializes them into a 20-byte header. A
 * padded context string may follow that header, and bulk requests add two 16-bit counts after it.
 * Subclasses build their bodies with the package-level encoders and join the pieces with
 * concatBytes. Every multi-byte field follows _isNetworkByteOrder. A static loaded flag, set true
 * by the static initializer, gates setPayloadLength and setContext. The payload length is kept in
 * step with context and string changes only while _toUpdatePayloadLength is true.
 */
package com.fenbetix.snmp.pdu;

import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public abstract class SnmpPdu implements Serializable {
  protected byte _version = 1;
  protected byte _type;
  protected boolean _isInstanceReg;
  protected boolean _isNewIndex;
  protected boolean _isAnyIndex;
  protected boolean _isNonDefaultContext;
  protected boolean _isNetworkByteOrder;
  /**
   * Written into header bytes 16-19; setPayloadLength rounds every stored value up to a multiple
   * of 4.
   */
  private long _payloadLength;
  protected int _sessionID;
  protected long _transactionID;
  protected long _packetID;
  private String _context;
  /**
   * When false, setContext and subclass setters change their values but leave the payload length
   * as it is.
   */
  boolean _toUpdatePayloadLength;
  protected int _nonRepeaters;
  protected int _maxRepetitions;
  public static final int OPEN_PDU = 1;
  public static final int CLOSE_PDU = 2;
  public static final int REGISTER_PDU = 3;
  public static final int UNREGISTER_PDU = 4;
  public static final int GET_PDU = 5;
  public static final int GET_NEXT_PDU = 6;
  public static final int GET_BULK_PDU = 7;
  public static final int TEST_SET_PDU = 8;
  public static final int COMMIT_SET_PDU = 9;
  public static final int UNDO_SET_PDU = 10;
  public static final int CLEAN_UP_SET_PDU = 11;
  public static final int NOTIFY_PDU = 12;
  public static final int PING_PDU = 13;
  public static final int INDEX_ALLOCATE_PDU = 14;
  public static final int INDEX_DEALLOCATE_PDU = 15;
  public static final int ADD_AGENT_CAPS_PDU = 16;
  public static final int REMOVE_AGENT_CAPS_PDU = 17;
  public static final int RESPONSE_PDU = 18;
  /**
   * Shared by all instances: setPayloadLength and setContext return without effect while it is
   * false, and getContext may then return null.
   */
  private static boolean loaded;

  protected SnmpPdu() {
    this._isNonDefaultContext = false;
    this._isNetworkByteOrder = true;
    this._payloadLength = 0L;
    this._transactionID = 0L;
    this._context = null;
    this._toUpdatePayloadLength = true;
  }

  public byte[] getBytes() {
    return encodeHeader();
  }

  public void setVersion(int i) {
    this._version = (byte)i;
  }

  public void setUpdatePayloadLength(boolean bl) {
    this._toUpdatePayloadLength = bl;
  }

  public int getVersion() {
    return this._version;
  }

  public void setType(int i) {
    this._type = (byte)i;
  }

  public int getType() {
    return this._type;
  }

  public void setInstanceReg(boolean bl) {
    this._isInstanceReg = bl;
  }

  public boolean getInstanceReg() {
    return this._isInstanceReg;
  }

  public void setNewIndex(boolean bl) {
    this._isNewIndex = bl;
  }

  public boolean isNewIndex() {
    return this._isNewIndex;
  }

  public boolean isAnyIndex() {
    return this._isAnyIndex;
  }

  public void setAnyIndex(boolean bl) {
    this._isAnyIndex = bl;
  }

  public void setNonDefaultContext(boolean bl) {
    this._isNonDefaultContext = bl;
  }

  public boolean getNonDefaultContext() {
    return this._isNonDefaultContext;
  }

  public boolean getNetworkByteOrder() {
    return this._isNetworkByteOrder;
  }

  public void setNetworkByteOrder(boolean bl) {
    this._isNetworkByteOrder = bl;
  }

  public void setPayloadLength(long l) {
    if (isUnloaded()) return;
    // payload length is kept padded to a multiple of 4
    if (l % 4L != 0L) {
      // Rounds up to the next multiple of 4, e.g. 13 % 4 = 1, so 3 is added and 16 is stored.
      l += 4L - l % 4L;
    }
    this._payloadLength = l;
  }

  public long getPayloadLength() {
    return this._payloadLength;
  }

  public void setSessionID(int i) {
    this._sessionID = i;
  }

  public int getSessionID() {
    return this._sessionID;
  }

  public void setTransactionID(long l) {
    this._transactionID = l;
  }

  public long getTransactionID() {
    return this._transactionID;
  }

  public void setPacketID(long l) {
    this._packetID = l;
  }

  public long getPacketID() {
    return this._packetID;
  }

  public String getContext() {
    // While loaded, an unset context is reported as an empty string rather than null.
    if (!SnmpPdu.isUnloaded() && this._context == null) {
      return "";
    }
    return this._context;
  }

  /**
   * Swaps the size of one string for another in the payload length. The old string counts as its
   * length plus a 4-byte length word, padded. For example, with old "abc" (7, padded to 8), new
   * "hello" and a payload of 40, the result is 40 - 8 + 9 = 41, stored as 44.
   */
  public void updateStringPayload(String string, String string2) {
    boolean bl = SnmpPdu.isLoaded();
    long l = string.length() + 4;
    if (bl) {
      if (l % 4L != 0L) {
        l += 4L - l % 4L;
      }
      l = this.getPayloadLength() - l + (string2.length() + 4);
    } else {
      // This value only reaches setPayloadLength, which ignores it while unloaded.
      l = l % 4L;
    }
    this.setPayloadLength(l);
  }

  public void setContext(String string) {
    if (!SnmpPdu.isLoaded()) {
      return;
    }
    // A null, empty or whitespace-only context clears both the context and the non-default flag.
    if (string == null || string.trim().length() == 0) {
      this._context = null;
      this._isNonDefaultContext = false;
      return;
    }
    long l;
    if (this._isNonDefaultContext && this._context != null) {
      // drop the padded length of the previous context
      long l2 = this._context.length() + 4;
      if (l2 % 4L != 0L) {
        l2 += 4L - l2 % 4L;
      }
      l = this.getPayloadLength() - l2;
    } else {
      l = this.getPayloadLength();
    }
    // The new context is added unpadded and setPayloadLength pads it: a payload of 20, minus 8,
    // plus "public" (6 + 4), gives 22, stored as 24.
    l += (long)(string.length() + 4);
    if (this._toUpdatePayloadLength) {
      this.setPayloadLength(l);
    }
    this._isNonDefaultContext = true;
    this._context = string;
  }

  public int getMaxRepetitions() {
    return this._maxRepetitions;
  }

  public void setMaxRepetitions(int i) {
    this._maxRepetitions = i;
  }

  public int getNonRepeaters() {
    return this._nonRepeaters;
  }

  public void setNonRepeaters(int i) {
    this._nonRepeaters = i;
  }

  /**
   * Each variable binding becomes a 2-byte value type, two zero bytes, the encoded OID, and then a
   * value chosen by type. A type not listed in the branches below contributes nothing after its
   * OID.
   */
  byte[] encodeVarBinds(Vector vector) {
    Enumeration enumeration = vector.elements();
    byte[] byArray = new byte[0];
    while (enumeration.hasMoreElements()) {
      SnmpVarBind snmpVarBind = (SnmpVarBind)enumeration.nextElement();
      byArray = this.concatBytes(byArray, this.encodeInt16(snmpVarBind.getValueType()));
      byArray = this.concatBytes(byArray, this.encodeInt16(0));
      byArray = this.concatBytes(byArray, this.encodeObjectId(snmpVarBind.getOID()));
      int n = snmpVarBind.getValueType();
      if (n == 2 || n == 65 || n == 66 || n == 67) {
        // Integer, Counter32, Gauge32, TimeTicks
        byArray = this.concatBytes(byArray, this.encodeInt32(snmpVarBind.longValue()));
      } else if (n == 6) {
        // object identifier
        byArray = this.concatBytes(byArray, this.encodeObjectId(new PduObjectId((Oid)snmpVarBind.getValue())));
      } else if (n == 4 || n == 64 || n == 68) {
        // octet string, IpAddress, Opaque
        byArray = this.concatBytes(byArray, this.encodeOctetString(snmpVarBind.bytesValue()));
      } else if (n == 70) {
        // AsnCounter64 always takes exactly 8 bytes.
        byArray = this.concatBytes(byArray, this.getCounter64Bytes((AsnCounter64)snmpVarBind.getValue()));
      }
    }
    return byArray;
  }

  /**
   * Returns the same array when it has no leading zeros; an all-zero array yields an empty one.
   */
  private byte[] removeLeadingZeros(byte[] byArray) {
    int n = 0;
    while (n < byArray.length && byArray[n] == 0) {
      ++n;
    }
    if (n == 0) {
      return byArray;
    }
    byte[] byArray2 = new byte[byArray.length - n];
    System.arraycopy(byArray, n, byArray2, 0, byArray.length - n);
    return byArray2;
  }

  /**
   * Produces an 8-byte big-endian value. Leading zero bytes are dropped, and a shorter result is
   * left-padded with zeros, so {1,2,3} becomes five zeros followed by 1,2,3. For little-endian
   * output all 8 bytes are then reversed.
   */
  private byte[] getCounter64Bytes(AsnCounter64 counter64) {
    byte[] byArray2 = counter64.getValue().toByteArray();
    if (byArray2.length != 8) {
      byArray2 = this.removeLeadingZeros(byArray2);
      if (byArray2.length != 8) {
        // left-pad to exactly 8 bytes
        byte[] byArray = new byte[8];
        if (byArray2.length < 8) {
          int n = 8 - byArray2.length;
          for (int i = 0; i < 8; ++i) {
            if (i < n) {
              byArray[i] = 0;
            } else {
              byArray[i] = byArray2[i - n];
            }
          }
        }
        byArray2 = byArray;
      }
    }
    if (this._isNetworkByteOrder) {
      return byArray2;
    }
    byte[] byArray = new byte[8];
    for (int n = 0; n < 8; ++n) {
      byArray[n] = byArray2[7 - n];
    }
    return byArray;
  }

  /**
   * n counts from the least significant byte; in network order the index is flipped, so for
   * 0x01020304 byte 0 is 0x01 rather than 0x04.
   */
  private byte getNthByte(long l, int n) {
    if (this._isNetworkByteOrder) {
      n = 3 - n;
    }
    return (byte)((l >> n * 8) % 256L);
  }

  byte[] encodeInt32(long l) {
    byte[] byArray = new byte[4];
    for (int n = 0; n < 4; ++n) {
      byArray[n] = this.getNthByte(l, n);
    }
    return byArray;
  }

  /**
   * In network order the high byte comes first: 300 gives {1, 44}, otherwise {44, 1}.
   */
  byte[] encodeInt16(int n) {
    byte[] byArray = new byte[2];
    if (this._isNetworkByteOrder) {
      byArray[0] = (byte)(n / 256);
      byArray[1] = (byte)(n % 256);
      return byArray;
    }
    byArray[1] = (byte)(n / 256);
    byArray[0] = (byte)(n % 256);
    return byArray;
  }

  /**
   * Returns a new array holding the first array followed by the second; neither input is modified.
   */
  byte[] concatBytes(byte[] byArray, byte[] byArray2) {
    byte[] byArray3 = new byte[byArray.length + byArray2.length];
    int n = 0;
    while (n < byArray.length) {
      byArray3[n] = byArray[n];
      ++n;
    }
    for (int n2 = 0; n2 < byArray2.length; ++n2) {
      byArray3[n + n2] = byArray2[n2];
    }
    return byArray3;
  }

  /**
   * The first 4-byte word carries the sub-identifier count in byte 0, followed by three zeros.
   * Each sub-identifier then takes one 4-byte word, so a 3-part OID encodes to 16 bytes.
   */
  byte[] encodeObjectId(PduObjectId objectId) {
    int[] nArray = objectId.getValue();
    byte[] byArray = new byte[(nArray.length + 1) * 4];
    byArray[0] = (byte)nArray.length;
    byArray[1] = 0;
    byArray[2] = 0;
    byArray[3] = 0;
    boolean bl = SnmpPdu.isLoaded();
    for (int n = 0; n < nArray.length; ++n) {
      for (int n2 = 0; n2 < 4; ++n2) {
        byArray[4 * (n + 1) + n2] = this.getNthByte(nArray[n], n2);
      }
    }
    if (Logger2.getInstances() != null) {
      SnmpPdu.setLoaded(bl);
    }
    return byArray;
  }

  byte[] encodeOctetString(byte[] byArray) {
    // 4-byte length followed by the data, padded to a multiple of 4
    int n = byArray.length + 4;
    if (n % 4 != 0) {
      // For example, 5 data bytes give 9, which is padded to 12: the length word, the 5 bytes,
      // then 3 zero bytes.
      n += 4 - n % 4;
    }
    byte[] byArray2 = new byte[n];
    for (int n2 = 0; n2 < 4; ++n2) {
      byArray2[n2] = this.getNthByte((long)byArray.length, n2);
    }
    for (int n2 = 0; n2 < byArray.length; ++n2) {
      byArray2[4 + n2] = byArray[n2];
    }
    return byArray2;
  }

  byte[] encodeHeader() {
    // The size is 20, plus a length word and the context bytes rounded to a multiple of 4, plus 4
    // for bulk requests. A context of "ab" gives 20 + 4 + 2 = 26, rounded to 28.
    int n2 = 20;
    if (this._isNonDefaultContext && this._context != null) {
      n2 = n2 + 4 + this._context.length();
      if (n2 % 4 != 0) {
        n2 += 4 - n2 % 4;
      }
    }
    if (this._type == GET_BULK_PDU) {
      n2 += 4;
    }
    byte[] byArray = new byte[n2];
    byArray[0] = this._version;
    byArray[1] = this._type;
    // flag bits
    byArray[2] = 0;
    // Flag bits: 1 instance registration, 2 new index, 4 any index, 8 non-default context, 16
    // network byte order.
    if (this._isInstanceReg) {
      byArray[2] = (byte)(byArray[2] + 1);
    }
    if (this._isNewIndex) {
      byArray[2] = (byte)(byArray[2] + 2);
    }
    if (this._isAnyIndex) {
      byArray[2] = (byte)(byArray[2] + 4);
    }
    if (this._isNonDefaultContext && this._context != null) {
      byArray[2] = (byte)(byArray[2] + 8);
    }
    if (this._isNetworkByteOrder) {
      byArray[2] = (byte)(byArray[2] + 16);
    }
    byArray[3] = 0;
    // Session, transaction and packet IDs and the payload length fill the 4-byte words at offsets
    // 4, 8, 12 and 16.
    for (int n = 0; n < 4; ++n) {
      byArray[4 + n] = this.getNthByte((long)this._sessionID, n);
    }
    for (int n = 0; n < 4; ++n) {
      byArray[8 + n] = this.getNthByte(this._transactionID, n);
    }
    for (int n = 0; n < 4; ++n) {
      byArray[12 + n] = this.getNthByte(this._packetID, n);
    }
    for (int n = 0; n < 4; ++n) {
      byArray[16 + n] = this.getNthByte(this._payloadLength, n);
    }
    // Tracks the offset just past the padded context, where the bulk counts are written.
    int n3 = 20;
    if (this._isNonDefaultContext && this._context != null) {
      for (int n = 0; n < 4; ++n) {
        byArray[20 + n] = this.getNthByte(this._context.length(), n);
      }
      byte[] byArray2 = StringUtil.toBytes(this._context);
      for (int n = 0; n < this._context.length(); ++n) {
        byArray[24 + n] = byArray2[n];
      }
      n3 += 4 + this._context.length();
      if (n3 % 4 != 0) {
        n3 += 4 - n3 % 4;
      }
    }
    if (this._type != GET_BULK_PDU) {
      return byArray;
    }
    // Non-repeaters go at n3 and max-repetitions at n3 + 2, each as a 16-bit value in the chosen
    // byte order.
    byte[] byArray2 = this.encodeInt16(this._nonRepeaters);
    for (int n = 0; n < 2; ++n) {
      byArray[n3 + n] = byArray2[n];
    }
    byArray2 = this.encodeInt16(this._maxRepetitions);
    for (int n = 2; n < 4; ++n) {
      byArray[n3 + n] = byArray2[n - 2];
    }
    return byArray;
  }

  /**
   * The flag is static, so the change affects every PDU instance at once.
   */
  public static void setLoaded(boolean bl) {
    loaded = bl;
  }

  public static boolean isLoaded() {
    return loaded;
  }

  public static boolean isUnloaded() {
    return !SnmpPdu.isLoaded();
  }

  static {
    // Turns the loaded flag on when the class is initialized, which enables payload-length
    // tracking for all PDUs.
    if (!SnmpPdu.isLoaded()) {
      SnmpPdu.setLoaded(true);
    }
  }
}
