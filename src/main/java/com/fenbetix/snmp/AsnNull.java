/*
 * Represents the SNMP Null value of type 5, which carries no data. Any two instances are equal,
 * all of them hash to 1, and copying just creates a new empty instance.
 */
package com.fenbetix.snmp;

public class AsnNull
implements SnmpValue {

    public AsnNull() {
    }

    public AsnNull(AsnNull asnNull) {
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public String getTypeString() {
        return "Null";
    }

    /**
     * Returns a null reference rather than text; string concatenation renders it as "null".
     */
    public String toString() {
        return null;
    }

    @Override
    public SnmpValue copy() {
        return new AsnNull(this);
    }

    @Override
    public int encode(SnmpEncoder snmpEncoder) throws SnmpException {
        return snmpEncoder.encodeNullValue(this);
    }

    @Override
    public boolean equals(Object object) {
        String string = PduBase.getGuard();
        if (string == null) {
            if (object == this) {
                return true;
            }
            if (object == null) {
                return false;
            }
        }
        boolean bl = object instanceof AsnNull;
        if (string == null) {
            if (!bl) return false;
            bl = true;
        }
        return bl;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
