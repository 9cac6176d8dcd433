package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.MacAddress;

import java.util.Properties;
import java.util.TimeZone;

/**
 * Gathers details about the local machine and user into the parameters of a license request. These
 * are a client ID made from the user name and MAC address, the user name, a version string, the OS
 * name, the default time zone ID and a valid-days value from LicenseManager. makeParameter calls
 * the static getters below and adds each value that is not empty under its own key. The client ID
 * is built once and kept in a static field, and several steps branch on the mode or check value
 * from LicenseBaseDialog.
 */
public class ClientInfo {
	/**
	 * Cached client ID. It stays null until getClientID builds it while the mode is 0.
	 */
	private static String _clientID;

	/**
	 * Add some information to request
	 * 
	 * @param params
	 */
	public static void makeParameter(Properties params,int requestMode) {
		String clientID = null;
		String machineName = null;
		String version = null;
		String platform = null;
		String timeZone = null;
		String longValidDays = null;
		int length = 0;
		int check = LicenseBaseDialog.getMode();
		
		// mode and productName are put unconditionally. The other keys depend on the lengths read
		// below.
		params.put("mode", ""+requestMode);
		params.put("productName", "MIBBrowser");
			
		clientID = ClientInfo.getClientID();
		machineName = ClientInfo.getMachineName();
		version = ClientInfo.getVersion();
		platform = ClientInfo.getPlatform();
		timeZone = ClientInfo.getTimeZone();
		longValidDays = LicenseManager.getLongValidDays();
		
		// The length read in each block decides whether that value is put in the next block, and
		// that block then reads the length of the next value. For example, an empty time zone ID
		// leaves length at 0, so timeZone is not put.
		length = clientID.length();
		if(check==0){
			if (length > 0) {
	        params.put("clientID", clientID);
			}
			length = machineName.length();
		}
		if(check==0){
		if (length > 0) {
			params.put("machineName", machineName);
		}
		length = version.length();
		}
		if(check==0){
		if (length > 0) {
			params.put("version", version);
		}
		length = platform.length();
		}
		if(check==0){
		if (length > 0) {
			params.put("platform", platform);
		}
		length = timeZone.length();
		}
		if(check==0)
		{
			if (length > 0) {
				params.put("timeZone", timeZone);
			}
			length = longValidDays.length();
		    		}
		if (length > 0) {
				params.put("longValidDays", longValidDays);
			}
	}
	
	
	
	/**
	 * Parses the fixed text "16" as a float and truncates it to an int, so this returns "16".
	 */
	public static String getVersion(){
		float fvalue = Float.parseFloat("16");
		int ivalue = (int)fvalue;
		return ivalue+"";		
		}
	
	public static String getTimeZone() {
		return TimeZone.getDefault().getID();	
		}
 
	/**
	 * Returns the os.name system property. While the mode is 0, a null property becomes an empty
	 * string.
	 */
	public static String getPlatform() {
	    String os=null;
	    int check = LicenseBaseDialog.getMode();
	    os=System.getProperty("os.name");
	    if(check==0){
	        if(os!=null){
	        	os=System.getProperty("os.name");
	        }else os="";
	    }
		return os;
	}

	/**
	 * Returns the user.name property. A null value becomes "" only when the check value is
	 * non-zero.
	 */
	public static String getMachineName() {
		String machineName = null;
		int check = LicenseBaseDialog.getCheckValue();
		machineName = System.getProperty("user.name");
		if(check!=0)
		if (machineName != null) {
			machineName = System.getProperty("user.name");
		} else
			machineName = "";
		return machineName;
	}

	/**
	 * While the mode is 0, builds user.name + "@" + MAC once and caches it in _clientID. With any
	 * other mode the cached field is returned as it is, which may be null.
	 */
	public static String getClientID() {
		String clientID = _clientID;
		int check = LicenseBaseDialog.getMode();
		if(check==0){
		if (clientID == null) {
			String macAddress = ClientInfo.getMac();
			_clientID = System.getProperty("user.name") + "@" + macAddress;
		}
		clientID = _clientID;
		}
		return clientID;
	}

	public static String getMac() {
		String macAddress=MacAddress.getMacAddress();
		return macAddress;
	}
}
