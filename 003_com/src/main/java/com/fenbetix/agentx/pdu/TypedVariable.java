/*
 * Wraps an SNMP variable binding so that its value type is held as an explicit integer tag next to
 * the name and value. The constructors pick a value class from that tag and the raw input (int,
 * long, String, bytes, Oid or BigInteger), and they reject tags they do not handle, while the
 * exception tags build fixed marker values instead. The typed getters read the tag again to choose
 * a cast, so the tag and the value class must stay in step, including after setValueType.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.StringUtil;

import java.math.BigInteger;

public class TypedVariable extends VarBind {
    /**
     * Tag returned by getType. Every constructor except the no-argument one sets it; with the
     * no-argument constructor it stays 0.
     */
    int _type;

    public TypedVariable() {
    }

    public TypedVariable(Oid oid) {
        super(new Oid(oid.getValue()));
    }

    public TypedVariable(Oid oid, int type) {
        this(oid);
        this._type = type;
        // exception values: endOfMibView (130), noSuchObject (128), noSuchInstance (129)
        if (type == 130) {
            this._value = END_OF_MIB_VIEW_OBJECT;
        }

        if (type == 128) {
            this._value = NO_SUCH_OBJECT_OBJECT;
        }

        if (type == 129) {
            this._value = NO_SUCH_INSTANCE_OBJECT;
        }

    }

    public TypedVariable(Oid oid, SnmpValue value) {
        super(new Oid(oid.getValue()), value);
        // The tag is taken from the value itself, so a null value throws NullPointerException
        // here.
        this._type = value.getType();
    }

    public TypedVariable(VarBind varBind) {
        this(varBind.getName(), varBind.getValue());
    }

    public TypedVariable(Oid oid, int type, int value) {
        this(oid);
        this._type = type;
        switch(type) {
        case 2:
            this._value = new AsnInteger(value);
            break;
        case 65:
            this._value = new SnmpCounter32(value);
            break;
        case 66:
            this._value = new SnmpGauge32(value);
            break;
        case 67:
            this._value = new TimeTicks(value);
            break;
        case 70:
            this._value = new AsnCounter64(value);
            break;
        default:
            // Unlisted tags such as 4 throw here; the String and byte[] overloads handle the
            // string and byte forms.
            throw new IllegalArgumentException("unknown type:" + type);
        }

    }

    public TypedVariable(Oid oid, AsnCounter64 value) {
        this(oid);
        this._type = 70;
        this._value = value;
    }

    public TypedVariable(Oid oid, BigInteger value) {
        this(oid, new AsnCounter64(value));
    }

    public TypedVariable(Oid oid, int type, Oid value) {
        // The type argument is not read, because the Oid overload stores tag 6 regardless.
        this(oid, value);
    }

    public TypedVariable(Oid oid, Oid value) {
        this(oid);
        this._type = 6;
        this._value = new Oid(value.getValue());
    }

    public TypedVariable(Oid oid, int type, long value) {
        this(oid);
        this._type = type;
        switch(type) {
        case 2:
            // The narrowing cast keeps only the low 32 bits, so 4294967297L becomes 1.
            this._value = new AsnInteger((int)value);
            break;
        case 65:
            this._value = new SnmpCounter32(value);
            break;
        case 66:
            this._value = new SnmpGauge32(value);
            break;
        case 67:
            this._value = new TimeTicks(value);
            break;
        case 70:
            this._value = new AsnCounter64(value);
            break;
        default:
            throw new IllegalArgumentException("unknown type:" + type);
        }

    }

    public TypedVariable(Oid oid, int type, String value) {
        this(oid);
        this._type = type;
        switch(type) {
        case 4:
            this._value = new OctetString(value);
            break;
        case 64:
            this._value = new IpAddress(value);
            break;
        case 68:
            // The string is passed through StringUtil.toBytes before it is wrapped, whereas tag 4
            // hands the string straight to OctetString.
            this._value = new OpaqueValue(StringUtil.toBytes(value));
            break;
        default:
            throw new IllegalArgumentException("unknown type:" + type);
        }

    }

    public TypedVariable(Oid oid, int type, byte[] value) {
        this(oid);
        this._type = type;
        switch(type) {
        case 4:
            this._value = new OctetString(value);
            break;
        case 64:
            this._value = new IpAddress(value);
            break;
        case 68:
            this._value = new OpaqueValue(value);
            break;
        default:
            throw new IllegalArgumentException("unknown type:" + type);
        }

    }

    public Oid getOID() {
        return new Oid(this._name);
    }

    public void setOID(Oid oid) {
        this._name = new Oid(oid.getValue());
    }

    public int intValue() {
        // Dispatch uses the stored tag, not the value's class, so if setValueType changed the tag
        // to one that does not match the value, the cast below throws ClassCastException.
        int type = this.getType();
        if (type == 2) {
            return ((AsnInteger)this._value).getValue();
        }

        if (type == 66 || type == 65 || type == 67) {
            // The cast narrows the value, so an unsigned 3000000000 comes back as -1294967296; use
            // longValue for the full range.
            return (int)((SnmpUnsignedInteger)this._value).getValue();
        }

        if (type == 70) {
            // BigInteger.intValue keeps only the low 32 bits of the counter.
            return ((AsnCounter64)this._value).getValue().intValue();
        }

        throw new IllegalArgumentException("Unknown type:" + this.getType());
    }

    public long longValue() {
        int type = this.getType();
        if (type == 2) {
            return ((AsnInteger)this._value).getValue();
        }

        if (type == 66 || type == 65 || type == 67) {
            return ((SnmpUnsignedInteger)this._value).getValue();
        }

        if (type == 70) {
            // BigInteger.longValue keeps the low 64 bits, so counts above Long.MAX_VALUE come back
            // negative.
            return ((AsnCounter64)this._value).getValue().longValue();
        }

        throw new IllegalArgumentException("Unknown type:" + this.getType());
    }

    public String stringValue() {
        return this._value.toString();
    }

    public byte[] bytesValue() {
        // Works only when the value is an OctetString or a subtype of it; otherwise the cast
        // throws ClassCastException.
        return ((OctetString)this._value).getValue();
    }

    public int getValueType() {
        return this.getType();
    }

    @Override
    public int getType() {
        return this._type;
    }

    public void setValueType(int type) {
        // Changes only the tag and leaves _value as it is.
        this._type = type;
    }
}
