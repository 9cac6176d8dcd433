package com.fenbetix.snmp;

import com.fenbetix.util.HexUtil;
import com.fenbetix.util.StringSplitter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The <code>TableRow</code> is a helper class for representing a table row.
 * <br>
 * This rendering technique ensures strong typing for table columns and an easy way to utilize <code>SnmpTable</code>
 * by converting table rows to class instances (table rows) and using Java <code>Collection</code> to store them.
 *
 *
 * @see SnmpTable
 *
 */
public abstract class TableRow implements Serializable
{
    protected SnmpTable _table;
    protected String _suffix = "";
    protected Vector _dependents;
    protected OID _oid;

    public TableRow(SnmpTable table)
    {
        _table = table;
    }

    public void addRow()
    {
        _table.addRow(this);
    }

    public abstract String getIndexSuffix();

    public abstract void set(int colIdx, AsnValue newValue);

    /**
     * @param suffix index suffix, must be in an array of int form or interanally usable format of raw octetstring. (e.g.
     * call TableRow.getIndexString(...) to get its internal usable form)
     */
    public void setIndexSuffix(String suffix)
    {
        _suffix = suffix;
    }

    /**
     * Turns each char into an OID subid. Non-digits become their char code. Digits stay literal
     * unless addDOT is true, in which case they are encoded too. For example "a1" gives "97.1"
     * with addDOT false and "97.49" with it true.
     */
    private static String toIndexForm(String s, boolean addDOT)
    {
        StringBuffer result = new StringBuffer();

        // Index of the last char. It is -1 for an empty string, which yields an empty result.
        int len = s.length() - 1;
        int i = 0;
        do
        {
            if (i >= s.length()) break;
            char ch = s.charAt(i);
            boolean isDigit = Character.isDigit(ch);
            if (isDigit || ch == '.')
            {
                if (ch == '.')
                {
                    // A trailing dot is kept as a separator followed by its own code 46, so "a."
                    // becomes "97.46".
                    if (i == len)
                    {//this is the last char
                        result.append(ch).append((int) ch);
                    }
                    else if (i > 0 && s.charAt(i - 1) == '.')
                    {//the previous char is ".", so encode this one as its char code
                        result.append((int) ch);
                        // The last-char case is handled above, so a '.' is always appended here:
                        // "a..b" becomes "97.46.98".
                        if (i != len)
                        {
                            result.append('.');
                        }
                    }
                    else
                    {
                        // A lone '.' between other chars is only a separator and adds no subid, so
                        // "a.b" gives "97.98".
                        result.append('.');
                    }
                }
                else
                {
                    //is digit
                    if (addDOT)
                    {
                        result.append((int) ch);
                        //if the current char is not the last char and the next char is not "."
                        //append '.'
                        if (i != len && s.charAt(i + 1) != '.')
                        {
                            result.append('.');
                        }
                    }
                    else
                    {
                        // Digits are appended with no separator between them, so "12" stays the
                        // single subid "12".
                        result.append(ch);
                        //if the next char is neither a digit nor "." append '.'
                        if (i != len && s.charAt(i + 1) != '.' && !Character.isDigit(s.charAt(i + 1)))
                        {
                            result.append('.');
                        }
                    }
                }
            }
            else
            {
                //convert to integer
                result.append((int) ch);
                //if the current char is not the last char and the next char is not "."
                //append '.'
                if (i != len && s.charAt(i + 1) != '.')
                {
                    result.append('.');
                }
            }
            i++;
        }
        while (true);
        return result.toString();
    }

    /**
     * Get internally usable index string by octet string.
     *
     * @param strVal raw string
     * @return internally usable index string
     */
    public static String getIndexString(String strVal, boolean withLenField)
    {
        return getIndexString(strVal, withLenField, false);
    }

    /**
     * Get internally usable index string by octet string.
     *
     * @param strVal raw string
     * @return internally usable index string
     */
    public static String getIndexString(String strVal, boolean withLenField, boolean asHex)
    {
        // Only one leading dot is removed.
        if (strVal.startsWith("."))
        {
            strVal = strVal.substring(1);
        }
        String suffix = toIndexForm(strVal, asHex);
        if (withLenField)//with len field
        {
            // The prefix counts the subids after conversion, e.g. "ab" becomes "97.98" and then
            // "2.97.98".
            int count2 = StringSplitter.parse(suffix, '.').length;
            suffix = "" + count2 + "." + suffix;
        }
        return suffix;
    }

    /**
     * Get internally usable index string by PhysAddress string. The format of input PhysAddress string is HEX String.
     * example: 01:68:A3:FE:42
     *
     * @param strVal physical address(e.g. 01:68:A3:FE:42)
     * @return internally usable index string (e.g. .1.104.163.254.66)
     */
    public static String physAddressToIndexSuffix(String strVal)
    {
        byte[] bytes = HexUtil.toBytes(strVal);
        String suffix = "";
        for (int i = 0; i < bytes.length; i++)
        {
            // Java bytes are signed; adding 256 maps e.g. -93 (0xA3) back to 163.
            int n = bytes[i];
            if (n < 0)
            {
                n += 256;
            }
            // Every byte is preceded by '.', so a non-empty result starts with a dot, and no bytes
            // give "".
            suffix = suffix + "." + n;
        }
        return suffix;
    }

    /**
     * Add a dependent row
     *
     * @param row dependent row
     */
    public void addDependentRow(SnmpTable table, TableRow row)
    {
        // Created lazily, so it stays null until the first dependent is added.
        if (_dependents == null)
        {
            _dependents = new Vector();
        }
        _dependents.add(new TableDependency(table, row));
    }

    /**
     * Deletes each recorded dependent row from its own table and returns all error rows those
     * deletions report. The list is then dropped, so a second call returns an empty list.
     */
    public ArrayList deleteDependentRows()
    {
        ArrayList errList = new ArrayList();
        if (_dependents == null)
        {
            return errList;
        }
        int size = _dependents.size();
        for (int i = 0; i < size; i++)
        {
            TableDependency depender = (TableDependency) _dependents.get(i);
            ArrayList errorRows = depender.table.deleteRow(depender.row);
            errList.addAll(errorRows);
        }
        _dependents.clear();
        _dependents = null;
        return errList;
    }

    /**
     * Returns the OID of this row.
     */
    public OID getOID()
    {
        return this._oid;
    }

    public void setOID(OID oidInstance)
    {
        this._oid = oidInstance;
    }
}
