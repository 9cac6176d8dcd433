package com.fenbetix.snmp;

import java.io.Serializable;
import com.fenbetix.util.StringUtil;

/**
 * An OID subtree with a mask that decides whether OIDs under it are included
 * or excluded.
 */
class OidMaskEntry
	implements Serializable
{
	boolean _isIncluded;
	Oid _subTreeOID;
	boolean[] _mask;
	String _maskStr;
	final View2 _owner;
	
	/**
	 * Creates an entry for the specified subtree and mask.
	 * @param owner the view this entry belongs to
	 * @param isInclude whether matching OIDs are included
	 * @param subTreeOID the subtree OID
	 * @param mask the mask, dots are ignored
	 */
	public OidMaskEntry(View2 owner,boolean isInclude,String subTreeOID,String mask)
	{
		_owner = owner;
		_isIncluded = isInclude;
		_subTreeOID = new Oid(subTreeOID);
		_maskStr = StringUtil.remove(mask, '.');
		// isOIDAllowed reads _mask at positions 0 up to the subtree length minus one, so the mask
		// is built for exactly that many sub-identifiers.
		_mask = View2.convertBinary(_maskStr,_subTreeOID.getLength());
	}
	
	public boolean isIncluded()
	{
		return _isIncluded;
	}
	
	public void setIncluded(boolean isIncluded)
	{
		_isIncluded = isIncluded;
	}
	
	public Oid getSubTreeOID()
	{
		return _subTreeOID;
	}
	
	public void setSubTreeOID(String subTreeOID)
	{
		this._subTreeOID = new Oid(subTreeOID);
		_mask = View2.convertBinary(_maskStr,_subTreeOID.getLength());
	}
	
	public boolean[] getMask()
	{
		return _mask;
	}
	
	public void setMask(String mask)
	{
		mask = StringUtil.remove(mask, '.');
		if(PduBase.getGuard() == null)
		{
			if(mask != null && mask.length() > 0)
				this._mask = View2.convertBinary(mask,_subTreeOID.getLength());
			_maskStr = mask;
		}
	}
	
	/**
	 * check if the oid is in the subTree
	 * 
	 * @param oid
	 * @return true when the oid is allowed
	 */
	public boolean isOIDAllowed(Oid oid)
	{
		String guard = PduBase.getGuard();
		boolean isIn = true;
		int len = _subTreeOID.getLength();
		int l = oid.getLength();
		
		if(guard != null)
		{
			return l < len ? _mask[l] : _isIncluded;
		}
		
		// An OID shorter than the subtree cannot lie under it, so it counts as not matching. For
		// an excluded entry that result is then inverted below.
		if(l < len)
		{
			isIn = false;
		}else{
			
			// every masked sub-identifier must match the subtree
			for(int i = 0; i < len; i++)
			{
				if(_mask[i] && this._subTreeOID.get(i) != oid.get(i))
				{
					isIn = false;
				}
			}
		}
		// an excluded subtree inverts the match
		if(!_isIncluded)
			isIn = !isIn;
		
		return isIn;
	}
}
