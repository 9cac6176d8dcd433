/*
 * Represents a stateless marker value with type code 129 and no payload. Every copy is a fresh
 * instance, and encoding is delegated to the encoder's visit method.
 */
package com.fenbetix.protocol.snmp;

class NoSuchInstanceValue implements SnmpDataType {
    public NoSuchInstanceValue() {
    } //NoSuchInstanceValue

    @Override
    public String toString() {
        return "No Such Instance";
    } //toString

    @Override
    public SnmpDataType copy() {
        // A fresh instance suffices because there is no state to copy. Without an equals override,
        // two instances are compared by identity.
        return new NoSuchInstanceValue();
    } //copy

    @Override
    public int encode(PduEncoder encoder) throws EncodingException {
        return encoder.visit(this);
    } //encode

    @Override
    public String getName2() {
        return "NoSuchInstance";
    } //getName2

    @Override
    public int getType() {
        return 129;
    } //getType
}
