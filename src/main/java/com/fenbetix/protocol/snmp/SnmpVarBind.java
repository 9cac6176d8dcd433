/*
 * Pairs an SNMP object identifier with a value and encodes the pair through the encoder's visit
 * method under type code 48. Constructors and setters store copies of the given name and value.
 * The getters return the stored objects themselves. Equality and hashing combine name and value.
 */
package com.fenbetix.protocol.snmp;

/**
 * The SnmpVarBind class is used to associate a particular SNMP object instance with
 * its current value.
 *
 * @see SnmpPdu
 * @see SnmpDataType
 */
public class SnmpVarBind implements SnmpDataType {
    // ASN.1 object identifier
    protected SnmpOID name;

    // ASN.1 value
    protected SnmpDataType value;

    /**
     * Create an empty variable binding.
     */
    public SnmpVarBind() {
        this.name = new SnmpOID();
        // A new binding starts with an empty OID and a NullValue, never a null reference.
        this.value = new NullValue();
    }

    /**
     * Create a variable binding with the specified ASN.1 object identifier.
     * The value of this variable binding is a null value.
     */
    public SnmpVarBind(SnmpOID name) {
        this.name = new SnmpOID(name);
        this.value = new NullValue();
    }


    /**
     * Create a variable binding with the specified ASN.1 object identifier and
     * value.
     */
    public SnmpVarBind(String name, SnmpDataType value) {
        this.name = new SnmpOID(name);
        // The value is copied, so a null value throws NullPointerException and later changes to
        // the caller's object do not affect the binding.
        this.value = value.copy();
    } //SnmpVarBind


    /**
     * Create a variable binding with the specified ASN.1 object identifier and
     * value.
     */
    public SnmpVarBind(SnmpOID name, SnmpDataType value) {
        this.name = new SnmpOID(name);
        this.value = value.copy();
    } //SnmpVarBind


    /**
     * Create a variable binding with the specified ASN.1 object identifier.
     * The value of this variable binding is a null value.
     */
    public SnmpVarBind(String name) {
        this.name = new SnmpOID(name);
        this.value = new NullValue();
    } 

    public SnmpVarBind(SnmpVarBind vb) {
        name = new SnmpOID(vb.name);
        // Deep enough that name and value are separate from the source binding's objects.
        this.value = vb.value.copy();
    } //SnmpVarBind


    /**
     * Return the name of this variable binding.
     */
    public SnmpOID getName() {
        // Returns the stored OID, not a copy, whereas setName stores a copy.
        return name;
    } //getName


    /**
     * Set the name of this variable binding.
     */
    public void setName(SnmpOID name) {
        // The name is copied through copy(), so a null name throws NullPointerException.
        this.name = (SnmpOID) name.copy();
    } //setName


    public void setName(String name) {
        this.name = new SnmpOID(name);
    } //setName


    /**
     * Return the value assigned to this variable binding.
     */
    public SnmpDataType getValue() {
        return value;
    } //getValue


    /**
     * Assign the value to this variable binding.  The value must be a
     * SNMP ASN.1 data type object.
     */
    public void setValue(SnmpDataType value) {
        // Stores a copy, so the caller keeps ownership of its own object.
        this.value = value.copy();
    } //setValue


    @Override
    public int getType() {
        return 48;
    } //getType

    @Override
    public String getName2() {
        return "VarBind";
    } //getName2

    @Override
    public String toString() {
        String valueStr = value.toString();
        // Type 67 is displayed through TimeTicksValue.toDisplayString, which requires any value
        // reporting 67 to be a TimeTicksValue.
        if (value.getType() == 67) {
            valueStr = ((TimeTicksValue) value).toDisplayString();
        }
        return "Variable: " + name + "\r\nValue (" + value.getName2() + "): " +
                valueStr;
    }

    @Override
    public SnmpDataType copy() {
        return new SnmpVarBind(this);
    } //copy

    @Override
    public int encode(PduEncoder encoder) throws EncodingException {
        return encoder.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || !(obj instanceof SnmpVarBind)) {
            return false;
        }
        SnmpVarBind vb = (SnmpVarBind) obj;
        // Both parts must be equal; value equality depends on each value type's own equals.
        return name.equals(vb.name) && value.equals(vb.value);
    }

    @Override
    public int hashCode() {
        // Summing the two hashes keeps equal bindings with equal hashes.
        return name.hashCode() + value.hashCode();
    }

} //SnmpVarBind
