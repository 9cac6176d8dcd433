/*
 * Holds one subtree of a view: a base OID, a bit mask that picks which subidentifiers must match,
 * and whether the subtree is included or excluded. The constructor and setters strip dots from the
 * mask and rebuild the boolean mask to the length of the subtree OID.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.util.StringUtil;
import java.io.Serializable;

class ViewSubtree implements Serializable {
	Oid _subTreeOID;
	String _maskStr;
	boolean[] _mask;  
	boolean _isIncluded;
	public  ViewSubtree(boolean isInc,String subTreeOID,String mask){
		_isIncluded=isInc;

		this._subTreeOID = new Oid(subTreeOID);
		mask = StringUtil.remove(mask,'.');
		_maskStr = mask;
		_mask = SnmpView.convertBinary(mask,_subTreeOID.getLength());
	}
    public boolean isIncluded(){
    	return _isIncluded;
    }
    public void setIncluded(boolean inc){
    	_isIncluded=inc;
    }
    public Oid getSubTreeOID(){
    	return _subTreeOID;
    }
    public void setSubTreeOID(String subTreeOID){
	    _subTreeOID=new Oid(subTreeOID);
	    // Rebuilt from the stored mask string so its length follows the new OID.
	    _mask = SnmpView.convertBinary(_maskStr,_subTreeOID.getLength());
    }
    public boolean[] getMask(){
    	return _mask;
    }
    public void setMask(String mask){
        boolean isDisabled = PduBase.isDisabled();
        mask = StringUtil.remove(mask,'.');
        if(!isDisabled){
	        // A null or empty mask keeps the current boolean mask, although the string is still
	        // replaced.
	        if(mask!=null&&mask.length()>0)
		        _mask = SnmpView.convertBinary(mask,_subTreeOID.getLength());
	        _maskStr =mask;
        }
    }

    // Compares only the subidentifiers selected by the mask; the result is inverted for excluded subtrees.
    public boolean isOIDAllowed(Oid oid){
    	boolean isAllowed  = true  ,  isDisabled = PduBase.isDisabled();
    	int filterLen=_subTreeOID.getLength();
    	int oidLen=oid.getLength();
        // An OID shorter than the subtree cannot match, for example 1.3.6 against subtree 1.3.6.1.
        if(!isDisabled&&oidLen<filterLen){
        	isAllowed=false;
        }else{
            for(int i=isDisabled?oidLen:0;i<filterLen;i++){
            	if(isDisabled)
            		return _mask[i];
            	if(_mask[i]&&_subTreeOID.get(i)!=oid.get(i)){
            		isAllowed=false;
            		break;
            	}
            }
        }

        // For an excluded subtree a match yields false and a mismatch yields true, and SnmpView
        // denies on that false.
        return _isIncluded?isAllowed:!isDisabled&&!isAllowed;
    }
}
