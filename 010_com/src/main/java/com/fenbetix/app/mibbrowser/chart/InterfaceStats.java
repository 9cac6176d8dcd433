/*
 * Holds the latest SNMP readings for one network interface, keyed by its ifIndex, and turns
 * successive counter readings into per-second rates and percentages for the charts. Each counter
 * setter compares the new reading with the stored one, divides the difference by the elapsed
 * seconds in _deltaTime, and then stores the new reading. Because rates depend on _deltaTime,
 * setCacheStartTime should be called for a poll before that poll's counter setters. Octet rates
 * become utilization percents of the interface speed, and error rates become percents of a packet
 * rate. Equality, hashing and ordering use only the ifIndex.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.snmp.Counter32;
import com.fenbetix.util.Logger2;

public class InterfaceStats implements Comparable {
    public final static String DEFAULT_IP_ADDRESS = "N/A";
    /**
     * Added back when a counter difference is negative because the counter rolled over.
     */
    private static final double COUNTER32_MAX = Counter32.MAX_VALUE.getValue();
    private Integer _ifIndex;
    private String _ifDescr;
    private String _ifType;
    private String _ifPhysAddress;
    /**
     * Stays "N/A" until an address is set.
     */
    private String _ipAdderss = DEFAULT_IP_ADDRESS;

    /**
     * Readings equal to these values are skipped by the octet setters, so they trigger no
     * utilization update.
     */
    private long _timeoutIfOutputOctets;
    private long _timeoutIfInputOctets;

    /**
     * -1 means no reading has arrived yet, so the first reading only primes the field and computes
     * no rate.
     */
    private long _ifOutOcets = -1;
    private long _ifInOctets = -1;
    private long _ifSpeed = -1;
    private long _ifInErrors = -1;
    private long _ifInNUcastPkts = -1;
    private long _ifOutErrors = -1;
    private long _ifOutNUcastPkts = -1;
    private double _inputErrorRate = 0.0d;
    private double _outputErrorRate = 0.0d;
    private double _outputErrorPercent;
    private double _inputErrorPercent;
    private double _outputOcetPercent = 0.0d;
    private double _inputOctetsPercent = 0.0d;
    /**
     * Zero until first set; _deltaTime is the difference between two consecutive values divided by
     * 1000, and the rate methods use it as seconds.
     */
    private double _cacheStartTime = 0;
    private double _deltaTime = 0;
    private boolean _ifOperUp;
    private boolean _ifAdminUp;

    public InterfaceStats(int ifIndex) {
        _ifIndex = new Integer(ifIndex);
        // When Logger2 reports no flags array, a three-element array is installed in
        // AbstractPortChartPane; the null checks in the other methods read that array.
        if (Logger2.getFlags() == null) {
            AbstractPortChartPane.setFlags(new int[3]);
        }
    }

    public long getIfOutOcets() {
        return _ifOutOcets;
    }

    //if-out-octets
    public void setIfOutOctets(long ifOutOcets) {
        int[] is = AbstractPortChartPane.getFlags();

        // Skips the first reading, an unchanged reading, and a reading equal to the timeout value;
        // in each of those cases the previous utilization percent stays.
        if (is != null
                && _ifOutOcets != -1
                && _ifOutOcets != ifOutOcets
                && ifOutOcets != _timeoutIfOutputOctets) {
            // Example: old 1,000,000 and new 2,250,000 octets, 10 s apart, at a speed of
            // 10,000,000 gives 125,000 bytes/s, times 8 is 1,000,000 bits/s, which is 10 percent.
            _outputOcetPercent = countUtilizationPercent(getResult(
                    _ifOutOcets, ifOutOcets));
        }

        _ifOutOcets = ifOutOcets;
    }

    public long getIfInOctets() {
        return _ifInOctets;
    }

    //if-in-octets
    public void setIfInOctets(long ifInOctets) {
        int[] is = AbstractPortChartPane.getFlags();

        if (is != null
                && _ifInOctets != -1
                && _ifInOctets != ifInOctets
                && ifInOctets != _timeoutIfInputOctets) {
            // Same computation as the output side, using the input counter and its timeout value.
            _inputOctetsPercent = countUtilizationPercent(getResult(_ifInOctets, ifInOctets));
        }

        _ifInOctets = ifInOctets;
    }

    public long getIfSpeed() {
        return _ifSpeed;
    }

    //if-speed
    public void setIfSpeed(long speed) {
        _ifSpeed = speed;
    }

    public String getIpAdderss() {
        return _ipAdderss;
    }

    //ip-address
    public void setIpAdderss(String address) {
        _ipAdderss = address;
    }

    public Integer getIfIndex() {
        return _ifIndex;
    }

    public boolean isIfOperUp() {
        return _ifOperUp;
    }

    //if-operstatus
    public void setIfOperUp(boolean operUp) {
        _ifOperUp = operUp;
    }

    public boolean isIfAdminUp() {
        return _ifAdminUp;
    }

    //if-adminstatus
    public void setIfAdminUp(boolean adminUp) {
        _ifAdminUp = adminUp;
    }

    public long getIfInErrors() {
        return _ifInErrors;
    }

    //if-in-errors
    public void setIfInErrors(long ifInErrors, boolean isSinglePortChart) {
        int[] is = AbstractPortChartPane.getFlags();

        // The per-second error rate is left unchanged on the first reading and for the single-port
        // chart.
        if (is != null && _ifInErrors != -1 && !isSinglePortChart) {
            _inputErrorRate = getResult(_ifInErrors, ifInErrors);
        }

        _ifInErrors = ifInErrors;
    }

    public void setIfInNUcastPkts(long ifInUcastPkts, long ifInNUcastPkts,
                                  boolean isSinglePortChart) {
        int[] is = AbstractPortChartPane.getFlags();

        // The divisor is the unicast value minus the non-unicast value passed in this call, with
        // rollover correction, over the elapsed seconds; a zero divisor skips the update rather
        // than dividing by zero.
        if (is != null
                && _ifInNUcastPkts != -1
                && !isSinglePortChart
                && getResult(ifInNUcastPkts, ifInUcastPkts) != 0.0D) {
            // Example: an error rate of 5 per second and a divisor of 500 per second give 5 / 500
            // * 100 = 1 percent.
            _inputErrorPercent = countErrorPercent(_inputErrorRate, getResult(
                    ifInNUcastPkts, ifInUcastPkts));
        }

        _ifInNUcastPkts = ifInNUcastPkts;
    }

    public long getIfOutErrors() {
        return _ifOutErrors;
    }

    //if-out-errors
    public void setIfOutErrors(long ifOutErrors, boolean isSinglePortChart) {
        int[] is = AbstractPortChartPane.getFlags();

        if (is != null && _ifOutErrors != -1 && !isSinglePortChart) {
            _outputErrorRate = getResult(_ifOutErrors, ifOutErrors);
        }

        _ifOutErrors = ifOutErrors;
    }

    public void setIfOutNUcastPkts(long ifOutUcastPkts, long ifOutNUcastPkts,
                                   boolean isSinglePortChart) {
        int[] is = AbstractPortChartPane.getFlags();

        // Same rule as the input side: the divisor is unicast minus non-unicast over the elapsed
        // seconds, and a zero divisor skips the update.
        if (is != null
                && _ifOutNUcastPkts != -1
                && !isSinglePortChart
                && getResult(ifOutNUcastPkts, ifOutUcastPkts) != 0.0D) {
            _outputErrorPercent = countErrorPercent(_outputErrorRate,
                    getResult(ifOutNUcastPkts, ifOutUcastPkts));
        }

        _ifOutNUcastPkts = ifOutNUcastPkts;
    }

    public double getOutputErrorPercent() {
        return _outputErrorPercent;
    }

    public void setOutputErrorPercent(double errorPercent) {
        _outputErrorPercent = errorPercent;
    }

    public double getInputErrorPercent() {
        return _inputErrorPercent;
    }

    public void setInputErrorPercent(double errorPercent) {
        _inputErrorPercent = errorPercent;
    }

    public double getCacheStartTime() {
        return _cacheStartTime;
    }

    public void setCacheStartTime(double _cacheStartTime) {
        int[] is = AbstractPortChartPane.getFlags();

        // The first call only records the time and leaves _deltaTime at 0; after that, for
        // example, 1000 followed by 11000 gives 10.0.
        if (is != null && this._cacheStartTime != 0.0D) {
            _deltaTime = (_cacheStartTime - this._cacheStartTime) / 1000.0D;
        }

        this._cacheStartTime = _cacheStartTime;
    }

    public double getInputUtilizationPercent() {
        return _inputOctetsPercent;
    }

    public double getOutputUtilizationPercent() {
        return _outputOcetPercent;
    }

    /**
     * With the flags array present, this is true until an interval has been measured, that is,
     * before the second setCacheStartTime call or when two calls passed the same time.
     */
    public boolean isFirstCount() {
        int[] is = AbstractPortChartPane.getFlags();

        boolean bool = _deltaTime == 0.0D;
        if (is == null) {
            bool = !bool;
        }
        return bool;
    }

    @Override
    public boolean equals(Object obj) {
        int[] is = AbstractPortChartPane.getFlags();

        if (is != null) {
            if (obj == null) {
                return false;
            }
        }

        if (is != null) {
            if (obj == this) {
                return true;
            }
        }

        if (is != null) {
            if (!(obj instanceof InterfaceStats)) {
                return false;
            }
        }

        // Equal when the ifIndex values match; hashCode uses the same key, which keeps the two
        // consistent.
        InterfaceStats stats = (InterfaceStats) obj;

        boolean bool = stats.getIfIndex().equals(getIfIndex());

        return bool;
    }

    @Override
    public int hashCode() {
        int i = 1;

        // Evaluates to 31 plus the Integer's hash, its value, so ifIndex 5 gives 36.
        int result = 31 * i + _ifIndex.hashCode();
        return result;
    }

    @Override
    public int compareTo(Object p_obj) {
        int[] is = AbstractPortChartPane.getFlags();

        if (is == null) {
            return p_obj instanceof InterfaceStats ? 1 : 0;
        }

        // A non-InterfaceStats argument compares as 0; otherwise ordering follows ifIndex, so
        // sorting a list of stats orders it by index.
        if (!(p_obj instanceof InterfaceStats)) {
            return 0;
        }

        InterfaceStats stats = (InterfaceStats) p_obj;

        int i = getIfIndex().compareTo(stats.getIfIndex());

        return i;
    }

    public void setTimeoutIfInputOctets(long timeoutInputOctets) {
        _timeoutIfInputOctets = timeoutInputOctets;
    }

    public long getTimeoutIfInputOctets() {
        return _timeoutIfInputOctets;
    }

    public long getTimeoutIfOutputOctets() {
        return _timeoutIfOutputOctets;
    }

    public void setTimeoutIfOutputOctets(long timeoutOutputOctets) {
        _timeoutIfOutputOctets = timeoutOutputOctets;
    }

    //rate of change per second between two counter readings
    private double getResult(double d1, double d2) {
        // Rate of change from d1 to d2: for example, d1 = 100, d2 = 400 and _deltaTime = 10 give
        // 30 per second.
        return checkDelta(d2 - d1) / _deltaTime;
    }

    //correct a counter wrap-around
    private double checkDelta(double delta) {
        int[] is = AbstractPortChartPane.getFlags();

        // A negative difference means the counter rolled over, so adding COUNTER32_MAX turns it
        // back into a positive count.
        if (is != null && delta < 0.0d) {
            delta += COUNTER32_MAX;
        }

        return delta;
    }

    //compute port utilization percent
    private double countUtilizationPercent(double result) {
        // Multiplying bytes per second by 8 gives bits per second, which is then taken as a
        // percentage of _ifSpeed; _ifSpeed stays -1 until set.
        return result * 8.0D * 100.0D / _ifSpeed;
    }

    //compute port error percent
    private double countErrorPercent(double d1, double d2) {
        // d1 as a percentage of d2.
        return d1 / d2 * 100.0D;
    }

    public String getIfType() {
        return _ifType;
    }

    public void setIfType(String ifType) {
        _ifType = ifType;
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

    public void setIfDescr(String ifDescr) {
        _ifDescr = ifDescr;
    }
}
