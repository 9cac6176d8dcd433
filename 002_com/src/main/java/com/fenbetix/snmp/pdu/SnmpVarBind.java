/*
 * Wraps an SNMP variable binding in the base VarBind class, keeping a numeric type code in its own
 * field next to the inherited name and value. Most constructors first set the name through the
 * single-OID constructor. They then store the type code and build the matching value object from a
 * switch on that code, and reject codes they do not handle with IllegalArgumentException. The
 * accessors intValue and longValue switch on the same stored code, so the code and the value class
 * must agree for their casts to succeed.
 */
package com.fenbetix.snmp.pdu;

import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.SnmpTimeTicks;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.Opaque;
import com.fenbetix.util.StringUtil;

import java.math.BigInteger;

public class SnmpVarBind extends VarBind
{
    /**
     * Type code returned by getType; the constructors and setValueType set it, and it is never
     * recomputed from the value, so it matches the value object only while both are changed
     * together.
     */
    int _type; 
    public SnmpVarBind() 
    {
        super();
    }
    public SnmpVarBind(SnmpOID oid)
    {
        super(new com.fenbetix.protocol.snmp.ObjectId(oid.getValue()));
    }
    public SnmpVarBind(SnmpOID oid,int type)
    {
        this(oid);
        _type=type;
        // Only the three exception codes replace the value; any other code is stored while the
        // value stays as the one-argument constructor left it.
        switch(type) {
            case 130: // endOfMibView
                {
                    _value=VarBind.END_OF_MIB_VIEW_OBJECT;
                }
                break;
            case 128: // noSuchObject
                {
                    _value=VarBind.NO_SUCH_OBJECT_OBJECT;
                }
                break;
            case 129: // noSuchInstance
                {
                    _value=VarBind.NO_SUCH_INSTANCE_OBJECT;
                }
                break;

            default:
            ;
        }
    }
    public SnmpVarBind(SnmpOID oid,SnmpValue value)
    {
        // Converts the SnmpOID into the protocol ObjectId and passes it to the name-and-value
        // constructor, so the type code is read from the value.
        this(new com.fenbetix.protocol.snmp.ObjectId(oid.getValue()),value);
    }
    public SnmpVarBind(com.fenbetix.snmp.VarBind data)
    {
        this(data.getName(),data.getValue());
    }
    public SnmpVarBind(com.fenbetix.protocol.snmp.ObjectId name,com.fenbetix.snmp.SnmpValue value)
    {
        super(name,value);
        // The type code comes from the value itself, so a null value fails here with
        // NullPointerException.
        _type=value.getType();
    }
    public SnmpVarBind(SnmpOID oid,int type,int l)
    {
        this(oid);
        _type=type;
        switch(_type) {
            case 2: // INTEGER
                {
                    _value=new AsnInteger(l);
                }
                break;

            case 65: // Counter32
                {
                    _value=new SnmpCounter32(l);
                }
                break;

            case 66: // Gauge32
                {
                    _value=new SnmpGauge32(l);
                }
                break;

            case 67: // TimeTicks
                {
                    _value=new SnmpTimeTicks(l);
                }
                break;

            case 70: // AsnCounter64
                { 
                    _value=new AsnCounter64(l);
                }
                break;

            default:
                // Codes outside the five numeric types end here, for example 4 for OCTET STRING;
                // the code has already been stored, but the exception stops the object from being
                // returned.
                throw new IllegalArgumentException("unknown type:"+type); 

        }
    }
    public SnmpVarBind(SnmpOID oid,AsnCounter64 value)
    {
        this(oid);
        // 70 is the code the numeric constructors use for AsnCounter64, so intValue and longValue
        // take the 64-bit branch for this binding.
        _type=70;
        _value=value;
    }
    public SnmpVarBind(SnmpOID oid,BigInteger value)
    {
        // Wrapping the BigInteger sends it through the AsnCounter64 constructor, so it gets type
        // code 70.
        this(oid,new AsnCounter64(value));
    }
    public SnmpVarBind(SnmpOID oid,int type,SnmpOID value)
    {    
        this(oid,value);
    }
    public SnmpVarBind(SnmpOID oid,SnmpOID value)
    {    
        this(oid);
        _type=6; // OBJECT IDENTIFIER
        _value=new com.fenbetix.protocol.snmp.ObjectId(value.getValue());
    }
    public SnmpVarBind(SnmpOID oid,int type,long len)
    {
        this(oid);
        _type=type;
        switch(_type) {
            case 2: // INTEGER
                {
                    // The long is narrowed to int, which keeps only its low 32 bits: 4294967296L
                    // becomes 0 and 4294967295L becomes -1.
                    _value=new AsnInteger((int)len);
                }
                break;

            case 65: // Counter32
                {
                    _value=new SnmpCounter32(len);
                }
                break;

            case 66: // Gauge32
                {
                    _value=new SnmpGauge32(len);
                }
                break;

            case 67: // TimeTicks
                {
                    _value=new SnmpTimeTicks(len);
                }
                break;

            case 70: // AsnCounter64
                { 
                    _value=new AsnCounter64(len);
                }
                break;

            default:
                throw new IllegalArgumentException("unknown type:"+type); 

        }
    }
    public SnmpVarBind(SnmpOID oid,int type, String value)
    {
        this(oid);
        _type=type;
        switch(type) {
            case 4: // OCTET STRING
                {
                    _value=new OctetString(value);
                }
                break;
            case 68: // Opaque
                {
                    // Opaque is built from bytes, so the string is first converted by
                    // StringUtil.toBytes, whereas OCTET STRING is built from the string directly.
                    _value=new Opaque(StringUtil.toBytes(value));
                }
                break;

            case 64: // IpAddress
                {
                    _value=new com.fenbetix.snmp.IpAddress(value);
                }
                break;

            default:
                throw new IllegalArgumentException("unknown type:"+type); 

        }
    }
    public SnmpVarBind(SnmpOID oid,int type,byte [] bytes)
    {
        this(oid);
        _type=type;
        switch(type) {
            case 4: // OCTET STRING
                {
                    _value=new OctetString(bytes);
                }
                break;

            case 68: // Opaque
                {
                    _value=new Opaque(bytes);
                }
                break;

            case 64: // IpAddress
                {
                    _value=new IpAddress(bytes);
                }
                break;

            default:
                throw new IllegalArgumentException("unknown type:"+type); 

        }
    }
    public SnmpOID getOID()
    {
        // Builds a new SnmpOID from the current name on every call rather than returning a stored
        // one.
        return new SnmpOID(_name);
    }
    public void setOID(SnmpOID oid)
    {
        _name=new com.fenbetix.protocol.snmp.ObjectId(oid.getValue());
    }
    public int intValue()
    {
        switch(getType()) {
            case 2: // INTEGER
                return ((com.fenbetix.snmp.IntegerValue)_value).getValue();	   

            case 66: // Gauge32
            case 65: // Counter32
            case 67: // TimeTicks
                // Narrowing the unsigned long to int keeps the low 32 bits, so a Counter32 of
                // 4294967295 comes back as -1; longValue returns it unchanged.
                return (int)((SnmpUnsignedInteger)_value).getValue();	      

            case 70: // AsnCounter64
                // BigInteger.intValue keeps only the low-order 32 bits of the 64-bit counter.
                return ((AsnCounter64)_value).getValue().intValue();	       

            default:
                throw new IllegalArgumentException("Unknown type:"+getType()); 

        }
    }
    public long longValue()
    {
        switch(getType()) {
            case 2: // INTEGER
                return ((com.fenbetix.snmp.IntegerValue)_value).getValue();	    

            case 66: // Gauge32
            case 65: // Counter32
            case 67: // TimeTicks
                return ((SnmpUnsignedInteger)_value).getValue();		     

            case 70: // AsnCounter64
                // BigInteger.longValue keeps the low 64 bits, so a counter above Long.MAX_VALUE
                // comes back negative.
                return ((AsnCounter64)_value).getValue().longValue();	    

            default:
                throw new IllegalArgumentException("Unknown type:"+getType()); 

        }
    }
    public String stringValue()
    {
        return _value.toString();
    }
    public byte [] bytesValue()
    {
        // Works only when the value is an OctetString; any other value class makes the cast throw
        // ClassCastException.
        return ((OctetString)_value).getValue();
    }
    public int getValueType()
    {
        return getType();
    }
    @Override
    public int getType()
    {
        return _type;
    }
    public void setValueType(int type)
    {
        // Changes only the type code and not the value object, so intValue and longValue then cast
        // the existing value according to the new code.
        _type=type;
    }
}
