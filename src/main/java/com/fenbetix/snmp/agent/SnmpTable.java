package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.TreeNode2;

import java.io.Serializable;
import java.util.Vector;

/**
 * Base class of a table the agent serves under a MIB table node (MibNode.setSnmpTable). Its rows
 * are TableEntry objects. Before a request reads the table, MibNode refreshes it through
 * update(pdu, oid) and update() when an update interval is set and has passed, then records the
 * time with setLastUpdateTime.
 */
public abstract class SnmpTable implements Serializable
{
    /**
     * Rows of the table, TableEntry objects.
     */
    protected Vector _rows = new Vector();

    /**
     * Milliseconds between refreshes of the rows; 0 or less means the rows are never refreshed
     * on request.
     */
    long _updateInterval;

    /**
     * When the rows were last refreshed; -1 until the first refresh, so the first request is due.
     */
    long _lastUpdateTime = -1;

    /**
     * The MIB table node serving the table, set by MibNode.setSnmpTable.
     */
    MibNode _node;

    /**
     * Adds the row and maps it onto the MIB tree: under each column of the table's entry node a
     * leaf holding the row, named with the row's index suffix, the values of the INDEX columns
     * (read by the entry's getters) as arcs: a number as one arc, any other value as its length
     * and characters.
     */
    public void addRow(TableEntry entry)
    {
        _rows.add(entry);
        MibNode entryNode = (MibNode) _node.getFirstChild();
        String[] indice = entryNode.getIndice();
        StringBuffer suffix = new StringBuffer();
        try {
            for (int i = 0; i < indice.length; i++) {
                Object value = entry.getClass().getMethod("get" + StringUtil.capitalizeFirstChar(indice[i])).invoke(entry);
                String s = value.toString();
                if (value instanceof Number) {
                    suffix.append('.').append(s);
                    continue;
                }
                suffix.append('.').append(s.length());
                for (int c = 0; c < s.length(); c++) {
                    suffix.append('.').append((int) s.charAt(c));
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
            return;
        }
        for (TreeNode2 column = entryNode.getFirstChild(); column != null; column = column.getNextSibling()) {
            MibLeafNode leaf = new MibLeafNode(column.getName() + suffix.toString());
            leaf.setTableEntryObject(entry);
            column.addChild(leaf);
        }
    }

    /**
     * Removes the row and its leaves from the MIB tree.
     */
    public void removeRow(TableEntry entry)
    {
        _rows.remove(entry);
        for (TreeNode2 column = _node.getFirstChild().getFirstChild(); column != null; column = column.getNextSibling()) {
            for (TreeNode2 leaf = column.getFirstChild(); leaf != null; leaf = leaf.getNextSibling()) {
                if (((MibLeafNode) leaf).getTableEntryObject() == entry) {
                    column.removeChild(leaf);
                    break;
                }
            }
        }
    }

    public int getRowCount()
    {
        return _rows.size();
    }

    /**
     * A table that answers SNMP requests itself (a self-managed table, reached through its MBean)
     * returns true; then its rows are not mapped onto nodes of the MIB tree.
     */
    public boolean isProcessSnmpRequestDirectly()
    {
        return false;
    }

    /**
     * True when more than the update interval has passed since the last refresh. The time is not
     * reset here: the caller sets it with setLastUpdateTime after refreshing.
     */
    public boolean isTimeToUpdate()
    {
        return System.currentTimeMillis() - _lastUpdateTime > _updateInterval;
    }

    /**
     * Refreshes the rows for a request on oid. The base table has nothing to refresh.
     */
    public void update(SnmpPdu pdu, Oid oid)
    {
    }

    /**
     * Refreshes the rows. The base table has nothing to refresh.
     */
    public void update()
    {
    }

    public void setLastUpdateTime(long time)
    {
        _lastUpdateTime = time;
    }
}
