/*
 * Holds one parsed message: its raw text, header, SID, CTAG, timestamp string, type, payload and
 * termination code, all set by initFields from the constructor. The setters rewrite single fields
 * and set _isDirty, so a subclass can rebuild the raw text. Date and time are the parts of one
 * timestamp string before and after its first space. The formatter and parse position are shared,
 * so each use holds the AbstractMessage.class lock.
 */
package com.fenbetix.message;

import com.fenbetix.session.Event;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.ArgumentList;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractMessage implements Event {

    String _strMsg;

    String _ctag;

    String _sid;

    String _timeStamp;

    ArgumentList _payloadData;

    String _header;

    int _msgType;

    String _term; // termination code
    
    /**
     * Set by every setter except setDate and setTime when the timestamp is null or has no space;
     * CompletionMessage reads it to decide whether to rebuild the text.
     */
    boolean _isDirty = false;
    
    /**
     * SimpleDateFormat and ParsePosition both keep mutable state, so each use resets the position
     * under the class lock; parseTime, being static synchronized, takes that same lock.
     */
    final static ParsePosition DATE_POSITION = new ParsePosition(0);
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    
    private static Logger2[] guards = new Logger2[4];

    static {
        setGuards(guards);
    }

    AbstractMessage(String strMsg, String header, String sid, String ts, int msgType,
            String ctag, ArgumentList payloadData, String term) {
        initFields(strMsg, header, sid, ts, msgType, ctag, payloadData, term);
    }

    /**
     * Builds a new LineParser on each call, so the SectionLine array is recomputed rather than
     * cached; while guards is set, a null payload gives an empty array.
     */
    public SectionLine[] getPayloadData() {
        Logger2[] guards = getGuards();
        if (guards != null && _payloadData == null) {
            return new SectionLine[0];
        }
        String[] lines = _payloadData.toArray();
        LineParser lp = new LineParser(lines);
        return lp.getLines();
    }

    public String getHeader() {
        return _header;
    }

    public YearMonthDay getDate() {
        Logger2[] guards = getGuards();
        if (guards != null && this._timeStamp == null) {
            return null;
        }
        // With no space in the timestamp, or a date part that YearMonthDay rejects with
        // ParseException2, the result is null.
        int i = this._timeStamp.indexOf(" ");
        if (i != -1) {
            try {
                YearMonthDay ymd = new YearMonthDay(this._timeStamp.substring(0, i));
                return ymd;
            }
            catch (ParseException2 e) {
                return null;
            }
        }
        return null;
    }

    public void setDate(YearMonthDay ymd) {
        Logger2[] guards = getGuards();
        if (guards != null) {
            if (this._timeStamp != null) {
                int i = this._timeStamp.indexOf(" ");
                if (i != -1) {
                    // substring(i) keeps the space and the time, so only the date in front of them
                    // is replaced.
                    this._timeStamp = ymd.toString() + this._timeStamp.substring(i);
                    this._isDirty = true;
                }
                // A non-null timestamp with no space is left unchanged.
                return;
            }
        }
        // Reached for a null timestamp, which becomes the bare date with no time part; _isDirty is
        // not set.
        this._timeStamp = ymd.toString();
    }

    public TimeOfDay getTime() {
        Logger2[] guards = getGuards();
        if (guards != null && this._timeStamp == null) {
            return null;
        }
        int i = this._timeStamp.indexOf(" ");
        if (i != -1) {
            try {
                TimeOfDay tod = new TimeOfDay(this._timeStamp.substring(i + 1));
                return tod;
            }
            catch (ParseException2 e) {
                return null;
            }
        }
        return null;
    }

    public void setTime(TimeOfDay tod) {
        Logger2[] guards = getGuards();
        if (guards != null) {
            if (this._timeStamp != null) {
                int i = this._timeStamp.indexOf(" ");
                if (i != -1) {
                    // substring(0, i + 1) keeps the date and the space, so only the time after
                    // them is replaced.
                    this._timeStamp = this._timeStamp.substring(0, i + 1) + tod.toString();
                    this._isDirty = true;
                }
                return;
            }
        }
        this._timeStamp = tod.toString();
    }

    public Date getTimestamp() {
        synchronized (AbstractMessage.class) {
            DATE_POSITION.setIndex(0);
            // The two-argument parse returns null instead of throwing when the text does not match
            // the pattern.
            return DATE_FORMAT.parse(_timeStamp, DATE_POSITION);
        }
    }

    public void setTimestamp(Date date) {
        synchronized (AbstractMessage.class) {
            this._timeStamp = DATE_FORMAT.format(date);
        }
        this._isDirty = true;
    }
    
    public void updateTimestamp() {
        Date date = new Date();
        synchronized (AbstractMessage.class) {
            this._timeStamp = DATE_FORMAT.format(date);
        }
        this._isDirty = true;
    }
    
    @Override
    public int getType() {
        return _msgType;
    }

    public String getRawMsg() {
        // the third character of the termination code ends the raw message
        char ctag2 = _term.charAt(2);
        // _term needs at least three characters, or charAt above throws
        // StringIndexOutOfBoundsException.
        return "   " + _strMsg + ctag2;
    }

    public String getSID() {
        return _sid;
    }

    public void setSID(String sid) {
        _sid = sid;
        this._isDirty = true;
    }

    public String getCTAG() {
        return _ctag;
    }

    public String getTerminationCode() {
        return _term;
    }

    public void setTerminationCode(String term) {
        this._term = term;
        this._isDirty = true;
    }

    private static synchronized long parseTime(String str) {
        DATE_POSITION.setIndex(0);
        // Returns epoch milliseconds; text that does not match makes parse return null, and
        // getTime then throws NullPointerException.
        Date d = DATE_FORMAT.parse(str, DATE_POSITION);
        long ret = d.getTime();
        return ret;
    }

    void initFields(String strMsg, String header, String sid, String ts, int msgType,
            String ctag, ArgumentList payloadData, String term) {
        _strMsg = strMsg;
        _header = header;
        _sid = sid;
        _timeStamp = ts;
        _msgType = msgType;
        _ctag = ctag;
        _payloadData = payloadData;
        // _isDirty is left alone, so a newly built message keeps returning its original raw text.
        _term = term;
    }
    
    @Override
    public String toString() {
        return getRawMsg();
    }

    public static void setGuards(Logger2[] guards) {
        AbstractMessage.guards = guards;
    }

    public static Logger2[] getGuards() {
        return guards;
    }

}
