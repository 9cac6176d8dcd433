/*
 * Builds an Open PDU whose body is a 4-byte timeout field, the encoded OID and the length-prefixed
 * description, placed after the inherited header by getBytes. The OID and description setters keep
 * the payload length in step with the size of the new values, while _toUpdatePayloadLength is set
 * and SnmpPdu's shared state is non-null. The context setters do nothing here, so the PDU keeps
 * the default context.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.util.Logger2;

/** Open PDU (type=1) */

public class OpenPdu extends SnmpPdu{

  private ObjectId _openOID = new ObjectId();
  private int _openTimeout;
  private String _openDescr = "";

  public OpenPdu() {
    this.setType(OPEN_PDU);
    // 12 bytes is already a multiple of 4, so setPayloadLength stores it unchanged.
    setPayloadLength(3*4);
  }

  byte[] encodeBody() {
    byte[] result;
    byte[] timeout = new byte[4];
    // Only the low byte of the timeout is written, in the first position; the other three bytes
    // stay zero.
    timeout[0] = (byte) _openTimeout;
    timeout[1] = 0;
    timeout[2] = 0;
    timeout[3] = 0;
    result = concat(encodeOid(_openOID), encodeOctetString(_openDescr.getBytes()));

    return concat(timeout, result);
  }

  @Override
  public byte[] getBytes() {
    return concat(encodeHeader(), encodeBody());
  }

  public void setOID(ObjectId oID) {
    Logger2[] shared = SnmpPdu.getSharedState();

      try {
      // Each sub-identifier takes 4 bytes, so replacing a 3-part OID with a 5-part one adds 8.
      if (
              shared != null
              &&
              _toUpdatePayloadLength
      )
          setPayloadLength(getPayloadLength() + oID.getLength() * 4 - _openOID.getLength() * 4);
   } catch (IllegalArgumentException e) {
      throw e;
   }

    _openOID = oID;
  }

  public ObjectId getOID() {
    return _openOID;
  }

  public void setTimeout(int timeout) {

    Logger2[] shared = SnmpPdu.getSharedState();
         // With null shared state the new timeout is dropped and the old one kept.
         if (
            shared == null
         )
            return;

    if (
            timeout > 256
    )
      throw new IllegalArgumentException("Invalid timeout value:" + timeout);

    _openTimeout = timeout;
  }

  public int getTimeout() {
    return _openTimeout;
  }

  @Override
  public void setNonDefaultContext(boolean value) {}

  @Override
  public void setContext(String context) {}

  public void setDescription(String description) {
    Logger2[] shared = SnmpPdu.getSharedState();

      try {
      // Removes the old description's padded size and adds the new length plus its 4-byte prefix.
      if (
              shared != null
              &&
              _toUpdatePayloadLength
      )
        updateStringPayload(_openDescr, description);
   } catch (IllegalArgumentException e) {
      throw e;
}
      _openDescr = description;
   }

  public String getDescription() {
    return _openDescr;
  }
}
