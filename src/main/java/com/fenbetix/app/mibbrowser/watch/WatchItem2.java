/*
 * A serializable data holder for one watched entry: OID, parent OID, operation, agent IP, name,
 * value and data type as strings, plus an int ID and an int valueNormalCode. Every accessor simply
 * gets or sets its field, with no checks or derived values.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.io.Serializable;

public class WatchItem2 implements Serializable {
	public WatchItem2() {
	}

	public void setParentOID(String oid) {
		parentOID = oid;
	}

	public String getParentOID() {
		return parentOID;
	}

	public int getValueNormalCode() {
		return valueNormalCode;
	}

	public void setValueNormalCode(int valueNormalCode) {
		this.valueNormalCode = valueNormalCode;
	}

	public void setID(int id) {
		this._ID = id;
	}

	public int getID() {
		return this._ID;

	}

	public String getOID() {
		return this.oid;
	}

	public void setOID(String oid) {
		this.oid = oid;
	}

	public String getOperation() {
		return this.operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getAgentIP() {
		return this.agentIP;
	}

	public void setAgentIP(String agentIP) {
		this.agentIP = agentIP;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDataType() {
		return this.dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * Public, so the ID can be read or changed directly as well as through getID and setID.
	 */
	public int _ID;

	private String oid;

	private String operation;

	private String agentIP;

	private String name;

	private String value;

	private String dataType;

	private String parentOID;

	/**
	 * Stored and returned as given; no code here reads or changes it otherwise.
	 */
	private int valueNormalCode;
}
