/*
 * Describes a probe by id, name, host address and port, along with an active flag and two
 * timestamps, and is serializable. Identity rests on the id alone, because equals and hashCode
 * compare only _id, so two probes with different names or addresses but equal ids act as the same
 * key. toURL builds an HTTPS endpoint from the ip and port. getProbeID rounds a report id down to
 * the start of its id block.
 */
package com.bratavik.common.msp;

import com.bratavik.server.msp.Command;

import java.io.Serializable;

public class Probe implements Serializable {
    public static final String ECHO = "<OOOOOechoOOOOO/>";
    public static final String LOCAL_PROBE_NAME = "My Network";
    /**
     * Shared instance with id 0 and the local name. The static block below runs after this
     * initializer, so it marks this object active once at class initialization, and any caller
     * that changes it changes it for all users.
     */
    public static final Probe LOCAL_PROBE = new Probe(0, LOCAL_PROBE_NAME);
    /**
     * Block width that getProbeID uses to round a report id down.
     */
    public static final long ID_RANGE = 100000;
    protected long _id;
    protected String _name;
    protected String _ip;
    protected String _port;
    static {
        LOCAL_PROBE.setActive(true);
    }
    protected boolean _isActive;
    protected long _time;
    protected long _lastSnapshot;

    public Probe() {
    }
    public static boolean toggleFlag;
    public Probe(long id, String name) {
        _id = id;
        _name = name;
    }
    public long getId() {
        return _id;
    }
    public void setId(long id) {
        _id = id;
    }
    public String getName() {
        return _name;
    }
    public void setName(String name) {
        _name = name;
    }
    public String getIp() {
        return _ip;
    }
    public void setIp(String ip) {
        _ip = ip;
    }
    public String getPort() {
        return _port;
    }
    public void setPort(String port) {
        _port = port;
    }
    public String toURL() {
        boolean toggle = toggleFlag;
        StringBuffer toURLBuffer = new StringBuffer("https://");
        String toURLResult = toURLBuffer.append(_ip).append(":").append(_port).append("/msp/ssl/do").toString();
        if (Command.flag) {
            toggleFlag = !toggle;
        }
        return toURLResult;
    }
    @Override
    public int hashCode() {
        return (int) _id;
    }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Probe) {
            Probe probe = (Probe) obj;
            if (_id == probe.getId()) {
                return true;
            }
        }
        return false;
    }
    @Override
    public String toString() {
        boolean toStringFlag = toggleFlag;
        String toStringResult = _id + ":" + _name + ":" + _ip + ":" + _port;
        if (toStringFlag) {
            Command.flag = !Command.flag;
        }
        return toStringResult;
    }
    /**
     * The arithmetic runs in long because ID_RANGE is long. For example, reportID 234567 gives
     * 234567 - 34567 = 200000. Java's % keeps the sign, so -5 gives -5 - (-5) = 0.
     */
    public static int getProbeID(int reportID) {
        return (int) (reportID - reportID % ID_RANGE);
    }
    public boolean isActive() {
        return _isActive;
    }
    public void setActive(boolean isActive) {
        _isActive = isActive;
    }
    public long getTime() {
        return _time;
    }
    public void setTime(long time) {
        _time = time;
    }
    public long getLastSnapshot() {
        return _lastSnapshot;
    }
    public void setLastSnapshot(long lastSnapshot) {
        _lastSnapshot = lastSnapshot;
    }
}
