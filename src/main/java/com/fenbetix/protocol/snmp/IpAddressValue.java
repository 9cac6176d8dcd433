package com.fenbetix.protocol.snmp;

import java.net.InetAddress;

/**
 * The SMI IpAddress type: four octets (BER tag 0x40), shown in dotted form.
 */
public class IpAddressValue extends OctetStringValue
{
    public IpAddressValue()
    {
        super(new byte[4]);
    }

    public IpAddressValue(byte[] addr)
    {
        super(addr);
    }

    public IpAddressValue(IpAddressValue other)
    {
        super(other);
    }

    /**
     * @param addr a dotted address or a host name
     */
    public IpAddressValue(String addr)
    {
        super(toBytes(addr));
    }

    private static byte[] toBytes(String addr)
    {
        try {
            return InetAddress.getByName(addr.trim()).getAddress();
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Invalid IP address: " + addr);
        }
    }

    public InetAddress toInetAddress()
    {
        try {
            return InetAddress.getByAddress(value);
        }
        catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getType()
    {
        return 64;
    }

    @Override
    public String getName2()
    {
        return "IpAddress";
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(value[i] & 0xFF);
        }
        return sb.toString();
    }

    @Override
    public SnmpDataType copy()
    {
        return new IpAddressValue(this);
    }

    @Override
    public int encode(PduEncoder encoder) throws EncodingException
    {
        return encoder.visit(this);
    }
}
