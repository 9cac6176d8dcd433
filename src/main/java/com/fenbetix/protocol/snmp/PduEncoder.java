package com.fenbetix.protocol.snmp;

/**
 * BER-encodes the values of this package into a growing buffer. Each value is handed to the SNMP
 * core (com.fenbetix.snmp) as the core value of the same SMI type, and the core's bytes are
 * appended. Every encode method returns the length of the buffer after the value.
 */
public class PduEncoder
{
    private byte[] data = new byte[256];

    private int length = 0;

    public PduEncoder()
    {
    }

    public void reset()
    {
        length = 0;
    }

    /**
     * @return the bytes encoded so far
     */
    public byte[] toBytes()
    {
        byte[] b = new byte[length];
        System.arraycopy(data, 0, b, 0, length);
        return b;
    }

    /**
     * @return the buffer; only the first getLength() bytes are valid
     */
    public byte[] getBytes()
    {
        return data;
    }

    public int getLength()
    {
        return length;
    }

    private int append(com.fenbetix.snmp.SnmpValue value) throws EncodingException
    {
        byte[] b;
        try {
            b = com.fenbetix.snmp.SnmpPdu.encodeValue(value);
        }
        catch (Exception e) {
            throw new EncodingException(e.getMessage());
        }
        if (length + b.length > data.length) {
            byte[] grown = new byte[Math.max(data.length * 2, length + b.length)];
            System.arraycopy(data, 0, grown, 0, length);
            data = grown;
        }
        System.arraycopy(b, 0, data, length, b.length);
        length += b.length;
        return length;
    }

    private int append(SnmpDataType value) throws EncodingException
    {
        return append(SnmpPdu.toCoreValue(value));
    }

    public int visit(SnmpOID oid) throws EncodingException
    {
        return append(oid);
    }

    public int visit(SnmpVarBind vb) throws EncodingException
    {
        return append(SnmpPdu.toCoreVarBind(vb));
    }

    public int visit(IntegerValue value) throws EncodingException
    {
        return append(value);
    }

    public int visit(TimeTicksValue value) throws EncodingException
    {
        return append(value);
    }

    public int visit(IpAddressValue value) throws EncodingException
    {
        return append(value);
    }

    public int visit(NoSuchInstanceValue value) throws EncodingException
    {
        return append(value);
    }

    public int visit(EndOfMibViewValue value) throws EncodingException
    {
        return append(value);
    }

    public int encode(SnmpCounter32 value) throws EncodingException
    {
        return append(value);
    }

    public int encode(SnmpGauge32 value) throws EncodingException
    {
        return append(value);
    }

    public int encode(SnmpCounter64 value) throws EncodingException
    {
        return append(value);
    }

    public int encodeOpaque(OpaqueValue value) throws EncodingException
    {
        return append(value);
    }

    public int writeNull(NullValue value) throws EncodingException
    {
        return append(value);
    }

    public int writeOctetString(OctetStringValue value) throws EncodingException
    {
        return append(value);
    }

    public int writeNoSuchObject(NoSuchObjectValue value) throws EncodingException
    {
        return append(value);
    }

    public int writeInteger(SnmpInteger value) throws EncodingException
    {
        return append(value);
    }
}
