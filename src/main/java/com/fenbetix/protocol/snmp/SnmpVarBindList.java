package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An ordered list of variable bindings, as a PDU holds them.
 */
public class SnmpVarBindList implements Serializable
{
    private final ArrayList<SnmpVarBind> list;

    public SnmpVarBindList()
    {
        list = new ArrayList<SnmpVarBind>();
    }

    public SnmpVarBindList(int initialCapacity)
    {
        list = new ArrayList<SnmpVarBind>(initialCapacity);
    }

    public int size()
    {
        return list.size();
    }

    public boolean isEmpty()
    {
        return list.isEmpty();
    }

    public SnmpVarBind get(int index)
    {
        return list.get(index);
    }

    public void add(SnmpVarBind vb)
    {
        list.add(vb);
    }

    /**
     * Removes and returns the binding at index.
     */
    public SnmpVarBind remove(int index)
    {
        return list.remove(index);
    }

    public void removeAt(int index)
    {
        list.remove(index);
    }

    public void clear()
    {
        list.clear();
    }

    public Iterator<SnmpVarBind> iterator()
    {
        return list.iterator();
    }

    public SnmpVarBind getVarBind(int index)
    {
        return list.get(index);
    }

    /**
     * Replaces the bindings with those of the array; null clears the list.
     */
    public void setVarBinds(SnmpVarBind[] vbs)
    {
        list.clear();
        if (vbs == null) {
            return;
        }
        for (int i = 0; i < vbs.length; i++) {
            list.add(vbs[i]);
        }
    }

    public SnmpVarBind[] toArray()
    {
        return list.toArray(new SnmpVarBind[list.size()]);
    }
}
