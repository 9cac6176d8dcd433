package com.fenbetix.protocol;

import com.fenbetix.util.ArgumentList;

/**
 * A TL1 autonomous (alarm) message: the raw text as received or as stored in a simulator alarm
 * file, with its header fields, alarm code ("*C", "**", "*", "A"), ATAG, verb and modifiers.
 */
public class AlarmMessage extends Message
{
    String _alarmCode;
    String _verb;
    ArgumentList _modifiers;

    /**
     * @param type the message type (1 for an alarm message)
     * @param ctag the ATAG of the message
     */
    public AlarmMessage(String rawMsg, String header, String tid, String timeStamp, int type,
                        String ctag, ArgumentList body, String term, String alarmCode, String verb,
                        ArgumentList modifiers)
    {
        super(rawMsg, header, tid, timeStamp, type, ctag, body, term);
        _alarmCode = alarmCode;
        _verb = verb;
        _modifiers = modifiers;
    }

    /**
     * The raw text as given to the constructor.
     */
    public String getRawMsg()
    {
        return _rawMsg;
    }

    /**
     * The ATAG is kept in the same field as the CTAG of other messages.
     */
    public String getATAG()
    {
        return _ctag;
    }

    public String getAlarmCode()
    {
        return _alarmCode;
    }

    public String getVerb()
    {
        return _verb;
    }

    public String[] getModifiers()
    {
        return _modifiers == null ? new String[0] : _modifiers.toArray();
    }
}
