package com.fenbetix.snmp.agent;

import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public abstract class TableRow
	implements Serializable
{

	protected String _suffix;
	protected SnmpTable _table;
	protected Vector _dependents;
	protected Oid _oid;

	/**
	 * The suffix starts empty; _oid and _dependents stay null until set.
	 */
	public TableRow(SnmpTable snmptable)
	{
		_suffix = "";
		_table = snmptable;
	}

	/**
	 * Adds the row to the table.
	 */
	public void addRow()
	{
		_table.addRow(this);
	}

	/**
	 * Gets the index suffix of this row.  This suffix usually appears at
	 * the end of the OID of the value accessed.  For example, suppose you
	 * are implementing ipAddrTable.
	 * Then the index for a row in that table might look like:
	 * .10.110.10.243.  The implementation of a ipAddrTable TableRow would
	 * then define the getIndexSuffix method like this:
	 * <pre>
<code>
public String getIndexSuffix() {
  return ".10.110.10.243";
}
</code>
	 * </pre>
	 */
	public abstract String getIndexSuffix();

	public abstract void set(int i, Pdu2 pdu2);

	/**
	 * Sets the index suffix of this row.  This suffix usually appears at
	 * the end of the OID of the value accessed.  For example, suppose you
	 * are implementing ipAddrTable.
	 * Then the index for a row in that table might look like:
	 * .10.110.10.243.  The implementation of a ipAddrTable TableRow would
	 * handle this by calling:
	 * <br><br>
	 * setIndexSuffix(".10.110.10.243");
	 */
	public void setIndexSuffix(String newSuffix)
	{
		this._suffix = newSuffix;
	}

	/**
	 * Digit runs stay one number: "12" gives "12", or "49.50" with starHandling. Other characters
	 * become codes: "ab" gives "97.98".
	 */
	private static String stringToDigits(String origName, boolean starHandling)
	{
		StringBuffer oid = new StringBuffer();
		int lastpos = origName.length() - 1;
		for(int idx = 0; idx < origName.length(); idx++)
		{
			char c = origName.charAt(idx);
			if(Character.isDigit(c))
			{
				if(starHandling)
				{
					// digits are encoded like any other character
					oid.append((int) c);
					// No dot before a following '.', which supplies its own.
					if(idx != lastpos && origName.charAt(idx + 1) != '.')
						oid.append('.');
				}
				else
				{
					oid.append(c);
					if(idx != lastpos && origName.charAt(idx + 1) != '.' && !Character.isDigit(origName.charAt(idx + 1)))
						oid.append('.');
				}
			}
			else if(c == '.')
			{
				if(idx == lastpos)
				{
					// a trailing dot is followed by its own character code
					oid.append(c).append((int) c);
				}
				else if(idx > 0 && origName.charAt(idx - 1) == '.')
				{
					// the second of two dots is written as its character code
					oid.append((int) c);
					// The first dot already acts as separator, so "a..b" gives "97.46.98".
					oid.append('.');
				}
				else
				{
					oid.append(c);
				}
			}
			else
			{
				// any other character is written as its character code
				oid.append((int) c);
				if(idx != lastpos && origName.charAt(idx + 1) != '.')
					oid.append('.');
			}
		}

		return oid.toString();
	}

	/**
	 * Converts a string into an index string.  A leading '.' is dropped,
	 * digits and dots are kept, and other characters are replaced by their
	 * character codes, separated by dots.
	 *
	 * @param origName the string to convert
	 * @param explicitSize if true, the number of sub-identifiers is prepended
	 */
	public static String getIndexString(String origName, boolean explicitSize)
	{
		return getIndexString(origName, explicitSize, false);
	}

	/**
	 * Converts a string into an index string.  A leading '.' is dropped,
	 * digits and dots are kept, and other characters are replaced by their
	 * character codes, separated by dots.
	 *
	 * @param origName the string to convert
	 * @param explicitSize if true, the number of sub-identifiers is prepended
	 * @param starHandling if true, digits are replaced by their character codes too
	 */
	public static String getIndexString(String origName, boolean explicitSize, boolean starHandling)
	{
		String oid = origName;
		// Only one leading dot is dropped; the check is on the unmodified string.
		if(oid.startsWith("."))
			origName = origName.substring(1);
		oid = stringToDigits(origName, starHandling);
		if(explicitSize)
		{
			// The count comes from the converted string, so "ab" becomes "97.98", then "2.97.98".
			int size = StringSplitter.parse(oid, '.').length;
			oid = size + "." + oid;
		}
		return oid;
	}

	/**
	 * Converts a physical address given as a hex string into an index
	 * suffix: every byte becomes "." followed by its unsigned decimal value.
	 *
	 * @param macAddress the physical address as a hex string
	 */
	public static String physAddressToIndexSuffix(String macAddress)
	{
		byte addr[] = StringUtil.toBytes(macAddress);
		String indexSuffix = "";
		for(int i = 0; i < addr.length; i++)
		{
			// Bytes above 127 come back negative and are shifted to 128..255, so 0xFF gives 255.
			// Every byte gets a leading dot, e.g. ".0.26"; no bytes give "".
			int num = addr[i];
			if(num < 0)
				num += 256;
			indexSuffix = indexSuffix + "." + num;
		}

		return indexSuffix;
	}

	public void addDependentRow(SnmpTable snmptable, TableRow tablerow)
	{
		if(_dependents == null)
			_dependents = new Vector();
		// The list is created on first use and again after deleteDependentRows.
		_dependents.add(new DependentRow(snmptable, tablerow));
	}

	/**
	 * Deletes each dependent's row from its own table and gathers what each deleteRow returns. The
	 * list is then dropped, so a second call returns an empty list.
	 */
	public ArrayList deleteDependentRows()
	{
		ArrayList l = new ArrayList();
		if(_dependents == null)
			return l;
		int i = _dependents.size();
		for(int j = 0; j < i; j++)
		{
			DependentRow dependentrow = (DependentRow)_dependents.get(j);
			l.addAll(dependentrow.table.deleteRow(dependentrow.entry));
		}

		_dependents.clear();
		_dependents = null;
		return l;
	}

	public Oid getOID()
	{
		return _oid;
	}

	public void setOID(Oid oid)
	{
		_oid = oid;
	}
}
