/*
 * Wraps a VarBind so AgentX code can build and read SNMP variable bindings from an ObjectId, a
 * numeric type tag and a plain Java value. Constructors turn the ObjectId into an Oid name, store
 * the tag in _type and build the matching SnmpValue from an int, long, String, byte array,
 * BigInteger or another ObjectId. They throw IllegalArgumentException for tags they do not handle.
 * The stored tag, not the value, drives getType, intValue and longValue, which cast _value
 * according to it. setValueType changes the tag without touching the value, so callers must keep
 * the two consistent.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.snmp.UnsignedInteger;
import com.fenbetix.snmp.Counter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpCounter64;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.Integer32;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.util.StringUtil;

import java.math.BigInteger;

public class Variable extends VarBind
{

    public Variable()
    {
    }

    public Variable(ObjectId oid)
    {
        super(new Oid(oid.getValue()));
    }

    // 130: end of MIB view, 128: no such object, 129: no such instance
    public Variable(ObjectId oid, int i)
    {
        this(oid);
        // The tag is stored as given, but _value is set here only for tags 128, 129 and 130.
        _type = i;
        if(i == 130)
        {
            _value = END_OF_MIB_VIEW_OBJECT;
            return;
        }
        if(i == 128)
        {
            _value = NO_SUCH_OBJECT_OBJECT;
            return;
        }
        if(i == 129)
            _value = NO_SUCH_INSTANCE_OBJECT;
    }

    public Variable(ObjectId oid, SnmpValue snmpvalue)
    {
        this(new Oid(oid.getValue()), snmpvalue);
    }

    public Variable(VarBind varbind)
    {
        this(varbind.getName(), varbind.getValue());
    }

    public Variable(Oid oid, SnmpValue snmpvalue)
    {
        super(oid, snmpvalue);
        // The tag is copied from the value itself, so snmpvalue must not be null.
        _type = snmpvalue.getType();
    }

    public Variable(ObjectId oid, int i, int j)
    {
        this(oid);
        _type = i;
        // Only tags 2, 65, 66, 67 and 70 are accepted. For example, (oid, 65, 7) yields a
        // Counter32 of 7, while (oid, 4, 7) throws.
        switch(i)
        {
        case 2:
            _value = new Integer32(j);
            break;

        case 65:
            _value = new Counter32(j);
            break;

        case 66:
            _value = new SnmpGauge32(j);
            break;

        case 67:
            _value = new TimeTicks(j);
            break;

        case 70:
            _value = new SnmpCounter64(j);
            break;

        default:
            throw new IllegalArgumentException("unknown type:" + i);
        }
    }

    public Variable(ObjectId oid, SnmpCounter64 snmpcounter64)
    {
        this(oid);
        // This is the same tag that the int and long constructors use when they build an
        // SnmpCounter64.
        _type = 70;
        _value = snmpcounter64;
    }

    public Variable(ObjectId oid, BigInteger biginteger)
    {
        this(oid, new SnmpCounter64(biginteger));
    }

    // the type argument is ignored; the value is always an OID
    public Variable(ObjectId oid, int i, ObjectId oid1)
    {
        this(oid, oid1);
    }

    public Variable(ObjectId oid, ObjectId oid1)
    {
        this(oid);
        _type = 6;
        _value = new Oid(oid1.getValue());
    }

    public Variable(ObjectId oid, int i, long l)
    {
        this(oid);
        _type = i;
        switch(i)
        {
        case 2:
            // The long is narrowed by a cast, so 4294967296L becomes an Integer32 of 0 because
            // only the low 32 bits survive.
            _value = new Integer32((int)l);
            break;

        case 65:
            _value = new Counter32(l);
            break;

        case 66:
            _value = new SnmpGauge32(l);
            break;

        case 67:
            _value = new TimeTicks(l);
            break;

        case 70:
            _value = new SnmpCounter64(l);
            break;

        default:
            throw new IllegalArgumentException("unknown type:" + i);
        }
    }

    public Variable(ObjectId oid, int i, String s)
    {
        this(oid);
        _type = i;
        switch(i)
        {
        case 4:
            _value = new OctetString(s);
            break;

        case 64:
            _value = new IpAddress(s);
            break;

        case 68:
            // Only the Opaque tag converts the string to bytes through StringUtil.toBytes; tags 4
            // and 64 pass the string straight to the value's constructor.
            _value = new OpaqueValue(StringUtil.toBytes(s));
            break;

        default:
            throw new IllegalArgumentException("unknown type:" + i);
        }
    }

    public Variable(ObjectId oid, int i, byte abyte0[])
    {
        this(oid);
        _type = i;
        switch(i)
        {
        case 4:
            _value = new OctetString(abyte0);
            break;

        case 64:
            _value = new IpAddress(abyte0);
            break;

        case 68:
            _value = new OpaqueValue(abyte0);
            break;

        default:
            throw new IllegalArgumentException("unknown type:" + i);
        }
    }

    public ObjectId getOID()
    {
        // Each call builds a fresh ObjectId from the current _name.
        return new ObjectId(_name);
    }

    public void setOID(ObjectId oid)
    {
        _name = new Oid(oid.getValue());
    }

    public int intValue()
    {
        int j = getType();
        switch(j)
        {
        case 2:
            return ((Integer32)_value).getValue();

        case 65:
        case 66:
        case 67:
            // The unsigned 32-bit value is read as a long and then cast, so values above
            // 2147483647 wrap, and 4294967295 returns -1.
            return (int)((UnsignedInteger)_value).getValue();

        case 70:
            // BigInteger.intValue keeps only the low 32 bits of the 64-bit counter.
            return ((SnmpCounter64)_value).getValue().intValue();

        default:
            throw new IllegalArgumentException("Unknown type:" + getType());
        }
    }

    public long longValue()
    {
        int i = getType();
        switch(i)
        {
        case 2:
            return ((Integer32)_value).getValue();

        case 65:
        case 66:
        case 67:
            return ((UnsignedInteger)_value).getValue();

        case 70:
            return ((SnmpCounter64)_value).getValue().longValue();

        default:
            throw new IllegalArgumentException("Unknown type:" + getType());
        }
    }

    public String stringValue()
    {
        return _value.toString();
    }

    public byte[] bytesValue()
    {
        // The value is cast to OctetString, so this throws ClassCastException unless _value is
        // one.
        return ((OctetString)_value).getValue();
    }

    public int getValueType()
    {
        return getType();
    }

    @Override
    public int getType()
    {
        // This returns the field kept in this class rather than asking _value, so the tag from the
        // constructor or from setValueType decides how the value is read.
        return _type;
    }

    public void setValueType(int i)
    {
        _type = i;
    }

    /**
     * Holds the numeric SNMP type tag; it is package-private and is not checked against _value.
     */
    int _type;
}
