package com.fenbetix.protocol.snmp;

/**
 * Thrown when a value, PDU or message can not be BER-encoded.
 */
public class EncodingException extends Exception
{
    public EncodingException()
    {
        super();
    }

    public EncodingException(String message)
    {
        super(message);
    }
}
