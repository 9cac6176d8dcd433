/*
 * A serializable holder that pairs an enterprise OID with a display name and an array of event
 * objects. toString renders the pair as "name ( oid ) ".
 */
package com.bratavik.common.trapreceiver;

import java.io.Serializable;

public class EnterpriseObject implements Serializable{

	private String _oid;
	private String _name;
	private Object[] _events;

	public Object[] getEvents(){ return _events;}
	public void setEvents(Object[] events){
		_events = events;
	}

	public void setEnterpriseOid(String oid){
		this._oid = oid;
	}

	public String getEnterpriseOid(){
			return _oid;
	}

	public void setEnterpriseName(String name){
		_name = name;
	}

	public String getEnterpriseName(){
		return _name;
	}
	@Override
	public String toString(){
		return _name +  " ( "+ _oid +" ) ";
	}
}
