/*
 * Stateless SNMP value marking a missing object. copy returns a fresh instance, and encoding is
 * delegated to the encoder's writeNoSuchObject.
 */
package com.fenbetix.protocol.snmp;

class NoSuchObjectValue implements SnmpDataType {

    public NoSuchObjectValue() {
        
    }

    public String toString() {
        return "(Snmp No Such Object) ";
    }

    public SnmpDataType copy() {
        return new NoSuchObjectValue();
    }

    public int encode(PduEncoder berEncoder) throws EncodingException {
        return berEncoder.writeNoSuchObject(this);
    }

    public String getName2() {
        return "NoSuchObject";
    }

    public int getType() {
        return 128;
    }
}
