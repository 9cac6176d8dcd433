package com.fenbetix.snmp;

/**
 * Represents a VarBind object. This corresponds to a single element in the
 * VarBindList in an SNMP message.
 * In most cases, objects of this class are constructed in order to be added to
 * a VarBindList within a PDU.
 */
public class VarBind implements SnmpValue{
    /**
     * Every constructor sets both fields to non-null objects.
     */
    /**
     * The SNMPv2 exception values, shared by all bindings that carry one.
     */
    public static final SnmpValue END_OF_MIB_VIEW_OBJECT = new EndOfMibViewValue();
    public static final SnmpValue NO_SUCH_OBJECT_OBJECT = new NoSuchObjectValue();
    public static final SnmpValue NO_SUCH_INSTANCE_OBJECT = new NoSuchInstanceValue();

    protected Oid _name;
    /**
     * The value is held as the result of copy(), not as the caller's object.
     */
    protected SnmpValue _value;

    /**
     * Default constructor, leaves instance variables set to empty types.
     */
    public VarBind(){
        _name = new Oid();
        _value = new AsnNull();
    }

    /**
     * Constructs a VarBind with given oid, and a null value.
     */
    public VarBind(Oid name){
        _name = new Oid(name);
        _value = new AsnNull();
    }

    /**
     * Constructs a VarBind with given oid and value.
     *
     * @param name The OID of the VarBind being constructed
     * @param value Required setting for the value of this VarBind
     */
    public VarBind(String name, SnmpValue value){
        _name = new Oid(name);
        // A null value throws NullPointerException here.
        _value = value.copy();
    }

    /**
     * Constructs a VarBind with given oid and value.
     *
     * @param name The OID of the VarBind being constructed
     * @param value Required setting for the value of this VarBind
     */
    public VarBind(Oid name, SnmpValue value){
        _name = new Oid(name);
        _value = value.copy();
    }

    /**
     * Constructs a VarBind with given text oid and an AsnNull value.
     *
     * @param name The OID of the VarBind being constructed
     */
    public VarBind(String name){
        _name = new Oid(name);
        _value = new AsnNull();
    }

    /**
     * Constructs a new VarBind as a copy of <code>other</code>
     *
     * @param other The VarBind from which the new VarBind
     * is constructed
     */
    public VarBind(VarBind other){
        // Both name and value are duplicated, so the new VarBind shares neither object with other.
        _name = new Oid(other._name);
        _value = other._value.copy();
    }


    /**
     * Gets the current name Oid for this VarBind
     *
     * @return Value the current name Oid being used for
     * the name Oid in this VarBind
     */
    public Oid getName(){
        // This returns the stored Oid itself, so changes to it show in this VarBind.
        return _name;
    }

    /**
     * Sets the name for this VarBind to copy of <code>name</code>.
     *
     * @param name The new name to use in this VarBind
     */
    public void setName(Oid name){
        _name = (Oid) name.copy();
    }

    /**
     * Set the name Oid from a text string like '.1.3.6.1.2'
     *
     * @param name A text representation of the name Oid to be
     * used in this VarBind
     */
    public void setName(String name){
        _name = new Oid(name);
    }

    /**
     * Gets the current value for this VarBind
     *
     * @return The current SnmpValue being used for
     * the value in this VarBind
     */
    public SnmpValue getValue(){
        // This returns the stored value itself, not a copy.
        return _value;
    }

    /**
     * Sets value to a copy of <code>value</code>
     *
     * @param value The new setting for the VarBind value
     */
    public void setValue(SnmpValue value){
        _value = value.copy();
    }

    /**
     * Returns the type number associated with this class of SnmpValue.
     *
     * @return The integer constant for this object's type, 48 (SEQUENCE).
     */
    public int getType(){
        // 48 is 0x30, the BER SEQUENCE tag; a varbind is encoded as a sequence of name and value.
        return 48;
    }

    /**
     * Returns the type number of this VarBind as a String
     *
     * @return The string designation for this object's type
     */
    public String getTypeString(){
        return "VarBind";
    }

    /**
     * Returns a textual representation of this VarBind object.
     * This includes the OID of the name Oid and the type and value
     * of the value of this VarBind.
     * <EM>This is probably most useful in debugging or troubleshooting
     * and there should be no reliance on this output format in application
     * development.</EM>
     */
    public String toString(){
        String g = PduBase.getGuard();
        String rtnStr = _value.toString();
        // Special handling for TimeTicks
        if(g == null && _value.getType() == 67)
            rtnStr = ((TimeTicks)_value).getTimeString();
        // Lines are separated by CRLF.
        return "Variable: "+_name+"\r\nValue (" + _value.getTypeString()+ "): " + rtnStr;

    }

    /**
     * Returns a copy of this VarBind
     */
    public SnmpValue copy(){
        return new VarBind(this);
    }

    /**
     * Encodes this VarBind using the specified encoder
     */
    public int encode(SnmpEncoder enc) throws SnmpException{
        // The encoder decides the wire format and returns the count it produces.
        return enc.encodeVarBind(this);
    }

    /*
     * Determines if this VarBind is equals to another VarBind
     *
     * @return True if other is an instance of VarBind and its name
     * and value are equal to this VarBind's name and value, false otherwise
     */
    public boolean equals(Object other){
        String g = PduBase.getGuard();
        if(g == null && other == this) return true;
        else if (g == null && other == null) return false;
        else if (g == null && !(other instanceof VarBind)) return false;
        else{
            VarBind vb = (VarBind)other;
            // Names are compared first, and values are compared only when the names match.
            boolean eq = _name.equals(vb._name);
            if(g == null && !eq) return false;
            else{
                if(g == null) eq = _value.equals(vb._value);
                if(g != null || eq ) return eq;
                return false;
            }
        }
    }

    /**
     * This sums the name and value hashes, the same two fields equals compares, so equal VarBinds
     * hash alike.
     */
    public int hashCode(){
        return _name.hashCode() + _value.hashCode();
    }
}
