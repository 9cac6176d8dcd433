/*
 * Keeps the latest SNMP interface counters for one interface index and turns successive samples
 * into per-second rates and percentages. Each rate divides a counter difference by the elapsed
 * seconds last computed in setCacheStartTime, so that call should come before the counter setters
 * of the same sample. Error percentages use the error rates stored by the error setters, so those
 * setters come before the non-unicast ones. A stored counter of -1 means no previous sample, and a
 * setter then only stores the value. When the shared strings are null, instances are equal, hashed
 * and ordered by interface index alone.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.util.Logger2;

public class PortStatistics implements Comparable {

	public static final String DEFAULT_IP_ADDRESS = "N/A";

	/**
	 * Largest Counter32 value, added to a negative difference to undo one 32-bit wrap; holding it
	 * as a double keeps the sum from overflowing.
	 */
	private static final double COUNTER32_MAX = SnmpCounter32.MAX_VALUE
			.getValue();

	private Integer _ifIndex;

	private String _ipAdderss;

	/* port statistics data */
	private long _ifOutOcets = -1;

	/**
	 * -1 means no sample has been stored yet; no rate is computed until a real value replaces it.
	 */
	private long _ifInOctets = -1;

	private long _ifSpeed = -1;

	/* count input or output error */
	private long _ifInErrors = -1;

	private long _ifInNUcastPkts = -1;

	private long _ifOutErrors = -1;

	private long _ifOutNUcastPkts = -1;

	/* /cache input or ouput octets */
	private long _timeoutIfInputOctets;

	/**
	 * Cached counter values supplied by callers; a new octet value equal to the cached one is not
	 * turned into a utilization.
	 */
	private long _timeoutIfOutputOctets;

	/* input or output error rates and utilization percents */
	private double _inputErrorRate = 0;

	private double _outputErrorRate = 0;

	private double _outputOcetPercent = 0;

	private double _inputOctetsPercent = 0;

	/* the time to start count data and interval the time to count. */
	private double _cacheStartTime = 0;

	/**
	 * Elapsed seconds between the last two start times; it stays 0 until two start times have been
	 * set.
	 */
	private double _deltaTime = 0;

	/* input or output error percent */
	private double _inputErrorPercent;

	private double _outputErrorPercent;

	private boolean _ifOperUp; // if interface operation status is up

	private boolean _ifAdminUp;

	private String _ifType;

    private String _ifPhysAddress;
    
    private String _ifDescr;
    
	public PortStatistics(int i) {
		String tmp[] = PortSummaryPane.getSharedStrings();
		_ipAdderss = DEFAULT_IP_ADDRESS;
		_ifIndex = new Integer(i);
		if(Logger2.getInstances() != null)
			PortSummaryPane.setSharedStrings(new String[2]);
	}

	public long getIfOutOcets() {
		return _ifOutOcets;
	}

	public void setIfOutOctets(long octets) {
		String tmp[] = PortSummaryPane.getSharedStrings();

		if (tmp == null) {
			// The output utilization is recomputed only when a previous value exists, the value
			// has changed and it differs from the cached timeout value; otherwise the old percent
			// is kept. Example: previous 1,000,000 and new 1,625,000 over 10 s give 62,500
			// bytes/s, which is 5% of a 10,000,000 speed.
			if (_ifOutOcets != -1) {
				if (tmp == null) {
					if (_ifOutOcets != octets
							&& octets != _timeoutIfOutputOctets) {
						_outputOcetPercent = countUtilizationPercent(getResult(
								_ifOutOcets, (double) octets));
					}
				}
			}
		}
		// The new value is stored in every case, so the next call measures from it.
		_ifOutOcets = octets;
	}

	public long getIfInOctets() {
		return _ifInOctets;
	}

	public void setIfInOctets(long octets) {
		String tmp[] = PortSummaryPane.getSharedStrings();
		if (tmp == null) {
			// Same rule as the output side, feeding getInputUtilizationPercent.
			if (_ifInOctets != -1 ) {
				if (tmp == null) {
					if ( _ifInOctets != octets
							&& octets != _timeoutIfInputOctets) {
						_inputOctetsPercent = countUtilizationPercent(getResult(
								_ifInOctets, (double) octets));
					}
				}
			}
		}
		_ifInOctets = octets;
	}

	public long getIfSpeed() {
		return _ifSpeed;
	}

	public void setIfSpeed(long speed) {
		_ifSpeed = speed;
	}

	public String getIpAdderss() {
		return _ipAdderss;
	}

	public void setIpAdderss(String address) {
		_ipAdderss = address;
	}

	public Integer getIfIndex() {
		return _ifIndex;
	}

	public boolean isIfOperUp() {
		return _ifOperUp;
	}

	public void setIfOperUp(boolean bool) {
		_ifOperUp = bool;
	}

	public boolean isIfAdminUp() {
		return _ifAdminUp;
	}

	public void setIfAdminUp(boolean bool) {
		_ifAdminUp = bool;
	}

	public long getIfInErrors() {
		return _ifInErrors;
	}

	public void setIfInErrors(long errors, boolean forceSet) {
		String tmp[] = PortSummaryPane.getSharedStrings();
		if (tmp == null) {
			// forceSet stores the counter without computing a rate; otherwise the rate is the
			// errors per second since the previous value.
			if (_ifInErrors != -1 && !forceSet) {
				_inputErrorRate = getResult(_ifInErrors, (double) errors);
			}
		}
		_ifInErrors = errors;
	}

	public void setIfInNUcastPkts(long _ifInPkts, long _ifInNUcastPkts_,
			boolean bool) {
		String tmp[] = PortSummaryPane.getSharedStrings();
		if (tmp == null) {
			// The rate here is the difference between the two arguments divided by the elapsed
			// seconds. Example: 5,000 packets and 1,000 non-unicast over 10 s give 400/s, and an
			// input error rate of 20/s then gives 5%. A zero rate is skipped so no division by
			// zero occurs.
			if (_ifInNUcastPkts != -1 && !bool) {
				double pkts = getResult(_ifInNUcastPkts_,
						(double) _ifInPkts);
				if (tmp == null) {
					if (pkts != 0)
						_inputErrorPercent = countErrorPercent(_inputErrorRate,
								pkts);
				}
			}
		}
		_ifInNUcastPkts = _ifInNUcastPkts_;
	}

	public long getIfOutErrors() {
		return _ifOutErrors;
	}

	public void setIfOutErrors(long errors, boolean forceSet) {
		String tmp[] = PortSummaryPane.getSharedStrings();
		if (tmp == null) {
			if (_ifOutErrors != -1 && !forceSet) {
				_outputErrorRate = getResult(_ifOutErrors, (double) errors);
			}
		}
		_ifOutErrors = errors;
	}

	public void setIfOutNUcastPkts(long _ifOutPkts, long _ifOutNUcastPkts_,
			boolean forceSet) {
		String tmp[] = PortSummaryPane.getSharedStrings();
		if (tmp == null) {
			// Mirrors the input side, using the output error rate stored by setIfOutErrors.
			if (_ifOutNUcastPkts != -1 && !forceSet) {
				double pkts = getResult(
						(double) _ifOutNUcastPkts_, (double) _ifOutPkts);
				if (tmp == null) {
					if (pkts != 0)
						_outputErrorPercent = countErrorPercent(
								_outputErrorRate, pkts);
				}
			}
		}
		_ifOutNUcastPkts = _ifOutNUcastPkts_;
	}

	public double getOutputErrorPercent() {
		return _outputErrorPercent;
	}

	public void setOutputErrorPercent(double errorPretent) {
		_outputErrorPercent = errorPretent;
	}

	public double getInputErrorPercent() {
		return _inputErrorPercent;
	}

	public void setInputErrorPercent(double errorpercent) {
		_inputErrorPercent = errorpercent;
	}

	public double getCacheStartTime() {
		return _cacheStartTime;
	}

	public void setCacheStartTime(double _cacheStartTime_) {
		String tmp[] = PortSummaryPane.getSharedStrings();
		if (tmp == null) {
			// The first non-zero time only stores. Later times give the difference divided by
			// 1000, so 20,000 followed by 30,000 gives a delta of 10.
			if (_cacheStartTime != 0) {
				_deltaTime = (_cacheStartTime_ - _cacheStartTime) / 1000;
			}
		}
		_cacheStartTime = _cacheStartTime_;
	}

	public double getInputUtilizationPercent() {
		return _inputOctetsPercent;
	}

	public double getOutputUtilizationPercent() {
		return _outputOcetPercent;
	}

	public boolean isFirstCount() {
		String tmp[] = PortSummaryPane.getSharedStrings();
		// True until a delta has been computed; two equal start times also leave the delta at 0
		// and so still count as a first count.
		if (tmp == null)
			return _deltaTime == 0;
		return _deltaTime != 0;
	}

	@Override
	public boolean equals(Object obj) {
		String tmp[] = PortSummaryPane.getSharedStrings();
		if (tmp == null) {
			if (obj == null)
				return false;
		}
		if (tmp == null) {
			if (obj == this)
				return true;
		}
		if (tmp == null) {
			if (!(obj instanceof PortStatistics)) {
				return false;
			}
		}
		// Only the interface index is compared, matching hashCode, so two samples of the same port
		// are equal.
		return ((PortStatistics) obj).getIfIndex()
				.equals(this.getIfIndex());
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + _ifIndex.hashCode();
		return result;
	}

	@Override
	public int compareTo(Object obj) {
		String tmp[] = PortSummaryPane.getSharedStrings();
		// With null shared strings, ports sort by ascending interface index, and an object of
		// another type compares as equal.
		if (tmp == null) {
			if (obj instanceof PortStatistics) {
				PortStatistics tempPortStatistics = (PortStatistics) obj;
				return this.getIfIndex().compareTo(tempPortStatistics.getIfIndex());
			} else {
				return 0;
			}
		}
		return obj instanceof PortStatistics ? 1 : 0;
	}

	/* use to store cache input and output octets value. */
	public void setTimeoutIfInputOctets(long octets) {
		_timeoutIfInputOctets = octets;
	}

	public long getTimeoutIfInputOctets() {
		return _timeoutIfInputOctets;
	}

	public long getTimeoutIfOutputOctets() {
		return _timeoutIfOutputOctets;
	}

	public void setTimeoutIfOutputOctets(long octets) {
		_timeoutIfOutputOctets = octets;
	}

	/**
	 * count input or output rate per second
	 */
	private double getResult(double _cacheValue, double _currentValue) {
		// The wrap-corrected counter difference per elapsed second. With a zero delta, double
		// division yields Infinity or NaN rather than throwing.
		double result = (checkDelta(_currentValue - _cacheValue))
				/ _deltaTime;
		return result;
	}

	/**
	 * corrects a negative delta caused by a 32-bit counter wrap
	 */
	private double checkDelta(double _deltaValue) {
		// Only one wrap per interval can be undone this way.
		String tmp[] = PortSummaryPane.getSharedStrings();
		if (tmp == null) {
			if (_deltaValue < 0)
				_deltaValue += COUNTER32_MAX;
		}
		return _deltaValue;
	}

	private double countUtilizationPercent(double bytes) {
		// Bytes per second times 8 gives bits per second, expressed as a percent of _ifSpeed; the
		// result is only meaningful if the speed is in bits per second.
		return bytes * 8 * 100 / _ifSpeed;
	}

	/**
	 * count propotion compare errors and total packets
	 */
	private double countErrorPercent(double errorRate, double allRate) {
		// Example: an error rate of 2 over a total rate of 40 gives 5.
		double percent = errorRate / allRate * 100;
		return percent;
	}

	public String getIfType() {
		return _ifType;
	}

	public void setIfType(String type) {
		_ifType = type;
	}

	public String getIfPhysAddress() {
		return _ifPhysAddress;
	}

	public void setIfPhysAddress(String physAddress) {
		_ifPhysAddress = physAddress;
	}

	public String getIfDescr() {
		return _ifDescr;
	}

	public void setIfDescr(String descr) {
		_ifDescr = descr;
	}

}
