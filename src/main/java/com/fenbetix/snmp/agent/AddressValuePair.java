package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.SnmpValue;
import java.io.Serializable;
import java.net.InetAddress;

/**
 * This class associates a source address with a value.
 */
public class AddressValuePair implements Serializable {
    InetAddress _address;
    SnmpValue _value;

    /**
     * Neither argument is checked; a null shows as "null" in toString.
     */
    public AddressValuePair(InetAddress address, SnmpValue value) {
        this._address = address;
        this._value = value;
    }

    /**
     * Returns the source address.
     */
    public InetAddress getAddress() {
        return _address;
    }

    /**
     * Returns the value.
     */
    public SnmpValue getValue() {
        return _value;
    }

    public String toString() {
        return _address + "; " + _value;
    }
}
