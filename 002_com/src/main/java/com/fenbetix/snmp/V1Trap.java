/*
 * Holds an SNMPv1 trap: its enterprise OID, agent address, generic and specific codes, timestamp
 * and community, with the variable bindings kept by PduBase. The static helpers turn BER bytes
 * into a trap through SnmpBerDecoder and write one back through BerEncoder, while encode lets the
 * trap be written as a value inside a larger encoding. toV2Trap maps the generic code, or the
 * enterprise plus specific code, onto a trap OID and builds a SetRequestPdu from it. The
 * generic-name list and the generic-to-OID map are static tables filled when the class loads.
 */
package com.fenbetix.snmp;

import java.net.InetAddress;
import java.net.UnknownHostException;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.IntHashtable;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.TimeSpan;

public class V1Trap extends PduBase implements SnmpValue
{
	ObjectId _enterprise;
	/**
	 * Set from the static default, so each new trap starts with the local host's address unless a
	 * setter replaces it.
	 */
	IpAddress _agentAddr = DEFAULT_ADDRESS;
	InetAddress _packetAddr;
	int _generic = 0;
	int _specific = 0;
	long _timestamp = 0l;
	String _community;
	
	/**
	 * This null initializer must stay above the static block; Java runs static initializers in
	 * text order, so a declaration placed after the block would reset the address to null.
	 */
	static IpAddress DEFAULT_ADDRESS=null;

	
	static
	{
		try 
		{
			DEFAULT_ADDRESS = new IpAddress(InetAddress.getLocalHost().getAddress());
		}
		catch (UnknownHostException e) 
		{
			Logger2.error(e);
			// Falls back to the all-zero address when the local host name cannot be resolved.
			DEFAULT_ADDRESS = new IpAddress("0.0.0.0");
		}
	}
	
	V1Trap()
	{
	
	}
	
	public V1Trap(ObjectId enterprise)
	{
		this();
		_enterprise=new ObjectId(enterprise);
	}
	
	public V1Trap(String enterprise)
	{
		this(new ObjectId(enterprise));
	}
	
	public V1Trap(V1Trap v1trap)
	{
		super(v1trap);
		// The enterprise and agent address objects are shared with the source trap rather than
		// rebuilt.
		_enterprise=v1trap._enterprise;
		_agentAddr=v1trap._agentAddr;
		_generic=v1trap._generic;
		_specific=v1trap._specific;
		_timestamp=v1trap._timestamp;
		_community=StringUtil.cloneString(v1trap._community);
	}
	
	public static V1Trap decodeV1Trap(byte[] data,int offset) throws DecodeException
	{
		SnmpBerDecoder decoder=new SnmpBerDecoder(data,offset);
		// A PDU that decodes to any other type fails this cast with a ClassCastException.
		V1Trap trap=(V1Trap) decoder.decodePdu(false);
		return trap;
	}


	public static byte[] encodeV1Trap(V1Trap v1trap) throws EncodeException
	{
		BerEncoder encoder=new BerEncoder();
		encoder.encodeTrap(v1trap,v1trap.getCommunity());
		byte[] bytes=encoder.getBytes();
		// The encoder's buffer can be longer than the encoding, so only the first getLength()
		// bytes are copied out.
		byte[] trapbytes=new byte[encoder.getLength()];
		System.arraycopy(bytes,0,trapbytes,0,trapbytes.length);
		return trapbytes;
	}
	
	public ObjectId getEnterprise()
	{
		return _enterprise;
	}
	
	public void setEnterprise(ObjectId enterprise)
	{
		_enterprise=new ObjectId(enterprise);
	}
	
	public void setEnterprise(String enterprise)
	{
		_enterprise=new ObjectId(enterprise);
	}
	
	public IpAddress getIpAddress()
	{
		return _agentAddr;
	}
	
	public InetAddress getTrapSenderIpAddress() 
	{
		return _packetAddr;
	}
	
	public void setTrapSenderIpAddress(InetAddress addr) 
	{
		_packetAddr = addr;
	}
	
	public void setIpAddress(IpAddress addr)
	{
		_agentAddr=addr;
	}
	
	public void setIpAddress(String ipaddr)
	{
		boolean guarded = (PduBase.getGuard() == null ? 125 : 0)!=0;
		if( guarded) {
			if (IpAddress.isValidIpAddress(ipaddr))
			{
				_agentAddr=new IpAddress(ipaddr);
				return;
			}
		}
		// Input that fails the IpAddress.isValidIpAddress check leaves an IpAddress built with no
		// arguments instead.
		_agentAddr=new IpAddress();
	}

	public void setIpAddress(InetAddress ip)
	{
		boolean guarded = PduBase.getGuard()==null;
		byte[] b=ip.getAddress();
		if (!guarded || b!=null) 
		{
			// only IPv4 addresses are taken over
			if( b.length==4 )
			{
				_agentAddr=new IpAddress(ip.getHostAddress());
				if (guarded)
					return;
			}
		}
		// A 16-byte IPv6 address reaches this line and gets the no-argument IpAddress.
		_agentAddr=new IpAddress();
	}
	
	public int getGeneric()
	{
		return _generic;
	}
	
	private static final String[] GENERIC_STRING=
	{
		"coldStart",
		"warmStart",
		"linkDown",
		"linkUp",
		"authenticationFailure",
		"egpNeighborLoss",
		"enterpriseSpecific"
	};

	public String getGenericString()
	{
		boolean guarded = PduBase.getGuard()==null;
		
		
		if (guarded)
		{	
			// Guards the array index below: a negative code gives null, as does any code of 7 or
			// more; for example, 4 gives "authenticationFailure".
			if (_generic<0)
			{
				return null;
			}
		}
		
		if (_generic < GENERIC_STRING.length)
			return GENERIC_STRING[_generic];
		
		return null;
	}

	public void setGeneric(int generic)
	{
		boolean guarded = PduBase.getGuard()==null;
		_generic=generic;
		
		// A generic code of 6 or above can keep the current specific code, while a standard code
		// below 6 clears it to zero.
		if (guarded && _generic>=6)
			return;
		
		_specific=0;
	}
	
	public int getSpecific()
	{
		return _specific;
	}
	
	public void setSpecific(int specific)
	{
		boolean guarded = (PduBase.getGuard() == null ? 125 : 0)!=0;
		if (guarded)
		{
			_specific=specific;
			// A positive specific code also forces the generic code to 6, the enterpriseSpecific
			// entry; for example, setSpecific(3) leaves generic 6 and specific 3, while zero or a
			// negative value leaves the generic code unchanged.
			if (specific<=0 )
				return;
			_generic = 6;
		}
		else
		    _generic = specific;
	}
	
	public long getTimestamp()
	{
		return _timestamp;
	}
		
	public void setTimestamp(long timestamp)
	{
		_timestamp=timestamp;
	}
	
	public String getTimestampString()
	{
		// The stored ticks are multiplied by ten before formatting, so 12345 becomes a TimeSpan of
		// 123450.
		TimeSpan timeSpan=new TimeSpan(_timestamp*10);
		return timeSpan+"";
	}

	public String getCommunity()
	{
		return _community;
	}
	
	public void setCommunity(String community)
	{
		_community=community;
	}
	
	public VarBind[] getVariables()
	{
		return getVarBinds();
	}
	
	@Override
	public int getType()
	{
		return -92;
	}

	@Override
	public String getTypeString()
	{
		return "V1Trap";
	}

	public SetRequestPdu toV2Trap() 
	{
		return toV2Trap(false);
	}
	
	public SetRequestPdu toV2Trap(boolean addAdditionalVBs) 
	{
		boolean guarded = PduBase.getGuard()==null;
		long timestamp = _timestamp;
		ObjectId oid = null;
		if (_generic==6)
		{
			// enterprise specific trap: enterprise.0.specific
			oid = new ObjectId(_enterprise);
			// For example, enterprise .1.3.6.1.4.1.9 with specific code 5 gives the trap OID
			// .1.3.6.1.4.1.9.0.5.
			oid.append(new long[]{0, _specific});
		}
		else
		{
			oid = new ObjectId((ObjectId)_trapmap.get(_generic));
		}
		SetRequestPdu v2trap=new SetRequestPdu(timestamp ,oid,_varbinds.toArray());
		if (guarded)
		{
			if (addAdditionalVBs) 
			{
				// One flag per entry of V2_ADDITIONAL_OIDS, set when a binding with that name is
				// already present so that it is not added a second time.
				boolean[] exist = new boolean[3];
				
				int i=0;
				while (i < _varbinds.size())
				{
					VarBind vb=(VarBind)_varbinds.get(i);
					int j=0;
					while (j < 3) 
					{
						if (vb.getName().equals(V2_ADDITIONAL_OIDS[j])) {
							exist[j] = true;
						}
						++j;
					}
					++i;
				}			
				
				int idx =0;
				
				while( idx < 3)
				{
					if (!exist[ idx] ) 
					{
						SnmpValue value = null;
						if (idx ==0) // this is AgentIp for Agent-Addr
						{
							value = _agentAddr;
						}
						else if( idx == 1) // this is Community for SnmpTrapCommunity 
						{
							value = new OctetString(_community);
						}
						else if( idx ==2 )// this is this.Enterprise for SnmpTrapEnterprise 
						{
							value = _enterprise;
						}
						
						// Only the missing ones are appended, after the copied bindings, in the
						// order address, community, enterprise.
						v2trap.addVarBind(new VarBind( new ObjectId( V2_ADDITIONAL_OIDS[idx]), value));
						
					}
					++idx;
				}
			}
			v2trap.setIpAddress(_agentAddr.toString());
		}
		return v2trap;
	}
	
	@Override
	public SnmpValue copy()
	{
		return new V1Trap(this);
	}
	
	@Override
	public int encode(BerEncoder encoder) throws EncodeException
	{
		return encoder.encodeTrapPdu(this);
	}
	
	
	
	/**
	 * Declared before the static block that fills it, because the put calls need the map already
	 * constructed.
	 */
	static IntHashtable _trapmap=new IntHashtable();
	
	public static final int COLD_START_TRAP=0;
	public static final int WARM_START_TRAP=1;
	public static final int LINK_DOWN_TRAP=2;
	public static final int LINK_UP_TRAP=3;
	public static final int AUTHENTICATION_FAILURE_TRAP=4;
	public static final int EGPNEIGHBOR_LOSS_TRAP=5;
	static final ObjectId SNMP_TRAP_ADDRESS_OID=new ObjectId(".1.3.6.1.6.3.18.1.3.0");
	static final ObjectId SNMP_TRAP_COMMUNITY_OID=new ObjectId(".1.3.6.1.6.3.18.1.4.0");
	/**
	 * The index order here must match the idx branches in toV2Trap, where 0 takes the agent
	 * address, 1 the community and 2 the enterprise.
	 */
	static final ObjectId[] V2_ADDITIONAL_OIDS = new ObjectId[]{SNMP_TRAP_ADDRESS_OID,
	       SNMP_TRAP_COMMUNITY_OID,
	       SetRequestPdu.SNMP_TRAP_ENTERPRISE_OID}; 
	
	
   
	static
	{
		_trapmap.put(COLD_START_TRAP,TrapPdu.COLD_START_TRAP_OID);
		_trapmap.put(WARM_START_TRAP,TrapPdu.WARM_START_TRAP_OID);
		_trapmap.put(LINK_DOWN_TRAP,TrapPdu.LINK_DOWN_TRAP_OID);
		_trapmap.put(LINK_UP_TRAP,TrapPdu.LINK_UP_TRAP_OID);
		_trapmap.put(AUTHENTICATION_FAILURE_TRAP,TrapPdu.AUTHENTICATION_FAILURE_TRAP_OID);
		_trapmap.put(EGPNEIGHBOR_LOSS_TRAP,TrapPdu.EGPNEIGHBOR_LOSS_OID);
	}

	@Override
	public String toString()
	{
		boolean guarded = PduBase.getGuard()==null;
		String ret = "";
		// Each field goes on its own CRLF-terminated line, followed by one line for each variable
		// binding.
		ret+="Community:\t\t" + StringUtil.convertNull(_community) + "\r\n";
		ret+="Enterprise OID:\t\t" + getEnterprise() + "\r\n";
		ret+="Ip Address:\t\t" + getIpAddress() + "\r\n";
		ret+="Generic:\t\t" + getGenericString() + "\r\n";
		ret+="Specific:\t\t" + getSpecific() + "\r\n" ;
		ret+="TimeStamp:\t\t" + getTimestampString() + "\r\n";
		
		int len = getVarBindCount();
		int i=0;
		while (i < len) 
		{
			ret+=getVarBind(i).toString() + "\r\n";
			if (!guarded)
				return ret;
			++i;
		}
		
		return ret;
	}
	
}
