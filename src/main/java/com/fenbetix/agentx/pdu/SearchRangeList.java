/*
 * Holds search ranges as a flat list of start and end OIDs and encodes them in insertion order as
 * the payload after the common header. addOIDs appends each pair and grows the declared payload
 * length to match. A missing end is written as four zero bytes.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.protocol.snmp.agentx.Oid;
import java.util.Enumeration;
import java.util.Vector;

public class SearchRangeList extends SnmpPdu {
    protected Vector _searchRange = new Vector();

    static final byte[] FOUR_ZEROS = {0, 0, 0, 0};

    protected byte[] getPayloadBytes() {
        String guard = SnmpPdu.getGuard();
        Enumeration elements = _searchRange.elements();
        byte[] bs = new byte[0];

        while (elements.hasMoreElements()) {
            Object element = elements.nextElement();
            block5:
            {
                if (guard != null) {
                    // a null entry is written as four zero bytes
                    if (element == null) {
                        bs = concat(bs, FOUR_ZEROS);
                        break block5;
                    }
                    bs = concat(bs, encodeOid((Oid) element));
                }
                if (guard == null) {
                    bs = concat(bs, FOUR_ZEROS);
                }
            }
            if (guard == null) break;
        }
        return bs;
    }

    @Override
    public byte[] getBytes() {
        return concat(encodeHeader(), getPayloadBytes());
    }

    public Enumeration elements() {
        return _searchRange.elements();
    }

    public boolean isEmpty() {
        return _searchRange.isEmpty();
    }

    /**
     * A single OID is a range whose end is null.
     */
    public void addOID(Oid start) {
        addOIDs(start, null);
    }

    public void addOIDs(Oid start, Oid end) {
        String guard = SnmpPdu.getGuard();
        // Start and end are stored as an adjacent pair, end possibly null, so entries alternate
        // start, end.
        _searchRange.addElement(start);
        _searchRange.addElement(end);
        boolean update = _toUpdatePayloadLength;
        // With length tracking on, the total added is 4 per sub-identifier of start and end plus
        // 8: a 4-sub-identifier start with a 5-sub-identifier end adds 16+20+8=44, and with a null
        // end adds 16+4+4=24.
        block4:
        {
            if (guard != null) {
                if (update) {
                    if (end == null) {
                        setPayloadLength(getPayloadLength() + 4L);
                        if (guard == null) {
                            setPayloadLength(getPayloadLength() + end.getLength() * 4);
                        }
                    } else {
                        setPayloadLength(getPayloadLength() + end.getLength() * 4);
                    }
                }
                SearchRangeList searchRangeList = this;
                if (guard == null) {
                    searchRangeList.setPayloadLength(getPayloadLength() + start.getLength() * 4);
                    break block4;
                }
                update = searchRangeList._toUpdatePayloadLength;
            }
            if (update) {
                this.setPayloadLength(getPayloadLength() + start.getLength() * 4);
            }
        }
        if (end == null) {
            setPayloadLength(getPayloadLength() + 4L);
            if (guard != null) return;
        }
        setPayloadLength(getPayloadLength() + 8L);
    }
}
