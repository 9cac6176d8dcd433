/*
 * Holds a parsed alarm message: the shared message fields plus an alarm code, a verb and a list of
 * modifiers, all set at construction and only read afterwards.
 */
package com.fenbetix.message;

import com.fenbetix.util.ArgumentList;

public class AlarmMessage extends Message {
    String _alarmCode;
    String _verb;
    ArgumentList _modifiers;

    public AlarmMessage(String rawMsg, String header, String sid, String ts, int type, String ctag, ArgumentList payloadData, String term, String alarmCode, String verb, ArgumentList modifiers) {
        super(rawMsg, header, sid, ts, type, ctag, payloadData, term);
        _alarmCode = alarmCode;
        _verb = verb;
        _modifiers = modifiers;
    }

    public String getATAG() {
        // The alarm tag is kept in the inherited command-tag field.
        return _ctag;
    }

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
