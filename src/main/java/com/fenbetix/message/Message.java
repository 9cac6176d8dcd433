/*
 * Base for parsed protocol messages: it holds the raw text and its parsed parts (header, sid,
 * timestamp, type, command tag, payload, termination code) and lets callers read or replace them.
 * Setters that change text set a dirty flag, which subclasses such as CompletionMessage check
 * before rebuilding their text. Timestamps go through one shared date format and parse position,
 * guarded by a lock on the class. Static flags and a tracing switch are shared by every message
 * and by the payload classes, and several methods branch on whether the flags are null.
 */
package com.fenbetix.message;

import com.fenbetix.protocol.FormatException;
import com.fenbetix.util.ArgumentList;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Message implements java.io.Serializable {
    String _strMsg;
    String _ctag;
    String _sid;
    String _timeStamp;
    ArgumentList _payloadData;
    String _header;
    int _msgType;
    String _term;
    boolean _isDirty = false;
    /**
     * This position is shared by every parse call, so it is reset to zero and used only inside a
     * lock on Message.class.
     */
    static final ParsePosition DATE_POSITION = new ParsePosition(0);
    /**
     * The pattern is a two-digit year, month and day, then the time, separated by one space.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

    Message(String rawMsg, String header, String sid, String ts, int type, String ctag, ArgumentList payloadData, String term) {
        initialize(rawMsg, header, sid, ts, type, ctag, payloadData, term);
    }

    public TaggedLine[] getPayloadData() {
        int[] gs = getFlags();
        if ((gs == null) && (_payloadData == null)) {
            return new TaggedLine[0];
        }
        // Each call parses the payload afresh into tagged lines; nothing is cached.
        String[] payload = _payloadData.toArray();
        PayloadParser parser = new PayloadParser(payload);
        return parser.getLines();
    }

    public String getHeader() {
        return _header;
    }

    public CalendarDate getDate() {
        int[] gs = getFlags();
        if ((_timeStamp == null) && (gs == null)) {
            return null;
        }
        // The timestamp is the date, one space, then the time, so the part before the first space
        // is the date.
        int index = _timeStamp.indexOf(" ");
        if (index != -1) {
            try {
                return new CalendarDate(_timeStamp.substring(0, index));
            } catch (FormatException e) {
                return null;
            }
        }
        return null;
    }

    public void setDate(CalendarDate date) {
        int[] gs = getFlags();
        if ((gs == null) && (_timeStamp != null)) {
            int index = _timeStamp.indexOf(" ");
            if (index != -1) {
                // This keeps the space and the time, then puts the new date in front of them.
                _timeStamp = _timeStamp.substring(index);
                _timeStamp = date.toString() + _timeStamp;
                _isDirty = true;
            }
            return;
        }
        // With no stored timestamp, or with flags set, the timestamp becomes the date alone and
        // the message is not marked dirty.
        _timeStamp = date.toString();
    }

    public TimeOfDay getTime() {
        int[] gs = getFlags();
        if ((_timeStamp == null) && (gs == null)) {
            return null;
        }
        int index = _timeStamp.indexOf(" ");
        if (index != -1) {
            try {
                return new TimeOfDay(_timeStamp.substring(index + 1));
            } catch (FormatException e) {
                return null;
            }
        }
        return null;
    }

    public void setTime(TimeOfDay time) {
        int[] gs = getFlags();
        if ((gs == null) && (_timeStamp != null)) {
            int index = _timeStamp.indexOf(" ");
            if (index != -1) {
                // This keeps the date and its trailing space, then appends the new time.
                _timeStamp = _timeStamp.substring(0, index + 1);
                _timeStamp += time.toString();
                _isDirty = true;
            }
            return;
        }
        _timeStamp = time.toString();
    }

    public Date getTimestamp() {
        synchronized (Message.class) {
            DATE_POSITION.setIndex(0);
            // It returns null if the text does not match the pattern, since ParsePosition parsing
            // does not throw.
            return DATE_FORMAT.parse(_timeStamp, DATE_POSITION);
        }
    }

    public void setTimestamp(Date date) {
        synchronized (Message.class) {
            _timeStamp = DATE_FORMAT.format(date);
        }

        _isDirty = true;
    }

    public void updateTimestamp() {
        Date date = new Date();
        synchronized (Message.class) {
            _timeStamp = DATE_FORMAT.format(date);
        }
        _isDirty = true;
    }

    public int getType() {
        return _msgType;
    }

    public String getRawMsg() {
        // The third character of the termination string is appended after the stored text, so the
        // termination string needs at least three characters.
        char fs = _term.charAt(2);
        return "   " + _strMsg + fs;
    }

    public String getSID() {
        return _sid;
    }

    public void setSID(String sid) {
        _sid = sid;
        _isDirty = true;
    }

    public String getCTAG() {
        return _ctag;
    }

    public String getTerminationCode() {
        return _term;
    }

    public void setTerminationCode(String term) {
        _term = term;
        _isDirty = true;
    }

    private static synchronized long parseTime(String timestamp) {
        DATE_POSITION.setIndex(0);
        return DATE_FORMAT.parse(timestamp, DATE_POSITION).getTime();
    }

    /**
     * Shared by the constructor, it stores each field unchanged without validating it.
     */
    void initialize(String strMsg, String header, String sid, String ts, int type, String ctag, ArgumentList payloadData, String term) {
        _strMsg = strMsg;
        _header = header;
        _sid = sid;
        _timeStamp = ts;
        _msgType = type;
        _ctag = ctag;
        _payloadData = payloadData;
        _term = term;
    }

    @Override
    public String toString() {
        return getRawMsg();
    }

    public static void setFlags(int[] a) {
        flags = a;
    }

    public static int[] getFlags() {
        return flags;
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

    static {
        // Flags start out null, which selects the ordinary branches throughout the message
        // classes.
        int[] a = null;
        setFlags(a);
    }

    private static int[] flags;
    private static boolean tracing;
}
