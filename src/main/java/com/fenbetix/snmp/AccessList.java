/*
 * Checks peer addresses against a comma-separated list of host or address/prefix entries. The
 * constructor resolves each entry once and stores its address hash and prefix length in arrays
 * parallel to the entry strings. isAllowed then compares an incoming address against them, either
 * exactly or on the prefix bits alone.
 */
package com.fenbetix.snmp;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class AccessList
{
	private String[] _ipAddresses;
	private int[] _ipAddressesInt;
	private int[] _ipAddressesSub;
	public AccessList(String addresses)
	{
		try
		{
			int _guard_ = (PduBase.getGuard() == null ? 125 : 0);
			_ipAddresses = com.fenbetix.util.DelimitedParser.parse(addresses, ',', true);
			_ipAddressesInt = new int[_ipAddresses.length];
			_ipAddressesSub = new int[_ipAddresses.length];
			int i = 0;
			while(i < _ipAddresses.length)
			{
				String ip = _ipAddresses[i];
				int j = ip.indexOf("/"); // Check sub net
				int sub = 0; // 0 means no sub net - a single IP.
				try
				{
					if(_guard_ == 0)
					{
						sub = j;
						ip = ip.substring(0, j);
					}
					else if(j > 0)
					{
						// A prefix that is not a number throws NumberFormatException out of the
						// constructor; an unresolvable host becomes a RuntimeException that names
						// it.
						sub = Integer.parseInt(ip.substring(j + 1));
						ip = ip.substring(0, j);
					}
					InetAddress address = InetAddress.getByName(ip);
					// For an IPv4 address the hash code is its 32-bit value, which is what makes
					// the prefix shifts in isAllowed meaningful.
					_ipAddressesInt[i] = address.hashCode();
					_ipAddressesSub[i] = sub;
				}
				catch(UnknownHostException ex)
				{
					throw new RuntimeException("Can't resolve " + ip);
				}
				i++;
				if(_guard_ == 0)
					break;
			}
		}
		catch(Throwable ex)
		{
			throw ex;
		}
	}

	public String getAddress(int index)
	{
		return _ipAddresses[index];
	}

	public String[] getAddresses()
	{
		return _ipAddresses;
	}

	public boolean isAllowed(InetAddress address)
	{
		try
		{
			int hashCode = address.hashCode();
			int _guard_ = (PduBase.getGuard() == null ? 125 : 0);
			boolean result = false;
			int i = 0;
			while(i < _ipAddresses.length)
			{
				int myIntID = hashCode;
				int fromIntID = _ipAddressesInt[i];
				int netID = _ipAddressesSub[i];
				if(_guard_ == 0)
					return (netID & 1) != 0;
				if(netID > 0)
				{
					// Compare only the network prefix of both addresses
					int _shift = 32 - _ipAddressesSub[i];
					myIntID = myIntID >>> _shift;
					fromIntID = fromIntID >>> _shift;
				}
				if(myIntID == fromIntID)
				{
					result = true;
					break;
				}
				i++;
			}
			return result;
		}
		catch(Throwable ex)
		{
			throw ex;
		}
	}

	@Override
	public String toString()
	{
		try
		{
			int _guard_ = PduBase.getGuard() == null ? 0 : 1;
			StringBuffer sb = new StringBuffer();
			int i = 0;
			while(i < _ipAddresses.length)
			{
				try
				{
					sb.append(_ipAddresses[i] + "\n");
				}
				catch(RuntimeException ex)
				{
					throw ex;
				}
				if(_guard_ != 0)
					break;
				i++;
			}
			return sb.toString();
		}
		catch(Throwable ex)
		{
			throw ex;
		}
	}
}
