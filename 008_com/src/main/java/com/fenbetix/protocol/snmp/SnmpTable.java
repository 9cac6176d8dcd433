package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ArrayUtil;
import com.fenbetix.util.IntRef;
import com.fenbetix.util.Logger;
import com.fenbetix.util.TypeNames;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for a table whose rows are stored as instance nodes under the column nodes of a
 * MIB tree node. Subclasses supply the row objects through {@link #newRow()}.
 */
public abstract class SnmpTable implements SnmpTableModel
{
    ////////////////////////////////////////////////////////////////////////
    /////////////////////////// Constructors  /////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a <code>SnmpTable</code> under the given MIB tree node.
     * @param parent the parent MIB tree node.
     * @param name the name of node
     */
    public SnmpTable(MibTree parent, String name)
    {
        // The table's root node is added under the parent, marked as a table root and linked back
        // to this table. Rows hang below it as root, then an entry node (its first child), then
        // column nodes (the entry's children), then one instance node per row under each column.
        rootNode = (MibTree)parent.addNode(new SnmpOID(name));
        rootNode.table = this;
        rootNode.setTableRoot(true);

        if(pollInterval > 0)
        {
            lastPollTime = System.currentTimeMillis();
        }
    }

    ////////////////////////////////////////////////////////////////////////
    ////////////////////////  Getters / Setters  ///////////////////////////
    ////////////////////////////////////////////////////////////////////////

    /**
    * Gets root node of MIB tree associated with this <code>SnmpTable</code>.
     * @return root node of MIB tree.
     * @see #setRootNode
     */
    public MibTree getRootNode()
    {
	    return rootNode;
    }

    /**
     * Sets MIB tree node associated with this <code>SnmpTable</code>
     * @param rootNode  MIB tree node
     * @see #getRootNode
     */
    public void setRootNode(MibTree rootNode)
    {
	    this.rootNode = rootNode;
    }

    /**
     * Factory for an empty row. loadVarBinds calls it before it sets any column value.
     */
    public abstract SnmpRow newRow();

    /**
     * Appends a row of data to current table with the given suffix.
     * @param row  <code>SnmpRow</code> object associated with the row.
     * @param suffix  suffix to append to instance of nodes. Note the suffix must begin with '.' if
     * the base OID doesn't end with one.
     * @return a list of the instance nodes created for the row.
     */
    @Override
    public ArrayList addRowWithSuffix(SnmpRow row, String suffix)
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        ArrayList arr = new ArrayList();

        // A null suffix, or a veto from canAddRow, returns an empty list and leaves both the tree
        // and the rows list untouched.
        if(suffix == null)
        {
            return arr;
        }

        if(canAddRow(row) == false)
        {
            return arr;
        }

        // Starts at the first column. Every column, taken in sibling order, gets one instance node
        // for this row.
        SnmpMibNode node = (SnmpMibNode)rootNode.getFirstChild().getFirstChild();

        // Locks the whole MIB tree root, the same lock collectInstanceOids takes, so adding and
        // removing instance nodes never interleave.
        synchronized((SnmpMibNode)node.getRoot())
        {
        	while(node != null)
            {
                // The instance OID is the column OID text with the suffix appended. For example,
                // column 1.3.6.1.4.1.9.1.2 and suffix ".5" give 1.3.6.1.4.1.9.1.2.5. This is why
                // the suffix carries its own leading '.'.
                SnmpOID newOid = new SnmpOID(node.getName().toString()+suffix);
                SnmpMibNode other = new SnmpMibNode(newOid);
                ((SnmpMibNode)node.insert(other)).setSyntax(row); // attach the row.
                node = (SnmpMibNode)node.getNextSibling();
                arr.add(other);

                if(breakAfterFirst)
                {
                	break;
                }
            }
        }

        // The row is recorded only after its instance nodes exist. onRowAdded runs outside the
        // tree lock.
        rows.add(row);
        onRowAdded(row);

        return arr;
    }

    /**
     * Appends a row of data to current table, using the row's name as the suffix.
     * @param row  <code>SnmpRow</code> object associated with the row.
     * @return a list of the instance nodes created for the row.
     */
    @Override
    public ArrayList addRow(SnmpRow row)
    {
        // The row name becomes the OID suffix, so it must be in the suffix form addRowWithSuffix
        // expects.
        String name = row.getName();

        return addRowWithSuffix(row, name);
    }

    /**
     * Builds a row from variable bindings that belong to the columns of this table. The row
     * index is taken from the first binding found under a column; index values are decoded
     * from it and added to <code>varBinds</code>, the column values are set on a new row and
     * the row is added.
     *
     * @param varBinds  <code>Collection</code> containing instances of <code>SnmpVarBind</code>
     * @return the list returned by {@link #addRow(SnmpRow)}, or an empty <code>ArrayList</code>
     * if <code>varBinds</code> is null or an error occurs.
     */
    @Override
    public ArrayList loadVarBinds(Collection varBinds)
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        if(varBinds == null)
        {
            return new ArrayList();
        }

        try
        {
            MibTree start = (MibTree)rootNode.getFirstChild().getFirstChild();
            MibTree cur = start;
            MibTree []childs = null;
            SnmpRow row = newRow();
            String instIds = null;

            // We should determine the primary key(s) first.
            ArrayList keys = new ArrayList();
            // Index names come from the entry node. Matching leaves are collected per index name
            // in that order, because decodeIndexes consumes the suffix in the order of keys.
            // Matching ignores case, and a name matched by several leaves is added once per match.
            String[] indexKeys = ((MibTree)rootNode.getFirstChild()).getIndexNames();
            childs = new MibTree[] {start};

            // collect primary keys
            if(indexKeys != null)
            {
                for(int key = 0; key < indexKeys.length; key++)
                {
                    for(int j  = 0; j < childs.length; j++)
                    {
                        cur = (MibTree)childs[j];
                        while(cur != null)
                        {
                            // if a leaf with exactly that same name, regard it as the primary key.
                            if(cur.isLeaf())
                            {
                                if(cur.getLabel().equalsIgnoreCase(indexKeys[key]))
                                {
                                    // node will be involved.
                                    keys.add(cur);
                                }
                            }

                            cur = (MibTree)cur.getNextSibling();

                            if(breakAfterFirst)
                            {
                                break;
                            }
                        }

                        if(breakAfterFirst)
                        {
                            break;
                        }
                    }

                    if(breakAfterFirst)
                    {
                        break;
                    }
                }
            }

            int i = 0;
            // Find the first binding under a column and take its suffix as the row index.
            cur = start;
            while(cur != null)
            {
                SnmpOID oid = (SnmpOID)cur.getName();
                Iterator it = varBinds.iterator();
                while(it.hasNext())
                {
                    SnmpVarBind vb = (SnmpVarBind)it.next();

                    if(vb == null)
                    {
                        continue;
                    }

                    if(instIds == null)
                    {
                        // check whether vb is below the column node cur; if it is, its
                        // remaining sub-identifiers are the indexes (suffix).
                        SnmpOID vbOid = (SnmpOID)vb.getName();
                        if(vbOid.startsWith(oid))
                        {
                            // For example, column 1.3.6.1.4.1.9.1.2 and binding
                            // 1.3.6.1.4.1.9.1.2.7.3 leave the sub-identifiers 7.3 as the index.
                            instIds = vbOid.suboid(oid.getLength(), vbOid.getLength()).toString();
                        }
                    }

                    if(breakAfterFirst)
                    {
                        break;
                    }
                }

                cur = (MibTree)cur.getNextSibling();
                i++;

                if(breakAfterFirst)
                {
                    break;
                }
            }

            // When no binding lies under a column, the row is still added below, with no values
            // set and whatever name newRow gave it.
            if(instIds != null)
            {
                // add bindings for the index values.
                decodeIndexes(instIds, keys,  varBinds);

                // Set the column values of the row.
                i = 0;
                cur = start;
                while(cur != null)
                {
                    SnmpOID oid = (SnmpOID)cur.getName();
                    Iterator it = varBinds.iterator();

                    while(it.hasNext())
                    {
                        SnmpVarBind vb = (SnmpVarBind)it.next();

                        if(vb == null)
                        {
                            continue;
                        }

                        if(vb.getName().startsWith(oid))
                        {
                            // update the values
                            row.setValue(i, vb.getValue());
                        }

                        if(breakAfterFirst)
                        {
                            break;
                        }
                    }

                    cur = (MibTree)cur.getNextSibling();
                    i++;

                    if(breakAfterFirst)
                    {
                        break;
                    }
                }

                // The decoded index becomes the row name and, through addRow, the instance suffix.
                row.setName(instIds);
            }

            return addRow(row);
        }
        catch(Exception ex)
        {
        }

        // Any exception, including a collection element that is not an SnmpVarBind, ends here with
        // an empty list.
        return new ArrayList();
    }

    /**
     * Turns the index sub-identifiers into bindings, one per key, appended to varBinds.
     * Integer-like keys take one sub-identifier and IP addresses take four. These are read from
     * the front until a variable-length key is met, then from the back. A single variable-length
     * key takes whatever lies between the two parts. For example, keys (INTEGER, OCTET STRING,
     * IpAddress) with suffix 5.65.66.10.0.0.1 give 5, then bytes 65,66, then 10.0.0.1.
     */
    @SuppressWarnings("unchecked")
	private void decodeIndexes(String idxStr, ArrayList keys, Collection varBinds)
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        ArrayList tmp = new ArrayList(keys);
        int []suffix = new SnmpOID(idxStr).toIntArray();
        HashSet validIndexes = new HashSet();
        // After decoding, startIndex holds the count of sub-identifiers consumed from the front
        // and endIndex the count consumed from the back. In the example these are 1 and 4.
        IntRef startIndex = new IntRef(0);
        IntRef endIndex = new IntRef(suffix.length);

        // decode fixed-length index values from the front
        decodeIndexPart(idxStr, suffix, tmp, varBinds, validIndexes, startIndex, false);

        if(validIndexes.size() > 0)
        {
            // a variable-length index was met: decode from the back as well
            ArrayUtil.reverse(suffix);
            // Both arrays are reversed in place and restored afterwards, because the middle slice
            // below is cut from suffix in its original order.
            Collections.reverse(tmp);
            decodeIndexPart(idxStr, suffix, tmp, varBinds, validIndexes, endIndex, true);
            ArrayUtil.reverse(suffix);
            Collections.reverse(tmp);
        }

        // Exactly one variable-length key was found. If both passes stop at different keys the set
        // holds two, and neither key is decoded.
        if(validIndexes.size() == 1)
        {
            // the single variable-length index lies between the parts decoded from both ends
            int realStartIdx = startIndex.getValue();
            // In the example this is 7 - 4 = 3, so the slice is suffix[1..3) = 65,66.
            int realEndIdx = suffix.length - endIndex.getValue();
            MibTree node = (MibTree)keys.get(((Integer)validIndexes.iterator().next()).intValue());
            byte syntax = node.getSyntaxType();
            String targetClsName = TypeNames.getClassName(syntax, true);

            try
            {
                Class tagetCls = Class.forName(targetClsName);
                Object targetObj = tagetCls.newInstance();

                // Only octet-string types are filled here. Any other variable-length syntax
                // produces no binding.
                if(targetObj instanceof OctetStringValue)
                {
                    OctetStringValue tmp2 = (OctetStringValue)targetObj;
                    byte []val = new byte[realEndIdx - realStartIdx];

                    for(int i = realStartIdx; i < realEndIdx; i++)
                    {
                        // Each sub-identifier is narrowed to a byte, so values above 255 wrap.
                        val[i - realStartIdx] = (byte)suffix[i];
                        if(breakAfterFirst)
                        {
                        	break;
                        }
                    }
                    tmp2.setValue(val);
                    // As for every index, the binding OID is the index column OID followed by the
                    // whole index string, not just this key's part.
                    varBinds.add(new SnmpVarBind(new SnmpOID(node.getName() + idxStr), tmp2));
                }
            }
            catch(Exception ex)
            {
                Logger.error(ex);
            }
        }

        if(validIndexes.size() == 0)
        {
            // Without a variable-length key, the keys must consume exactly the whole suffix. A
            // suffix shorter than its integer keys throws out of range earlier, and loadVarBinds
            // turns that into an empty result.
            if(startIndex.getValue() != suffix.length)
            {
                Logger.warn((Object)("Too many indexes values. startIndex=" + startIndex.getValue() + ", endIndex=" + endIndex.getValue() + ", suffix.len=" + suffix.length));
            }
        }
    }

    /**
     * Walks tmp from suffix position 0. When reverse is true, both arrays arrive reversed, so
     * positions count from the end. idx ends at the number of sub-identifiers consumed before the
     * first variable-length key, or after the last key.
     */
    @SuppressWarnings("unchecked")
	private void decodeIndexPart(String idxStr, int[] suffix, ArrayList tmp, Collection varBinds, HashSet validIndexes, IntRef idx, boolean reverse)
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        int cur = 0;
        for(int i = 0, n = tmp.size(); i < n; i++)
        {
            MibTree node = (MibTree)tmp.get(i);
            SnmpOID oid = (SnmpOID)node.getName();
            Object value = null;
            byte syntax = node.getSyntaxType();
            // integer-like index values take one sub-identifier
            if(syntax == 2 ||
               syntax == 3 ||
               syntax == 4 ||
               syntax == 6 ||
               syntax == 5 ||
               syntax == 7)
            {
                int intVal = -1;
                // A single sub-identifier has no byte order, so the reversed pass reads it
                // unchanged.
                int got = suffix[cur++];
                String targetClsName =  TypeNames.getClassName(syntax, true);

                try
                {
                    Class tagetCls = Class.forName(targetClsName);
                    Object targetObj = tagetCls.newInstance();
                    Method setValMtd = null;

                    if(targetObj instanceof SnmpIntegerType)
                    {
                        // SnmpIntegerType takes setValue(int) and other types take setValue(long).
                        // Method.invoke widens the Integer argument to long.
                        setValMtd = tagetCls.getMethod("setValue", new Class[] {Integer.TYPE});
                    }
                    else
                    {
                        setValMtd = tagetCls.getMethod("setValue", new Class[] {Long.TYPE});
                    }

                    setValMtd.invoke(targetObj, new Object[] {new Integer(got)});
                    varBinds.add(new SnmpVarBind(new SnmpOID(node.getName() + idxStr), (SnmpDataType)targetObj));
                }
                catch(Exception ex)
                {
                    // A failed lookup or reflective call skips only this key. cur has already
                    // advanced, so later keys stay aligned.
                    Logger.error(ex);
                }

                idx.setValue(cur);
                if(!breakAfterFirst)
                {
                	continue;
                }
            }

            // IP address index values take four sub-identifiers
            if(syntax == 8)
            {
                byte[] addrBytes = new byte[4];

                // If the suffix runs out, the remaining address bytes stay 0.
                for(int j = 0; j < addrBytes.length && cur < suffix.length; j++)
                {
                    if(reverse)
                    {
                        addrBytes[addrBytes.length - 1 - j] = (byte)suffix[cur++];
                        if(breakAfterFirst)
                        {
	                        addrBytes[j] = (byte)suffix[cur++];
                        }
                    }
                    else
                    {
                        addrBytes[j] = (byte)suffix[cur++];
                    }
                    if(breakAfterFirst)
                    {
                    	break;
                    }
                }

                IpAddressValue ip = new IpAddressValue(addrBytes);
                varBinds.add(new SnmpVarBind(new SnmpOID(node.getName() + idxStr), ip));
                idx.setValue(cur);

                if(!breakAfterFirst)
                {
                	continue;
                }
            }

            // any other type has variable length: remember its position and stop
            validIndexes.add(reverse ? new Integer(tmp.size() - i - 1) : new Integer(i));
            // The position is stored in original key order, tmp.size() - i - 1 when reversed, so
            // both passes name the same key.
            idx.setValue(cur);
            return;
        }
    }

    /**
     * Removes the row at the given position.
     * @param row position of the row.
     * @return the list returned by {@link #removeRow(SnmpRow)}, or an empty list if the position is invalid.
     */
    public ArrayList getRowInstances(int row)
    {
        // An out-of-range position returns an empty list instead of throwing, unlike getRowAt.
        if(row >= rows.size() || row < 0)
        {
            return new ArrayList();
        }
        return removeRow((SnmpRow)rows.get(row));
    }

    /**
     * Removes the row with the given name.
     * @param rowName name of the row to remove.
     * @return the list returned by {@link #removeRow(SnmpRow)}, or an empty list if no row has that name.
     */
    @Override
    public ArrayList getRowInstancesByName(String rowName)
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
    	for(int i = 0, count = rows.size(); i < count; i++)
        {
            SnmpRow row = (SnmpRow)rows.get(i);
            if(row.getName().equals(rowName))
            {
                return removeRow(row);
            }

            if(breakAfterFirst)
            {
            	break;
            }
        }
        // No row with that name: removeRow(null) returns an empty list.
        return removeRow((SnmpRow)null);
    }

    /**
     * Removes a row of this <code>SnmpTable</code>
     * @param row the row to remove.
     * @return the OIDs of the removed instance nodes, followed by those of removed dependent rows.
     */
    @Override
    public ArrayList removeRow(SnmpRow row)
    {
        ArrayList arr = new ArrayList();

        // error detection
        if(row == null || canRemoveRow(row) == false || rows.remove(row) == false)
        {
            return arr;
        }

        // Instance nodes are removed first, then dependent rows recursively, with their OIDs
        // appended. onRowRemoved runs last.
        arr = collectInstanceOids(row.getName());

        ArrayList ds = row.collectDependents();

        arr.addAll(ds);
        onRowRemoved(row); // call back

        return arr;
    }

    /**
     * Removes all rows in this <code>SnmpTable</code> instance.
     */
    public void clearRows()
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
    	// Works on a copy because removeRow shrinks rows during the loop.
    	Vector copy = new Vector(rows.size());
    	copy.addAll(rows);
    	
    	for(int i = 0, count = copy.size(); i < count; i++)
        {
    		removeRow((SnmpRow)copy.get(i));
    		
            if(breakAfterFirst)
            {
            	break;
            }
        }
    }

    @Override
    public String getRowNameAt(int row)
    {
        // Throws IndexOutOfBoundsException outside 0..getRowCount()-1.
        checkRowIndex(row);
        return ((SnmpRow)rows.get(row)).getName();
    }

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    @Override
    public int getNodeCount()
    {
        // Number of columns under the entry node.
        return rootNode.getFirstChild().getChildCount();
    }

    @Override
    public Vector getRows()
    {
        // Returns the live Vector, not a copy.
        return rows;
    }

    @Override
    public SnmpRow getRowAt(int row)
    {
        checkRowIndex(row);
        return (SnmpRow)rows.get(row);
    }

    @Override
    public SnmpRow findRowByName(String rowName)
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        for(int i = 0, count = rows.size(); i < count; i++)
        {
            SnmpRow row = (SnmpRow)rows.get(i);

            if(row.getName().equals(rowName))
            {
                return row;
            }

            if(breakAfterFirst)
            {
            	break;
            }
        }
        return null;
    }

    public boolean isPollDue()
    {
        // polling disabled
        if(pollInterval < 0)
        {
            return false;
        }

        long curTime = System.currentTimeMillis();

        // The comparison is strict, and a true result resets the clock. With interval 5000 and
        // last poll 1000, a call at 6000 is false and one at 6001 is true. The next poll is then
        // due after 11001. The initial lastPollTime of -1 makes the first call due.
        if(curTime - lastPollTime > pollInterval)
        {
            lastPollTime = curTime;
            return true;
        }

        return false;
    }

    public void touchPollTime(SnmpPdu pdu, SnmpOID oid)
    {
        lastPollTime = System.currentTimeMillis();
    }

    public void resetPollTime()
    {
        lastPollTime = System.currentTimeMillis();
    }

    public void setPollInterval(long pollInterval)
    {
        this.pollInterval = pollInterval;
    }

    public long getPollInterval()
    {
        return pollInterval;
    }

    public void setLastPollTime(long lastPollTime)
    {
        this.lastPollTime = lastPollTime;
    }

    ////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Private Methods  ///////////////////////
    ////////////////////////////////////////////////////////////////////////

    private ArrayList collectInstanceOids(String rowName)
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        // Same lock and the same OID construction as addRowWithSuffix, so rowName must equal the
        // suffix used when adding.
        MibTree node = (MibTree)rootNode.getFirstChild().getFirstChild();
        ArrayList arr = new ArrayList();

        synchronized((SnmpMibNode)node.getRoot())
        {
            while(node != null)
            {
                SnmpOID oid = new SnmpOID(node.getName().toString() + rowName);

                // Only nodes actually removed are reported.
                if(node.removeNode(oid))
                {
                    arr.add(oid);
                }

                node = ((MibTree)node.getNextSibling());
                if(breakAfterFirst)
                {
                	break;
                }
            }
        }

        return arr;
    }

    // throw IndexOutOfBoundsException if [n]th row doesn't exist.
    private void checkRowIndex(int n)
    {
        if(n >= rows.size() || n < 0)
        {
            throw new IndexOutOfBoundsException("Index: "+n+", Size: "+rows.size());
        }
    }

    ////////////////////////////////////////////////////////////////////////
    ////////////////////// template methods implementation ///////////////////
          ////////////////////////////////////////////////////////////////////////

    /**
     * Called before a row is added to this <code>SnmpTable</code>. This method can be overriden,
     * and by default true is always returned.
     * @param row  the row to add.
     * @return true in case the row can be added to the table, false otherwise.
     */
    @Override
    public boolean canAddRow(SnmpRow row)
    {
        return true;
    }

    /**
     * Called after a row has been added to this <code>SnmpTable</code>.
     *
     * Note the default implementation does nothing.
     */
    @Override
    public void onRowAdded(SnmpRow row)
    {
    }

    /**
     * Called before removing a row from this <code>SnmpTable</code>. This method can be overriden, and
     * by default true is always returned.
     * @param row row to remove.
     * @return true in case the row can be removed from the table, false otherwise.
     */
    @Override
    public boolean canRemoveRow(SnmpRow row)
    {
        return true;
    }

    /**
     * Called after a row and its instance nodes have been removed from this <code>SnmpTable</code>.
     *
     * Note the default implementation does nothing.
     */
    @Override
    public void onRowRemoved(SnmpRow row)
    {
    }

    /**
     * This method just does nothing.
     *
     * @param row the row involved.
     * @param bind the variable binding involved.
     * @param pdu the PDU involved.
     */
    @Override
    public void onBindResponse(SnmpRow row, SnmpVarBind bind, SnmpPdu pdu)
    {
    }

    /**
     * The default implementation returns <code>true</code>.
     *
     * @param row the row involved.
     * @param bind the variable binding involved.
     * @param varBinds the variable bindings involved.
     * @return <code>true</code>.
     */
    @Override
    public boolean validateBind(SnmpRow row, SnmpVarBind bind, Collection varBinds)
    {
        return true;
    }

    /**
     * This method just does nothing.
     *
     * @param row the row involved.
     * @param bind the variable binding involved.
     * @param pdu the PDU involved.
     */
    @Override
    public void onBindSent(SnmpRow row, SnmpVarBind bind, SnmpPdu pdu)
    {
    }

    /**
     * This method just does nothing.
     *
     * @param row the row involved.
     * @param bind the variable binding involved.
     * @param varBinds the variable bindings involved.
     */
    @Override
    public void onBindApplied(SnmpRow row, SnmpVarBind bind, Collection varBinds)
    {
    }

    public void setAutoRefresh(boolean autoRefresh)
    {
        this.autoRefresh = autoRefresh;
    }

    public boolean isAutoRefresh()
    {
        return autoRefresh;
    }

    @Override
    public SnmpRow findRowByOid(SnmpOID oid, SnmpPdu pdu)
    {
        return lookupRowByOid(oid);
    }

    @Override
    public SnmpRow lookupRowByOid(SnmpOID oid)
    {
        // Default lookups find nothing. findRowByOid and findNextRow delegate here and ignore the
        // PDU.
        return null;
    }

    @Override
    public SnmpRow findNextRow(SnmpOID oid, SnmpPdu pdu)
    {
        return lookupNextRow(oid);
    }

    @Override
    public SnmpRow lookupNextRow(SnmpOID oid)
    {
        return null;
    }

    public ArrayList getRowOids()
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        MibTree node = (MibTree)rootNode.getFirstChild().getFirstChild();
        ArrayList list = new ArrayList();

        while(node != null)
        {
            // Collects the column OIDs in sibling order, not the instance OIDs of rows.
            list.add((SnmpOID)node.getName());

            node = ((MibTree)node.getNextSibling());
            if(breakAfterFirst)
            {
            	break;
            }
        }

        return list;
    }

    ////////////////////////////////////////////////////////////////////////
    //////////////////////////////// Fields  //////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    protected MibTree rootNode;
    protected Vector rows;
    protected long pollInterval;
    protected long lastPollTime;
    boolean autoRefresh;
    {
      // Instance initializer. It runs before the constructor body, so rows exists and polling is
      // disabled (-1) from the start.
      rows = new Vector() ;

      pollInterval = -1;
      lastPollTime = -1;
    }
}
