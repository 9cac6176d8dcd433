/*
 * Keeps an ordered list of SnmpVariable bindings and encodes it after the common header;
 * subclasses such as the response PDU override getVarBindBytes to put their own fields first. When
 * _toUpdatePayloadLength is set, the mutators shift the payload length by the encoded size of just
 * the bindings they add, remove or replace. That keeps the header in agreement with getBytes.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.snmp.VarBind;

import java.util.Vector;

public class VarBindListPdu extends SnmpPdu {
    /**
     * Entries are SnmpVariable objects; remove casts them back, so any other type fails there.
     */
    protected Vector _varbinds;

    public VarBindListPdu() {
        setPayloadLength(0L);
        _varbinds = new Vector();
    }

    public void addVarBind(SnmpVariable variable) {
        addVarBinds(new SnmpVariable[]{variable});
    }

    /**
     * Wraps each VarBind in an SnmpVariable and hands the array to the other overload, which
     * updates the length.
     */
    public void addVarBinds(VarBind[] varBinds) {
        String guard = SnmpPdu.getGuard();
        SnmpVariable[] variables = new SnmpVariable[varBinds.length];
        int n = 0;
        while (n < variables.length) {
            variables[n] = new SnmpVariable(varBinds[n]);
            ++n;
            if (guard == null) return;
            if (guard != null) continue;
            break;
        }
        addVarBinds(variables);
    }

    public void addVarBinds(SnmpVariable[] variables) {
        String guard = SnmpPdu.getGuard();
        // Holds only the new bindings, so the length grows by their encoded size rather than by
        // re-encoding the whole list.
        Vector vector = new Vector();
        int n = 0;
        while (n < variables.length) {
            _varbinds.add(variables[n]);
            vector.add(variables[n]);
            ++n;
            if (guard == null) return;
            if (guard != null) continue;
            break;
        }
        VarBindListPdu varBindListPdu = this;
        if (guard != null) {
            if (!varBindListPdu._toUpdatePayloadLength) return;
            varBindListPdu = this;
        }
        varBindListPdu.setPayloadLength(getPayloadLength() + encodeVarBinds(vector).length);
    }

    /**
     * The removed binding's encoded size is taken off the payload length.
     */
    public SnmpVariable remove(int n) {
        SnmpVariable removed = (SnmpVariable) _varbinds.remove(n);
        if (_toUpdatePayloadLength) {
            Vector gone = new Vector();
            gone.add(removed);
            setPayloadLength(getPayloadLength() - encodeVarBinds(gone).length);
        }
        return removed;
    }

    protected byte[] getVarBindBytes() {
        String guard = SnmpPdu.getGuard();
        int n = _varbinds.isEmpty() ? 1 : 0;
        if (guard != null) {
            // A non-empty list is encoded; an empty one yields a zero-length array, so getBytes
            // emits just the header.
            if (n == 0) {
                return encodeVarBinds(_varbinds);
            }
            n = 0;
        }
        return new byte[n];
    }

    @Override
    public byte[] getBytes() {
        return concat(encodeHeader(), getVarBindBytes());
    }


    /**
     * The live vector is returned; changing it directly skips the payload-length bookkeeping.
     */
    public Vector getVarBindList() {
        return _varbinds;
    }

    /**
     * The vector is stored by reference. Its encoded size replaces that of the old list in the
     * payload length.
     */
    public void setVarBindList(Vector vector) {
        String guard = SnmpPdu.getGuard();
        VarBindListPdu varBindListPdu = this;
        if (guard != null) {
            if (varBindListPdu._toUpdatePayloadLength) {
                this.setPayloadLength(getPayloadLength() - encodeVarBinds(_varbinds).length
                        + encodeVarBinds(vector).length);
            }
            varBindListPdu = this;
        }
        varBindListPdu._varbinds = vector;
    }
}
