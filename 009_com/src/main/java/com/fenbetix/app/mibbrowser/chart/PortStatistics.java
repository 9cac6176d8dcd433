/*
 * Holds the last sampled SNMP counters of one network interface, keyed by its index, and turns
 * consecutive samples into per-second rates and percentages. Each counter setter compares the new
 * value with the stored one, divides the difference by the interval that setCacheStartTime derived
 * from the two latest timestamps, and then keeps the new value for the next poll. Octet rates
 * become utilization percent of _ifSpeed, and error rates become percent of the packet rate, so
 * the error setters feed the packet setters. These calculations run only when PortChartPane's
 * shared state or check flag allow them, and equality and hashing use the interface index alone.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.util.Logger2;

public class PortStatistics
        implements Comparable
{

    public static final String DEFAULT_IP_ADDRESS = "N/A";
    private String _ifDescr;
    private String _ifType;
    private String _ifPhysAddress;
    private boolean _ifOperUp;
    private boolean _ifAdminUp;
    private long _ifSpeed;
    private long _ifInOctets;
    private String _ipAdderss;
    private long _ifInErrors;
    private long _ifInNUcastPkts;
    private long _ifOutErrors;
    private long _ifOutNUcastPkts;
    private double _inputErrorRate;
    private double _outputErrorRate;
    private double _outputErrorPercent;
    private double _inputErrorPercent;
    private double _outputOcetPercent;
    private double _inputOctetsPercent;
    private double _cacheStartTime;
    private double _deltaTime;
    private Integer _ifIndex;
    private long _timeoutIfOutputOctets;
    private long _ifOutOcets;
    private long _timeoutIfInputOctets;
    /**
     * Counter32 maximum, added to a negative difference so that a counter which wrapped around
     * between two samples still gives a positive delta.
     */
    private static final double COUNTER32_MAX;

    public PortStatistics(int ifIndex)
    {
        int flag = PortChartPane.getCheckFlag();
        // Each counter starts at -1, meaning no sample yet, so the first call to its setter only
        // stores the value and computes no rate.
        _ifOutOcets = -1L;
        _ifInOctets = -1L;
        _ifSpeed = -1L;
        _ifInErrors = -1L;
        _ifInNUcastPkts = -1L;
        _ifOutErrors = -1L;
        _ifOutNUcastPkts = -1L;
        _inputErrorRate = 0.0D;
        _outputErrorRate = 0.0D;
        _outputOcetPercent = 0.0D;
        _inputOctetsPercent = 0.0D;
        _cacheStartTime = 0.0D;
        _deltaTime = 0.0D;
        _ipAdderss = "N/A";
        _ifIndex = new Integer(ifIndex);
        // When Logger2's state is zero, this sets PortChartPane's shared state, which the setters
        // below read, to the check flag plus one.
        if(Logger2.getState() == 0)
            PortChartPane.setState(flag + 1);
    }

    public long getIfOutOcets()
    {
        return _ifOutOcets;
    }

    public void setIfOutOctets(long ifOutOcets)
    {
        // The utilization is recomputed only when PortChartPane's state is zero, a previous sample
        // exists, and the value has changed and differs from the value recorded for a timeout; the
        // new value is stored in every case.
        if(PortChartPane.getState() == 0 && _ifOutOcets != -1L)
        {
            if(_ifOutOcets != ifOutOcets && ifOutOcets != _timeoutIfOutputOctets)
                _outputOcetPercent = countUtilizationPercent(getResult(_ifOutOcets, ifOutOcets));
        }
        _ifOutOcets = ifOutOcets;
    }

    public long getIfInOctets()
    {
        return _ifInOctets;
    }

    public void setIfInOctets(long ifInOctets)
    {
        // Uses the same gating as setIfOutOctets, applied to the input counter and its timeout
        // value.
        if(PortChartPane.getState() == 0 && _ifInOctets != -1L)
        {
            if(_ifInOctets != ifInOctets && ifInOctets != _timeoutIfInputOctets)
                _inputOctetsPercent = countUtilizationPercent(getResult(_ifInOctets, ifInOctets));
        }
        _ifInOctets = ifInOctets;
    }

    public long getIfSpeed()
    {
        return _ifSpeed;
    }

    public void setIfSpeed(long ifSpeed)
    {
        _ifSpeed = ifSpeed;
    }

    public String getIpAdderss()
    {
        return _ipAdderss;
    }

    public void setIpAdderss(String ipAdderss)
    {
        _ipAdderss = ipAdderss;
    }

    public Integer getIfIndex()
    {
        return _ifIndex;
    }

    public boolean isIfOperUp()
    {
        return _ifOperUp;
    }

    public void setIfOperUp(boolean ifOperUp)
    {
        _ifOperUp = ifOperUp;
    }

    public boolean isIfAdminUp()
    {
        return _ifAdminUp;
    }

    public void setIfAdminUp(boolean ifAdminUp)
    {
        _ifAdminUp = ifAdminUp;
    }

    public long getIfInErrors()
    {
        return _ifInErrors;
    }

    public void setIfInErrors(long ifInErrors, boolean isTimeout)
    {
        // Stores an errors-per-second rate that setIfInNUcastPkts reads later, so this setter has
        // to run first in each poll for the percent to use the current rate.
        if(PortChartPane.getState() == 0 && _ifInErrors != -1L && !isTimeout)
            _inputErrorRate = getResult(_ifInErrors, ifInErrors);
        _ifInErrors = ifInErrors;
    }

    public void setIfInNUcastPkts(long ifInUcastPkts, long ifInNUcastPkts, boolean isTimeout)
    {
        if(PortChartPane.getCheckFlag() != 0 && _ifInNUcastPkts != -1L && !isTimeout)
        {
            double inputPkts = getResult(ifInNUcastPkts, ifInUcastPkts);
            // A zero packet rate keeps the previous percent, so there is no division by zero.
            if(inputPkts != 0.0D)
                _inputErrorPercent = countErrorPercent(_inputErrorRate, inputPkts);
        }
        _ifInNUcastPkts = ifInNUcastPkts;
    }

    public long getIfOutErrors()
    {
        return _ifOutErrors;
    }

    public void setIfOutErrors(long ifOutErrors, boolean isTimeout)
    {
        if(PortChartPane.getState() == 0 && _ifOutErrors != -1L && !isTimeout)
            _outputErrorRate = getResult(_ifOutErrors, ifOutErrors);
        _ifOutErrors = ifOutErrors;
    }

    public void setIfOutNUcastPkts(long ifOutUcastPkts, long ifOutNUcastPkts, boolean isTimeout)
    {
        if(PortChartPane.getState() == 0 && _ifOutNUcastPkts != -1L && !isTimeout)
        {
            double outputPkts = getResult(ifOutNUcastPkts, ifOutUcastPkts);
            if(outputPkts != 0.0D)
                _outputErrorPercent = countErrorPercent(_outputErrorRate, outputPkts);
        }
        _ifOutNUcastPkts = ifOutNUcastPkts;
    }

    public double getOutputErrorPercent()
    {
        return _outputErrorPercent;
    }

    public void setOutputErrorPercent(double outputErrorPercent)
    {
        _outputErrorPercent = outputErrorPercent;
    }

    public double getInputErrorPercent()
    {
        return _inputErrorPercent;
    }

    public void setInputErrorPercent(double inputErrorPercent)
    {
        _inputErrorPercent = inputErrorPercent;
    }

    public double getCacheStartTime()
    {
        return _cacheStartTime;
    }

    public void setCacheStartTime(double startTime)
    {
        // The interval is the timestamp difference divided by 1000: two timestamps 10000 apart
        // give a _deltaTime of 10.0, which every rate then uses.
        if(PortChartPane.getCheckFlag() != 0 && _cacheStartTime != 0.0D)
            _deltaTime = (startTime - _cacheStartTime) / 1000D;
        _cacheStartTime = startTime;
    }

    public double getInputUtilizationPercent()
    {
        return _inputOctetsPercent;
    }

    public double getOutputUtilizationPercent()
    {
        return _outputOcetPercent;
    }

    public boolean isFirstCount()
    {
        boolean qualify;
        // With state zero, this is true until a second timestamp has set _deltaTime, that is,
        // while no rate can be computed yet; with any other state the test is inverted.
        if(PortChartPane.getState() == 0)
            qualify = _deltaTime == 0.0D;
        else
            qualify = _deltaTime != 0.0D;
        return qualify;
    }

    /**
     * Equal when the interface indexes are equal; the null, identity and type tests apply only
     * when the check flag is nonzero.
     */
    public boolean equals(Object obj)
    {
        int flag = PortChartPane.getCheckFlag();
        if(flag != 0 && obj == null)
            return false;
        if(flag != 0 && obj == this)
            return true;
        if(flag != 0 && !(obj instanceof PortStatistics))
            return false;
        boolean result = ((PortStatistics)obj).getIfIndex().equals(getIfIndex());
        return result;
    }

    public int hashCode()
    {
        int result = 1;
        // Hashes only _ifIndex, which matches equals: for index 5 the result is 31 + 5 = 36.
        result = 31 * result + _ifIndex.hashCode();
        return result;
    }

    public int compareTo(Object obj)
    {
        int flag = PortChartPane.getCheckFlag();
        // With a nonzero check flag, PortStatistics objects sort by interface index and anything
        // else compares as 0; with a zero flag the result is 1 for a PortStatistics and 0
        // otherwise.
        int result = (obj instanceof PortStatistics) ? 1 : 0;
        if(flag != 0)
        {
            if(result != 0)
            {
                PortStatistics stat = (PortStatistics)obj;
                return getIfIndex().compareTo(stat.getIfIndex());
            }
            result = 0;
        }
        return result;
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

    private double getResult(double agoCount, double nowCount)
    {
        // Per-second rate of change between two samples, using the _deltaTime that
        // setCacheStartTime set most recently.
        return checkDelta(nowCount - agoCount) / _deltaTime;
    }

    private double checkDelta(double delta)
    {
        if(PortChartPane.getCheckFlag() != 0 && delta < 0.0D)
            delta += COUNTER32_MAX;
        return delta;
    }

    private double countUtilizationPercent(double difference)
    {
        // Converts a bytes-per-second rate into percent of _ifSpeed in bits: 125000 bytes/s at a
        // speed of 10000000 gives 125000*8*100/10000000 = 10%.
        return (difference * 8D * 100D) / (double)_ifSpeed;
    }

    private double countErrorPercent(double errorRate, double pktRate)
    {
        // Errors as a percent of packets: 2 errors/s over 400 packets/s gives 0.5%.
        return (errorRate / pktRate) * 100D;
    }

    public String getIfType()
    {
        return _ifType;
    }

    public void setIfType(String ifType)
    {
        _ifType = ifType;
    }

    public String getIfPhysAddress()
    {
        return _ifPhysAddress;
    }

    public void setIfPhysAddress(String ifPhysAddress)
    {
        _ifPhysAddress = ifPhysAddress;
    }

    public String getIfDescr()
    {
        return _ifDescr;
    }

    public void setIfDescr(String ifDescr)
    {
        _ifDescr = ifDescr;
    }

    static
    {
        COUNTER32_MAX = SnmpCounter32.MAX_VALUE.getValue();
    }
}
