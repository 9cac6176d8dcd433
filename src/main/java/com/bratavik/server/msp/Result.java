package com.bratavik.server.msp;

import java.io.Serializable;

/**
 * The outcome of a Command: the command's id and probe id, a status ("success", "failed" or
 * "exception") and the data the command returns.
 */
public class Result implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Loop flag of the obfuscated loops; false in a normal run. */
    public static boolean loopFlag;

    private final long id;
    private final long probeID;
    private String status;
    private Object data;

    public Result(long id, long probeID) {
        this.id = id;
        this.probeID = probeID;
    }

    public long getId() {
        return id;
    }

    public long getProbeID() {
        return probeID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
