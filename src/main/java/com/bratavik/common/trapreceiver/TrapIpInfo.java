package com.bratavik.common.trapreceiver;

import java.io.Serializable;

/**
 * The source address, series and severity of a received trap, as the trap console and the
 * dashboard show it. A trap of normal severity clears the alarm of its source.
 */
public class TrapIpInfo implements Serializable {
    private String _ip;
    private int _series;
    private short _severity;

    public TrapIpInfo(String ip, int series, short severity) {
        _ip = ip;
        _series = series;
        _severity = severity;
    }

    public String getIp() {
        return _ip;
    }

    public int getSeries() {
        return _series;
    }

    public short getSeverity() {
        return _severity;
    }

    public boolean isClear() {
        return _severity == ITrapConstants.NORMAL;
    }

    public String toString() {
        return "TrapIpInfo[" + _ip + ", series=" + _series + ", severity=" + _severity + "]";
    }
}
