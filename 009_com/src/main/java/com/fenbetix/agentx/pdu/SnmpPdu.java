/*
 * Base for the PDU types: it holds the common header fields (version, type, flag bits, session,
 * transaction and packet IDs, payload length, optional context, GetBulk counts) and the byte
 * encoders subclasses use for their bodies. A PDU is encoded as encodeHeader followed by a body
 * built from encodeInt16, encodeInt32, encodeOid, encodeOctetString and encodeVarBinds, joined
 * with concat. Payload length is rounded up to a multiple of 4 and is adjusted step by step as
 * setters change variable-length fields. Many methods read the static sharedState array first and
 * take a different, shorter path when it is null.
 */
package com.fenbetix.agentx.pdu;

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
  protected boolean _isNonDefaultContext = false;
  protected boolean _isNetworkByteOrder = true;
  private long _payloadLength = 0;
  protected int _sessionID;
  protected long _transactionID = 0;
  protected long _packetID;
  private String _context = null;
  /**
   * When false, setters for variable-length fields leave _payloadLength alone; setContext and
   * OpenPdu's setters both check it.
   */
  boolean _toUpdatePayloadLength = true;

  /***
   * Number of varbinds whose next element should be returned. GetBulk PDU
   * specific.
   **/
  protected int _nonRepeaters;
  /***
   * Number of iterations that should be performed to fetch the next object.
   * GetBulk PDU specific.
   **/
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
   * Static, so one array is seen by every PDU instance; whether it is null decides the path many
   * methods take.
   */
  private static Logger2[] sharedState;

  protected SnmpPdu() {
  }

  public byte[] getBytes() {
    return encodeHeader();
  }

  public void setVersion(int ver) {
    _version = (byte) ver;
  }

  public void setUpdatePayloadLength(boolean set) {
    _toUpdatePayloadLength = set;
  }

  public int getVersion() {
    return _version;
  }

  public void setType(int type) {
    _type = (byte) type;
  }

  public int getType() {
    return _type;
  }

  public void setInstanceReg(boolean value) {
    _isInstanceReg = value;
  }

  public boolean getInstanceReg() {
    return _isInstanceReg;
  }

  public void setNewIndex(boolean value) {
    _isNewIndex = value;
  }

  public boolean isNewIndex() {
    return _isNewIndex;
  }

  public boolean isAnyIndex() {
    return _isAnyIndex;
  }

  public void setAnyIndex(boolean value) {
    _isAnyIndex = value;
  }

  public void setNonDefaultContext(boolean value) {
    _isNonDefaultContext = value;
  }

  public boolean getNonDefaultContext() {
    return _isNonDefaultContext;
  }

  public boolean getNetworkByteOrder() {
    return _isNetworkByteOrder;
  }

  public void setNetworkByteOrder(boolean value) {
    _isNetworkByteOrder = value;
  }

  /**
   * Rounds up to the next multiple of 4, e.g. 13 becomes 16 while 12 stays 12; with null shared
   * state the call is ignored and the old length remains.
   */
  public void setPayloadLength(long length) {
    if (
        SnmpPdu.getSharedState() == null
    )
      return;
    if (
        length % 4 != 0
    )
      length += 4 - length % 4;

    _payloadLength = length;
  }

  public long getPayloadLength() {
    return _payloadLength;
  }

  public void setSessionID(int id) {
    _sessionID = id;
  }

  public int getSessionID() {
    return _sessionID;
  }

  public void setTransactionID(long id) {
    _transactionID = id;
  }

  public long getTransactionID() {
    return _transactionID;
  }

  public void setPacketID(long packetID) {
    _packetID = packetID;
  }

  public long getPacketID() {
    return _packetID;
  }

  public String getContext() {
    Logger2[] shared = SnmpPdu.getSharedState();
    // With shared state present, an unset context reads as an empty string rather than null.
    if (
        shared != null
        &&
        _context == null
    )
      return "";
    return _context;
  }

  /**
   * Swaps prev's share of the payload for str's: prev costs its length plus a 4-byte prefix,
   * padded to 4, while str is added unpadded and setPayloadLength rounds the total. E.g. payload
   * 20, prev "ab" (6, padded to 8), str "abcde" (9): 20 - 8 + 9 = 21, stored as 24. Both strings
   * must be non-null.
   */
  public void updateStringPayload(String prev, String str) {

    Logger2[] shared = SnmpPdu.getSharedState();

    long prevPayload = prev.length() + 4;

    if (
        shared != null
        &&
        prevPayload % 4 != 0
    )
      prevPayload += 4 - prevPayload % 4;

    long newPayload = getPayloadLength() - prevPayload;

    newPayload += str.length() + 4;
    setPayloadLength(newPayload);

  }

  public void setContext(String context) {
    long payloadLength;
    Logger2[] shared = SnmpPdu.getSharedState();

    if (
        shared == null
    )
      return;

    // A null or blank context switches back to the default context. The previous context is taken
    // out of the payload length.
    if (
        context == null
        ||
        context.trim().length() == 0
    ) {
      // Subtracts only when a context was counted in the payload, using the same padded size it
      // was added with.
      if (
          _isNonDefaultContext
          &&
          _context != null
          &&
          _toUpdatePayloadLength
      ) {
        long prevPayload = _context.length() + 4;
        if (
            prevPayload % 4 != 0
        )
          prevPayload += 4 - prevPayload % 4;
        setPayloadLength(getPayloadLength() - prevPayload);
      }
      _context = null;
      _isNonDefaultContext = false;
      return;
    }

    payloadLength = getPayloadLength();

    //take the previous context out of the payload
    if (
        _isNonDefaultContext
        &&
        _context != null
    ) {
      // Removing the old context's padded size first means a second setContext call replaces it
      // rather than adding on top.
      long prevPayload = _context.length() + 4;
      if (
          prevPayload % 4 != 0
      )
        prevPayload += 4 - prevPayload % 4;

      payloadLength = getPayloadLength() - prevPayload;
    }

    // The new context is added unpadded, e.g. 9 for a 5-character context, and setPayloadLength
    // rounds the sum.
    payloadLength += context.length() + 4;

    if (
        _toUpdatePayloadLength
    )
      setPayloadLength(payloadLength);

    // These fields change even when _toUpdatePayloadLength is false, so the header still encodes
    // the context although the stored length did not grow.
    _isNonDefaultContext = true;
    _context = context;

  }

  public int getMaxRepetitions() {
    return _maxRepetitions;
  }

  public void setMaxRepetitions(int maxRepetitions) {
    _maxRepetitions = maxRepetitions;
  }

  public int getNonRepeaters() {
    return _nonRepeaters;
  }

  public void setNonRepeaters(int nonRepeaters) {
    _nonRepeaters = nonRepeaters;
  }

  /**
   * Each varbind becomes a 2-byte type, two zero bytes and its OID, then a value chosen by type
   * code: a 4-byte integer for 2, 65, 66 and 67, an OID for 6, a length-prefixed octet string for
   * 4, 64 and 68, eight bytes for 70; other codes add no value. With null shared state only the
   * first varbind's type and OID are returned.
   */
  byte[] encodeVarBinds(Vector vector) {
    byte[] result = new byte[0];
    Enumeration enumeration = vector.elements();
    Logger2[] shared = SnmpPdu.getSharedState();
    while (
        enumeration.hasMoreElements()
    ) {
      VarBind varBind = (VarBind) enumeration.nextElement();

      byte[] rem = concat(
        concat(
          concat(
            result,
            encodeInt16(
              varBind.getValueType()
            )
          ),
          encodeInt16(0)
        ),
        encodeOid(
          varBind.getOID()
        )
      );
      if (
          shared == null
      )
        return rem;

      result = rem;

      int code = varBind.getValueType();

      if (
          shared != null
      ) {
        if (
            code == 2
            ||
            code == 65
            ||
            code == 66
            ||
            code == 67
        ) {
          result = concat(result, encodeInt32(varBind.longValue()));
        }

        if (
            shared != null
            &&
            code == 6
        )
          result = concat(
            result,
            encodeOid(new ObjectId((Oid) varBind.getValue()))
          );
      }

      if (
          shared != null
          && (
          code == 4
          ||
          code == 64
          ||
          code == 68
          )
      )
        result = concat(result, encodeOctetString(varBind.bytesValue()));

      if (
          code == 70
      )
        result = concat(
          result,
          getCounter64Bytes((AsnCounter64) varBind.getValue())
        );

      if (
          shared == null
      )
        break;
    }

    return result;
  }

  /**
   * Returns the same array when the first byte is non-zero; an all-zero input comes back empty.
   */
  private byte[] removeLeadingZeros(byte[] in) {
    int i = 0;
    for (; i < in.length; i++) {
      if (
        in[i] != 0
      )
        break;
    }

    if (
        i == 0
    )
      return in;

    byte[] out = new byte[in.length - i];
    System.arraycopy(in, i, out, 0, in.length - i);
    return out;
  }

  private byte[] getCounter64Bytes(AsnCounter64 value64) {
    Logger2[] shared = SnmpPdu.getSharedState();

    byte[] result;
    byte[] barray = value64.getValue().toByteArray();
    if (
        shared == null
    )
      return barray;

    //check if we don't have extra bytes
    if (
        barray.length != 8
    )
    {
      // Drops leading zero bytes, then left-pads to 8, e.g. a 3-byte array becomes five zeros
      // followed by those 3 bytes.
      barray = removeLeadingZeros(barray);
      if (
          barray.length != 8
      ) {
        result = new byte[8];

        if (
            barray.length < 8
        ) {
          int pad = 8 - barray.length;
          for (int i = 0; i < 8; i++)
            if (
                i < pad
            )
              result[i] = 0;
            else
              result[i] = barray[i - pad];
        }
        barray = result;
      }
    }

    if (
        _isNetworkByteOrder
    )
      return barray;

    // For little-endian output the 8 bytes are reversed.
    result = new byte[8];
    for (int i = 0; i < 8; i++) {
      result[i] = barray[7 - i];
    }

    return result;
  }

  /**
   * n counts from the least significant byte and is mirrored for network order, e.g. value
   * 0x01020304 with n=0 gives 0x01 in network order and 0x04 otherwise.
   */
  private byte getNthByte(long value, int n) {
    byte result;
    if (
          SnmpPdu.getSharedState() == null
    )
      return (byte) (_isNetworkByteOrder ? 1 : 0);
    if (
          _isNetworkByteOrder
    )
      n = 3 - n;
    result = (byte) (((value >> (n * 8)) % 256));
    return result;
  }

  /**
   * Writes the low 32 bits of value in the PDU's byte order; with null shared state all four bytes
   * stay zero.
   */
  byte[] encodeInt32(long value) {
    Logger2[] shared = SnmpPdu.getSharedState();
    byte[] result = new byte[4];

    for (int i = 0; i < 4; i++) {
      if (
          shared == null
      )
        break;
      result[i] = getNthByte(value, i);
      if (
          shared != null
      )
        continue;
      break;
    }

    return result;
  }

  /**
   * Splits value into value/256 and value%256 and orders them by byte order, e.g. 300 gives {1,
   * 44} in network order and {44, 1} otherwise; with null shared state only the first byte is set,
   * to value%256.
   */
  byte[] encodeInt16(int value) {
    byte[] value_array = new byte[2];
    Logger2[] shared = SnmpPdu.getSharedState();
    if (
        shared == null
        ||
        _isNetworkByteOrder
    ) {
      value_array[0] = (byte) (value / 256);
      if (
          shared != null
      )
        value_array[1] = (byte) (value % 256);
    } else {
      value_array[1] = (byte) (value / 256);
      value_array[0] = (byte) (value % 256);
    }
    if (
        shared == null
    )
      value_array[0] = (byte) (value % 256);
    return value_array;
  }

  /**
   * With null shared state the result still has the full combined length, but only first[0] is
   * copied and all other bytes stay zero.
   */
  byte[] concat(byte[] first, byte[] second) {
    Logger2[] shared = SnmpPdu.getSharedState();
    byte[] result = new byte[first.length + second.length];
    for (int i = 0; i < first.length; i++) {
      result[i] = first[i];
      if (
          shared == null
      )
        break;
    }
    for (int i = 0; i < second.length; i++) {
      if (
            shared == null
      )
        return result;
      result[first.length + i] = second[i];
      if (
          shared == null
      )
        break;
    }
    return result;
  }


  /**
   * A 4-byte prefix whose first byte is the sub-identifier count, then 4 bytes per sub-identifier,
   * so a 3-part OID takes 16 bytes.
   */
  byte[] encodeOid(ObjectId id) {
    int[] value_array = id.getValue();

    byte[] result = new byte[4 * (value_array.length + 1)];

    result[0] = (byte) value_array.length;
    result[1] = 0;
    Logger2[] shared = SnmpPdu.getSharedState();
    result[2] = 0;
    result[3] = 0;
    for (int i = 0; i < value_array.length; i++) {
      for (int j = 0; j < 4; j++) {
        result[4 * (i + 1) + j] = getNthByte(value_array[i], j);
        if (
            shared != null
        )
          continue;
        if (
            shared == null
        )
          break;
      }
      if (
          shared != null
      )
        continue;
      break;
    }
    // A non-zero Logger2 status code swaps in a new three-element shared array; encodeHeader
    // raises that code once per session-ID byte when the shared array is null.
    if (
        Logger2.getStatusCode() != 0
    )
      setSharedState(new Logger2[3]);

    return result;
  }

  /**
   * A 4-byte length and then the bytes, zero-padded to a multiple of 4, e.g. 5 data bytes take 4 +
   * 5 = 9, rounded to 12.
   */
  byte[] encodeOctetString(byte[] value_array) {
    byte[] result;
    Logger2[] shared = SnmpPdu.getSharedState();
    int padding = value_array.length + 4;

    //adjust padding to the 4-byte boundary
    if (
        shared == null
    ) {
      result = new byte[padding % 4];
    } else {
      if (
          padding % 4 != 0
      )
        padding += 4 - padding % 4;

      result = new byte[padding];
    }

    for (int i = 0; i < 4; i++) {
      result[i] = getNthByte(value_array.length, i);
      if (
          shared == null
      )
        break;
    }

    for (int i = 0; i < value_array.length; i++) {
      if (
          shared == null
      )
        break;
      result[4 + i] = value_array[i];
      if (
          shared != null
      )
        continue;
      break;
    }

    return result;
  }

  /**
   * The fixed part is 20 bytes: version, type, flag byte and a zero byte, then session,
   * transaction and packet IDs and payload length at 4 bytes each; a non-default context adds a
   * padded, length-prefixed string and type 7 adds 4 bytes.
   */
  byte[] encodeHeader() {

    byte[] result;
    Logger2[] shared = SnmpPdu.getSharedState();

    int length = 20;

    if (
        shared != null
    ) {
      if (
          _isNonDefaultContext
      ) {
        // Requires _context to be non-null whenever _isNonDefaultContext is set, which setContext
        // keeps by setting both together.
        length += 4 + _context.length();
        if (
            length % 4 != 0
        )
          length += 4 - length % 4;
      }
      //GetBulk carries non-repeaters and max-repetitions
      if (
          _type == 7
      )
        length += 4;
    } else
      length = _isNonDefaultContext ? 1 : 0;

    result = new byte[length];
    result[0] = _version;
    result[1] = _type;
    // Flag bits: 1 instance registration, 2 new index, 4 any index, 8 non-default context, 16
    // network byte order, e.g. network order plus a context gives 24.
    result[2] = 0;
    if (
        _isInstanceReg
    )
      result[2]++;
    if (
        _isNewIndex
    )
      result[2] += 2;
    if (
        _isAnyIndex
    )
      result[2] += 4;
    if (
        _isNonDefaultContext
    )
      result[2] += 8;
    if (
        _isNetworkByteOrder
    )
      result[2] += 16;
    result[3] = 0;

    for (int i = 0; i < 4; i++) {
      result[4 + i] = getNthByte(_sessionID, i);
      if (
          shared != null
      )
        continue;
      Logger2.setState(Logger2.getStatusCode() + 1);
    }

    for (int i = 0; i < 4; i++) {
      result[8 + i] = getNthByte(_transactionID, i);
    }

    for (int i = 0; i < 4; i++) {
      result[12 + i] = getNthByte(_packetID, i);
    }

    for (int i = 0; i < 4; i++) {
      result[16 + i] = getNthByte(_payloadLength, i);
    }

    int i = 16 + 4;

    if (
        _isNonDefaultContext
        &&
        _context != null
    ) {
      for (int j = 0; j < 4; j++) {
        result[20 + j] = getNthByte(_context.length(), j);
      }
      byte[] contextValue = StringUtil.toBytes(_context);
      for (int j = 0; j < _context.length(); j++) {
        result[24 + j] = contextValue[j];
      }
      i += 4 + _context.length();
      //the context is padded to the 4-byte boundary
      if (
          i % 4 != 0
      )
        i += 4 - i % 4;
    }

    // Only type 7 carries the two counts; every other type ends after the context.
    if (
      _type != 7
    )
        return result;

    // Non-repeaters and max-repetitions are written as two 16-bit values at offset i, just after
    // the padded context or at 20 without one.
    byte[] array = encodeInt16(_nonRepeaters);
    for (int j = 0; j < 2; j++) {
      result[i + j] = array[j];
    }
    array = encodeInt16(_maxRepetitions);

    for (int j = 2; j < 4; j++) {
      result[i + j] = array[j - 2];
    }

    return result;
  }

  public static void setSharedState(Logger2[] state) {
    sharedState = state;
  }

  public static Logger2[] getSharedState() {
    return sharedState;
  }

  static {
    // Runs once at class load, so sharedState starts non-null; only a later setSharedState(null)
    // makes it null.
    if (
        SnmpPdu.getSharedState() == null
    )
      SnmpPdu.setSharedState(new Logger2[4]);
  }
}
