/*
 * Holds an ordered Vector of SnmpVarBind objects. While _toUpdatePayloadLength is set, it keeps
 * the inherited payload length equal to the list's encoded size by adding or subtracting the
 * encoded size of each change. getBytes emits the header followed by getVarBindBytes, which
 * subclasses override to put fields of their own ahead of the bindings.
 */
package com.fenbetix.snmp.pdu;

import com.fenbetix.snmp.VarBind;

import java.util.Vector;

public class VarBindList extends SnmpPdu {
    protected Vector _varbinds;
    
    public VarBindList() {
        this.setPayloadLength(0L);
        this._varbinds = new Vector();
    }
    
    public void addVarBind(final SnmpVarBind snmpVarBind) {
        this.addVarBinds(new SnmpVarBind[] { snmpVarBind });
    }
    
    /**
     * Wraps each VarBind in a new SnmpVarBind and hands the array to the SnmpVarBind overload,
     * which does the appending and the length accounting.
     */
    public void addVarBinds(final VarBind[] array) {
        final SnmpVarBind[] array2 = new SnmpVarBind[array.length];
        final boolean b = SnmpPdu.isUnloaded();
        for (int i = 0; i < array2.length; ++i) {
            array2[i] = new SnmpVarBind(array[i]);
            if (b) {
                return;
            }
            if (b) {
                break;
            }
        }
        this.addVarBinds(array2);
    }
    
    public void addVarBinds(final SnmpVarBind[] array) {
        final boolean b = SnmpPdu.isUnloaded();
        // Collects only the newly added bindings, so the length grows by their encoded size alone
        // rather than by the whole list's.
        final Vector<SnmpVarBind> vector = new Vector<SnmpVarBind>();
        for (int i = 0; i < array.length; ++i) {
            this._varbinds.add(array[i]);
            vector.add(array[i]);
            if (b) {
                return;
            }
            if (b) {
                break;
            }
        }
        VarBindList varBindList = this;
        if (!b) {
            if (!varBindList._toUpdatePayloadLength) {
                return;
            }
            varBindList = this;
        }
        varBindList.setPayloadLength(this.getPayloadLength() + encodeVarBinds(vector).length);
    }
    
    /**
     * Vector.remove throws ArrayIndexOutOfBoundsException for a bad index before the length is
     * touched. Otherwise, the length drops by the removed binding's encoded size.
     */
    public SnmpVarBind remove(final int n) {
        final SnmpVarBind snmpVarBind = (SnmpVarBind)this._varbinds.remove(n);
        if (this._toUpdatePayloadLength) {
            final Vector<SnmpVarBind> vector = new Vector<SnmpVarBind>();
            vector.add(snmpVarBind);
            this.setPayloadLength(this.getPayloadLength() - encodeVarBinds(vector).length);
        }
        return snmpVarBind;
    }
    
    /**
     * With isUnloaded() false, a non-empty list is encoded and an empty one gives a zero-length
     * array. With it true, an empty list gives a one-byte array and a non-empty one a zero-length
     * array.
     */
    protected byte[] getVarBindBytes() {
        final boolean b = SnmpPdu.isUnloaded();
        boolean b2 = this._varbinds.isEmpty();
        if (!b) {
            if (!b2) {
                return encodeVarBinds(this._varbinds);
            }
            b2 = false;
        }
        return new byte[b2 ? 1 : 0];
    }
    
    @Override
    public byte[] getBytes() {
        return concatBytes(this.encodeHeader(), this.getVarBindBytes());
    }
    
    /**
     * Returns the live Vector, so changes made through it bypass the payload length accounting.
     */
    public Vector getVarBindList() {
        return this._varbinds;
    }
    
    public void setVarBindList(final Vector varbinds) {
        final boolean b = SnmpPdu.isUnloaded();
        VarBindList varBindList = this;
        if (!b) {
            if (varBindList._toUpdatePayloadLength) {
                // The old size counts as 0 for an empty list, and the given Vector itself then
                // becomes the list.
                final int oldLength = this._varbinds.isEmpty() ? 0 : encodeVarBinds(this._varbinds).length;
                this.setPayloadLength(this.getPayloadLength() - oldLength + encodeVarBinds(varbinds).length);
            }
            varBindList = this;
        }
        varBindList._varbinds = varbinds;
    }
}
