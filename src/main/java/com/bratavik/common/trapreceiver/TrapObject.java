/*
 * Carries one received trap as a Serializable record: plain setters and getters hold its source
 * address, OID, acknowledgement and clearing state, varbind list and attached event. A few setters
 * also derive display text as they store a value: setTrapId formats the id as a receive time,
 * setTimestamp renders a duration, and setSeverity looks up a label in ITrapConstants.
 * getTrapIpInfo builds a TrapIpInfo from address, series and severity on its first call, so those
 * three should be set before it. Two records are equal when trap id and probe id match.
 */
package com.bratavik.common.trapreceiver;

import com.bratavik.common.trapreceiver.VarbindObject;
import com.bratavik.common.util.StringUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrapObject
implements Serializable {
    /**
     * Millisecond time value kept as a double; it is the source of the receive-time text, is
     * truncated to a long by getOccurTime, and is one of the two equality keys.
     */
    private double _trapId;
    private String _beanId;
    /**
     * Stays empty until setTrapId receives a nonzero id.
     */
    private String _receiveTimeText = "";
    private String _customerName;
    private String _ipAddress;
    private String _trapOid;
    private String _enterprise;
    private Timestamp _ackTime;
    private boolean _isAcked;
    private String _ackUser;
    private String _message;
    private int _correlation;
    private boolean _isCleared;
    private Timestamp _clearTime;
    private String _clearUser;
    private long _timestamp;
    /**
     * Null until setTimestamp receives a nonzero value.
     */
    private String _timestampText;
    /**
     * Stored signed; getSpecific reads the same 32 bits back as an unsigned value.
     */
    private int _specific;
    private String _generic;
    private List<VarbindObject> _varbinds;
    private String _versionNumber;
    private short _severity;
    private String _severityText;
    private String _ackComment;
    private String _clearComment;
    private TrapEventObject _event;
    private int _series;
    /**
     * Cached on first use by getTrapIpInfo, or replaced directly through setTrapIpInfo.
     */
    private TrapIpInfo _tii;
    private long _probeID;
    /**
     * One shared SimpleDateFormat serves all instances, and SimpleDateFormat is not thread-safe,
     * which is why setTrapId formats inside a lock on it.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public void setSeries(int series) {
        this._series = series;
    }

    public String getEnterprise() {
        return this._enterprise;
    }

    public void setEnterprise(String enterprise) {
        this._enterprise = enterprise;
    }

    public String getVersionNumber() {
        return this._versionNumber;
    }

    public TrapIpInfo getTrapIpInfo() {
        // Built only once, so later changes to address, series or severity do not reach a cached
        // TrapIpInfo unless setTrapIpInfo replaces it.
        if (this._tii == null) {
            this._tii = new TrapIpInfo(this._ipAddress, this._series, this._severity);
        }
        return this._tii;
    }

    public void setTrapIpInfo(TrapIpInfo tii) {
        this._tii = tii;
    }

    public void setVersionNumber(String versionNumber) {
        this._versionNumber = versionNumber;
    }

    public short getSeverity() {
        return this._severity;
    }

    public void setSeverity(short severity) {
        // A level at or beyond the label table's length is stored as 0, which keeps the lookup
        // below inside the array.
        if (severity >= ITrapConstants.SEVERITY_STRINGS.length) {
            severity = 0;
        }
        this._severity = severity;
        // Severity and its label are set together here, so they only stay in step when severity is
        // changed through this setter.
        this._severityText = ITrapConstants.SEVERITY_STRINGS[severity];
    }

    public String getSeverityText() {
        return this._severityText;
    }

    public Integer getSeverityInInteger() {
        return Integer.valueOf(this._severity);
    }

    public String getAckComment() {
        return this._ackComment;
    }

    public void setAckComment(String ackComment) {
        this._ackComment = ackComment;
    }

    public String getClearComment() {
        return this._clearComment;
    }

    public void setClearComment(String clearComment) {
        this._clearComment = clearComment;
    }

    public List<VarbindObject> getVarbinds() {
        return this._varbinds;
    }

    /**
     * Takes a raw List and stores it in the typed field without any element check.
     */
    public void setVarbinds(List varbinds) {
        this._varbinds = varbinds;
    }

    public TrapEventObject getEvent() {
        return this._event;
    }

    public void setEvent(TrapEventObject event) {
        this._event = event;
    }

    public void setTrapId(double timestamp) {
        // The raw value is stored even when it is 0.0, but the receive text is only rebuilt for
        // nonzero ids, so a zero keeps the earlier text.
        this._trapId = timestamp;
        if (this._trapId != 0.0) {
            // The cast drops any fractional milliseconds before formatting in the default time
            // zone.
            Date date = new Date((long)timestamp);
            synchronized (FORMAT) {
                this._receiveTimeText = FORMAT.format(date);
            }
        }
    }

    public double getTrapId() {
        return this._trapId;
    }

    public void setCustomerName(String customerName) {
        this._customerName = customerName;
    }

    public String getCustomerName() {
        return this._customerName;
    }

    public void setIpAddress(String ipAddress) {
        this._ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return this._ipAddress;
    }

    public void setTrapOid(String trapOid) {
        this._trapOid = trapOid;
    }

    public String getTrapOid() {
        return this._trapOid;
    }

    public long getOccurTime() {
        return (long)this._trapId;
    }

    public void setAckTime(Timestamp ackTime) {
        this._ackTime = ackTime;
    }

    public Timestamp getAckTime() {
        return this._ackTime;
    }

    public void setAcked(String isAcked) {
        this._isAcked = StringUtil.getBool(isAcked);
    }

    public void setAcked(boolean isAcked) {
        this._isAcked = isAcked;
    }

    public Boolean getAcked() {
        return this._isAcked;
    }

    public void setAckUser(String ackUser) {
        this._ackUser = ackUser;
    }

    public String getAckUser() {
        return this._ackUser;
    }

    public void setMessage(String message) {
        this._message = message;
    }

    public String getMessage() {
        return this._message;
    }

    public void setCorrelation(int correlation) {
        this._correlation = correlation;
    }

    public int getCorrelation() {
        return this._correlation;
    }

    public void setClearing(String isCleared) {
        this._isCleared = StringUtil.getBool(isCleared);
    }

    public Boolean getClearing() {
        return this._isCleared;
    }

    public void setClearTime(Timestamp clearTime) {
        this._clearTime = clearTime;
    }

    public Timestamp getClearTime() {
        return this._clearTime;
    }

    public void setClearUser(String clearUser) {
        this._clearUser = clearUser;
    }

    public String getClearUser() {
        return this._clearUser;
    }

    public void setTimestamp(long timestamp) {
        // A zero value is stored but leaves the earlier text unchanged. Example: 3725000 ms gives
        // secs 3725, hour 1, then secs becomes 125, mins 2, secs 5, so the text reads 1 HOURS 2
        // MINUTES 5 SECONDS using the ITrapConstants labels, each part followed by a space.
        this._timestamp = timestamp;
        if (this._timestamp != 0) {
            long secs = this._timestamp / 1000;
            long hour = secs / 3600;
            // The compound assignment first cuts secs down to the remainder within the hour, and
            // only then are whole minutes taken from it.
            long mins = (secs %= 3600) / 60;
            secs %= 60;
            StringBuffer buff = new StringBuffer();
            if (hour != 0) {
                buff.append(hour).append(" ").append(ITrapConstants.HOURS).append(" ");
            }
            // Minutes appear whenever there are hours, even as a zero: 3605000 ms gives 1 hour, 0
            // minutes, 5 seconds.
            if (hour != 0 || mins != 0) {
                buff.append(mins).append(" ").append(ITrapConstants.MINUTES).append(" ");
            }
            // Seconds are always written, so any value under 1000 ms shows as 0 seconds.
            buff.append(secs).append(" ").append(ITrapConstants.SECONDS).append(" ");
            this._timestampText = buff.toString();
        }
    }

    public String getTimeStampText() {
        return this._timestampText;
    }

    public String getReceiveTimeText() {
        return this._receiveTimeText;
    }

    public long getTimestamp() {
        return this._timestamp;
    }

    public void setSpecific(int specific) {
        this._specific = specific;
    }

    public long getSpecific() {
        // Masking undoes sign extension: a stored -1 comes back as 4294967295.
        return (long)this._specific & 0xFFFFFFFFL;
    }

    public void setBeanId(String beanId) {
        this._beanId = beanId;
    }

    public String getBeanId() {
        return this._beanId;
    }

    public void setGeneric(String generic) {
        this._generic = generic;
    }

    public String getGeneric() {
        return this._generic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrapObject)) {
            return false;
        }
        TrapObject foreign = (TrapObject)o;
        // Only trap id and probe id decide equality; all other fields are ignored.
        if (this._trapId != foreign._trapId || this._probeID != foreign.getProbeID()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash code agrees with equals for any pair of records.
        return 0;
    }

    public long getProbeID() {
        return this._probeID;
    }

    public void setProbeID(long probeID) {
        this._probeID = probeID;
    }
}
