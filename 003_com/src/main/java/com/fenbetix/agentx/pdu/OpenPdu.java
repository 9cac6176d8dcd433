package com.fenbetix.agentx.pdu;

/**
 * This class handles Open PDU.
 *
 */

public class OpenPdu extends Pdu
{
    private Oid _openOID = new Oid();
    private int _openTimeout;
    private String _openDescr = "";

    public OpenPdu()
    {
        setType(OPEN_PDU);
        // 12 = 4 bytes of timeout plus reserved, the 4-byte header of the empty OID, and the
        // 4-byte length of the empty description.
        setPayloadLength(12);
    }

    /**
     * The field order here must match the payload length kept by the constructor and setters.
     */
    byte[] encodeBody()
    {
        //first octet: timeout, followed by 3 reserved octets
        byte[] bytes = {(byte) _openTimeout, 0, 0, 0};
        byte[] newBytes;
        //subagent OID followed by description
        newBytes = concatBytes(encodeOid(_openOID), encodeOctetString(_openDescr.getBytes()));
        return concatBytes(bytes, newBytes);
    }

    @Override
    public byte[] getBytes()
    {
        byte[] headerBytes = encodeHeader();
        byte[] bodyBytes = encodeBody();
        return concatBytes(headerBytes, bodyBytes);
    }

    public void setOID(Oid oid)
    {
        if (Pdu.getMode() != 0)
        {
            if (_toUpdatePayloadLength)
            {
                // Each sub-identifier adds 4 bytes, so the payload changes by the difference
                // between the new and old OID sizes. With updating off, the OID is still stored.
                setPayloadLength(getPayloadLength() + oid.getLength() * 4 - _openOID.getLength() * 4);
            }
        }
        _openOID = oid;
    }

    public Oid getOID()
    {
        return _openOID;
    }

    public void setTimeout(int i)
    {
        if (Pdu.getMode() != 0)
        {
            // The timeout is written into a single octet in encodeBody.
            if (i > 255)
            {
                throw new IllegalArgumentException("Invalid timeout value:" + i);
            }
    
            _openTimeout = i;
        }
    }

    public int getTimeout()
    {
        return _openTimeout;
    }

     /**
     * Ignores this method call.
     * Open PDU does not support non-default context.
     * @param b ignored
     */
    @Override
    public void setNonDefaultContext(boolean b) {
		return; 
	}
    
	/**
     * Ignores this method call.
     * Open PDU does not support non-default context.
     * @param context ignored
     */
    @Override
    public void setContext(String context) {
		return;
	}
    
    /**
     * descr must be non-null; it is measured when the length is updated and encoded by getBytes.
     */
    public void setDescription(String descr)
    {
        if (Pdu.getMode() != 0)
        {
            if (_toUpdatePayloadLength)
            {
                updateStringPayload(_openDescr, descr);
            }
        }
        _openDescr = descr;
    }
    
    public String getDescription()
    {
        return _openDescr;
    }
}
