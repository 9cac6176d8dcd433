/*
 * Decides whether a discovered device passes a filter by checking its IP against a range and its
 * system name, types and description against the filter's values. Match requires all four checks,
 * testing them in that order and stopping at the first failure. The mode is only stored for
 * callers and plays no part in matching.
 */
package com.bratavik.common.discovery;

import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.net.IP;

import java.io.Serializable;
import java.util.List;

public class DiscoveryFilter implements Serializable {

	public final static String MODE_IGNORE = "IGNORE";
	public final static String MODE_MUST = "MUST";
	public final static String [] MODES = new String[] {MODE_IGNORE, MODE_MUST};

	private String _strIpRange;				//ip address range in string format
	private List _ipSegment;					//ip address range in internal multi-array format
	private String _sysName;					//system name
	private String[] _systemTypes;				//system types
	private String _sysDescr;					//system description
	private String _mode;					//discovery mode of the filter


	public DiscoveryFilter(String ipRange, String sysName, String sysDescr, String[] systemTypes, String mode) {
		// These checks let the name and description matchers call length() on their patterns
		// without a null guard.
		if (ipRange==null || sysName==null || sysDescr==null) {
			throw new IllegalArgumentException("ipRange, systemName and description can not be null.");
		}

		_strIpRange = ipRange;
		// A range that StringUtil accepts as a segment is expanded once into a list; otherwise
		// _ipSegment stays null and isValidIp parses the range as an IP on every call.
		if (StringUtil.isValidIPSegment(_strIpRange)) {
			_ipSegment = StringUtil.ipSegment2List(_strIpRange);
		}
		_sysName = sysName;
		_systemTypes = systemTypes;
		_sysDescr = sysDescr;
		_mode = mode;
	}

	public String getIpRange() {
		return _strIpRange;
	}

	public String getSysName() {
		return _sysName;
	}

	public String[] getSystemTypes() {
		return _systemTypes;
	}

	public String getSysDescr() {
		return _sysDescr;
	}

	public String getMode() {
		return _mode;
	}

	public boolean isValidIp(String ip) {
		//checking ip
		IP testIP = null;

		// Any exception while parsing, including one for a malformed address, makes the IP fail
		// the filter.
		try{
			testIP = new IP(ip);
		}catch(Exception e){
			return false;
		}

		if(_ipSegment != null){
			// The raw string, not the parsed IP, is looked up in the expanded list.
			return _ipSegment.contains(ip);

		}else{
			IP ipSegment = new IP(_strIpRange);
			return ipSegment.contains(testIP);

		}
	}

    /**
     * Matches the system name against the filter's wildcard pattern;
     * an empty pattern or a missing name always matches.
     */
    private boolean matchSysName(String sysName) {
    	if (_sysName.length() == 0 || sysName == null) {
    		return true;
    	}
    	
    	return StringUtil.wildcardMatch(sysName, _sysName);
    }

	/**
	 * Either side null means no type constraint; otherwise one shared type is enough, so a filter
	 * of router and switch matches a device reporting switch, while an empty filter array matches
	 * nothing.
	 */
	private boolean matchSystemTypes(String[] systemTypes) {
		if (_systemTypes == null || systemTypes == null) {
			return true;
		}

		for (int i = 0; i < _systemTypes.length; i++) {
			for (int j = 0; j < systemTypes.length; j++) {
				if (_systemTypes[i].equals(systemTypes[j])) {
					return true;
				}
			}
		}

		return false;
	}

    private boolean matchSysDescr(String sysDescr) {
    	if (_sysDescr.length() == 0 || sysDescr == null) {
    		return true;
    	}
    	
    	return StringUtil.wildcardMatch(sysDescr, _sysDescr);
    }

	public boolean match(String ip, String sysName, String[] systemTypes, String sysDescr) {
		return isValidIp(ip) &&
				matchSysName(sysName) &&
				matchSystemTypes(systemTypes) &&
				matchSysDescr(sysDescr);
	}
    
    /**
     * The filter is only for IP range
     */
    public boolean onlyFilterIP() {
    	return _sysName.length() == 0 &&
    			_sysDescr.length() == 0 &&
    			_systemTypes == null;
    }


	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ipRange = ").append(_strIpRange);
		sb.append("\nsystemName = ").append(_sysName);

		if (_systemTypes != null) {
			sb.append("\nsystemTypes: ");
			for (int i = 0; i < _systemTypes.length; i++) {
				sb.append("\n\t").append(_systemTypes[i]);
			}
		} else {
			sb.append("\nsystemTypes = ").append(_systemTypes);
		}

		sb.append("\ndescription = ").append(_sysDescr);
		sb.append("\nmode = ").append(_mode);
		return sb.toString();
	}
}
