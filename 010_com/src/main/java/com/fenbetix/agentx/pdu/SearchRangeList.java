/*
 * Holds a sequence of start and end OID pairs and encodes them one after another as a PDU payload,
 * writing a missing end as four zero bytes. Each call to addOIDs or addOID stores two elements and
 * raises the payload length for the pair. getPayloadBytes walks the stored elements in insertion
 * order to produce the bytes.
 */
package com.fenbetix.agentx.pdu;

import java.util.Enumeration;
import java.util.Vector;

public class SearchRangeList extends SnmpPdu {
    protected Vector _searchRange = new Vector();
    static final byte[] FOUR_ZEROS = new byte[]{0, 0, 0, 0};

    protected byte[] getPayloadBytes() {
        int[] state = getInitState();
        Enumeration elements = this._searchRange.elements();

        byte[] bytes = new byte[0];
        while (elements.hasMoreElements()) {
            Object element = elements.nextElement();
            if (state == null) {
                // A missing end OID is encoded as four zero bytes
                if (element == null) {
                    bytes = concat(bytes, FOUR_ZEROS);
                } else {
                    bytes = concat(bytes, encodeOid((Oid)element));
                }
            } else {
                bytes = concat(bytes, FOUR_ZEROS);
                break;
            }
        }

        return bytes;
    }

    @Override
    public byte[] getBytes() {
        return concat(this.encodeHeader(), this.getPayloadBytes());
    }

    /**
     * Returns an enumeration over the internal Vector. Its elements alternate start and end, and
     * an end may be null.
     */
    public Enumeration elements() {
        return this._searchRange.elements();
    }

    public boolean isEmpty() {
        return this._searchRange.isEmpty();
    }

    public void addOID(Oid start) {
        this.addOIDs(start, (Oid)null);
    }

    /**
     * With getInitState() null and _toUpdatePayloadLength set, a null end adds 4 + 4 × the start
     * length + 4, which is 20 for a 3-element start. A non-null end adds 4 × (start length + end
     * length) + 8.
     */
    public void addOIDs(Oid start, Oid end) {
        this._searchRange.addElement(start);
        int[] state = getInitState();
        this._searchRange.addElement(end);
        boolean update = this._toUpdatePayloadLength;
        if (state == null) {
            if (update) {
                if (end == null) {
                    this.setPayloadLength(this.getPayloadLength() + 4L);
                } else {
                    this.setPayloadLength(this.getPayloadLength() + (long)(end.getLength() * 4));
                }
            }

            update = this._toUpdatePayloadLength;
        }

        if (update) {
            this.setPayloadLength(this.getPayloadLength() + (long)(start.getLength() * 4));
        }

        if (end == null) {
            this.setPayloadLength(this.getPayloadLength() + 4L);
            if (state == null) {
                return;
            }
        }

        this.setPayloadLength(this.getPayloadLength() + 8L);
    }
}
