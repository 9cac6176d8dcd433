package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * Base class of PDUs holding a list of variable bindings.
 */
public abstract class SnmpPdu2 implements Serializable {

    /**
     * Never null, because both constructors create the list and clear only empties it.
     */
    SnmpVarBindList varBinds;

    // When set, the loops in this package stop after their first pass
    public static boolean breakLoops;

    // The same flag as read by the decoder and the value classes
    public static boolean breakAfterFirst;

    SnmpPdu2() {
        this.varBinds = new SnmpVarBindList();
    }

    /**
     * Each binding is added as a new SnmpVarBind built from the source's binding, not as the same
     * object.
     */
    SnmpPdu2(SnmpPdu2 pdu) {
        // Read once before the loop, so changing breakLoops during the copy does not affect this
        // call.
        boolean stop = breakLoops;
        int size = pdu.varBinds.size();
        this.varBinds = new SnmpVarBindList(size);
        for (int i = 0; i < size; i++) {
            SnmpVarBind vb = pdu.varBinds.get(i);
            this.varBinds.add(new SnmpVarBind(vb));
            if (stop) {
                break;
            }
        }
    }

    /**
     * Gets the number of variable bindings
     */
    public int getVarBindCount() {
        return varBinds.size();
    }

    /**
     * Gets the last variable binding. Return null if no variable binding
     * in the PDU
     */
    public SnmpVarBind getLastVarBind() {
        // An empty PDU gives null here instead of the IndexOutOfBoundsException that getVarBind
        // throws.
        if (varBinds.size() == 0) {
            return null;
        }
        return varBinds.get(varBinds.size() - 1);
    }

    /**
     * Gets the first variable binding. Return null
     * if PDU does not contain any variable binding.
     */
    public SnmpVarBind getFirstVarBind() {
        if (varBinds.size() == 0) {
            return null;
        }
        return varBinds.get(0);
    }

    /**
     * Clears all variable bindings
     */
    public void clear() {
        varBinds.clear();
    }

    /**
     * Removes the variable binding at the given index
     */
    public void removeVarBind(int index) {
        checkIndex(index);
        // Unlike takeVarBind, the removed binding is not returned.
        varBinds.removeAt(index);
    }

    /**
     * Removes and returns the variable binding at the given index
     */
    public SnmpVarBind takeVarBind(int index) {
        checkIndex(index);
        return varBinds.remove(index);
    }

    /**
     * Gets the variable binding at position i
     * If i is greater than or equal to the size of the variable binding list
     * IndexOutOfBoundsException is thrown.
     */
    public SnmpVarBind getVarBind(int i) {
        checkIndex(i);
        return varBinds.get(i);
    }

    /**
     * Negative indexes are rejected too, with a message such as "Index: 5, Size: 3".
     */
    private void checkIndex(int i) {
        int s = varBinds.size();
        if (i >= s || i < 0) {
            throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + s);
        }
    }

    /**
     * Gets all variable bindings in this PDU.
     *
     * @return all variable bindings in this PDU
     */
    public SnmpVarBind[] getVarBinds() {
        return varBinds.toArray();
    }

    /**
     * Adds variable binding vb.
     *
     * @param vb - the variable binding to be added.
     */
    public void addVarBind(SnmpVarBind vb) {
        // A null binding is dropped without notice.
        if (vb == null) {
            return;
        }
        varBinds.add(vb);
    }

    /**
     * Adds all the variable bindings in "vbs"
     *
     * @param vbs - the array of variable bindings to be added
     */
    public void addVarBinds(SnmpVarBind[] vbs) {
        boolean stop = breakLoops;
        if (vbs == null) {
            return;
        }
        // Unlike addVarBind, null elements of the array are added as they are.
        for (int i = 0; i < vbs.length; i++) {
            varBinds.add(vbs[i]);
            if (stop) {
                break;
            }
        }
    }

    /**
     * Adds all the variable bindings in "vbl"
     *
     * @param vbl - the variable bindings to be added
     */
    public void addVarBinds(SnmpVarBindList vbl) {
        boolean stop = breakLoops;
        if (vbl == null) {
            return;
        }
        for (int i = 0; i < vbl.size(); i++) {
            varBinds.add(vbl.get(i));
            if (stop) {
                break;
            }
        }
    }

    /**
     * Replaces existing variable bindings with vector "vbs"
     *
     * @param vbs array of SnmpVarBind objects.
     */
    public void setVarBinds(SnmpVarBind[] vbs) {
        boolean stop = breakLoops;
        // The list is cleared before the null check, so passing null leaves the PDU with no
        // bindings.
        this.varBinds.clear();
        if (vbs == null) {
            return;
        }

        for (int i = 0; i < vbs.length; i++) {
            varBinds.add(vbs[i]);
            if (stop) {
                break;
            }
        }
    }

    /**
     * Replaces existing variable bindings with vector "vbl"
     *
     * @param vbl SnmpVarBindList object.
     */
    public void setVarBinds(SnmpVarBindList vbl) {
        // A null list clears the bindings, the same as the array form does.
        if (vbl == null) {
            varBinds.clear();
            return;
        }
        setVarBinds(vbl.toArray());
    }
}
