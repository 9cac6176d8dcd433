/*
 * Holds the latest SNMP interface-table counters for one ifIndex and turns successive samples into
 * per-second rates and percentages. Each counter setter compares the new reading with the previous
 * one. It divides the difference, corrected for Counter32 wrap, by the seconds between samples,
 * and then updates a utilization or error percentage. setCacheStartTime sets the interval those
 * setters divide by, so it should be called first for each sample; otherwise the previous interval
 * is reused. Equality, hashing and ordering depend only on ifIndex.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.util.Logger2;

public class PortStatistics implements Comparable
{
	public static final String DEFAULT_IP_ADDRESS = "N/A";

	/**
	 * The Counter32 maximum, added once to a negative delta to undo a wrap.
	 */
	private static final double COUNTER32_MAX = SnmpCounter32.MAX_VALUE.getValue();

	/**
	 * -1 means no reading is stored yet, so the first setter call for a counter only records a
	 * baseline.
	 */
	private long _ifOutOcets = -1;

	private long _ifInOctets = -1;

	private long _ifSpeed = -1;

	private long _ifInErrors = -1;

	private long _ifInNUcastPkts = -1;

	private long _ifOutErrors = -1;

	private long _ifOutNUcastPkts = -1;

	/**
	 * Readings marked as timed out; a new octet reading equal to one of these is not used to
	 * compute utilization.
	 */
	private long _timeoutIfInputOctets;
	private long _timeoutIfOutputOctets;
	/**
	 * Per-second error counts between the last two samples; the NUcast setters divide them to get
	 * the error percentages.
	 */
	private double _inputErrorRate = 0.0;

	private double _outputErrorRate = 0.0;

	private double _outputOcetPercent = 0.0;

	private double _inputOctetsPercent = 0.0;

	private double _inputErrorPercent;

	private double _outputErrorPercent;

	private Integer _ifIndex;

	/**
	 * Time of the last sample in milliseconds, where 0 means no sample yet; _deltaTime is the gap
	 * between the last two samples, in seconds.
	 */
	private double _cacheStartTime = 0.0;
	private double _deltaTime = 0.0;

	private String _ipAdderss = DEFAULT_IP_ADDRESS;
	private String _ifType; // if(Table)Type
	private String _ifPhysAddress; // if(Table)PhysAddress
	private String _ifDescr; // if(Table)Descr
	private boolean _ifOperUp; // if(Table)oper status
	private boolean _ifAdminUp; // if(Table)admin status

	/**
	 * When the product flag is non-null, this sets the shared lookup key, which changes the
	 * branches taken here and in the other chart classes.
	 */
	public PortStatistics(int ipIndex) {
        PortChartPane.getLookupKey();
		_ifIndex = new Integer(ipIndex);
		if (Logger2.getProductFlag() != null)
		{
			PortChartPane.setLookupKey("Ad0pS");
		}
	}

	/**
         * ifOutOcets
         */
	public long getIfOutOcets()
	{
		return _ifOutOcets;
	}

	/**
	 * Utilization is recomputed only when a baseline exists, the counter moved, and the reading is
	 * not the timeout value. Example: previous 1000, new 126000, 10 s apart and ifSpeed 100000
	 * give 12500 bytes/s, and 12500*8*100/100000 = 100%. The new reading always becomes the
	 * baseline.
	 */
	public void setIfOutOctets(long start)
	{
        String rval = PortChartPane.getLookupKey();
		if (rval == null)
		{
			if (_ifOutOcets != -1)
			{
				if (rval == null)
				{
					if (_ifOutOcets != start)
					{
						if (start != _timeoutIfOutputOctets)
							_outputOcetPercent = countUtilizationPercent(getResult(_ifOutOcets, start));
					}
				}
			}
		}
		_ifOutOcets = start;
	}

	/**
         * ifInOctets
         */
	public long getIfInOctets()
	{
		return _ifInOctets;
	}

	/**
	 * Uses the same rules as setIfOutOctets, applied to the input counter and the input timeout
	 * value.
	 */
	public void setIfInOctets(long start)
	{
        String rval = PortChartPane.getLookupKey();
		if (rval == null)
		{
			if (_ifInOctets != -1)
			{
				if (rval == null)
				{
					if (_ifInOctets != start)
					{
						if (start != _timeoutIfInputOctets)
							_inputOctetsPercent = countUtilizationPercent(getResult(_ifInOctets, start));
					}
				}
			}
		}
		this._ifInOctets = start;
	}

	/**
         * ifSpeed
         */
	public long getIfSpeed()
	{
		return _ifSpeed;
	}

	public void setIfSpeed(long speed)
	{
		this._ifSpeed = speed;
	}

	/**
         * IpAddress
         */
	public String getIpAdderss()
	{
		return _ipAdderss;
	}

	public void setIpAdderss(String ip)
	{
		this._ipAdderss = ip;
	}

	/**
         * if index
         */
	public Integer getIfIndex()
	{
		return _ifIndex;
	}

	public boolean isIfOperUp()
	{
		return _ifOperUp;
	}

	public void setIfOperUp(boolean operUp)
	{
		this._ifOperUp = operUp;
	}

	public boolean isIfAdminUp()
	{
		return _ifAdminUp;
	}

	public void setIfAdminUp(boolean adminUp)
	{
		this._ifAdminUp = adminUp;
	}

	/**
         * ifInErrors
         */
	public long getIfInErrors()
	{
		return _ifInErrors;
	}

	/**
         * Sets ifInErrors and updates the input error rate
         */
	public void setIfInErrors(long start, boolean hasTimeOut)
	{
        String rval = PortChartPane.getLookupKey();
		if (rval == null)
		{
			if (_ifInErrors != -1)
				if (rval == null)
				{
					if (!hasTimeOut)
					{
						this._inputErrorRate = getResult(_ifInErrors, start);
					}
				}
		}
		this._ifInErrors = start;

	}

	/**
	 * The rate is computed as (start - end) per second, so start is the newer count; end is what
	 * gets stored, and the stored value only decides whether this is the first call. A zero rate
	 * leaves the previous percent unchanged.
	 */
	public void setIfInNUcastPkts(long start, long end, boolean oid)
	{
        String rval = PortChartPane.getLookupKey();
		if (rval == null)
		{
			if (_ifInNUcastPkts != -1)
				if (rval == null)
				{
					if (!oid)
					{
						double ifInNUcast = getResult(end, start);
						if (rval == null)
						{
							if (ifInNUcast != 0)
							{
								// This reads _inputErrorRate, so setIfInErrors should run first
								// for the same sample. Example: 2 errors/s against 50 NUcast
								// pkts/s gives 4.0.
								this._inputErrorPercent = countErrorPercent(
										_inputErrorRate, ifInNUcast);
							}
						}
					}
				}
		}
		this._ifInNUcastPkts = end;
	}

	/**
         * ifOutErrors
         */
	public long getIfOutErrors()
	{
		return _ifOutErrors;
	}

	/**
         * Sets ifOutErrors and updates the output error rate
         */
	public void setIfOutErrors(long out, boolean var)
	{
        String rval = PortChartPane.getLookupKey();
		if (rval == null)
		{
			if (_ifOutErrors != -1)
				if (rval == null)
				{
					if (!var)
					{
						_outputErrorRate = getResult(_ifOutErrors, out);
					}
				}
		}
		this._ifOutErrors = out;
	}

	/**
         * Sets ifOutNUcastPkts and updates the output error percent
         */
	public void setIfOutNUcastPkts(long ifOutNUcast, long pkts,
			boolean timeout)
	{
        String rval = PortChartPane.getLookupKey();
		if (rval == null)
		{
			if (_ifOutNUcastPkts != -1)
				if (rval == null)
				{
					if (!timeout)
					{
						double nUcast = getResult(pkts, ifOutNUcast);
						if (rval == null)
						{
							if (nUcast != 0)
							{
								_outputErrorPercent = countErrorPercent(
										_outputErrorRate, nUcast);
							}
						}
					}
				}
		}
		this._ifOutNUcastPkts = pkts;
	}

	public double getOutputErrorPercent()
	{
		return _outputErrorPercent;
	}

	public void setOutputErrorPercent(double percent)
	{
		this._outputErrorPercent = percent;
	}

	public double getInputErrorPercent()
	{
		return _inputErrorPercent;
	}

	public void setInputErrorPercent(double percent)
	{
		this._inputErrorPercent = percent;
	}

	public double getCacheStartTime()
	{
		return this._cacheStartTime;
	}

	/**
	 * The first call only stores the time. Later calls set the gap in seconds: for example, 5000
	 * ms then 15000 ms gives _deltaTime 10.
	 */
	public void setCacheStartTime(double time)
	{
        String rval = PortChartPane.getLookupKey();
		if (rval == null)
		{
			if (this._cacheStartTime != 0)
			{
				this._deltaTime = (time - this._cacheStartTime) / 1000;
			}

		}
		this._cacheStartTime = time;
	}

	public double getInputUtilizationPercent()
	{
		return _inputOctetsPercent;
	}

	public double getOutputUtilizationPercent()
	{
		return _outputOcetPercent;
	}

	/**
	 * With no lookup key, this is true while no interval has been measured (_deltaTime is 0); a
	 * set key inverts the test.
	 */
	public boolean isFirstCount()
	{
        String lookupKey = PortChartPane.getLookupKey();
		int rval = this._deltaTime > 0 ? 1 : this._deltaTime == 0 ? 0
				: -1;
		if (lookupKey == null)
		{
			return rval == 0;
		}
		return rval != 0;
	}

	/**
	 * The null, identity and type checks run only when no lookup key is set; the comparison itself
	 * is by ifIndex.
	 */
	public boolean equals(Object obj)
	{
        String lookupKey = PortChartPane.getLookupKey();
		if (lookupKey == null)
		{
			if (obj == null)
				return false;
		}
		if (lookupKey == null)
		{
			if (obj == this)
				return true;
		}
		if (lookupKey == null)
		{
			if (!(obj instanceof PortStatistics))
				return false;
		}
		return ((PortStatistics) obj).getIfIndex().equals(getIfIndex());
	}

	/**
	 * Depends only on ifIndex, which keeps it consistent with equals; the result is 31 plus the
	 * ifIndex hash.
	 */
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + _ifIndex.hashCode();
		return result;
	}

	/**
	 * With no lookup key, this orders by ascending ifIndex and treats any other type as equal (0).
	 * With a key set, it returns 1 for any PortStatistics.
	 */
	public int compareTo(Object arg0)
	{
        String rval = PortChartPane.getLookupKey();
		boolean var = arg0 instanceof PortStatistics;
		if (rval == null)
		{
			if (var)
			{
				PortStatistics ps = (PortStatistics) arg0;
				return getIfIndex().compareTo(ps.getIfIndex());
			}
			return 0;
		}
		return var ? 1 : 0;
	}

	public void setTimeoutIfInputOctets(long timeoutIfInputOctets)
	{
		_timeoutIfInputOctets = timeoutIfInputOctets;
	}

	public long getTimeoutIfInputOctets()
	{
		return _timeoutIfInputOctets;
	}

	public long getTimeoutIfOutputOctets()
	{
		return _timeoutIfOutputOctets;
	}

	public void setTimeoutIfOutputOctets(long timeoutIfOutputOctets)
	{
		_timeoutIfOutputOctets = timeoutIfOutputOctets;
	}

	/**
         * Returns the per-second rate of change between two counter values.
         */
	private double getResult(double start, double end)
	{
		double result = end - start;
		result = checkDelta(result);
		return result / this._deltaTime;
	}

	/**
         * Corrects a negative counter delta for a Counter32 wrap-around.
         */
	private double checkDelta(double dDelta)
	{
        String rval = PortChartPane.getLookupKey();
		double d;
		if (rval == null)
		{
			if (dDelta < 0)
				dDelta += COUNTER32_MAX;

		}
		d = dDelta;
		return d;
	}

	/**
         * Count the percent of utilization
         */
	private double countUtilizationPercent(double delta)
	{
		return delta * 8 * 100 / this._ifSpeed;
	}

	/**
         * Count the percent of device error
         */
	private double countErrorPercent(double mpError, double upCast)
	{
		return mpError / upCast * 100;
	}

	public String getIfType()
	{
		return _ifType;
	}

	public void setIfType(String type)
	{
		_ifType = type;
	}

	public String getIfPhysAddress()
	{
		return _ifPhysAddress;
	}

	public void setIfPhysAddress(String physAddress)
	{
		_ifPhysAddress = physAddress;
	}

	public String getIfDescr()
	{
		return _ifDescr;
	}

	public void setIfDescr(String descr)
	{
		_ifDescr = descr;
	}
}
