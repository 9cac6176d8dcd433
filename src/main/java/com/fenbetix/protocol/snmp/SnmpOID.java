package com.fenbetix.protocol.snmp;

/**
 * ASN.1 OBJECT IDENTIFIER: a sequence of unsigned 32-bit sub-identifiers, held as longs. Written
 * and parsed in dotted form with a leading dot, for example ".1.3.6.1.2.1.1.1.0"; the parser also
 * takes the form without the leading dot. The append, copyFrom and setComponents methods change
 * this object; suboid and the constructors make new ones.
 */
public class SnmpOID implements SnmpDataType, Comparable {
    private static final long[] EMPTY = new long[0];

    private long[] subIds;

    /** The empty OID. */
    public SnmpOID() {
        this.subIds = EMPTY;
    }

    /**
     * Parses a dotted OID such as ".1.3.6.1" or "1.3.6.1".
     *
     * @throws IllegalArgumentException when a part is not an unsigned 32-bit number
     */
    public SnmpOID(String oid) {
        this.subIds = parse(oid);
    }

    public SnmpOID(SnmpOID oid) {
        this.subIds = oid.subIds.clone();
    }

    public SnmpOID(int[] subIds) {
        this.subIds = new long[subIds.length];
        for (int i = 0; i < subIds.length; i++) {
            this.subIds[i] = subIds[i] & 0xFFFFFFFFL;
        }
    }

    public SnmpOID(long[] subIds) {
        this.subIds = subIds.clone();
    }

    /** The OID made of prefix followed by suffix. */
    public SnmpOID(SnmpOID prefix, SnmpOID suffix) {
        this.subIds = new long[prefix.subIds.length + suffix.subIds.length];
        System.arraycopy(prefix.subIds, 0, this.subIds, 0, prefix.subIds.length);
        System.arraycopy(suffix.subIds, 0, this.subIds, prefix.subIds.length, suffix.subIds.length);
    }

    private static long[] parse(String oid) {
        String s = oid.trim();
        if (s.startsWith(".")) {
            s = s.substring(1);
        }
        if (s.length() == 0) {
            return EMPTY;
        }
        String[] parts = s.split("\\.", -1);
        long[] ids = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            long v;
            try {
                v = Long.parseLong(parts[i].trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid OID: " + oid);
            }
            if (v < 0 || v > 0xFFFFFFFFL) {
                throw new IllegalArgumentException("Invalid OID: " + oid);
            }
            ids[i] = v;
        }
        return ids;
    }

    /** Number of sub-identifiers. */
    public int getLength() {
        return subIds.length;
    }

    /** The sub-identifier at index. */
    public long get(int index) {
        return subIds[index];
    }

    /** A copy of the sub-identifiers. */
    public long[] getSubIds() {
        return subIds.clone();
    }

    /** The sub-identifiers as ints (values above 2^31-1 wrap to negative ints). */
    public int[] toIntArray() {
        int[] ret = new int[subIds.length];
        for (int i = 0; i < subIds.length; i++) {
            ret[i] = (int) subIds[i];
        }
        return ret;
    }

    /** Replaces the sub-identifiers, as the decoder reads them. */
    public void setComponents(int[] components) {
        long[] ids = new long[components.length];
        for (int i = 0; i < components.length; i++) {
            ids[i] = components[i] & 0xFFFFFFFFL;
        }
        this.subIds = ids;
    }

    /** Makes this OID equal to the other one. */
    public void copyFrom(SnmpOID other) {
        this.subIds = other.subIds.clone();
    }

    /** The sub-identifiers from index start up to, not including, index end. */
    public SnmpOID suboid(int start, int end) {
        long[] ids = new long[end - start];
        System.arraycopy(subIds, start, ids, 0, ids.length);
        SnmpOID ret = new SnmpOID();
        ret.subIds = ids;
        return ret;
    }

    /** Appends a dotted suffix such as ".0" or "1.2"; returns this OID. */
    public SnmpOID append(String suffix) {
        return append(parse(suffix));
    }

    /** Appends the sub-identifiers; returns this OID. */
    public SnmpOID append(long[] suffix) {
        long[] ids = new long[subIds.length + suffix.length];
        System.arraycopy(subIds, 0, ids, 0, subIds.length);
        System.arraycopy(suffix, 0, ids, subIds.length, suffix.length);
        this.subIds = ids;
        return this;
    }

    /** Appends the sub-identifiers; returns this OID. */
    public SnmpOID append(int[] suffix) {
        return append(new SnmpOID(suffix).subIds);
    }

    /** Appends one sub-identifier; returns this OID. */
    public SnmpOID append(long subId) {
        return append(new long[] {subId});
    }

    /** True when prefix is this OID or its beginning. */
    public boolean startsWith(SnmpOID prefix) {
        if (prefix.subIds.length > subIds.length) {
            return false;
        }
        for (int i = 0; i < prefix.subIds.length; i++) {
            if (prefix.subIds[i] != subIds[i]) {
                return false;
            }
        }
        return true;
    }

    /** True when this OID is the other one or its beginning. */
    public boolean isPrefixOf(SnmpOID other) {
        return other.startsWith(this);
    }

    /** True when the dotted form ends with suffix, e.g. ".0". */
    public boolean endsWith(String suffix) {
        return toString().endsWith(suffix);
    }

    /**
     * Lexicographic order of the sub-identifiers, a shorter OID first when it is the other's
     * prefix: negative, 0 or positive.
     */
    public int compare(SnmpOID other) {
        int n = Math.min(subIds.length, other.subIds.length);
        for (int i = 0; i < n; i++) {
            if (subIds[i] != other.subIds[i]) {
                return subIds[i] < other.subIds[i] ? -1 : 1;
            }
        }
        return subIds.length - other.subIds.length;
    }

    @Override
    public int compareTo(Object other) {
        return compare((SnmpOID) other);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(subIds.length * 3);
        for (int i = 0; i < subIds.length; i++) {
            sb.append('.').append(subIds[i]);
        }
        return sb.toString();
    }

    @Override
    public SnmpDataType copy() {
        return new SnmpOID(this);
    }

    @Override
    public int getType() {
        return TAG_OID;
    }

    @Override
    public String getName2() {
        return "OID";
    }

    @Override
    public int encode(PduEncoder encoder) throws EncodingException {
        return encoder.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SnmpOID)) {
            return false;
        }
        return java.util.Arrays.equals(subIds, ((SnmpOID) obj).subIds);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(subIds);
    }
}
