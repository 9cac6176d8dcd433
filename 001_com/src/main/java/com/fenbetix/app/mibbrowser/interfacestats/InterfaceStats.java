/*
 * Keeps the latest ifTable counters of one interface and turns successive samples into per-second
 * rates and percentages. Each counter starts at -1, meaning no previous sample, so the first
 * setter call only stores the value. setCacheStartTime must be called with each poll's timestamp
 * in milliseconds before the counter setters, because ratePerSecond divides by the elapsedSeconds
 * it derives. The non-unicast setters read the error rate left by the latest error setter call.
 * Equality, hashing and ordering use only ifIndex.
 */
package com.fenbetix.app.mibbrowser.interfacestats;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.Counter32;
import com.fenbetix.util.MibBrowserUtil;

/**
 * The <class>InterfaceStats</class> holds statistics of an interface of a given device.
 * These states are mostly from ifTable.
 * Provided are some calculated values such as utilization percents, error percents etc.
 */
public class InterfaceStats implements Comparable {

    public static final String DEFAULT_IP_ADDRESS = "N/A";

    /**
     * Added once to a negative delta to undo a single 32-bit counter wrap; two or more wraps
     * between polls are not detected.
     */
    private static final double counterWrapValue = Counter32.MAX_VALUE.getValue();

    private Integer ifIndex;
    private String ipAddress;
    private boolean ifAdminUp;
    private boolean ifOperUp;

    /**
     * Link speed in bits per second, as bitUtilizationPercent uses it.
     */
    private long ifSpeed = -1;

    /**
     * The value -1 marks "no sample yet" for each counter here; while it is present, the setters
     * skip the rate computation.
     */
    private long ifInOctets = -1;
    private long ifInErrors = -1;
    private long ifInNUcastPkts = -1;

    private long ifOutOctets = -1;
    private long ifOutErrors = -1;
    private long ifOutNUcastPkts = -1;

    private double inputErrorRate = 0.0;
    private double outputErrorRate = 0.0;

    private double outputUtilizationPercent = 0.0;
    private double inputUtilizationPercent = 0.0;

    private double cacheStartTime = 0;
    private double elapsedSeconds = 0;
    private double outputErrorPercent;
    private double inputErrorPercent;

    /**
     * Octet values that the octet setters refuse to turn into a rate; a sample equal to one of
     * them only replaces the stored counter.
     */
    private long timeoutIfInputOctets;
    private long timeoutIfOutputOctets;

    private String ifType;
    private String ifPhysAddress;
    private String ifDescr;
    
    public InterfaceStats(int ifIndex) {
        super();
        this.ipAddress = DEFAULT_IP_ADDRESS;
        this.ifIndex = new Integer(ifIndex);
        if (MibBrowserUtil.e) { 
        	MainFrame.flowGuard = !MainFrame.flowGuard;
        }	

    }

    //getters and setters

    public long getIfOutOcets(){
        return ifOutOctets;
    }

    public void setIfOutOctets(long value){

        // A rate is computed only with a prior sample and a changed value; an unchanged counter
        // leaves the previous percentage in place rather than dropping it to 0. Example: previous
        // 1,000, new 126,000 and 10 s elapsed give 12,500 octets/s, and times 8 times 100 over an
        // ifSpeed of 1,000,000 that is 10%.
        if(ifOutOctets != -1 && ifOutOctets != value  &&  value != timeoutIfOutputOctets) {
            outputUtilizationPercent = bitUtilizationPercent(ratePerSecond(ifOutOctets, value));
        }
        this.ifOutOctets = value;
    }

    public long getIfInOctets(){
        return ifInOctets;
    }

    public void setIfInOctets(long value){
        if(ifInOctets != -1 && ifInOctets != value &&  value != timeoutIfInputOctets) {
            inputUtilizationPercent = bitUtilizationPercent(ratePerSecond(ifInOctets, value));
        }
        this.ifInOctets = value;
    }

    public long getIfSpeed(){
        return ifSpeed;
    }

    public void setIfSpeed(long value){
        this.ifSpeed = value;
    }

    public String getIpAdderss(){
        return ipAddress;
    }

    public void setIpAdderss(String value){
        this.ipAddress = value;
    }

    public Integer getIfIndex() {
        return this.ifIndex;
    }

    public boolean isIfOperUp() {
        return ifOperUp;
    }

    public void setIfOperUp(boolean value) {
        ifOperUp = value;
    }

    public boolean isIfAdminUp() {
        return ifAdminUp;
    }

    public void setIfAdminUp(boolean value) {
        ifAdminUp = value;
    }
    public long getIfInErrors() {
        return ifInErrors;
    }

    /**
     * firstLoad suppresses the rate so that a freshly loaded baseline is not compared with the old
     * value; the counter is stored either way.
     */
    public void setIfInErrors(long value, boolean firstLoad) {
        if(ifInErrors != -1 && !firstLoad) {
            inputErrorRate = ratePerSecond(ifInErrors, value);
        }
        ifInErrors = value;
    }

    /**
     * The rate comes from ifInUcast minus value over the elapsed time, not from the change since
     * the last call; the stored counter is used only for the has-sample check. A zero rate leaves
     * inputErrorPercent unchanged, which avoids dividing by zero.
     */
    public void setIfInNUcastPkts(long ifInUcast, long value, boolean firstLoad) {
        if(ifInNUcastPkts != -1 && !firstLoad){
            double nUcastRate = ratePerSecond(value, ifInUcast);
            if(nUcastRate != 0){
                inputErrorPercent = percentOf(inputErrorRate, nUcastRate);
            }
        }
        ifInNUcastPkts = value;
    }
    public long getIfOutErrors() {
        return ifOutErrors;
    }

    public void setIfOutErrors(long value, boolean firstLoad) {
        if(ifOutErrors != -1 && !firstLoad) {
            outputErrorRate = ratePerSecond(ifOutErrors, value);
        }
        ifOutErrors = value;
    }
    /**
     * Mirrors setIfInNUcastPkts for the output side, using outputErrorRate.
     */
    public void setIfOutNUcastPkts(long ifOutUcast, long value, boolean firstLoad) {
        if(ifOutNUcastPkts != -1  && !firstLoad){
            double nUcastRate = ratePerSecond(value, ifOutUcast);
            if(nUcastRate != 0){
                outputErrorPercent = percentOf(outputErrorRate,nUcastRate);
            }
        }
        ifOutNUcastPkts = value;
    }
    public double getOutputErrorPercent() {
        return outputErrorPercent;
    }

    public void setOutputErrorPercent(double outputErrorPercent) {
        this.outputErrorPercent = outputErrorPercent;
    }

    public double getInputErrorPercent() {
        return inputErrorPercent;
    }

    public void setInputErrorPercent(double inputErrorPercent) {
        this.inputErrorPercent = inputErrorPercent;
    }

    public double getCacheStartTime() {
        return cacheStartTime;
    }

    /**
     * Expects milliseconds. The first call only records the start; later calls set elapsedSeconds
     * to the gap, so 5,000 then 15,000 gives 10 s. Passing the same timestamp twice sets it back
     * to 0.
     */
    public void setCacheStartTime(double value) {
        if(cacheStartTime != 0){
            this.elapsedSeconds = (value - cacheStartTime) / 1000;
        }
        cacheStartTime = value;
    }

    public double getInputUtilizationPercent() {
        return inputUtilizationPercent;
    }

    public double getOutputUtilizationPercent() {
        return outputUtilizationPercent;
    }

    /**
     * True while elapsedSeconds is 0, that is, before a second, different timestamp has been
     * recorded.
     */
    public boolean isFirstCount(){
        boolean isZero = elapsedSeconds == 0 ? true:false;
        return isZero ? true:false;
    }

    /**
     * Two entries are equal when their ifIndex values are equal, which matches hashCode.
     */
    public boolean equals(Object obj) {
        return (obj == null) ? false : (obj == this) ? true
                : (obj instanceof InterfaceStats) ? ((InterfaceStats) obj)
                        .getIfIndex().equals(this.getIfIndex())
				: false;
    }

    public int hashCode() {
        int hash = 1;
        hash = hash * 31 + ifIndex.hashCode();
        return hash;
    }

    /**
     * Arguments that are not InterfaceStats compare as equal (0) rather than throwing.
     */
    public int compareTo(Object o) {
        return (o instanceof InterfaceStats) ? this.getIfIndex().compareTo(
                ((InterfaceStats) o).getIfIndex())
                : 0;
    }

    public void setTimeoutIfInputOctets(long timeoutIfInputOctets) {
        this.timeoutIfInputOctets = timeoutIfInputOctets;
    }

    public long getTimeoutIfInputOctets() {
        return this.timeoutIfInputOctets;
    }

    public long getTimeoutIfOutputOctets() {
        return timeoutIfOutputOctets;
    }

    public void setTimeoutIfOutputOctets(long value) {
        this.timeoutIfOutputOctets = value;
    }

    /**
     * Returns (second - first) per second after wrap correction; while elapsedSeconds is still 0,
     * the double division yields Infinity or NaN instead of throwing.
     */
    private double ratePerSecond(double first, double second){
        double deltaBits = second - first;
        deltaBits = wrapCorrected(deltaBits);
        double bitsPerSeconds = deltaBits / elapsedSeconds;
        return bitsPerSeconds;
    }

    private double wrapCorrected(double value){
        if (value < 0){
            value = value + counterWrapValue;
        }
        return value;
    }

    /**
     * The input is octets per second: times 8 bits per byte and times 100, divided by ifSpeed in
     * bits per second, it gives a percent.
     */
    private double bitUtilizationPercent(double bitsPerSeconds){
        bitsPerSeconds = bitsPerSeconds  * Byte.SIZE * 100.0;
        return bitsPerSeconds / ifSpeed;
    }

    private double percentOf(double value, double divisor){
        double percent = value / divisor * 100.0;
        return percent;
    }

    public String getIfType() {
        return ifType;
    }

    public void setIfType(String ifType) {
        this.ifType = ifType;
    }

    public String getIfPhysAddress() {
        return ifPhysAddress;
    }

    public void setIfPhysAddress(String ifPhysAddress) {
        this.ifPhysAddress = ifPhysAddress;
    }

    public String getIfDescr() {
        return ifDescr;
    }

    public void setIfDescr(String ifDescr) {
        this.ifDescr = ifDescr;
    }
}
