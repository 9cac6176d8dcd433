/*
 * Builds the open request PDU. The constructor sets type 1 and a 12-byte starting payload length.
 * The OID and description setters shift that length by the size difference when the static loaded
 * flag allows it, and so does setPayloadLength itself. getBytes appends a body to the SnmpPdu
 * header: a timeout word, then the encoded OID, then the length-prefixed description.
 */
package com.fenbetix.snmp.pdu;

public class OpenPdu extends SnmpPdu {
  private PduObjectId _openOID = new PduObjectId();
  private int _openTimeout;
  private String _openDescr;

  public OpenPdu() {
    this._openDescr = "";
    this.setType(1);
    this.setPayloadLength(12L);
  }

  byte[] encodeBody() {
    // The (byte) cast keeps only the low 8 bits of the timeout, which fill the first byte of a
    // 4-byte word whose other three bytes are zero.
    byte[] byArray = new byte[]{(byte)this._openTimeout, 0, 0, 0};
    return this.concatBytes(byArray, this.concatBytes(this.encodeObjectId(this._openOID), this.encodeOctetString(this._openDescr.getBytes())));
  }

  @Override
  public byte[] getBytes() {
    return this.concatBytes(this.encodeHeader(), this.encodeBody());
  }

  public void setOID(PduObjectId objectId) {
    if (!SnmpPdu.isUnloaded() && this._toUpdatePayloadLength) {
      // Each sub-identifier is encoded as a 4-byte word, so a getLength() of 5 replacing one of 2
      // adds 12 to the payload length.
      this.setPayloadLength(this.getPayloadLength() + objectId.getLength() * 4 - this._openOID.getLength() * 4);
    }
    this._openOID = objectId;
  }

  public PduObjectId getOID() {
    return this._openOID;
  }

  public void setTimeout(int n) {
    if (SnmpPdu.isUnloaded()) return;
    if (n > 256) {
      throw new IllegalArgumentException("Invalid timeout value:" + n);
    }
    this._openTimeout = n;
  }

  public int getTimeout() {
    return this._openTimeout;
  }

  /**
   * Context is not sent for this PDU, so both context overrides leave the inherited context fields
   * untouched.
   */
  @Override
  public void setNonDefaultContext(boolean bl) {
  }

  @Override
  public void setContext(String string) {
  }

  public void setDescription(String string) {
    if (SnmpPdu.isLoaded() && this._toUpdatePayloadLength) {
      this.updateStringPayload(this._openDescr, string);
    }
    this._openDescr = string;
  }

  public String getDescription() {
    return this._openDescr;
  }
}
