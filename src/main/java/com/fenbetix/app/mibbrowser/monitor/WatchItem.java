/*
 * Serializable bean for one watched object. It holds the OID and parent OID, the agent IP and port
 * to query, a display name, a condition code with a text threshold, an operation, and the last
 * result (value, raw value, data type, query time and a status byte), plus attached actions. It
 * has only a no-argument constructor and plain getters and setters without checks, so every field
 * stays null or zero until set.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

/**
 * A model class of a watch item.
 */
public class WatchItem implements Serializable {
    /**
     * _ID is public and is also read and written by getID and setID, so both paths share one int.
     */
    public int _ID;

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
     * removing fields can stop older serialized items from loading.
     */
    private String oid;
    private String parentOID;
    private String name;
    private String agentIP;
    private int agentPort;
    private int condition;
    private String threshold;
    private String value;
    private String rawValue;
    private long queryTime;
    private String operation;
    private String dataType;
    /**
     * Serializing a WatchItem with non-null actions needs Actions to be Serializable as well, or
     * writing it throws NotSerializableException.
     */
    private Actions actions;
    private byte valueStatusCode;


    public WatchItem() {
    }

    public void setParentOID(String parentOID) {
        this.parentOID = parentOID;
    }

    public String getParentOID() {
        return parentOID;
    }


    public byte getValueStatusCode() {
        return valueStatusCode;
    }

    public void setValueStatusCode(byte valueStatusCode) {
        this.valueStatusCode = valueStatusCode;
    }

    public void setID(int id) {
        _ID = id;
    }


    public int getID() {
        return _ID;
    }

    public String getOID() {
        return oid;
    }

    public void setOID(String oid) {
        this.oid = oid;
    }

    public void setAgentPort(int agentPort) {
        this.agentPort = agentPort;
    }

    public int getAgentPort() {
        return agentPort;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getCondition() {
        return condition;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getAgentIP() {
        return agentIP;
    }

    public void setAgentIP(String agentIP) {
        this.agentIP = agentIP;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public Actions getActions() {
        return actions;
    }

    public void setActions(Actions actions) {
        this.actions = actions;
    }

    public String getRawValue() {
        return rawValue;
    }

    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }

}
