/*
 * OctetString subtype whose text is a float for one seven-byte pattern and hex otherwise.
 */
package com.fenbetix.snmp;

/**
 * The type holding OPAQUE value.
 */

public class OpaqueValue extends OctetString {
	public OpaqueValue() {
	}

	public OpaqueValue(byte[] val) {
		super(val);
	}

	public OpaqueValue(OpaqueValue x) {
		super(x);
	}

	public OpaqueValue(String s) {
		super(s);
	}

	@Override
	public int getType() {
		return 68;
	}

	@Override
	public String getTypeString() {
		return "Opaque";
	}

	@Override
	public String toString() {
		// The last four bytes are read big-endian as float bits, so 3F 80 00 00 prints 1.0.
		if ((_value.length == 7) && (_value[0] == -97) && (_value[1] == 120)) {
			int n = 0;
			for (int i = 0; i < 4; i++) {
				n = (n << 8) | (_value[i + 3] & 255);
			}
			return "" + Float.intBitsToFloat(n);
		} else {
			return toHexString();
		}
	}

	@Override
	public SnmpValue copy() {
		return new OpaqueValue(this);
	}

	@Override
	public int encode(SnmpEncoder encoder) throws SnmpException {
		return encoder.encodeOpaque(this);
	}
}
