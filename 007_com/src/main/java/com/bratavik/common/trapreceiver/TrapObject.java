/*
 * Holds one received trap: its id, source, OID, varbinds, severity, ack and clear state, and the
 * matched event definition. Some setters also derive display text. setTrapId formats the receive
 * time, setTimestamp builds a duration text, and setSeverity looks up the severity name.
 * getTrapIpInfo builds its object once from the current address, series and severity. Equality
 * uses the trap id and probe id, and hashCode is constant.
 */
package com.bratavik.common.trapreceiver;

import com.bratavik.common.util.StringUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public 
class TrapObject
    implements Serializable {

    private double _trapId;
    private String _beanId;
    /**
     * Stays empty until a non-zero trap id is set.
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
    private String _timestampText;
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
    private TrapIpInfo _tii;
    private long _probeID;
    
		
	public void
	setSeries(int s) {
		this._series = s;
	}
	
	public  String 
	getEnterprise() {
		return this._enterprise;
	}
	
	public void
	setEnterprise(String s) {
		this._enterprise = s;
	}
	
	public  String 
	getVersionNumber() {
		return this._versionNumber;
	}

	public TrapIpInfo
	getTrapIpInfo() {
		// The info is built on the first call and cached, so later calls to setSeverity or
		// setIpAddress do not change it unless it is replaced through setTrapIpInfo.
		if(_tii == null) 
			_tii = new TrapIpInfo(_ipAddress, _series, _severity);
		return _tii;
	}

	public void
	setTrapIpInfo(TrapIpInfo ti) {
		_tii = ti;
	}

	public void
	setVersionNumber(String version) {
		this._versionNumber = version;
	}


	public short
	getSeverity() {
		return this._severity;
	}

	public void
	setSeverity(short sev) {
		// Values at or past the table length fall back to 0, so the text lookup stays in range.
		if(sev >= ITrapConstants.SEVERITY_STRINGS.length) 
			sev = 0;
		_severity = sev;
		_severityText = ITrapConstants.SEVERITY_STRINGS[_severity];
	}

	public String
	getSeverityText() {
		return _severityText;
	}

	public Integer
	getSeverityInInteger() {
		return  (int) _severity;
	}
	
	public String
	getAckComment() {
		return this._ackComment;
	}
	
	public void
	setAckComment(String s) {
		this._ackComment = s;
	}
	
	public String
	getClearComment() {
		return this._clearComment;
	}
	
	public void
	setClearComment(String s) {
		this._clearComment = s;
	}
	
	public List<VarbindObject>
	getVarbinds() {
		return this._varbinds;
	}

	/**
	 * A raw list is accepted, and getVarbinds later treats its elements as VarbindObject.
	 */
	public void
	setVarbinds(List l) {
		this._varbinds = l;
	}
	
	public TrapEventObject
	getEvent() {
		return this._event;
	}
	
	public void
	setEvent(TrapEventObject t) {
		this._event = t;
	}

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is locked whenever it formats.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public void 
	setTrapId(double trapid) {
		this._trapId = trapid;
		// The trap id is treated as epoch milliseconds and truncated to long. Zero leaves the
		// receive text as it was.
		if(trapid != 0) {
			synchronized (FORMAT) {
				this._receiveTimeText = FORMAT.format(new Date((long)trapid));
			}
		}
    }

    public double 
	getTrapId() {
		return this._trapId;
    }

    public void
	setCustomerName(String name) {
        this._customerName = name;
    }

    public String 
	getCustomerName() {
		return this._customerName;
    }

	public void
	setIpAddress(String ip) {
		this._ipAddress = ip;
	}

	public String
	getIpAddress() {
		return this._ipAddress;
	}

	public void
	setTrapOid(String oid) {
		this._trapOid = oid;
	}

	public String
	getTrapOid() {
		return this._trapOid;
	}

	public long 
	getOccurTime() {
		// Truncates any fraction of the id, the same value setTrapId formats.
		return (long)_trapId;
	}

	public void
	setAckTime(Timestamp ts) {
		this._ackTime = ts;
	}

	public Timestamp
	getAckTime() {
		return this._ackTime;
	}

	public void
	setAcked(String acked) {
		this._isAcked = StringUtil.getBool(acked);
	}
	
	public void
	setAcked(boolean acked) {
		this._isAcked = acked;
	}

	public Boolean
	getAcked() {
		return this._isAcked;
	}

	public void
	setAckUser(String user) {
		this._ackUser = user;
	}

	public String
	getAckUser() {
		return this._ackUser;
	}

    public void
	setMessage(String message) {
		this._message = message;
	}

	public String
	getMessage() {
		return this._message;
	}

	/**
	 * marks any correlation done with the trap.
	 */
	public void
	setCorrelation(int c) {
		this._correlation = c;
	}

	/**	
	 * returns any correlation associated with the trap.
     */
	public int
	getCorrelation() {
		return this._correlation;
	}

    public void
	setClearing(String cleared) {
		this._isCleared = StringUtil.getBool(cleared);
	}
	
    public Boolean
	getClearing() {
		return this._isCleared;
    }

	public void
	setClearTime(Timestamp ts) {
		this._clearTime = ts;
	}

	public Timestamp
	getClearTime() {
		return this._clearTime;
	}

	public void
	setClearUser(String user) {
		this._clearUser = user;
	}

	public String
	getClearUser() {
		return this._clearUser;
	}

	/**
	 * sets timestamp of the trap and builds its text form.
	 */
    public void
	setTimestamp(long timestamp) {
		this._timestamp = timestamp;
		if(_timestamp != 0) {
			// The value is split into hours, minutes and seconds. For example, 3725000 ms gives
			// 3725 s, so hr 1, mins 2 and s 5, and the text reads 1 HOURS, 2 MINUTES, 5 SECONDS
			// with the constants' wording and a trailing space. Zero skips this and keeps the
			// previous text.
			long secs = _timestamp/1000;
			long hr = secs / 3600;
			long mins = (secs % 3600) / 60;
			long s = (secs % 60);
			StringBuffer sb = new StringBuffer();
			if(hr != 0)
				sb.append(hr).append(" ").append(ITrapConstants.HOURS).append(" ");
			// Minutes are printed whenever hours are, even at zero, e.g. 3605000 ms shows 1 hour 0
			// minutes 5 seconds. With no hours and no minutes, only seconds appear.
			if(hr != 0 || mins != 0)
				sb.append(mins).append(" ").append(ITrapConstants.MINUTES).append(" ");
			sb.append(s).append(" ").append(ITrapConstants.SECONDS).append(" ");
			this._timestampText = sb.toString();
		}
	}

	public String
	getTimeStampText() {
		return this._timestampText;
	}

	public String
	getReceiveTimeText() {
		return this._receiveTimeText;
	}
	
	public long
	getTimestamp() {
		return this._timestamp;
	}

	public void
	setSpecific(int specific) {
		this._specific = specific;
	}

	/**
	 * returns the specific trap number.
	 */
	public long
	getSpecific() {
		// Masks to an unsigned 32-bit value, so a stored int of -1 is returned as 4294967295.
		return _specific & 0xffffffffl;
	}


	public void
	setBeanId(String beanId) {
		this._beanId = beanId;
	}

	public String
	getBeanId() {
		return this._beanId;
	}

	public void
	setGeneric(String generic) {
		this._generic = generic;
	}

	public String
	getGeneric() {
		return this._generic;
	}

	public boolean
	equals(Object o) {
		if(this == o)
			return true;
		if(!(o instanceof TrapObject))
			return false;
		TrapObject t = (TrapObject)o;
		// Two traps are equal only when the trap id and the probe id both match; no other field is
		// compared.
		if(this._trapId == t._trapId && this.getProbeID() == t.getProbeID())
			return true;
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		
		// The constant value stays consistent with equals, but it puts every trap in one hash
		// bucket.
		return 0;
	}

	public long getProbeID() {
		return _probeID;
	}

	public void setProbeID(long _probe_id) {
		_probeID = _probe_id;
	}

}
