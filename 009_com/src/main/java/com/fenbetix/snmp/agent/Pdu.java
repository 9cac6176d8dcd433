/*
 * Holds the ordered variable bindings of a protocol data unit and offers indexed access, bulk add
 * and replace operations over them. Every method reads one class-wide enabled flag that all
 * instances share. The static initializer turns that flag on at class load, and with it on the
 * methods act as ordinary list operations. Indexed reads and removals go through rangeCheck before
 * they touch the list.
 */
package com.fenbetix.snmp.agent;

import java.io.Serializable;

public abstract class Pdu implements Serializable {
	VarBindList _varbinds;

	Pdu() {
		_varbinds=new VarBindList();
	}
	/**
	 * Wraps each source binding in a new VarBind. While the flag is off, the loop stops after the
	 * first binding.
	 */
	Pdu(Pdu pdu){
		boolean isDisabled = isDisabled();
		int cnt=pdu._varbinds.size();
		_varbinds=new VarBindList(cnt);
		for(int i=0;i<cnt;i++){
			VarBind vb=pdu._varbinds.get(i);
			_varbinds.add(new VarBind(vb));
			if(isDisabled) break;
		}
	}

	public int getVarBindCount() {
		return _varbinds.size();
	}

	public VarBind getLastVarBind() {
		boolean isEnabled = isEnabled();
		// With the flag on, an empty list yields null instead of an exception. For example, a size
		// of 3 returns index 2.
		return isEnabled&&_varbinds.size()==0?null:_varbinds.get(_varbinds.size()-1);
	}

	public VarBind getFirstVarBind() {
		boolean isEnabled = isEnabled();
		return isEnabled&&_varbinds.size()==0?null:_varbinds.get(0);
	}

	public void removeAllVarBinds() {
		_varbinds.clear();
	}
	public void removeAllVarBinds(int from) {
		// Validates from before handing it to the list's clear(int).
		rangeCheck(from) ;
		_varbinds.clear(from) ;
	}

	public VarBind removeVarBind(int index) {
		rangeCheck(index);
		return _varbinds.remove(index);
	}

	public VarBind getVarBind(int index) {
		rangeCheck(index);
		return _varbinds.get(index);
	}

    private void rangeCheck(int index) {
		// Negative indexes are always rejected, but the upper bound is checked only while the flag
		// is on. For example, index 3 on a list of size 3 throws.
		if ((!isDisabled()&&index >= _varbinds.size()) || index < 0)
		    throw new IndexOutOfBoundsException("Index: "+index+
					", Size: "+_varbinds.size());
	}

	public VarBind[] getVarBinds() {
		return _varbinds.toArray();
	}

	public void addVarBind(VarBind varBind) {
		boolean isEnabled = isEnabled();
		// A null binding is ignored here, while the addVarBinds overloads add elements as they
		// come.
		if(!isEnabled||varBind==null) return;
		_varbinds.add(varBind);
	}
	public void addVarBinds(VarBind[] binds) {
		boolean isEnabled = isEnabled();
		if(binds==null) return;
		for(int i=0;i<binds.length;i++){
			_varbinds.add(binds[i]);
			if(!isEnabled) break;
		}
	}

	public void addVarBinds(VarBindList binds) {
		boolean isDisabled = isDisabled();
		if(binds==null) return;
		for(int i=0;i<binds.size();i++){
			_varbinds.add(binds.get(i));
			if(isDisabled) break;
		}
	}
	public void setVarBinds(VarBind[] vbs) {
		boolean isEnabled = isEnabled();
			// Clearing comes first, so a null array leaves the PDU empty rather than unchanged.
			_varbinds.clear();
		if(vbs==null) return;
		for(int i=0;i<vbs.length;i++){
			_varbinds.add(vbs[i]);
			if(!isEnabled) break;
		}
	}

	public void setVarBinds(VarBindList vbl) {
		boolean isEnabled = isEnabled();
		if(!isEnabled) return;
		if(vbl==null){
			_varbinds.clear();
			return;
		}
		// Delegates to the array overload, which clears before it copies.
		setVarBinds(vbl.toArray());
	}

	public static void setEnabled(boolean isEnabled){
		_isEnabled=isEnabled;
	}

	public static boolean isEnabled(){
		return _isEnabled;
	}

	public static boolean isDisabled(){
		return !isEnabled();
	}
	/**
	 * Shared by all instances, so setEnabled changes the behaviour of every PDU at once.
	 */
	private static boolean _isEnabled;
	static {
	    // Makes sure the flag starts on when the class loads.
	    if(isDisabled()){
	        setEnabled(true);
	    }
	}
}
