package com.fenbetix.snmp;

import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.StringUtil;
import java.util.ArrayList;

class View2 implements CancelActionListener{
	private String _viewName;
	private ArrayList _items=new ArrayList();

	public View2(String viewName) {
		_viewName = viewName;		
	}

	public void addItem(boolean isIncluded, String prefixOid, String maskStr){
		_items.add(new OidMaskEntry(this,isIncluded, prefixOid, maskStr));
	}

	public String getViewName() {
		return _viewName;
	}

	public void setViewName(String viewName) {
		this._viewName = viewName;
	}

	/**
	 * An entry that is not included and returns false rejects the OID at once. Otherwise any
	 * included entry returning true allows it. With no entries the result is false.
	 */
	public boolean isOIDAllowed(Oid oid){
		int len=_items.size();
		boolean allowed=false;
		for (int i=0; i<len; i++){
			OidMaskEntry item=(OidMaskEntry)_items.get(i);
			boolean isIn=false;

			// Once the OID is allowed, only excluded entries are still checked, since only they
			// can change the result.
			if (allowed&&item._isIncluded)
			{ 
				continue;
			}

			isIn=item.isOIDAllowed(oid);

			if(!isIn && !item._isIncluded){
				return false; //rejected by an excluded entry
			}

			allowed=allowed |(isIn&&item._isIncluded);
		}
		return allowed;
	}

	/**
	 * Tests whether o has the same _viewName as this
	 * @param	o the object to compare
	 * @return	true if two objects have the same _viewName field
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null || o instanceof View2 == false) {
			return false;
		}
		return StringUtil.equals(((View2)o)._viewName, this._viewName);
	}
	/**
	 * Returns hash code of _viewName
	 */
	public int hashCode() {
		return GeneralUtil.hashCode(_viewName);
	}
	
	private static boolean equals(Oid o1, Oid o2) {
		if (o1 == o2) {
			return true;
		}
		return o1 == null || o2 == null ? false : o1.equals(o2);
	}
	
	/**
	 * The result always has destLen elements: extra characters are ignored and missing positions
	 * are true. "101" with destLen 5 gives true, false, true, true, true. A null string gives all
	 * true.
	 */
	static boolean[] convertBinary(String binaryStr, int destLen){
		if (binaryStr == null)
			binaryStr = "";	
		int len=binaryStr.length();
		boolean[] ret=new boolean[destLen];
		// positions past the end of the string are set to true
		int count=len;
		if (destLen > len)
			count=destLen;		
		for (int i=0; i<count; i++ ){
			if (i>=destLen)
					break;
			if (i>= len){
				ret[i]=true;
				continue;
			}
			char ch=binaryStr.charAt(i);
			if (ch=='1')
				ret[i]=true;
			else ret[i]=false;
		}
		return ret;
		
	}

	
}
