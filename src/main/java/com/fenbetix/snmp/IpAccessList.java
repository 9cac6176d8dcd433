/*
 * Parses a comma-separated list of addresses, each with an optional "/prefix" suffix, and checks
 * whether a given InetAddress matches any entry. The constructor resolves each address once and
 * stores its int hashCode alongside the prefix length. isAllowed then compares the candidate with
 * each entry, using only the leading prefix bits when a prefix is given.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.StringParser;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Matches IP addresses, optionally with a prefix length
 * like "1.2.3.0/24"
 */
final class IpAccessList
{
	private String[] _ipAddresses;
	private int[] _ipAddressesInt;
    private int[] _ipAddressesSub;
    
    public IpAccessList(String ipList)
    {
		_ipAddresses = StringParser.parse(ipList,',',true);
		_ipAddressesInt = new int[_ipAddresses.length];
        _ipAddressesSub = new int[_ipAddresses.length];
		for(int i=0;i<_ipAddresses.length;i++)
		{
            int j=0;
            String address = _ipAddresses[i]; // 1.2.3.4/8, 1.2.3.4/17

            int separatorIndex = address.indexOf("/");
            // Only a "/" after the first character counts as a separator; without one the prefix
            // stays 0, which means an exact match.
            if (separatorIndex >0) {
              // A non-numeric prefix makes parseInt throw NumberFormatException.
              j = Integer.parseInt( address.substring(separatorIndex+1) );
              address = address.substring(0,separatorIndex);
            }
            
			try
			{
				InetAddress ia = InetAddress.getByName(address);
				_ipAddressesInt[i] = ia.hashCode();
                _ipAddressesSub[i] = j;
			}
			catch(UnknownHostException e)
			{
				// An unresolvable entry fails the whole construction.
				throw new RuntimeException("Can't resolve "+address);
			}
		}
    }
    
    public String getAddress(int i)
    {
    	return _ipAddresses[i];
    }
    
	public String[] getAddresses()
	{
		return _ipAddresses;
	}
    
    public boolean isAllowed(InetAddress ip)
    {
        int iIp = ip.hashCode();
        boolean b = false;
		for(int i=0;i<_ipAddresses.length;i++)
		{
            int theip = iIp;
            int entryIp =_ipAddressesInt[i];
            int maxNumberOfBits = _ipAddressesSub[i];
            if(maxNumberOfBits > 0)
            {
                int shiftBit = 32 - _ipAddressesSub[i];
                theip = theip >>> shiftBit;
                entryIp = entryIp >>> shiftBit;
            }

			if (theip==entryIp)
            {
                b = true;
                break;
            }
		}
		// Stays false for an empty list or when no entry matches.
		return b;
    }
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<_ipAddresses.length;i++)
		{
			sb.append(_ipAddresses[i]+"\n");
		}
		return sb.toString();
	}
}
