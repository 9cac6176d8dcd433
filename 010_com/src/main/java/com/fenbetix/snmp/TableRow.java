/*
 * Base for one row of an SnmpTable: it keeps its table, an index suffix and an Oid, and records
 * rows in other tables that are deleted along with it. Static helpers turn strings and byte
 * addresses into dotted numeric index text.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.StringParser;
import com.fenbetix.util.StringUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public abstract class TableRow implements Serializable {
	protected SnmpTable _table;

	protected String _suffix = "";

	/**
	 * Created on the first addDependentRow and set back to null by deleteDependentRows.
	 */
	protected Vector _dependents;

	protected Oid _oid;

	/**
	 * Constructor that initialized class variables.
	 */
	public TableRow(SnmpTable aTable) {
		_table = aTable;
	}

	public void addRow() {
		_table.addRow(this);
	}

	public abstract String getIndexSuffix();

	public abstract void set(int aColumn, SnmpValue aValue);

	public void setIndexSuffix(String aSuffix) {
		_suffix = aSuffix;
	}

	private static String stringToDigits(String aString, boolean aForDots) {
		StringBuffer b = new StringBuffer();

		int length = aString.length();
		int end = length - 1;

		for (int i = 0; i < aString.length(); i++) {
			char c = aString.charAt(i);

			if (!(Character.isDigit(c) || (c == '.'))) {
				b.append((int) c);

				if ((i != end) && (aString.charAt(i + 1) != '.')) {
					b.append('.');
				}
			} else if ((c == '.') && (i == end)) {
				b.append(c).append((int) c);
			} else if ((c == '.') && (i > 0) && (aString.charAt(i - 1) == '.')) {
				b.append((int) c);

				if (i != end) {
					b.append('.');
				}
			} else if (c == '.') {
				b.append(c);
			} else {
				if (aForDots) {
					b.append((int) c);
					if ((i != end) && (aString.charAt(i + 1) != '.')) {
						b.append('.');
					}
				} else {
					b.append(c);
					if ((i != end) && (aString.charAt(i + 1) != '.') && !Character.isDigit(aString.charAt(i + 1))) {
						b.append('.');
					}
				}
			}
		}

		return b.toString();
	}

	public static String getIndexString(String aIndexString,
			boolean aIncludeLength) {
		return getIndexString(aIndexString, aIncludeLength, false);
	}

	public static String getIndexString(String aIndexString,
			boolean aIncludeLength, boolean aForDots) {
		String useIndexString = aIndexString;
		// Only one leading dot is dropped.
		if (useIndexString.startsWith(".")) {
			useIndexString = aIndexString.substring(1);
		}

		String ns = stringToDigits(useIndexString, aForDots);

		// The prefix is the count of items StringParser.parse returns for the converted text with
		// '.' as separator.
		if (aIncludeLength) {
			String[] items = StringParser.parse(ns, '.');
			ns = items.length + "." + ns;
		}

		return ns;
	}

	public static String physAddressToIndexSuffix(String aAddress) {
		String ret = "";
		byte[] byteArray = StringUtil.toBytes(aAddress);

		// Each byte is written unsigned after a dot, so bytes {0, -1} give .0.255 and an empty
		// array gives the empty string.
		for (int i = 0; i < byteArray.length; i++) {
			int aByte = byteArray[i];

			if (aByte < 0) {
				aByte = 256 + aByte;
			}

			ret += "." + aByte;
		}

		return ret;
	}

	public void addDependentRow(SnmpTable aTable, TableRow aEntry) {
		if (_dependents == null) {
			_dependents = new Vector();
		}

		_dependents.add(new DependentRow(aTable, aEntry));
	}

	/**
	 * Each dependent is removed through its own table, and whatever that deleteRow returns is
	 * collected; the list is then dropped, so a second call returns an empty list.
	 */
	public ArrayList deleteDependentRows() {
		ArrayList ret = new ArrayList();

		if (_dependents == null) {
			return ret;
		}

		int len = _dependents.size();
		for (int i = 0; i < len; i++) {
			DependentRow row = (DependentRow) _dependents.get(i);
			ret.addAll(row.table.deleteRow(row.entry));
		}

		_dependents.clear();
		_dependents = null;

		return ret;
	}

	public Oid getOID() {
		return _oid;
	}

	public void setOID(Oid aOID) {
		_oid = aOID;
	}
}
