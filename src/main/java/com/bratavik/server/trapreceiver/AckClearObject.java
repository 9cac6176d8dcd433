package com.bratavik.server.trapreceiver;

import com.bratavik.common.trapreceiver.ClearInfo;

import java.io.Serializable;

/**
 * One acknowledgement or clear of a trap, as the web client receives it ("ackclear" in the XML):
 * which trap (trap id with probe id), who, when and with which comment.
 */
public class AckClearObject implements Serializable {

    private double _trapId;
    private long _probeID;
    private String _user;
    private String _comment;
    private long _time;

    public AckClearObject(double trapId, long probeID, String user, String comment, long time) {
        _trapId = trapId;
        _probeID = probeID;
        _user = user;
        _comment = comment;
        _time = time;
    }

    public AckClearObject(ClearInfo info) {
        this(info.getTrapID(), info.getProbeID(), info.getUser(), info.getComment(),
                info.getTime() == null ? 0 : info.getTime().getTime());
    }

    public double getTrapId() {
        return _trapId;
    }

    public long getProbeID() {
        return _probeID;
    }

    public String getUser() {
        return _user;
    }

    public String getComment() {
        return _comment;
    }

    public long getTime() {
        return _time;
    }
}
