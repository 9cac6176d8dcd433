/*
 * Keeps an ordered list of variable bindings and encodes it after the inherited header. Adding,
 * removing and replacing each encode only the affected bindings and change the payload length by
 * that many bytes, while _toUpdatePayloadLength is set. ResponsePdu overrides getVarBindBytes to
 * put fixed fields in front of the list.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.snmp.VarBind;

import java.util.Vector;

public class VarBindListPdu extends SnmpPdu {
    protected Vector _varbinds;

    public VarBindListPdu() {
        this.setPayloadLength(0L);
        this._varbinds = new Vector();
    }

    public void addVarBind(Variable variable) {
        this.addVarBinds(new Variable[]{variable});
    }

    /**
     * Wraps each VarBind in a Variable and hands the array to the Variable overload, which does
     * the length accounting.
     */
    public void addVarBinds(VarBind[] varBinds) {
        int[] state = getInitState();
        Variable[] variables = new Variable[varBinds.length];

        int i = 0;
        while(i < variables.length) {
            variables[i] = new Variable(varBinds[i]);
            ++i;
            if (state != null) {
                return;
            }

            if (state != null) {
                break;
            }
        }

        this.addVarBinds(variables);
    }

    public void addVarBinds(Variable[] variables) {
        int[] state = getInitState();
        Vector added = new Vector();

        int i = 0;
        while(i < variables.length) {
            // Each variable goes into both the stored list and a local vector, so the length
            // increase below encodes only the new bindings, not the whole list.
            this._varbinds.add(variables[i]);
            added.add(variables[i]);
            ++i;
            if (state != null) {
                return;
            }

            if (state != null) {
                break;
            }
        }

        VarBindListPdu pdu = this;
        if (state == null) {
            if (!pdu._toUpdatePayloadLength) {
                return;
            }

            pdu = this;
        }

        pdu.setPayloadLength(this.getPayloadLength() + (long)this.encodeVarBinds(added).length);
    }

    public Variable remove(int index) {
        // Vector.remove throws for an index out of range before the length is touched. Otherwise
        // the encoded size of the removed binding is subtracted.
        Variable removed = (Variable)this._varbinds.remove(index);
        if (this._toUpdatePayloadLength) {
            Vector gone = new Vector();
            gone.add(removed);
            this.setPayloadLength(this.getPayloadLength() - (long)this.encodeVarBinds(gone).length);
        }
        return removed;
    }

    protected byte[] getVarBindBytes() {
        int[] state = getInitState();
        // When getInitState() returns null, an empty list yields a zero-length array, so the PDU
        // is the header alone.
        boolean empty = this._varbinds.isEmpty();
        if (state == null) {
            if (!empty) {
                return this.encodeVarBinds(this._varbinds);
            }

            empty = false;
        }

        return new byte[(empty ? 1 : 0)];
    }

    @Override
    public byte[] getBytes() {
        return concat(this.encodeHeader(), this.getVarBindBytes());
    }

    /**
     * Returns the internal Vector itself, so changes made through it skip the payload-length
     * updates.
     */
    public Vector getVarBindList() {
        return this._varbinds;
    }

    public void setVarBindList(Vector varBinds) {
        int[] state = getInitState();
        VarBindListPdu pdu = this;
        if (state == null) {
            if (pdu._toUpdatePayloadLength) {
                // Subtracts the old list's encoded size and adds the new one's. For example, going
                // from 40 bytes to 24 lowers the length by 16. The caller's Vector is then kept by
                // reference.
                this.setPayloadLength(this.getPayloadLength() - (long)this.encodeVarBinds(this._varbinds).length + (long)this.encodeVarBinds(varBinds).length);
            }

            pdu = this;
        }

        pdu._varbinds = varBinds;
    }
}
