/*
 * Wraps a mutable int as an SNMP data value with type code 2. It can be built from an int, an
 * Integer, a decimal string or another IntegerValue. Encoding is handed to the encoder's visit
 * method. Equality and hashing use only the int value.
 */
package com.fenbetix.protocol.snmp;

/**
 * The IntegerValue class is a wrapper class for int values.  Instances of
 * {@link com.fenbetix.protocol.snmp#IntegerValue}
 * might be used to represent integer-based SNMP data types.

 * 
 */
public class IntegerValue implements SnmpDataType {
    int value;

    /**
     * Create an integer value.
     */
    public IntegerValue() {
        value = 0;
    }


    /**
     * Create an integer value.
     *
     * @param value integer value
     */
    public IntegerValue(int value) {
        this.value = value;
    }


    /**
     * Create an integer value.
     *
     * @param intValue the integer value
     */
    public IntegerValue(Integer intValue) {
        // A null Integer throws NullPointerException on unboxing.
        this(intValue.intValue());
    }


    /**
     * Create an integer value.
     *
     * @param svalue an integer string
     */
    public IntegerValue(String svalue) {
        // Non-numeric text such as "12a" throws NumberFormatException.
        this.value = Integer.parseInt(svalue);
    }

    public IntegerValue(IntegerValue integerValue) {
        // Copies only the int, so the new instance is independent of the original.
        this.value = integerValue.value;
    } //IntegerValue


    /**
     * Return the value of the integer.
     */
    public int getValue() {
        return value;
    }


    /**
     * Assign the value of the integer.
     */
    public void setValue(int value) {
        this.value = value;
    }


    @Override
    public String toString() {
        return "" + this.value;
    }


    @Override
    public SnmpDataType copy() {
        return new IntegerValue(this);
    } //copy

    @Override
    public int encode(PduEncoder encoder) throws EncodingException {
        // The encoder chooses the wire form through its visit overload for this type.
        return encoder.visit(this);
    }

    @Override
    public int getType() {
        return 2;
    } //getType

    @Override
    public String getName2() {
        return "Integer";
    } //getName2

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || !(obj instanceof IntegerValue)) {
            return false;
        }
        // Only another IntegerValue with the same int is equal; a subclass instance also passes
        // the instanceof test.
        return (((IntegerValue) obj).value == value);
    }

    @Override
    public int hashCode() {
        // Using the value itself as the hash keeps equal objects with equal hashes.
        return value;
    }
} //IntegerValue
