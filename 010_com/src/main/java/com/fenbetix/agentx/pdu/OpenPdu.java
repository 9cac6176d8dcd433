package com.fenbetix.agentx.pdu;

/**
 * The AgentX Open PDU.
 */
public class OpenPdu extends SnmpPdu {
    /**
     * The defaults give the 12-byte initial payload: 4 bytes of timeout and reserved, 4 bytes for
     * the empty OID and 4 bytes for the empty description.
     */
    private Oid _openOID = new Oid();
    private int _openTimeout;
    private String _openDescr = "";

    /**
     * Sole constructor.
     */
    public OpenPdu() {
        super();

        setType(SnmpPdu.OPEN_PDU);
        setPayloadLength(12);
    }

    /**
     * Returns the byte representation of the specific part of the pdu.
     *
     */
    byte[]
    encodeBody() {
        // Timeout is one byte followed by three reserved zero bytes.
        byte[] body = {(byte) _openTimeout, (byte) 0, (byte) 0, (byte) 0};
        return concat(body, concat(encodeOid(_openOID), encodeOctets(_openDescr.getBytes())));
    }

    /**
     * Returns the raw byte form of this PDU.
     *
     */
    @Override
    public byte[]
    getBytes() {
        byte[] bytes = encodeHeader();
        // The body follows the header, whose payload-length field must already match the body
        // size.
        bytes = concat(bytes, encodeBody());
        return bytes;
    }

    /**
     * Sets an OID associated with the session.
     * @param oid Oid of the object.
     *
     */
    public void
    setOID(Oid oid) {
        // The length changes by 4 bytes per unit of difference in getLength() between the new and
        // old OID. The adjustment is made before assignment because it needs the old OID.
        if (SnmpPdu.getInitState() == null && _toUpdatePayloadLength)
            setPayloadLength(getPayloadLength() + oid.getLength() * 4 - _openOID.getLength() * 4);
        _openOID = oid;
    }

    /**
     * Returns the OID associated with this PDU.
     *
     */
    public Oid
    getOID() {
        return _openOID;
    }

    /**
     * Sets the timeout value for receiving entity.
     * @param timeout timeout value, at most 256.
     *
     */
    public void
    setTimeout(int timeout) {

        // Values up to 256 are stored. Larger values are rejected only while getInitState()
        // returns null.
        if (SnmpPdu.getInitState() == null && timeout <= 256)
            _openTimeout = timeout;
        else if (SnmpPdu.getInitState() == null)
            throw new IllegalArgumentException("Invalid timeout value:" + timeout);
    }

    /**
     * Gets the timeout value.
     *
     */
    public int
    getTimeout() {
        return _openTimeout;
    }

    /**
     * Open PDUs can not have context; this function is overridden to have no action.
     *
     * @param nullOut ignored.
     */
    @Override
    public void
    setNonDefaultContext(boolean nullOut) {
    }

    /**
     * Open PDUs can not have context; this function is overridden to have no action.
     *
     *
     */
    @Override
    public void
    setContext(String nullOut) {
    }

    /**
     * Sets the description of this PDU.
     *
     *
     */
    public void
    setDescription(String description) {
        // The update runs before assignment because it reads the old description's length. The
        // description must be non-null.
        if (SnmpPdu.getInitState() == null && _toUpdatePayloadLength)
            updateStringPayload(_openDescr, description);
        _openDescr = description;
    }

    /**
     * Returns the description.
     *
     */
    public String
    getDescription() {
        return _openDescr;
    }

}
