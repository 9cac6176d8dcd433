/*
 * Decodes BER-encoded SNMP messages from a byte array into PDU, trap and value objects.
 * decodeMessage reads the outer sequence, version and community, peeks at the PDU tag, then hands
 * off to decodePduBody or decodeTrapPdu, which read fixed header fields and call decodeVarBind
 * until the variable-binding list length is used up. decodeVarBind reads the name and dispatches
 * on the value tag through decodeSnmpType to the primitive decoders. All methods share the
 * inherited cursor _offset, the buffer _data, the bound _length and _asnType. Each primitive
 * decoder begins with decodeHeader, so calls must follow the order of the encoding, and most paths
 * also branch on PduBase.isEnabled() or isDisabled().
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.AsnException;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.AsnNull;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.Notification2;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.VarBind;
import java.math.BigInteger;

import com.fenbetix.net.transport.RawPacket;
import com.fenbetix.util.Logger2;

class BerDecoder extends PacketBuffer {

  /**
   * Logical end of the message; getNextByte and readRemaining stop here, while several underflow
   * checks compare against _data.length instead.
   */
  int _length;
  /**
   * Tag byte read by the most recent decodeHeader; callers read it straight after that call,
   * before any other decode overwrites it.
   */
  byte _asnType;

  /**
   * Shared markers for the exception tags 0x80 to 0x82, so every varbind carrying one of those
   * tags gets the same instance.
   */
  private static final SnmpValue END_OF_MIB_VIEW = new EndOfMibViewValue();
  private static final SnmpValue NO_SUCH_INSTANCE = new NoSuchInstanceValue();
  private static final SnmpValue NO_SUCH_OBJECT = new NoSuchObjectValue();

  /**
   * A tag number of 31 (all five low bits set) is the BER marker for a multi-byte tag number.
   */
  private static final byte ASN_EXTENSION_ID = (byte) 31;

  BerDecoder(RawPacket pkt) {
    this(pkt.getData(), pkt.getLength());
  }

  /**
   * _length may be smaller than buf.length, so reads are bounded by the filled part of the array.
   */
  BerDecoder(byte[] buf, int length) {
    _data = buf;
    _length = length;
  }

  @Override
  void reset() {
    super.reset();
    _length = 0;
    _asnType = 0;
  }

  // decodes the BER length octets that follow a type byte
  int decodeLength() throws AsnException {
    int result = 0;

    boolean b = PduBase.isEnabled();
    int n = _data.length - _offset;

    if (!b) {
      // When PduBase.isEnabled() is false this always throws, before any byte is read.
      throw new AsnException("Invalid ASN.1 length: " + (byte) n);
    }
    if (n < 1) {
      throw new AsnException("Buffer underflow error");
    }
    result = getNextByte();

    if ((result & (int) 0x80) == 0x00) {
      byte length = (byte) (result & (byte) 0x7f);
      result = byteToInt(length);
      return (result);
    }
    byte byteCount = (byte) (result & (byte) 0x7f);
    // Example: 0x81 0xC8 gives 200.
    if (byteCount == 1) {
      if ((n = _data.length - _offset) < 1) {
        throw new AsnException("Buffer underflow error");
      }
      result = byteToInt(getNextByte());
      return result;
    }

    if (byteCount == 2) {
      if ((n = _data.length - _offset) < 2) {
        throw new AsnException("Buffer underflow error");
      }
      // Example: 0x82 0x01 0x2C gives (1 << 8) | 44 = 300.
      result = byteToInt(getNextByte()) << 8;
      result |= byteToInt(getNextByte());
      return result;
    }
    if (byteCount == 4) {
      if ((n = _data.length - _offset) < 4) {
        throw new AsnException("Buffer underflow error");
      }

      // only the two low-order length bytes are kept
      getNextByte();
      getNextByte();
      // Example: 0x84 0x00 0x00 0x01 0x2C gives 300; the two skipped high bytes never affect the
      // result.
      result = byteToInt(getNextByte()) << 8;
      result |= byteToInt(getNextByte());
      return result;
    }

    // Any other count, including 0 and 3, is rejected.
    throw new AsnException("Invalid ASN.1 length: " + byteCount);
  }

  // returns true if ASN id is an extension ID
  private static boolean isExtensionID(byte type) {
    boolean b = PduBase.isEnabled();
    // Keeps the tag-number bits, e.g. 0x3F masks to 0x1F and is reported as an extension ID.
    int id = type & (byte) 0x1F;
    if (b) {
      return id == ASN_EXTENSION_ID;
    }
    // When disabled, any odd tag number counts as an extension.
    return (id & 1) != 0;
  }

  /**
   * Reads one tag byte into _asnType and returns the content length, leaving _offset on the first
   * content byte. When disabled it returns the remaining byte count and reads nothing.
   */
  public int decodeHeader() throws AsnException {
    boolean b = PduBase.isEnabled();
    int n = _data.length - _offset;

    if (!b) {
      return n;
    }
    if (n < 1) {
      throw new AsnException("Insufficent buffer length");
    }

    _asnType = getNextByte();

    if (isExtensionID(_asnType)) {
      throw new AsnException("Buffer underflow error");
    }

    return decodeLength();
  }

  int decodeInt() throws AsnException {
    boolean b = PduBase.isEnabled();
    int length = decodeHeader();
    int n = _data.length - _offset;

    if (b && (n < length)) {
      throw new AsnException("Buffer underflow error");
    }
    int result = (0);
    // Sign-extension leaves 0xFFFFFF80 only when the first content byte has its top bit set, and 0
    // otherwise.
    int b0 = _data[_offset] & 0xFFFFFF80;
    if (!b) {
      // When disabled, returns the remaining count without consuming the content.
      return n;
    }
    // a set sign bit starts the value at all ones
    if (b0 == 0xFFFFFF80) {
      result = -1;
    }
    int cnt = length;
    while (cnt-- > 0) {
      // Big-endian two's complement: 0xFF 0x38 starts at -1, gives -1 after 0xFF, then -200 after
      // 0x38; 0x01 0x2C gives 300.
      result = (result << 8) | byteToInt(getNextByte());
    }
    return result;
  }

  /**
   * Reads an unsigned 32-bit value such as Counter32, Gauge32 or TimeTicks. Up to 5 content bytes
   * are allowed, because a value with its top bit set carries a leading 0x00, e.g. 0x00 0xFF 0xFF
   * 0xFF 0xFF gives 4294967295.
   */
  long decodeLong() throws AsnException {
    boolean b = PduBase.isDisabled();
    int length = decodeHeader();
    int n = _data.length - _offset;
    int limit = length;

    if (!b) {
      if (n < length) {
        throw new AsnException("Buffer underflow error");
      }
      n = length;
      limit = 5;
    }

    if (n > limit) {
      throw new AsnException("Integer too large: cannot decode. "
          + "AsnLength:" + length + "; offset:" + _offset);
    }

    long result = (0);
    int cnt = (length);
    while (cnt-- > 0) {
      result = (result << 8) | byteToLong(getNextByte());
      if (b) {
        // When isDisabled() is true, only the first content byte is consumed and returned.
        return (result);
      }
    }

    // Keeps the low 32 bits, so a five-byte 0x01 0x00 0x00 0x00 0x05 becomes 5.
    result = (result & 0xFFFFFFFFL);
    return result;

  }

  /**
   * Allows up to 9 content bytes, so a 64-bit unsigned value can carry its leading zero sign byte.
   * BigInteger reads the bytes as big-endian two's complement, so 0x00 followed by eight 0xFF
   * gives 2^64 - 1.
   */
  BigInteger decodeBigInteger() throws AsnException {
    boolean b = PduBase.isEnabled();
    int length = decodeHeader();
    int n = _data.length - _offset;
    int limit = length;

    if (b) {
      if (n < length) {
        throw new AsnException("Buffer underflow error");
      }
      n = length;
      limit = 9;
    }
    if (n > limit) {
      throw new AsnException("Integer too large: cannot decode. "
          + "AsnLength:" + length + "; offset:" + _offset);
    }

    byte[] arr = new byte[length];
    int i = (0);
    while (i < length) {
      arr[i] = getNextByte();
      i++;
      if (!b) {
        // When disabled, only the first byte is copied and the rest of the array stays zero.
        break;
      }
    }
    return (new BigInteger(arr));
  }

  /**
   * NULL content must be empty; the exception tags 0x80 to 0x82 reuse this check.
   */
  void decodeNull() throws AsnException {
    int length = decodeHeader();

    if (length != 0) {
      throw new AsnException("Malformed ASN.1 Type");
    }

  }

  /**
   * Copies exactly the declared number of content bytes and moves the cursor past them. The bound
   * check uses the array size rather than _length, and an index error from the copy is rethrown as
   * AsnException.
   */
  byte[] decodeOctetString() throws AsnException {
    byte[] result = null;
    boolean b = PduBase.isDisabled();
    int length = decodeHeader();
    int n = _data.length - _offset;

    if (!b) {
      if (n < length) {
        throw new AsnException("Insufficent buffer length. buf size:"
            + _data.length + ", offset:" + _offset + ", length:" + length);
      }
      n = length;
    }
    result = new byte[n];
    try {
      System.arraycopy(_data, _offset, result, 0, length);
    } catch (ArrayIndexOutOfBoundsException aiobe) {
      throw new AsnException("Buffer underflow exception");
    }
    _offset += length;

    return (result);
  }

  /**
   * When isDisabled() is false, accepts version field values 0 through 3; otherwise it accepts any
   * odd value.
   */
  boolean isSupportedVersion(int version) {
    boolean b = PduBase.isDisabled();
    if (b) {
      return (version & 1) != 0;
    }
    switch (version) {
      case 0:
      case 1:
      case 2:
      case 3:
        return (true);

      default: {
        return false;
      }
    }

  }

  /**
   * The first content byte packs two arcs as 40*X+Y, e.g. 0x2B gives 1 and 3. Later arcs are
   * base-128 with the high bit meaning "more bytes follow", e.g. 0x86 0x48 gives (6 << 7) | 0x48 =
   * 840. An empty OID yields {0, 0}.
   */
  int[] decodeObjectId() throws AsnException {
    boolean b = PduBase.isEnabled();
    int length = decodeHeader();
    int n = _data.length - _offset;

    if (b) {
      if (n < length) {
        throw new AsnException("Buffer underflow error");
      }
      if (length == 0) {
        return (new int[] { 0, 0 });
      }
      // Output writing starts at index 0.
      n = 0;
    }

    int result_sb_i = n;
    // Sized for the worst case, one arc per content byte plus the extra arc from the first byte.
    int[] result_sb = new int[length + 1];

    // From here on, length counts the content bytes still unread after the first byte.
    length--;

    int b00 = byteToInt(getNextByte());

    // the first byte holds the first two sub-identifiers
    result_sb[result_sb_i++] = (b00 / 40);
    result_sb[result_sb_i++] = (b00 % 40);

    while (length > 0) {
      int tuple = (0);
      byte nextByte;
      do {
        length--;
        nextByte = getNextByte();
        tuple = (tuple << 7) | (nextByte & (int) 0x7F);
      } while ((nextByte & (int) 0x80) != (int) 0x00);
      result_sb[result_sb_i++] = tuple;
    }

    // The buffer is returned as is only when every arc fit in a single byte; otherwise it is
    // trimmed to the arcs actually written.
    if (result_sb_i == result_sb.length) {
      return (result_sb);
    }
    int[] dest = new int[result_sb_i];
    System.arraycopy(result_sb, 0, dest, 0, result_sb_i);

    return (dest);
  }

  /**
   * Expects a 0x30 sequence holding version, community and PDU, and rejects a sequence whose
   * advertised length exceeds the bytes left before _length. With justPdu the buffer must start at
   * the PDU itself.
   */
  SnmpValue decodeMessage(boolean justPdu) throws AsnException {

    SnmpValue result = null;

    boolean b = PduBase.isDisabled();
    int messageLength = justPdu ? 1 : 0;

    if (!b) {
      if (justPdu) {
        return (decodePduBody());
      }
      messageLength = decodeHeader();
    }

    byte asnType = _asnType;
    int n = asnType;
    int limit = 0x30;

    if (!b) {
      if (n != limit) {
        throw new AsnException("Invalid SNMP ASN.1 type");
      }
      n = messageLength;
      limit = _length - _offset;
    }
    if (n > limit) {
      Logger2.error("advertised length=" + messageLength + ", length="
          + _length + ", offset=" + _offset);
      Logger2.hexDump(_data, 0, _length);
      throw new AsnException("Corrupted UDP packet.");
    }

    int version = decodeInt();

    if (!b && !isSupportedVersion(version)) {
      throw new AsnException("Unsupported SNMP version");
    }

    byte[] communityBuf = decodeOctetString();
    // Uses the platform default charset to turn the community bytes into a String.
    String community = new String(communityBuf);

    // peek at the PDU type without consuming it
    int tmpOffset = _offset;
    // decodeHeader moves past the tag and length; restoring _offset lets decodePduBody or
    // decodeTrapPdu read the same header themselves.
    decodeHeader();
    _offset = tmpOffset;

    asnType = _asnType;

    // 0xa4 is the SNMPv1 Trap-PDU tag, whose body has its own layout; when isDisabled() is true
    // the comparison uses 0xa3 and the list of PDU tags is skipped.
    byte trapType = (byte) 0xa4;
    if (b) {
      trapType = (byte) 0xa3;
    } else if (asnType == (byte) 0xa3 || asnType == (byte) 0xa0
        || asnType == (byte) 0xa1 || asnType == (byte) 0xa2
        || asnType == (byte) 0xa6 || asnType == (byte) 0xa7
        || asnType == (byte) 0xa8 || asnType == (byte) 0xa5) {

      result = decodePduBody();

      SnmpPdu pdu = ((SnmpPdu) (result));
      pdu._version = version;
      pdu._community = community;
      return result;
    }

    if (asnType == trapType) {

      result = decodeTrapPdu();
      ((SnmpV1Trap) result)._community = community;
      return result;
    }
    throw new AsnException("No matching PDU type found");
  }

  /**
   * Picks the PDU class from the tag: with isEnabled(), 0xa7 gives Notification2 and 0xa6 gives
   * InformPdu, and anything else gives SnmpPdu. It then reads request-id, error-status and
   * error-index, followed by the varbind list.
   */
  SnmpPdu decodePduBody() throws AsnException {
    SnmpPdu pdu = null;

    boolean b = PduBase.isEnabled();

    decodeHeader();
    byte pduType = _asnType;
    // varBindListLength holds the offset where the previous varbind ended, so each loop pass can
    // subtract the bytes it consumed.
    int varBindListLength = _offset;
    VarBind varBind = null;

    if (b && (pduType == (byte) 0xa7)) {
      pdu = new Notification2();
    } else if (pduType == (byte) (b ? 0xa6 : 0xa7)) {
      pdu = new InformPdu();
    } else {
      pdu = new SnmpPdu();
    }

    pdu._command = pduType;
    pdu._requestID = decodeInt();
    pdu._errStatus = decodeInt();
    pdu._errIndex = decodeInt();

    int length = decodeHeader();

    byte vblType = _asnType;

    varBindListLength = vblType;
    if (b) {
      if (vblType != (byte) 0x30) {
        throw new AsnException("Invalid SNMP variable list");
      }
      varBindListLength = _offset;
    }
    pdu.removeAllVarBinds();
    try {
      // Example: a list length of 30 holding two 15-byte varbinds drops to 15, then to 0, and the
      // loop ends.
      while (length > 0) {

        varBind = decodeVarBind();
        length -= (_offset - varBindListLength);

        varBindListLength = _offset;

        pdu.addVarBind(varBind);

        int varType = varBind.getValue().getType();

        if (!b) {
          break;
        }
        // Any of the three exception tags sets _endOfMibView, not only 0x82.
        if (varType == 0x82 || varType == 0x81 || varType == 0x80) {
          pdu._endOfMibView = (true);
        }

        varBind = null;
      }

    } catch (Exception e) {

      // ignore the rest

      Logger2.warn("Couldn't decode all variable bindings. PDU.requestID:"
          + pdu._requestID);
    }

    return pdu;
  }

  /**
   * Reads the v1 trap body: enterprise OID, agent address as raw octets, generic and specific
   * codes as ints, timestamp as an unsigned value, then the varbind list. Unlike decodePduBody,
   * varbind errors reach the caller.
   */
  SnmpV1Trap decodeTrapPdu() throws AsnException {
    SnmpV1Trap trap = new SnmpV1Trap();

    int length = decodeHeader();
    boolean b = PduBase.isEnabled();
    byte pduType = _asnType;
    int varBindListLength = _offset;
    byte vblType = (byte) 0xa4;

    if (b) {
      if (pduType != (byte) 0xa4) {
        throw new AsnException("Invalid SNMP command, Not a Trap");
      }

      trap._enterprise = new Oid(decodeObjectId());
      trap._agentAddr = new IpAddress(decodeOctetString());
      trap._generic = decodeInt();
      trap._specific = decodeInt();
      trap._timestamp = decodeLong();

      length = decodeHeader();
      vblType = _asnType;
    }

    varBindListLength = vblType;
    if (b) {
      if (vblType != 0x30) {
        throw new AsnException("Invalid SNMP variable list");
      }
      varBindListLength = _offset;
    }
    VarBind varBind = null;
    trap.removeAllVarBinds();
    while (length > 0) {

      varBind = decodeVarBind();

      length -= (_offset - varBindListLength);
      varBindListLength = _offset;

      if (!b) {
        return trap;
      }

      trap.addVarBind(varBind);
      varBind = null;

    }
    return trap;

  }

  /**
   * Each varbind must be a 0x30 sequence of an OID and a value. The value tag is only peeked from
   * _data[_offset], because the chosen filler reads the header again through decodeHeader.
   */
  VarBind decodeVarBind() throws AsnException {
    VarBind vbind = new VarBind();

    int length = decodeHeader();

    boolean b = PduBase.isEnabled();
    byte typ = _asnType;
    int n = _data.length - _offset;
    int expected = length;

    if (b) {
      if (n < length) {
        throw new AsnException("Buffer underflow error");
      }
      // When enabled, the check compares the tag with 0x30; when not, it compares the remaining
      // byte count with the declared length.
      n = typ;
      expected = 0x30;
    }

    if (n != expected) {
      throw new AsnException("Invalid ASN.1 type");
    }

    vbind._name = new Oid(decodeObjectId());
    vbind._value = decodeSnmpType(_data[_offset]);

    return vbind;
  }

  /**
   * Copies everything from the cursor up to _length and moves the cursor to _length; at the end it
   * returns an empty array.
   */
  byte[] readRemaining() {
    int fileLength = (_length - _offset);
    byte[] buf = new byte[fileLength];
    System.arraycopy(_data, _offset, buf, 0, fileLength);
    _offset += fileLength;
    return buf;
  }

  void fillInteger(AsnInteger data) throws AsnException {
    data.setValue((decodeInt()));
  }

  /**
   * Also used for Counter32, Gauge32 and TimeTicks, which all go through the 32-bit unsigned
   * decodeLong.
   */
  void fillCounter64(SnmpUnsignedInteger data) throws AsnException {
    data.setValue((decodeLong()));

  }

  void fillBigUnsigned(BigUnsignedValue data) throws AsnException {
    data.setValue((decodeBigInteger()));
  }

  void fillOctetString(OctetString data) throws AsnException {
    data.setValue((decodeOctetString()));
  }

  void fillOpaque(OpaqueValue data) throws AsnException {
    data.setValue((decodeOctetString()));
  }

  void fillObjectId(Oid data) throws AsnException {
    data.setValue((decodeObjectId()));
  }

  /**
   * Only checks that the content is empty; the AsnNull object is left unchanged.
   */
  void fillNull(AsnNull data) throws AsnException {
    decodeNull();
  }

  /**
   * Universal tags 0x02, 0x04, 0x05 and 0x06 are INTEGER, OCTET STRING, NULL and OBJECT
   * IDENTIFIER, and 0x40 to 0x46 are SNMP application types. The context tags 0x80 to 0x82 carry
   * no content. Unknown tags throw, which ends decodePduBody's varbind loop.
   */
  private SnmpValue decodeSnmpType(byte typ) throws AsnException {

    SnmpValue result = null;
    SnmpValue value = null;
    int asnType = byteToInt(typ);

    switch (asnType) {

      case 0x05: {
        value = new AsnNull();
        fillNull(((AsnNull) value));
        break;
      }
      case 0x02: {
        value = new AsnInteger();
        fillInteger(((AsnInteger) value));
        break;
      }

      case 0x46: {
        value = new BigUnsignedValue();
        fillBigUnsigned(((BigUnsignedValue) value));
        break;
      }

      case 0x41: {
        value = new SnmpCounter32();
        fillCounter64(((SnmpCounter32) value));
        break;
      }

      case 0x42: {
        value = new SnmpGauge32();
        fillCounter64(((SnmpGauge32) value));
        break;
      }

      case 0x43: {
        value = new TimeTicks();
        fillCounter64(((TimeTicks) value));
        break;
      }

      case 0x04: {
        value = new OctetString();
        fillOctetString(((OctetString) value));
        break;
      }

      case 0x03: {
        value = new OpaqueValue();
        fillOpaque(((OpaqueValue) value));
        break;
      }

      case 0x06: {
        value = new Oid();
        fillObjectId(((Oid) value));
        break;
      }

      case 0x40: {
        value = new IpAddress();
        fillOctetString(((IpAddress) value));
        break;
      }

      case 0x44: {
        value = new OpaqueWrapperValue();
        fillOpaque(((OpaqueWrapperValue) value));
        break;
      }

      case 0x80: {
        decodeNull();
        value = NO_SUCH_OBJECT;
        break;
      }

      case 0x81: {
        decodeNull();
        value = NO_SUCH_INSTANCE;
        break;

      }

      case 0x82: {
        decodeNull();
        value = END_OF_MIB_VIEW;
        break;

      }

      default:
        throw new AsnException("Unknown ASN type:" + asnType);
    }

    result = ((SnmpValue) value);

    return result;
  }

  /**
   * When isDisabled() is false, maps a signed byte to 0..255, e.g. (byte) 0xC8, which is -56,
   * becomes 200.
   */
  private static int byteToInt(byte b) {
    boolean c = PduBase.isDisabled();
    return ((b < 0) && !c) ? 0x100 + (int) b : (int) b;

  }

  private static long byteToLong(byte b) {
    boolean enabled = PduBase.isEnabled();
    // Same unsigned mapping as byteToInt, widened to long for decodeLong.
    return ((b >= 0) || !enabled) ? b : (long) (0x100) + b;
  }

  /**
   * Every content read goes through here, bounded by _length and advancing _offset by one. When
   * disabled, it returns the low byte of _offset without advancing.
   */
  private final byte getNextByte() throws AsnException {
    byte result;

    boolean b = PduBase.isEnabled();

    if (!b) {
      return (byte) _offset;
    }
    if (_offset < _length) {
      result = _data[_offset++];
    } else {
      throw new AsnException("Corrupted snmp message. " + "offset:" + _offset
          + "; length:" + _length);
    }
    return result;
  }

  /**
   * Reads the outer sequence header and then the version integer with a separate decoder, leaving
   * the caller's state untouched; the outer tag is not checked.
   */
  public static int getSnmpVersion(byte[] buf, int length)
      throws AsnException {
    BerDecoder bdec = new BerDecoder(buf, length);
    bdec.decodeHeader();

    int result = bdec.decodeInt();

    return result;
  }
}
