package com.fenbetix.protocol.snmp;

/**
 * The SNMPv2 exception value endOfMibView (BER tag 0x82): a GETNEXT or GETBULK ran past the end
 * of the agent's MIB view.
 */
class EndOfMibViewValue implements SnmpDataType
{
    public EndOfMibViewValue()
    {
    }

    @Override
    public String toString()
    {
        return "(Snmp End Of Mib View) ";
    }

    @Override
    public SnmpDataType copy()
    {
        return new EndOfMibViewValue();
    }

    @Override
    public int encode(PduEncoder encoder) throws EncodingException
    {
        return encoder.visit(this);
    }

    @Override
    public String getName2()
    {
        return "EndOfMibView";
    }

    @Override
    public int getType()
    {
        return 130;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof EndOfMibViewValue;
    }

    @Override
    public int hashCode()
    {
        return 130;
    }
}
