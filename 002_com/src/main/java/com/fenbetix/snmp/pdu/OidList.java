/*
 * Collects OIDs as start/end pairs in one Vector: each addOIDs call appends two entries, and a
 * null end marks an absent range end. addOIDs grows the inherited payload length as pairs arrive.
 * getPayloadBytes later walks the Vector in insertion order and encodes each entry, so the payload
 * matches that length, and getBytes prefixes the encoded header.
 */
package com.fenbetix.snmp.pdu;

import java.util.Enumeration;
import java.util.Vector;

public class OidList extends SnmpPdu {
    protected Vector _searchRange;
    /**
     * Shared four-byte zero block, written in place of a null entry.
     */
    static final byte[] FOUR_ZEROS;
    
    public OidList() {
        this._searchRange = new Vector();
    }
    
    /**
     * When isUnloaded() is true, the loop writes one zero block and stops after the first entry.
     */
    protected byte[] getPayloadBytes() {
        final boolean b = SnmpPdu.isUnloaded();
        final Enumeration<ObjectId> elements = this._searchRange.elements();
        byte[] concatBytes = new byte[0];
        while (elements.hasMoreElements()) {
            final ObjectId objectId = (ObjectId)elements.nextElement();
            if (!b) {
                // A missing range end is encoded as an empty (all-zero) OID header
                if (objectId == null) {
                    concatBytes = OidList.concatBytes(concatBytes, OidList.FOUR_ZEROS);
                    continue;
                }
                concatBytes = OidList.concatBytes(concatBytes, OidList.encodeObjectId(objectId));
            }
            if (b) {
                concatBytes = OidList.concatBytes(concatBytes, OidList.FOUR_ZEROS);
            }
            if (b) {
                break;
            }
        }
        return concatBytes;
    }
    
    @Override
    public byte[] getBytes() {
        return OidList.concatBytes(this.encodeHeader(), this.getPayloadBytes());
    }
    
    public Enumeration elements() {
        return this._searchRange.elements();
    }
    
    public boolean isEmpty() {
        return this._searchRange.isEmpty();
    }
    
    /**
     * Adds a single OID as a range whose end is null.
     */
    public void addOID(final ObjectId objectId) {
        this.addOIDs(objectId, null);
    }
    
    /**
     * With _toUpdatePayloadLength set, each non-null OID adds 4 bytes per sub-id plus 4 for its
     * header, and a null end adds 4. For example, a 3-sub-id start with a null end adds 4 + 12 + 4
     * = 20, and with a 2-sub-id end it adds 8 + 12 + 8 = 28.
     */
    public void addOIDs(final ObjectId objectId, final ObjectId objectId2) {
        final boolean b = SnmpPdu.isUnloaded();
        this._searchRange.addElement(objectId);
        this._searchRange.addElement(objectId2);
        boolean b2 = this._toUpdatePayloadLength;
        if (!b) {
            if (b2) {
                if (objectId2 == null) {
                    this.setPayloadLength(this.getPayloadLength() + 4L);
                    if (b) {
                        this.setPayloadLength(this.getPayloadLength() + objectId2.getLength() * 4);
                    }
                }
                else {
                    this.setPayloadLength(this.getPayloadLength() + objectId2.getLength() * 4);
                }
            }
            final OidList oidList = this;
            if (b) {
                oidList.setPayloadLength(this.getPayloadLength() + objectId.getLength() * 4);
                b2 = false;
            }
            else {
                b2 = oidList._toUpdatePayloadLength;
            }
        }
        if (b2) {
            this.setPayloadLength(this.getPayloadLength() + objectId.getLength() * 4);
        }
        // The final step adds the header bytes: 4 when the end is null, otherwise 8 covering both
        // OIDs.
        if (objectId2 == null) {
            this.setPayloadLength(this.getPayloadLength() + 4L);
            if (!b) {
                return;
            }
        }
        this.setPayloadLength(this.getPayloadLength() + 8L);
    }
    
    static {
        FOUR_ZEROS = new byte[] { 0, 0, 0, 0 };
    }
}
