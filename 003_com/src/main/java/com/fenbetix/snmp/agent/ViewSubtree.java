/*
 * Holds one view subtree: an OID prefix, a per-component mask built by MibView.convertBinary from
 * the mask string with dots removed, and an include flag. isOIDAllowed compares only the masked
 * components of the prefix with a given OID, and inverts the result for excluded subtrees. The
 * mask string is kept so the mask can be rebuilt when the OID changes.
 */
package com.fenbetix.snmp.agent;

import java.io.Serializable;

import com.fenbetix.util.StringUtil;

class ViewSubtree implements Serializable{
	
	boolean _isIncluded;
	Oid _subTreeOID;
	boolean[] _mask;
	String _maskStr;
	
	public ViewSubtree(boolean bIncluded, String strSubTree, String strMask) 
	{		
		_isIncluded = bIncluded;
		_subTreeOID = new Oid(strSubTree);
		strMask = StringUtil.remove(strMask,'.');
		_maskStr = strMask;
		_mask = MibView.convertBinary(strMask,_subTreeOID.getLength());		
	}

	public boolean isIncluded()
	{	
		return _isIncluded;
	}
	
	public void setIncluded(boolean bInclude)
	{	
		_isIncluded = bInclude;
	}

	public Oid getSubTreeOID() 
	{
		return _subTreeOID;
	}

	public void setSubTreeOID(String subTreeOID) 
	{
		_subTreeOID = new Oid(subTreeOID);
		// Rebuilds the mask from the stored string so that its length follows the new OID.
		_mask = MibView.convertBinary(_maskStr,_subTreeOID.getLength());
	}
	
	public boolean[] getMask() 
	{
		return _mask;
	}

	public void setMask(String strMask) 
	{
		strMask = StringUtil.remove(strMask,'.');
		_maskStr = strMask;
		// A null or empty mask keeps the previous boolean mask, but the stored string is still
		// replaced.
		if(strMask!=null && strMask.length()>0)
		_mask = MibView.convertBinary(strMask,_subTreeOID.getLength());
		
	}

	public boolean isOIDAllowed(Oid varbind)
	{	
		boolean bMatch = true;
		boolean[] mask = _mask;
		Oid subtree = _subTreeOID;		
	
		
		int len1 = subtree.getLength();
		int len2 = varbind.getLength();
		
		// An OID shorter than the subtree never matches. For subtree 1.3.6 and OID 1.3, 3 > 2, so
		// an included entry rejects it and an excluded entry allows it.
		if(len1>len2)
			bMatch = false;
		else
		for(int i=0; i<len1 ;i++)
		{		
			// Components whose mask bit is false act as wildcards.
			if(mask[i]==false)
				continue;
			
			if(subtree.get(i)!=varbind.get(i)) //mismatch
			{
				bMatch = false;
				break;
			}
		}
		
		if(_isIncluded)
			return bMatch;
		else
			return !bMatch;
	}
}
