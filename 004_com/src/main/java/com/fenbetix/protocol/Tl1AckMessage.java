package com.fenbetix.protocol;

import com.fenbetix.util.ArgumentList;

/**
 * A TL1 acknowledgment ("IP", "PF", "OK", "NA", "NG", "RL" followed by the CTAG).
 */
public class Tl1AckMessage extends Message {
    String _ackCode;

    Tl1AckMessage(String rawMsg, String header, String tid, String timeStamp, int type, String ctag,
                  ArgumentList body, String term, String ackCode) {
        super(rawMsg, header, tid, timeStamp, type, ctag, body, term);
        _ackCode = ackCode;
    }
}
