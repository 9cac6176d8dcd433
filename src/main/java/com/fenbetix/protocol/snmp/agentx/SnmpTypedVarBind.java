/*
 * Wraps an SNMP varbind with a stored numeric type code, so it can be built from AgentX OIDs and
 * plain Java values. Each typed constructor copies the AgentXOid into an SnmpOID, records the code
 * and picks the value class that matches it. getType is overridden to return that stored code, and
 * the numeric and byte getters cast the value by it. The code must therefore agree with the
 * value's class, or a getter fails with ClassCastException.
 */
package com.fenbetix.protocol.snmp.agentx;

import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.IntegerValue;
import com.fenbetix.protocol.snmp.OctetStringValue;
import com.fenbetix.protocol.snmp.IpAddressValue;
import com.fenbetix.protocol.snmp.OpaqueValue;
import com.fenbetix.protocol.snmp.SnmpUnsignedNumber;
import com.fenbetix.protocol.snmp.SnmpCounter32;
import com.fenbetix.protocol.snmp.TimeTicksValue;
import com.fenbetix.protocol.snmp.SnmpCounter64;
import com.fenbetix.protocol.snmp.SnmpGauge32;
import com.fenbetix.util.StringUtil2;

import java.math.BigInteger;

/**
 * Varbind (oid, type, value) that keeps its own type code.
 */
public class SnmpTypedVarBind extends SnmpVarBind {

	/**
	 * Remains 0 after the no-argument and OID-only constructors until setType or another
	 * constructor assigns it.
	 */
	int type;

    public SnmpTypedVarBind() {
        type = 0;
    }

  /**
   * construct exception varbind
   */
  public SnmpTypedVarBind(AgentXOid oid, int exceptionType)
  {
    // Codes 128, 129 and 130 pick NO_SUCH_OBJECT, NO_SUCH_INSTANCE and END_OF_MIB_VIEW. Any other
    // code is stored as the type, and no value is assigned here.
    this(oid);
    type = exceptionType;
    if (exceptionType==128)
      value = NO_SUCH_OBJECT;
    if (exceptionType==129)
      value = NO_SUCH_INSTANCE;
    if (exceptionType==130)
      value = END_OF_MIB_VIEW;
  }

	public SnmpTypedVarBind(AgentXOid oid) {
        // The sub-identifiers go into a new SnmpOID, and the type stays 0.
        super(new SnmpOID(oid.getSubIds()));
    }

	public SnmpTypedVarBind(SnmpVarBind vb) {
		this(vb.getName(), vb.getValue());
	}

	public SnmpTypedVarBind(SnmpOID idxOid, SnmpDataType vb) {
		super(idxOid, vb);
		// The code is taken from the value's own getType, so a varbind copied through the
		// SnmpVarBind constructor keeps its type.
		type = vb.getType();
	}

	public SnmpTypedVarBind(AgentXOid oid, SnmpDataType vb) {
			this(new SnmpOID(oid.getSubIds()), vb);
	}

    public SnmpTypedVarBind(AgentXOid oid, int type, String val) {
        this(oid);
		boolean br = AgentXPdu.noBreak;
		this.type = type;
        // With noBreak unset, codes 4, 64 and 68 each store an OctetStringValue, IpAddressValue or
        // OpaqueValue and return. Any other code throws IllegalArgumentException.
        switch (type) {
        case 4:
            value = new OctetStringValue(val);
            if (!br) return;
        case 64:
            value = new IpAddressValue(val);
            if (!br) return;
        case 68:
            value = new OpaqueValue(com.fenbetix.util.StringUtil.toBytes(val));
            if (!br) return;

        //Unsupported types
        default:
            throw new IllegalArgumentException("unknown type:" + type);
        }
    }

    public SnmpTypedVarBind(AgentXOid oid, int type, byte[] val) {
        this(oid);
    	boolean br = AgentXPdu.noBreak;
        this.type = type;
        // Accepts the same three codes as the String form, but hands the bytes straight to each
        // value class.
        switch (type) {
            case 64:
                value = new IpAddressValue(val);

                if(!br) return;

            case 4:
                value = new OctetStringValue(val);

                if(!br) return;

            case 68:
                value = new OpaqueValue(val);

                if(!br) return;


            default:
                throw new IllegalArgumentException("unknown type:" + type);
        }
    }

    public SnmpTypedVarBind(AgentXOid oid, int type, AgentXOid val) {
            // The type argument is not used here; the result always carries code 6 from the
            // OID-valued constructor.
            this(oid, val);
    }

    public SnmpTypedVarBind(AgentXOid oid, AgentXOid val) {
        this(oid);
        type = 6;
        value = new SnmpOID(val.getSubIds());
    }


    public SnmpTypedVarBind(AgentXOid oid, int type, long val) {
        this(oid);
        boolean br = AgentXPdu.noBreak;
        this.type = type;

        // With noBreak unset, codes 65, 70, 66, 2 and 67 each pick their value class and return.
        // Code 2 casts to int, so 4294967297L becomes 1.
        switch (type) {
            case 65:
            	value = new SnmpCounter32(val);
            	if(!br) return;

            case 70:
            	value = new SnmpCounter64(val);
            	if(!br) return;

            case 66:
            	value = new SnmpGauge32(val);
            	if(!br) return;

            case 2:
            	value = new IntegerValue((int) val);
            	if(!br) return;

            case 67:
            	value = new TimeTicksValue(val);
            	if(!br) return;

            default:
                throw new IllegalArgumentException("unknown type:" + type);
        }
    }

    public SnmpTypedVarBind(AgentXOid oid, SnmpCounter64 val) {
    	this(oid);
    	type = 70;
        value = val;
    }

    public SnmpTypedVarBind(AgentXOid oid, BigInteger val) {
    	// Stored with code 70 through the SnmpCounter64 constructor.
    	this(oid, new SnmpCounter64(val));
    }

    public SnmpTypedVarBind(AgentXOid oid, int type, int val) {
        this(oid);
        boolean br = AgentXPdu.noBreak;

        this.type = type;
        // Accepts the same five codes as the long form, and the int is passed unchanged.
        switch (type) {
            case 65:
            	value = new SnmpCounter32(val);
            	if(!br) return;

            case 70:
            	value = new SnmpCounter64(val);
            	if(!br) return;

            case 66:
            	value = new SnmpGauge32(val);
            	if(!br) return;

            case 2:
            	value = new IntegerValue(val);
            	if(!br) return;

            case 67:
            	value = new TimeTicksValue(val);
            	if(!br) return;
            //Unsupported types

            default:
                throw new IllegalArgumentException("unknown type:" + type);
        }

    }

    public AgentXOid getOid() {
        // Builds a new AgentXOid from the current name on each call.
        return new AgentXOid(name);
    }

    public void setOid(AgentXOid oid) {
        name = new SnmpOID(oid.getSubIds());
    }

    public int getIntValue() {
    	boolean br = AgentXPdu.noBreak;
        int ret=0;
        int par_type = getType();
        // Code 2 reads IntegerValue, and 65, 66 and 67 read SnmpUnsignedNumber narrowed to int.
        // Code 70 uses BigInteger.intValue, which keeps only the low 32 bits, so 2^32+5 returns 5.
        if (par_type == 2)
            { ret = ((IntegerValue)value).getValue();
             if(!br) return ret; }
        if (par_type == 66 ||
            par_type == 65 ||
            par_type == 67)
            { ret = (int)((SnmpUnsignedNumber)value).getValue();
            if(!br) return ret; }
        if (par_type == 70)
            { ret = ((SnmpCounter64)value).getValue().intValue();
            if(!br) return ret; }
        // Any code not handled above, including 0 and 4, throws IllegalArgumentException.
        throw new IllegalArgumentException("Unknown type:" + getType());
    }

    public long getLongValue() {
    	boolean br = AgentXPdu.noBreak;
        long ret = 0;
        int par_type = getType();
        if (par_type == 2)
            { ret = ((IntegerValue)value).getValue();
            if(!br) return ret; }
        if (par_type == 66 ||
            par_type == 65 ||
            par_type == 67)
            { ret = ((SnmpUnsignedNumber)value).getValue();
            if(!br) return ret; }
        if (par_type == 70)
            { ret = ((SnmpCounter64)value).getValue().longValue();
            // BigInteger.longValue keeps the low 64 bits, so a counter of 2^63 or more comes back
            // negative.
            if(!br) return ret; }
        throw new IllegalArgumentException("Unknown type:" + getType());

    }

    public String getStringValue() {
        return value.toString();
    }

    public byte[] getBytesValue() {
    	// Fails with ClassCastException unless the value is an OctetStringValue.
    	return ((OctetStringValue)value).getValue();
    }
    
    public int getTypeCode() {
        return getType();
    }

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		// Changes only the code, not the value, and the getters afterwards cast the value
		// according to the new code.
		this.type = type;
	}

}
