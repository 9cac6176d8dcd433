/*
 * Holds an address as bytes in the OctetString base, built from raw bytes, another instance,
 * dotted text or an InetAddress, with null or blank text giving four zero bytes. Text goes through
 * init, which checks and packs each part, and toString turns the bytes back into the dotted form
 * that toInetAddress reads.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.StringParser;
import java.net.InetAddress;

public class IpAddress extends OctetString {
	public IpAddress() {
		setValue(new byte[] { 0, 0, 0, 0 });
	}

	public IpAddress(byte[] val) {
		super(val);
	}

	public IpAddress(IpAddress aIPAddr) {
		super(aIPAddr);
	}

	/**
	 * @param ipAddress
	 *            - IP address as string - "192.168.101.1"
	 */
	public IpAddress(String ipAddress) {
		try {
			init(ipAddress);
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	/**
	 * A null InetAddress gives four zero bytes; otherwise getAddress is used as is, so an IPv6
	 * address gives sixteen bytes.
	 */
	public IpAddress(InetAddress ip) {
		super();
		if (ip == null) {
			try {
				setValue(new byte[] { 0, 0, 0, 0 });
			} catch (IllegalArgumentException e) {
				throw e;
			}
		} else {
			try {
				setValue(ip.getAddress());
			} catch (IllegalArgumentException e) {
				throw e;
			}
		}
	}

	private void init(String ipAddress) {
		byte[] ipBytes = null;
		if ((ipAddress == null) || (ipAddress.trim().length() == 0)) {
			try {
				setValue(new byte[] { 0, 0, 0, 0 });
			} catch (IllegalArgumentException e) {
				throw e;
			}
		} else {
			String[] ipStrings = StringParser.parse(ipAddress, '.', true);
			ipBytes = new byte[4];
			try {
				// Exactly four parts are accepted; each must then parse as an int, or
				// Integer.parseInt throws NumberFormatException, and lie from 0 to 255.
				if (ipStrings.length != 4) {
					throw new IllegalArgumentException(
							"Passed ip address is invalid");
				}
			} catch (IllegalArgumentException e) {
				throw e;
			}
			for (int i = 0; i < ipBytes.length; i++) {
				int value = Integer.parseInt(ipStrings[i]);
				try {
					if ((value > 255) || (value < 0)) {
						throw new IllegalArgumentException(
								"Passed ip address is invalid");
					}
				} catch (IllegalArgumentException e) {
					throw e;
				}
				// The cast keeps the low eight bits, so 200 is stored as -56 and printed back as
				// 200.
				ipBytes[i] = (byte) value;
			}
			setValue(ipBytes);
		}
	}

	@Override
	public int getType() {
		return 64;
	}

	@Override
	public String getTypeString() {
		return "IpAddress";
	}

	@Override
	public String toString() {
		return toString2("");
	}

	private String toString2(String aString) {
		StringBuffer s = new StringBuffer();
		// Bytes {-64, -88, 1, 1} print as 192.168.1.1.
		for (int i = 0; i < _value.length; i++) {
			int b = _value[i];

			// make it unsigned
			if (b < 0) {
				b += 256;
			}
			s.append(b);

			if (i != _value.length - 1) {
				s.append(".");
			}
		}
		return s.toString();
	}

	public InetAddress toInetAddress() {
		try {
			// Any exception gives null instead of propagating.
			return InetAddress.getByName(toString());
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public SnmpValue copy() {
		return new IpAddress(this);
	}

	@Override
	public int encode(BerEncoder encoder) throws EncodingException {
		return encoder.writeIpAddress(this);
	}

	/**
	 * Only blankness and the part count are checked, so text passing here can still make the
	 * String constructor throw.
	 */
	public static boolean isValidIpAddress(String aAddress) {
		if ((aAddress != null) && (aAddress.trim().length() != 0)) {
			String[] parts = StringParser.parse(aAddress, '.', true);
			int size = parts.length;
			if (size == 4) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
