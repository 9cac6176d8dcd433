package com.fenbetix.message;

import com.fenbetix.util.ArgList;

public class AlarmMessage extends Message {
    String _alarmCode;
    String _verb;
    ArgList _modifiers;

    AlarmMessage(String rawMsg, String header, String sid, String ts, int type, String ctag, ArgList payloadData, String term, String alarmCode, String verb, ArgList modifiers) {
        super(rawMsg, header, sid, ts, type, ctag, payloadData, term);
        _alarmCode = alarmCode;
        _verb = verb;
        _modifiers = modifiers;
    }

    /**
     * The ATAG is kept in the same field as the CTAG.
     */
    public String getATAG() {
        return _ctag;
    }

    /**
     * Throws NullPointerException if no modifiers were supplied.
     */
    public String[] getModifiers() {
        return _modifiers.toArray();
    }

    public String getVerb() {
        return _verb;
    }

    public String getAlarmCode() {
        return _alarmCode;
    }
}
