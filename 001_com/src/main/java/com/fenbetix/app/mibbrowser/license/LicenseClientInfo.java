/*
 * Collects details that identify this client and writes them into the parameters sent to the
 * license server. The details are the user name, a user@MAC client ID, the OS name, the default
 * time zone, a version string and the configured long-term validity. Each getter reads system
 * properties, the default time zone or the network MAC. getClientID builds its value once and
 * reuses it afterwards. The normal path through every method runs only while
 * LicenseManager.controlFlag is 0.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.NetworkUtil;

import java.util.Properties;
import java.util.TimeZone;

public class LicenseClientInfo
{
    /**
     * Null until getClientID first runs while controlFlag is 0; after that the same string is
     * returned for the life of the process.
     */
    private static String cachedClientID;
    /**
     * Generate request parameters send to server
     * 
     * @param p
     * @param mode
     */
    public static void makeParameter(Properties p, int mode)
    {
    	// tempLen always holds the length of the value checked next, so each optional key is put
    	// only when its value is non-empty.
    	int n = LicenseManager.controlFlag;
		p.put("mode", "" + mode);
		p.put("productName", "MIBBrowser");
		String clientID = getClientID();
		String machineName = getMachineName();
		String version = getVersion();
		String platform = getPlatform();
		String timeZone = getTimeZone();
		// getLongValidDays returns "" for a blank or whitespace-only setting, and in that case no
		// longValidDays key is sent.
		String longValidDays = LicenseManager.getLongValidDays();
		int tempLen = clientID.length();
		if (n == 0)
		{
			if (tempLen > 0) p.put("clientID", clientID);
			tempLen = machineName.length();
		}
		if (n == 0)
		{
			if (tempLen > 0) p.put("machineName", machineName);
			tempLen = version.length();
		}
		if (n == 0)
		{
			if (tempLen > 0) p.put("version", version);
			tempLen = platform.length();
		}
		if (n == 0)
		{
			if (tempLen > 0) p.put("platform", platform);
			tempLen = timeZone.length();
		}
		if (n == 0)
		{
			if (tempLen > 0) p.put("timeZone", timeZone);
			if (n != 0) return;
			tempLen = longValidDays.length();
		}
		if (tempLen > 0) p.put("longValidDays", longValidDays);
    }

    public static String getVersion()
    {
		// The int cast drops the fraction, so "7.5" is reported as "7".
		int ver = (int)Float.parseFloat("7.5");
		return "" + ver;
    }
    
    public static String getTimeZone()
    {
    	return TimeZone.getDefault().getID();
    }
    
    public static String getPlatform()
    {
    	String ret = System.getProperty("os.name");
		int n = LicenseManager.controlFlag;
		if (n == 0)
		{
			if (ret != null) ret = System.getProperty("os.name");
			else ret = "";
		}
		return ret;
    }
    
    public static String getMachineName()
    {
    	String ret = System.getProperty("user.name");
		int n = LicenseManager.controlFlag;
		if (n == 0)
		{
	    	if (ret != null) ret = System.getProperty("user.name");
	    	else ret = "";
		}
    	return ret;
    }

	public static String getClientID()
	{
		String ret = cachedClientID;
		int n = LicenseManager.controlFlag;
		if (n == 0)
		{
			// Built as the user.name property, then "@", then the MAC address from NetworkUtil.
			if (ret == null) cachedClientID = System.getProperty("user.name") + "@" + getMac();
			ret = cachedClientID;
		}
		return ret;
	}

	public static String getMac() 
	{
		return NetworkUtil.getMacAddress();
	}
}
