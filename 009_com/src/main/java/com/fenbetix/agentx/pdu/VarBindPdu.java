/*
 * Keeps an ordered list of variable bindings and encodes it after the header, tracking the payload
 * length as bindings are added, removed or replaced. Subclasses that put fixed fields before the
 * bindings override getVarBindBytes and set their own starting length. The methods here only add
 * or subtract the encoded size of the bindings they change.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.util.Logger2;

import java.util.Vector;

// Referenced classes of package com.fenbetix.snmp.agent.pdu:
//            SnmpPdu, VarBind

public class VarBindPdu extends SnmpPdu
{

	public VarBindPdu()
	{
		setPayloadLength(0L);
		_varbinds = new Vector();
	}

	public void addVarBind(VarBind varbind)
	{
		VarBind varbinds[] = new VarBind[1];
		varbinds[0] = varbind;
		addVarBinds(varbinds);
	}

	public void addVarBinds(com.fenbetix.snmp.VarBind varbinds[])
	{
		// Each general binding is wrapped in this package's VarBind, and the array is handed to
		// the other overload, which does the storing and the length update.
		VarBind agentxVarBinds[] = new VarBind[varbinds.length];
		Logger2 shared = SnmpPdu.getSharedState();
		int i = 0;
		do
		{
			if(i >= agentxVarBinds.length)
				break;
			agentxVarBinds[i] = new VarBind(varbinds[i]);
			i++;
			if(shared == null)
				return;
		} while(shared != null);
		addVarBinds(agentxVarBinds);
	}

	public void addVarBinds(VarBind varbinds[])
	{
		Logger2 shared = SnmpPdu.getSharedState();
		// New bindings go into both _varbinds and this scratch vector, so the length grows by the
		// encoding of only the new ones. For example, adding two bindings to a length of 8 adds
		// their combined encoded size.
		Vector v = new Vector();
		int i = 0;
		do
		{
			if(i >= varbinds.length)
				break;
			_varbinds.add(varbinds[i]);
			v.add(varbinds[i]);
			i++;
			if(shared == null)
				return;
		} while(shared != null);
		if(shared == null || _toUpdatePayloadLength)
			setPayloadLength(getPayloadLength() + encodeVarBinds(v).length);
	}

	/**
	 * The removed binding's encoded size is taken off the payload length.
	 */
	public VarBind remove(int idx)
	{
		VarBind removed = (VarBind)_varbinds.remove(idx);
		if(_toUpdatePayloadLength)
		{
			Vector gone = new Vector();
			gone.add(removed);
			setPayloadLength(getPayloadLength() - encodeVarBinds(gone).length);
		}
		return removed;
	}

	protected byte[] getVarBindBytes()
	{
		Logger2 shared = SnmpPdu.getSharedState();
		boolean isEmpty = _varbinds.isEmpty();
		// With shared state present, an empty list yields zero bytes.
		if(shared != null)
		{
			if(!isEmpty)
				return encodeVarBinds(_varbinds);
			isEmpty = false;
		}
		return new byte[isEmpty ? 1 : 0];
	}

	@Override
	public byte[] getBytes()
	{
		return concat(encodeHeader(), getVarBindBytes());
	}

	public Vector getVarBindList()
	{
		// The live vector is returned, so changes made through it do not update the payload
		// length.
		return _varbinds;
	}

	/**
	 * Adds the new list's encoded size to the current length and takes off the old list's
	 * size.
	 */
	public void setVarBindList(Vector varbinds)
	{
		Logger2 shared = SnmpPdu.getSharedState();
		if(shared != null && _toUpdatePayloadLength)
			setPayloadLength((getPayloadLength() - encodeVarBinds(_varbinds).length) + encodeVarBinds(varbinds).length);
		_varbinds = varbinds;
	}

	protected Vector _varbinds;
}
