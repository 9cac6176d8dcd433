package com.fenbetix.protocol;

import com.fenbetix.util.ArgumentList;

/**
 * A TL1 response message ("M  CTAG COMPLD", "DENY", "PRTL", "DELAY", "RTRV") with its payload.
 */
public class DataMessage extends Message {
    String _completionCode;

    DataMessage(String rawMsg, String header, String tid, String timeStamp, int type, String ctag,
                ArgumentList body, String term, String completionCode) {
        super(rawMsg, header, tid, timeStamp, type, ctag, body, term);
        _completionCode = completionCode;
    }

    public String getCompletionCode() {
        return _completionCode;
    }
}
