/*
 * Wraps an AgentX-side object identifier and a typed SNMP value in a VarBind, and records the SNMP
 * type code separately in _type. Each constructor converts the AgentX Oid into the SNMP Oid class,
 * sets _type, and builds the matching value object from that code. The getType override returns
 * _type, so intValue and longValue pick their casts from the recorded code rather than from the
 * value object. getOID and setOID convert names between the two Oid classes in the other
 * direction.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.protocol.snmp.agentx.Oid;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.util.StringUtil;

import java.math.BigInteger;

public class SnmpVariable extends VarBind
{
	/**
	 * SNMP type code, for example 2 for INTEGER or 70 for Counter64; it stays 0 when the
	 * no-argument constructor is used.
	 */
	int _type;
	
	public SnmpVariable() { }
	public SnmpVariable(Oid oid) { super(new com.fenbetix.snmp.Oid(oid.getValue())); }
	public SnmpVariable(Oid oid,int type) {
		this(oid);
		this._type = type;
		// Only the three exception codes get a value here; any other code leaves _value as the
		// one-argument base constructor set it.
		switch(type){
			case 130: // endOfMibView
				_value = END_OF_MIB_VIEW_OBJECT;
				break;
			case 128: // noSuchObject
				_value = NO_SUCH_OBJECT_OBJECT;
				break;
			case 129: // noSuchInstance
				_value = NO_SUCH_INSTANCE_OBJECT;
				break;
		}
	}
	public SnmpVariable(Oid oid,SnmpValue value) {
		this(new com.fenbetix.snmp.Oid(oid.getValue()),value);
	}
	public SnmpVariable(VarBind vb) {
		this(vb.getName(),vb.getValue());
	}
	public SnmpVariable(com.fenbetix.snmp.Oid oid,SnmpValue value)	{
		super(oid,value);
		// The type comes from the value itself, so a null value fails here.
		_type = value.getType();
	}
	public SnmpVariable(Oid oid,int valueType,int value) {
		this(oid);
		this._type = valueType;
		// Codes outside these five are rejected, so OCTET STRING (4) must go through the String or
		// byte[] constructors.
		switch(valueType) {
			case 2: // INTEGER
				_value = new AsnInteger(value);
				break;
			case 70: // Counter64
				_value = new AsnCounter64(value);
				break;
			case 66: // Gauge32
				_value = new SnmpGauge32(value);
				break;
			case 65: // Counter32
				_value = new SnmpCounter32(value);
				break;
			case 67: // TimeTicks
				_value = new TimeTicks(value);
				break;
			default:
				throw new IllegalArgumentException("unknown type:"+valueType);
		}
	}
	public SnmpVariable(Oid oid,AsnCounter64 value) {
		this(oid);
		this._type = 70;
		this._value = value;
	}
	public SnmpVariable(Oid oid,BigInteger value) {
		this(oid,new AsnCounter64(value));
	}
	public SnmpVariable(Oid oid,int valueType,Oid value) {
		// Delegates to the two-argument form, which always stores type 6 whatever valueType is
		// passed.
		this(oid,value);
	}
	public SnmpVariable(Oid oid,Oid value)
	{
		this(oid);
		this._type = 6;
		this._value = new com.fenbetix.snmp.Oid(value.getValue());
	}
	public SnmpVariable(Oid oid,int valueType,long value) {
		this(oid);
		this._type = valueType;
		switch(valueType) {
		case 2:
			// The narrowing cast keeps only the low 32 bits, so 4294967297L is stored as INTEGER
			// 1.
			_value = new AsnInteger((int)value);
			break;
		case 70:
			_value = new AsnCounter64(value);
			break;
		case 66:
			_value = new SnmpGauge32(value);
			break;
		case 65:
			_value = new SnmpCounter32(value);
			break;
		case 67:
			_value = new TimeTicks(value);
			break;
		default:
			throw new IllegalArgumentException("unknown type:"+valueType);
		}
	}
	public SnmpVariable(Oid oid,int valueType,String stringValue) {
		this(oid);
		this._type = valueType;
		switch(valueType) {
		case 4: // OCTET STRING
			_value = new OctetString(stringValue);
			break;
		case 64: // IpAddress
			_value = new IpAddress(stringValue);
			break;
		case 68: // Opaque
			_value = new OpaqueValue(StringUtil.toBytes(stringValue));
			break;
		default:
			throw new IllegalArgumentException("unknown type:"+valueType);
		}
	}
	public SnmpVariable(Oid oid,int valueType,byte[] byteArrayvalue)
	{
		this(oid);
		this._type = valueType;
		switch(valueType) {
		case 4:
			_value = new OctetString(byteArrayvalue);
			break;
		case 64:
			_value = new IpAddress(byteArrayvalue);
			break;
		case 68:
			_value = new OpaqueValue(byteArrayvalue);
			break;
		default:
			throw new IllegalArgumentException("unknown type:"+valueType);
		}
	}
	public Oid getOID(){
		// Builds a fresh AgentX Oid on each call from the stored SNMP name.
		return new Oid(_name);
	}
	public void setOID(Oid oid){
		_name = new com.fenbetix.snmp.Oid(oid.getValue());
	}
	public int intValue()
	{
		int ret = 0;
		// Dispatch reads _type, so a code changed with setValueType must still match the stored
		// value's class or the cast fails.
		switch(getType()) {
		case 2:
			ret = ((AsnInteger)_value).getValue();
			break;
		case 66:
		case 65:
		case 67:
			ret = (int)((SnmpUnsignedInteger)_value).getValue();
			break;
		case 70:
			// BigInteger.intValue keeps the low 32 bits, so a Counter64 of 4294967301 returns 5.
			ret = ((AsnCounter64)_value).getValue().intValue();
			break;
		default:
			throw new IllegalArgumentException("Unknown type:"+getType());
		}
		return ret;
	}
	public long longValue()
	{
		long ret = 0;
		switch(getType()) {
		case 2:
			ret = ((AsnInteger)_value).getValue();
			break;
		case 66:
		case 65:
		case 67:
			ret = ((SnmpUnsignedInteger)_value).getValue();
			break;
		case 70:
			ret = ((AsnCounter64)_value).getValue().longValue();
			break;
		default:
			throw new IllegalArgumentException("Unknown type:"+getType());
		}
		return ret;
	}
	public String stringValue()
	{
		return _value.toString();
	}
	public byte[] bytesValue(){
		// Works only when _value is a OctetString; IpAddress or Opaque values throw
		// ClassCastException.
		return ((OctetString)_value).getValue();
	}
	public int getValueType()
	{
		return getType();
	}
	@Override
	public int getType() { return _type; }
	/**
	 * Changes only the recorded code and leaves _value as it is.
	 */
	public void setValueType(int type){ _type = type; }
}
