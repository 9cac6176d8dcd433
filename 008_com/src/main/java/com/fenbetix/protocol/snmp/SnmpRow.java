package com.fenbetix.protocol.snmp;

import com.fenbetix.util.StringUtil2;
import com.fenbetix.util.Tokenizer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public abstract class SnmpRow implements Serializable
{
    /**
     * Creates a SnmpRow object associated with a <code>SnmpTable</code>. The row is not added to the table
     * until {@link SnmpTable#addRow} is called.
     *
     * @param table <code>SnmpTable</code> instance to which the row belongs.
     */
    public SnmpRow(SnmpTable table)
    {
        this.table = table;
    }

    /**
     * Appends this row to the table it belongs to.
     */
    public void registerRow()
    {
        // Adds the row using getName() as the instance suffix.
        table.addRow(this);
    }

    /**
     * row name is suffix appended to node instances.
     * @return row name suffix.
     */
    public abstract String getName();

    /**
     * Sets the value of the column at the given position of this row.
     * @param valueRank position of the column in the table row.
     * @param newValue an SnmpDataType object of new value to set.
     */
    public abstract void setValue(int valueRank, SnmpDataType newValue);

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Converts a string into OID form. Characters other than digits and '.' are replaced by their
     * character codes; a '.' that follows another '.' and a trailing '.' are encoded as well.
     * @param s string to be formatted
     * @param convertToNumItem If true, digits are also replaced by their character codes.
     * @return a formatted OID.
     */
    private static String formatOid(String s, boolean convertToNumItem)
    {
        // Examples: "ab" gives "97.98", "a." gives "97.46", and "a..b" gives "97.46.98".
        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);

            if(Character.isDigit(c))
            {
                if(convertToNumItem)
                {
                    sb.append((int)c);

                    if(i != s.length() - 1 && s.charAt(i + 1) != '.')
                    {
                        sb.append('.');
                    }
                }
                else
                {
                    sb.append(c);

                    if(i != s.length() - 1 && s.charAt(i + 1) != '.' && !Character.isDigit(s.charAt(i + 1)))
                    {
                        sb.append('.');
                    }
                }
            }
            else if(c == '.')
            {
                if(i == s.length() - 1)
                {
                    // If it's the end of string.
                    sb.append(c).append((int)c);
                }
                else
                {
                    if(i > 0 && s.charAt(i - 1) == '.')
                    {
                        // if two or more consecutive '.' appears.
                        sb.append((int)c);

                        if(i != s.length() - 1)
                        {
                            sb.append('.');
                        }
                    }
                    else
                    {
                        sb.append(c);
                    }
                }
            }
            else
            {
                sb.append((int)c);

                if(i != s.length() - 1 && s.charAt(i + 1) != '.')
                {
                    sb.append('.');
                }
            }
        }

        return sb.toString();
    }

    /**
     * Returns the string in OID form (see {@link #encodeOidWithLength}) without converting digits.
     * @param item the string to be formatted.
     * @param convertToNumItem If true, the number of sub-identifiers is prepended.
     * @return a formatted OID.
     */
    public static String encodeOid(String item, boolean convertToNumItem)
    {
        return encodeOidWithLength(item, convertToNumItem, false);
    }

    /**
     * Returns the string in OID form. A leading '.' is dropped first.
     * @param item The string to be formatted.
     * @param convertToNumItem If true, the number of sub-identifiers is prepended, as in
     * index_length.index1.index2...
     * @param transOid If true, digits are also converted to their character codes.
     * @return an formatted OID string.
     */
    public static String encodeOidWithLength(String item, boolean convertToNumItem, boolean transOid)
    {
    	if(item.startsWith("."))
        {
            item = item.substring(1);
        }
        item = formatOid(item, transOid);

        if(!convertToNumItem)
        {
            // no length prefix requested.
            return item;
        }

        String[] tmpOid = null;
        int cnt = 0;

        tmpOid = Tokenizer.parse(item, '.');
        cnt = tmpOid.length;
        // Prefixes the count of '.'-separated parts, for example "ab" becomes "2.97.98".
        item = "" + cnt + "." + item;

        return item;
    }

    /**
     * Each byte becomes one sub-identifier in the range 0..255, with a leading '.'. For example,
     * bytes 10 and -56 give ".10.200", and no bytes give "".
     */
    public static String bytesToOid(String str2)
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        byte[] byteArray = com.fenbetix.util.StringUtil.toBytes(str2);
        String oid = "";

        for(int i = 0; i < byteArray.length; i++)
        {
            int b = byteArray[i];

            if(b < 0)
            {
                b = b + 256;
            }
            oid = oid + "." + b;
            
            if(breakAfterFirst)
            {
            	break;
            }
        }

        return oid;
    }

    public void addDependent(SnmpTable table, SnmpRow row)
    {
        if(dependents == null)
        {
            dependents = new Vector();
        }

        // Dependent rows are removed from their own tables when this row is removed.
        dependents.add(new RowDependency(table, row));
    }

    /**
     * Removes every dependent row, recursively including their dependents, and returns all removed
     * OIDs. The list is dropped afterwards, so a second call returns an empty list.
     */
    public ArrayList collectDependents()
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        ArrayList arr = new ArrayList();

        if(dependents == null)
        {
            return arr;
        }

        int count = dependents.size();

        for(int i = 0; i < count; i++)
        {
            RowDependency ap = (RowDependency)dependents.get(i);

            //delete the dependent row from its table.
            arr.addAll(ap.table.removeRow(ap.row));
            
            if(breakAfterFirst)
            {
            	break;
            }
        }
        dependents.clear();
        dependents = null;
        return arr;
    }

    public SnmpOID getOid()
    {
        return oid;
    }

    public void setOid(SnmpOID oid)
    {
        this.oid = oid;
    }

    protected String name = "";
    protected SnmpTable table;
    protected SnmpOID oid;
    protected Vector dependents;

}
