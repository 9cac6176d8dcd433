/*
 * Holds one interface's SNMP counters and derives per-second rates and percentages from successive
 * readings. Each poll should call setCacheStartTime first to give the elapsed seconds, then feed
 * the octet, error and non-unicast counters. Each counter setter computes from the previous stored
 * value and then replaces it, with -1 meaning no earlier reading. The error setters must run
 * before the matching non-unicast setters, which divide the stored error rate by a packet rate.
 * Equality, hashing and ordering use only the interface index.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.util.Logger2;

public class PortStatistics implements Comparable{

	public static final String DEFAULT_IP_ADDRESS = "N/A";
	/**
	 * Counter32 maximum as a double, added back when a counter reading has wrapped.
	 */
	private static final double COUNTER32_MAX = SnmpCounter32.MAX_VALUE.getValue();
	private Integer _ifIndex;
	private String _ipAdderss;
	private String _ifDescr;
	private String _ifPhysAddress;
	private String _ifType;
	/**
	 * The -1 start value marks these counters as unread, so the first setter call only stores a
	 * value and computes nothing.
	 */
	private long _ifOutOcets = -1;
	private long _ifInOctets = -1;
	private long _ifSpeed = -1;
	private long _ifInErrors = -1;
	private long _ifInNUcastPkts = -1;
	private long _ifOutErrors = -1;
	private long _ifOutNUcastPkts = -1;
	/**
	 * Counter values recorded for a timed-out request. A new octet reading equal to one of these
	 * does not produce a new percentage.
	 */
	private long _timeoutIfInputOctets;
	private long _timeoutIfOutputOctets;
	
	private double _inputErrorRate = 0;
	private double _outputErrorRate = 0;
	private double _outputOcetPercent = 0;
	private double _inputOctetsPercent = 0;
	/**
	 * Time of the last sample in milliseconds. A value of 0 means no sample yet.
	 */
	private double _cacheStartTime = 0;
	private double _inputErrorPercent;
	private double _outputErrorPercent ;
	/**
	 * Seconds between the last two samples. It stays 0 until the second sample, and every rate
	 * divides by it.
	 */
	private double _deltaTime=0;
	private boolean _ifAdminUp;
	private boolean _ifOperUp;

	public PortStatistics( int ifIndex ){
		boolean isInverted = PortChartPane.getInvertFlag();
		_ipAdderss = DEFAULT_IP_ADDRESS;
		_ifIndex = new Integer(ifIndex);
		// The obfuscation's flag flips only on its dead path (Logger2 enabled), as in the 009 twin
		// (chart/PortStatistics, Logger2.getState() == 0); every new port used to invert the view.
		if( Logger2.isEnabled() ){
			PortChartPane.setInvertFlag(!isInverted);
		}
	}

    public long getIfOutOcets() {
        return _ifOutOcets;
    }
    /**
     * Example: a previous reading of 1,000,000 and a new one of 2,250,000, 10 s apart, give
     * 125,000 bytes/s. With a speed of 10,000,000 this is 125,000*8*100/10,000,000 = 10 percent.
     */
    public void setIfOutOctets( long ifOutOctets ) {
    	boolean isNotInverted = PortChartPane.isNotInverted();
        if ( _ifOutOcets != -1  && isNotInverted) {
        	// an unchanged value or the timeout value keeps the previous percentage
        	if(_ifOutOcets != ifOutOctets && ifOutOctets !=_timeoutIfOutputOctets){
        		double outOctets = getResult(_ifOutOcets, ifOutOctets);
        		_outputOcetPercent = countUtilizationPercent(outOctets);
        	}
        }
        _ifOutOcets = ifOutOctets;
    }

    public long getIfInOctets() {
        return _ifInOctets;
    }
    /**
     * Same calculation as setIfOutOctets for the input side. The new value is stored even when no
     * percentage is computed.
     */
    public void setIfInOctets( long ifInOctets ) {
    	boolean isNotInverted = PortChartPane.isNotInverted();	
        if ( _ifInOctets != -1 && isNotInverted) {
        	if(_ifInOctets != ifInOctets && ifInOctets !=_timeoutIfInputOctets){
        		double inOctets = getResult(_ifInOctets, ifInOctets);
        		_inputOctetsPercent = countUtilizationPercent(inOctets);
        	}
        }
        _ifInOctets = ifInOctets;
    }
    public long getIfSpeed() {
        return _ifSpeed;
    }
    public void setIfSpeed( long ifSpeed ) {
        _ifSpeed = ifSpeed;
    }
    public String getIpAdderss() {
        return _ipAdderss;
    }

    public void setIpAdderss( String ipAdderss ) {
        _ipAdderss = ipAdderss;
    }

    public Integer getIfIndex() {
		return _ifIndex;
	}

	public boolean isIfOperUp() {
        return _ifOperUp;
    }

    public void setIfOperUp( boolean ifOperUp ) {
        _ifOperUp = ifOperUp;
    }

    public boolean isIfAdminUp() {
        return _ifAdminUp;
    }

    public void setIfAdminUp( boolean ifAdminUp ) {
        _ifAdminUp = ifAdminUp;
    }

    public long getIfInErrors() {
        return _ifInErrors;
    }

    /**
     * Stores the input error rate per second for setIfInNUcastPkts to use. A timed-out reading
     * still replaces the count but keeps the old rate.
     */
    public void setIfInErrors( long ifInErrors,boolean isTimeout ) {
    	boolean isInverted = PortChartPane.getInvertFlag();
        if ( _ifInErrors != -1 && !isInverted) {
        	if(!isTimeout){
        		_inputErrorRate = getResult(_ifInErrors, ifInErrors);
        	}
        }
        _ifInErrors = ifInErrors;
    }
    /**
     * The packet rate is ifNUcastPkts minus ifInNUcastPkts over the elapsed time; the stored field
     * only marks whether a reading was seen before. The error percent is the input error rate over
     * that rate times 100, e.g. 5 errors/s over 500 packets/s gives 1 percent. A zero packet rate
     * keeps the previous percent.
     */
    public void setIfInNUcastPkts( long ifNUcastPkts, long ifInNUcastPkts, boolean isTimeout ) {
    	boolean isNotInverted = PortChartPane.isNotInverted();
        if ( _ifInNUcastPkts != -1 && isNotInverted) {
        	if(!isTimeout){
        		double inNUcastPkts = getResult(ifInNUcastPkts,ifNUcastPkts);
        		if(!isNotInverted){
        			return;
        		}
        		if(inNUcastPkts!=0){
        			_inputErrorPercent = countErrorPercent(_inputErrorRate, inNUcastPkts );
        		}
        	}
        }
        _ifInNUcastPkts = ifInNUcastPkts;
    }

    public long getIfOutErrors() {
        return _ifOutErrors;
    }

    /**
     * Output counterpart of setIfInErrors, with the same timeout handling.
     */
    public void setIfOutErrors( long ifOutErrors,boolean isTimeout ) {
    	boolean isInverted = PortChartPane.getInvertFlag();
        if ( _ifOutErrors != -1 && !isInverted) {
        	if(!isTimeout){
        		 _outputErrorRate = getResult(_ifOutErrors, ifOutErrors);
        	}
        }
        _ifOutErrors = ifOutErrors;
    }

    /**
     * A timed-out reading leaves the packet rate at 0, so the previous output error percent is
     * kept. Otherwise the formula matches setIfInNUcastPkts, using ifNUcastPkts minus
     * ifOutNUcastPkts.
     */
    public void setIfOutNUcastPkts( long ifNUcastPkts, long ifOutNUcastPkts, boolean isTimeout) {
        boolean isInverted = PortChartPane.getInvertFlag();
        if ( _ifOutNUcastPkts != -1 && !isInverted ) {
        	double outNUcastPkts = 0;
        	if( !isTimeout ){
        		 outNUcastPkts = getResult(ifOutNUcastPkts,ifNUcastPkts);
        	}
     		if(isInverted){
    			return;
    		}
    		if(outNUcastPkts!=0){
        		_outputErrorPercent = countErrorPercent(_outputErrorRate, outNUcastPkts );
    		}
        }
        _ifOutNUcastPkts = ifOutNUcastPkts;
    }
   
	public double getOutputErrorPercent() {
		return _outputErrorPercent;
	}

	public void setOutputErrorPercent(double outputErrorPercent) {
		_outputErrorPercent = outputErrorPercent;
	}

	public double getInputErrorPercent() {
		return _inputErrorPercent;
	}

	public void setInputErrorPercent(double inputErrorPercent) {
		_inputErrorPercent = inputErrorPercent;
	}

	public double getCacheStartTime() {
		return _cacheStartTime;
	}

	/**
	 * The first call only records the time. From the second call on, samples at 20000 and 30000
	 * give a delta of 10.0 seconds.
	 */
	public void setCacheStartTime(double cacheStartTime) {
		boolean isNotInverted = PortChartPane.isNotInverted();
		// elapsed time since the previous sample, in seconds
		if( _cacheStartTime  !=0 && isNotInverted)
			_deltaTime = (cacheStartTime-_cacheStartTime)/1000.0;
		_cacheStartTime = cacheStartTime;
	}
	
    public double getInputUtilizationPercent() {
            return _inputOctetsPercent;
    }

    public double getOutputUtilizationPercent() {
            return _outputOcetPercent;
    }
    
    /**
     * While the invert flag is clear, returns true as long as the elapsed time is still 0, that is
     * before a second sample. The flag set reverses the answer.
     */
    public boolean isFirstCount() {
    	boolean isNotInverted = PortChartPane.isNotInverted();
    	boolean flag= (_deltaTime != 0 ? true:false);
    	if( isNotInverted ){
    		flag = !flag;
    	}
    	return flag;
    }

	/**
	 * Two records with equal interface indexes are equal whatever their counters hold, which keeps
	 * this consistent with hashCode.
	 */
	public boolean equals(Object obj) {
		boolean isInverted = PortChartPane.getInvertFlag();
		if(!isInverted){
			if (obj == null) return false;
			if (obj == this) return true;
	        if (!(obj instanceof PortStatistics)) {
	            return false;
	        }
		}
		PortStatistics portStatistics = (PortStatistics) obj;
		return portStatistics.getIfIndex().equals(this.getIfIndex());
	}

	/**
	 * Uses only the index, so it agrees with equals.
	 */
	public int hashCode() {
		int result = 1 ;
		return 31*result + this._ifIndex.hashCode();
	}

	/**
	 * Orders by ascending interface index while the invert flag is clear. An argument that is not
	 * a PortStatistics compares as 0.
	 */
	public int compareTo(Object o) {
		boolean isNotInverted = PortChartPane.isNotInverted();
		if(isNotInverted){
			if (o instanceof PortStatistics) {
				PortStatistics stas = (PortStatistics)o;
				return this.getIfIndex().compareTo(stas.getIfIndex());
			}
			return 0;
		}
		return (o instanceof PortStatistics) ? 1 : 0;
	}

	public void setTimeoutIfInputOctets(long sessionIfInputOctets) {
		_timeoutIfInputOctets = sessionIfInputOctets;
	}
	
	public long getTimeoutIfInputOctets() {
		return _timeoutIfInputOctets;
	}
	
	public long getTimeoutIfOutputOctets() {
		return _timeoutIfOutputOctets;
	}
	
	public void setTimeoutIfOutputOctets(long sessionIfOutOctets) {
		_timeoutIfOutputOctets = sessionIfOutOctets;
	}

    // rate per second between two counter readings
    private double getResult(double preVal, double curVal) {
    	return checkDelta(curVal - preVal)/ _deltaTime;
    }
    /**
     * Adding the maximum once handles at most one wrap between two samples.
     */
    private double checkDelta(double delta) {
    	boolean isInvert = PortChartPane.getInvertFlag();
    	if( isInvert ){
    		return delta;
    	}
    	// a negative delta means the 32-bit counter wrapped around
    	if ( delta < 0 ) {
    		delta += COUNTER32_MAX ;
    	}
    	return delta;
    }
    
    /**
     * Converts bytes per second to a percentage of ifSpeed, which the interfaces MIB gives in bits
     * per second: times 8 for bits, times 100 for percent.
     */
    private double countUtilizationPercent( double valueDiff ){
    			return valueDiff*8*100/_ifSpeed;
    }
    
    /**
     * Both the input and the output side call this with an error rate and a packet rate, whatever
     * the parameter names say.
     */
    private double countErrorPercent( double outputError, double outputPacket ){
    	return outputError/outputPacket*100;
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
	public void setIfPhysAddress(String ifPhysAddress) {
		_ifPhysAddress = ifPhysAddress;
	}

	public String getIfDescr() {
		return _ifDescr;
	}

	public void setIfDescr(String ifDescr) {
		_ifDescr = ifDescr;
	}
}
