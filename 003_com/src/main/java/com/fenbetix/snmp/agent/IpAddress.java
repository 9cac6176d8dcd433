package com.fenbetix.snmp.agent;

import com.fenbetix.util.StringSplitter;
import java.net.InetAddress;

/**
 * IP address value kept as raw bytes: four from the String or default constructors, but whatever
 * length the byte array or InetAddress gives.
 */
public class IpAddress extends OctetString
{
	/**
	 * Default constructor -- generates an IPAddress 0.0.0.0.
	 */
	public IpAddress()
	{
		setValue(new byte[] { 0, 0, 0, 0 });
	}

	/**
	 * Constructor that converts the byte array into an IPAddress.
	 *
	 * @param b The raw bytes of the IPAddress.
	 */
	public IpAddress(byte b[])
	{
		super(b);
	}

	/**
	 *  @exclude
	 */
	public IpAddress(IpAddress ip)
	{
		super(ip);
	}

	/**
	 * Constructor that converts the well-formed IP address string into an IPAddress.
	 *
	 * @param s A readable IP address in dotted-decimal notation.
	 *
	 */
	public IpAddress(String s)
	{
		init(s);
	}

	/**
	 * Constructor that takes the address bytes from an InetAddress; a null
	 * address gives 0.0.0.0.
	 */
	public IpAddress(InetAddress ip)
	{
		if(ip == null)
		{
			setValue(new byte[] {0, 0, 0, 0});
			return;
		}
		// getAddress gives 16 bytes for an IPv6 address, which toString then prints as 16
		// dot-separated numbers.
		setValue(ip.getAddress());
	}

	private void init(String s)
	{
		boolean empty = s == null || s.trim().length() == 0;
		if(empty)
		{
			setValue(new byte[] { 0, 0, 0, 0 });
			return;
		}
		String parts[] = StringSplitter.parse(s, '.', true);
		byte bytes[] = new byte[4];
		// Exactly four parts are required, so "1.2.3" and "1.2.3.4.5" are rejected.
		if(parts.length != bytes.length)
			throw new IllegalArgumentException("Passed ip address is invalid");
		for(int i = 0; i < bytes.length; i++)
		{
			// A non-numeric part throws NumberFormatException, which is also an
			// IllegalArgumentException.
			int j = Integer.parseInt(parts[i]);
			if(j > 255 || j < 0)
				throw new IllegalArgumentException("Passed ip address is invalid");
			// Values 128..255 are stored as negative bytes, e.g. 200 becomes -56.
			bytes[i] = (byte)j;
		}

		setValue(bytes);
	}

	/**
	 *  @exclude
	 */
	public int getType()
	{
		return 64;
	}

	/**
	 *  @exclude
	 */
	public String getTypeString()
	{
		return "IpAddress";
	}

	/**
	 * Returns a human-readable IP address string in dotted-decimal notation.
	 */
	public String toString()
	{
		return toString2("");
	}

	private String toString2(String s)
	{
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < _value.length; i++)
		{
			int j = _value[i];
			// Undoes the signed byte storage: -56 + 256 = 200.
			if(j < 0)
				j += 256;
			buffer.append(j);
			if(i != _value.length - 1)
				buffer.append(".");
		}

		return buffer.toString();
	}

	public InetAddress toInetAddress()
	{
		try
		{
			// Returns null if the printed form cannot be resolved.
			return InetAddress.getByName(toString());
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 *  @exclude
	 */
	public Pdu2 copy()
	{
		return new IpAddress(this);
	}

	/**
	 *  @exclude
	 */
	public int encode(BerEncoder berencoder)
		throws SnmpException
	{
		return berencoder.encodeIpAddress(this);
	}

	/**
	 * Returns true if the string is not blank and splits into four dot-separated parts.
	 */
	public static boolean isValidIpAddress(String s)
	{
		// Only the part count is checked, not the numbers, so "a.b.c.d" passes here but the String
		// constructor rejects it.
		if(s == null)
			return false;
		if(s.trim().length() == 0)
			return false;
		String parts[] = StringSplitter.parse(s, '.', true);
		return parts.length == 4;
	}

}
