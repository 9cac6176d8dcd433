/*
 * Holds a parsed acknowledgment message: the shared message fields plus an acknowledgment code
 * that can be replaced after construction.
 */
package com.fenbetix.message;

import com.fenbetix.util.ArgumentList;

public class AckMessage extends Message {
    String _ackCode;

    public AckMessage(String rawMsg, String header, String sid, String ts, int type, String ctag, ArgumentList payloadData, String term, String ackCode) {
        super(rawMsg, header, sid, ts, type, ctag, payloadData, term);
        _ackCode = ackCode;
    }

    public String getAckCode() {
        return _ackCode;
    }

    public void setAckCode(String ackCode) {
        _ackCode = ackCode;
    }

    @Override
    public String toString() {
        // The text comes from the stored raw message, so changing the ack code does not change it.
        return super.getRawMsg();
    }
}
