package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * An SNMP OBJECT IDENTIFIER value: a sequence of non-negative sub-identifiers, written in dotted
 * form with a leading dot (".1.3.6.1.2.1.1.1.0").
 */
public class Oid implements SnmpValue, Comparable, Serializable
{
	private static final int[] EMPTY = new int[0];

	int[] _value;

	public Oid()
	{
		_value = EMPTY;
	}

	/**
	 * @param oid
	 *            dotted form, with or without the leading dot
	 */
	public Oid(String oid)
	{
		_value = parse(oid);
	}

	public Oid(int[] value)
	{
		_value = value == null ? EMPTY : value.clone();
	}

	public Oid(long[] value)
	{
		_value = new int[value.length];
		for (int i = 0; i < value.length; i++)
			_value[i] = (int) value[i];
	}

	public Oid(Oid other)
	{
		_value = other._value.clone();
	}

	/**
	 * Builds the OID of prefix followed by the sub-identifiers of suffix.
	 */
	public Oid(Oid prefix, Oid suffix)
	{
		_value = new int[prefix._value.length + suffix._value.length];
		System.arraycopy(prefix._value, 0, _value, 0, prefix._value.length);
		System.arraycopy(suffix._value, 0, _value, prefix._value.length, suffix._value.length);
	}

	/**
	 * Builds the OID of prefix followed by the given sub-identifiers.
	 */
	public Oid(Oid prefix, int[] suffix)
	{
		_value = new int[prefix._value.length + suffix.length];
		System.arraycopy(prefix._value, 0, _value, 0, prefix._value.length);
		System.arraycopy(suffix, 0, _value, prefix._value.length, suffix.length);
	}

	/**
	 * Builds the OID of prefix followed by one sub-identifier.
	 */
	public Oid(Oid prefix, int suffix)
	{
		this(prefix, new int[] { suffix });
	}

	/**
	 * Parses a dotted OID. Empty parts (a leading dot, doubled dots) are skipped.
	 * 
	 * @throws IllegalArgumentException
	 *             when a part is not a number
	 */
	static int[] parse(String oid)
	{
		if (oid == null)
			return EMPTY;
		oid = oid.trim();
		int n = 0;
		int len = oid.length();
		int[] buf = new int[len / 2 + 1];
		int i = 0;
		while (i < len)
		{
			char c = oid.charAt(i);
			if (c == '.')
			{
				i++;
				continue;
			}
			long v = 0;
			int start = i;
			while (i < len && (c = oid.charAt(i)) != '.')
			{
				if (c < '0' || c > '9')
					throw new IllegalArgumentException("Invalid OID: " + oid);
				v = v * 10 + (c - '0');
				if (v > 0xFFFFFFFFL)
					throw new IllegalArgumentException("Sub-identifier too large in OID: " + oid);
				i++;
			}
			if (i == start)
				continue;
			buf[n++] = (int) v;
		}
		int[] res = new int[n];
		System.arraycopy(buf, 0, res, 0, n);
		return res;
	}

	/**
	 * @return true if the string is an OID in dotted numeric form
	 */
	public static boolean isValid(String oid)
	{
		if (oid == null || oid.trim().length() == 0)
			return false;
		try
		{
			return parse(oid).length > 0;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	/**
	 * @return the sub-identifiers; the array is the one held by this OID
	 */
	public int[] getValue()
	{
		return _value;
	}

	public void setValue(int[] value)
	{
		_value = value == null ? EMPTY : value;
	}

	public void setValue(String oid)
	{
		_value = parse(oid);
	}

	/**
	 * Takes the sub-identifiers of another OID (copied, so later changes to either stay apart).
	 */
	public void setValue(Oid other)
	{
		_value = other == null ? EMPTY : other._value.clone();
	}

	/**
	 * @return the number of sub-identifiers
	 */
	public int getLength()
	{
		return _value.length;
	}

	public int length()
	{
		return _value.length;
	}

	public int size()
	{
		return _value.length;
	}

	/**
	 * @return the sub-identifier at index
	 */
	public int get(int index)
	{
		return _value[index];
	}

	public int getSubid(int index)
	{
		return _value[index];
	}

	public void set(int index, int subid)
	{
		_value[index] = subid;
	}

	/**
	 * @return the last sub-identifier, or -1 for an empty OID
	 */
	public int getLast()
	{
		return _value.length == 0 ? -1 : _value[_value.length - 1];
	}

	/**
	 * @return the sub-identifiers from start (inclusive) to end (exclusive)
	 */
	public Oid suboid(int start, int end)
	{
		int[] v = new int[end - start];
		System.arraycopy(_value, start, v, 0, v.length);
		Oid res = new Oid();
		res._value = v;
		return res;
	}

	/**
	 * @return the sub-identifiers from start to the end
	 */
	public Oid suboid(int start)
	{
		return suboid(start, _value.length);
	}

	/**
	 * @return the OID without its last sub-identifier
	 */
	public Oid getParent()
	{
		if (_value.length == 0)
			return null;
		return suboid(0, _value.length - 1);
	}

	/**
	 * Appends the sub-identifiers of other to this OID.
	 */
	public Oid append(Oid other)
	{
		_value = new Oid(this, other)._value;
		return this;
	}

	public Oid append(int subid)
	{
		_value = new Oid(this, subid)._value;
		return this;
	}

	public Oid append(long[] subids)
	{
		return append(new Oid(subids));
	}

	public Oid append(int[] subids)
	{
		_value = new Oid(this, subids)._value;
		return this;
	}

	public Oid append(String oid)
	{
		return append(new Oid(oid));
	}

	/**
	 * @return true if this OID starts with all sub-identifiers of prefix
	 */
	public boolean startsWith(Oid prefix)
	{
		if (prefix == null || prefix._value.length > _value.length)
			return false;
		for (int i = 0; i < prefix._value.length; i++)
		{
			if (_value[i] != prefix._value[i])
				return false;
		}
		return true;
	}

	public boolean startsWith(String prefix)
	{
		return startsWith(new Oid(prefix));
	}

	/**
	 * @return true if the last sub-identifiers of this OID are those of suffix, e.g. ".0"
	 */
	public boolean endsWith(Oid suffix)
	{
		int n = suffix._value.length;
		if (n > _value.length)
			return false;
		for (int i = 0; i < n; i++)
		{
			if (_value[_value.length - n + i] != suffix._value[i])
				return false;
		}
		return true;
	}

	public boolean endsWith(String suffix)
	{
		return endsWith(new Oid(suffix));
	}

	/**
	 * @return true if this OID lies strictly below root in the OID tree
	 */
	public boolean isDescendantOf(Oid root)
	{
		return _value.length > root._value.length && startsWith(root);
	}

	/**
	 * @return the sub-identifiers after prefix, or null if this OID does not start with it
	 */
	public Oid getSuffix(Oid prefix)
	{
		if (!startsWith(prefix))
			return null;
		return suboid(prefix._value.length);
	}

	/**
	 * Lexicographic order of the sub-identifiers, compared as unsigned 32-bit numbers; a prefix
	 * sorts before the longer OID. This is the order of GETNEXT.
	 */
	public int compareTo(Oid other)
	{
		int n = Math.min(_value.length, other._value.length);
		for (int i = 0; i < n; i++)
		{
			long a = _value[i] & 0xFFFFFFFFL;
			long b = other._value[i] & 0xFFFFFFFFL;
			if (a != b)
				return a < b ? -1 : 1;
		}
		return _value.length - other._value.length;
	}

	@Override
	public int compareTo(Object other)
	{
		if (other instanceof Oid)
			return compareTo((Oid) other);
		return compareTo(new Oid(other.toString()));
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (!(other instanceof Oid))
			return false;
		return java.util.Arrays.equals(_value, ((Oid) other)._value);
	}

	@Override
	public int hashCode()
	{
		return java.util.Arrays.hashCode(_value);
	}

	/**
	 * @return the dotted form with a leading dot, e.g. ".1.3.6.1.2.1.1.1.0"
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(_value.length * 3);
		for (int i = 0; i < _value.length; i++)
			sb.append('.').append(_value[i] & 0xFFFFFFFFL);
		return sb.toString();
	}

	/**
	 * @return the dotted form without the leading dot, e.g. "1.3.6.1.2.1.1.1.0"
	 */
	public String toDottedString()
	{
		String s = toString();
		return s.length() > 0 ? s.substring(1) : s;
	}

	@Override
	public int getType()
	{
		// 6 is the BER tag of OBJECT IDENTIFIER.
		return 6;
	}

	@Override
	public String getTypeString()
	{
		return "ObjectID";
	}

	@Override
	public SnmpValue copy()
	{
		return new Oid(this);
	}

	@Override
	public int encode(SnmpEncoder encoder) throws SnmpException
	{
		return encoder.encodeOidValue(this);
	}
}
