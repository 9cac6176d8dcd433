package com.fenbetix.protocol;

import com.fenbetix.util.ArgumentList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of the parsed TL1 messages (response, acknowledgment, autonomous alarm). It keeps the raw
 * text and the header fields the parser found: header, TID (SID), timestamp "date time", type
 * (1 alarm, 2 response, 4 acknowledgment), CTAG (ATAG of an alarm), the quoted payload lines and
 * the termination code ("\r\n;" or "\r\n>").
 */
public abstract class Message implements Serializable {
    String _rawMsg;
    String _header;
    String _tid;
    String _timeStamp;
    int _msgType;
    String _ctag;
    ArgumentList _body;
    String _term;

    /**
     * Flow flags of the parser and the session. Null is the normal state: standard flow, not
     * suspended.
     */
    private static int[] flags;
    private static boolean tracing;

    protected Message(String rawMsg, String header, String tid, String timeStamp, int type,
                      String ctag, ArgumentList body, String term) {
        _rawMsg = rawMsg;
        _header = header;
        _tid = tid;
        _timeStamp = timeStamp;
        _msgType = type;
        _ctag = ctag;
        _body = body;
        _term = term;
    }

    public int getType() {
        return _msgType;
    }

    /**
     * The text as parsed, put back between the three leading spaces and the terminator (the third
     * character of the termination code) that the parser cut off.
     */
    public String getRawMsg() {
        if (_term == null || _term.length() < 3) {
            return _rawMsg;
        }
        return "   " + _rawMsg + _term.charAt(2);
    }

    public String getHeader() {
        return _header;
    }

    public String getTID() {
        return _tid;
    }

    public String getSID() {
        return _tid;
    }

    public String getTimeStamp() {
        return _timeStamp;
    }

    public String getCTAG() {
        return _ctag;
    }

    public String getTerm() {
        return _term;
    }

    public String getTerminationCode() {
        return _term;
    }

    /**
     * The payload lines as received, with their quotes.
     */
    public String[] getBody() {
        return _body == null ? new String[0] : _body.toArray();
    }

    /**
     * The payload lines as records. Lines that are whole comments are dropped, and a quoted value
     * spanning several lines is joined into one record.
     */
    public Record[] getPayloadData() {
        String[] data = getBody();
        ArrayList records = new ArrayList();
        for (int i = 0; i < data.length; i++) {
            String line = data[i].trim();
            if (line.startsWith("/*") && line.endsWith("*/")) {
                continue;
            }
            if (line.startsWith("\"")) {
                while (!line.endsWith("\"") && i + 1 < data.length) {
                    i++;
                    line = line + "\r\n" + data[i];
                }
            }
            records.add(new Record(line));
        }
        return (Record[]) records.toArray(new Record[records.size()]);
    }

    /**
     * The date part of the timestamp; null when there is none or it does not parse.
     */
    public CalendarDate getDate() {
        if (_timeStamp == null) {
            return null;
        }
        int index = _timeStamp.indexOf(' ');
        if (index == -1) {
            return null;
        }
        try {
            return new CalendarDate(_timeStamp.substring(0, index));
        } catch (FormatException e) {
            return null;
        }
    }

    /**
     * The time part of the timestamp; null when there is none or it does not parse.
     */
    public Time2 getTime() {
        if (_timeStamp == null) {
            return null;
        }
        int index = _timeStamp.indexOf(' ');
        if (index == -1) {
            return null;
        }
        try {
            return new Time2(_timeStamp.substring(index + 1));
        } catch (FormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getRawMsg();
    }

    public static boolean isStandardFlow() {
        return flags == null;
    }

    public static boolean isAlternateFlow() {
        return flags != null;
    }

    public static boolean isSuspended() {
        return flags == null;
    }

    public static boolean isTracing() {
        return tracing;
    }

    public static void setTracing(boolean on) {
        tracing = on;
    }
}
