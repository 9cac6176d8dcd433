/*
 * Runs the client side of licensing. At class load it reads the encrypted long-term license file
 * and the server settings file. requestLicense posts the client parameters to the server's
 * /ifls/getLicense path. handleResponse then dispatches by mode to handlers that update the shared
 * static state: expireTime, validUntil, floatingLicense, licenseProperties, the license file, the
 * menu items and a single Timer running a LicenseCheckTask. Call setMenuItems before checkFirst,
 * because while controlFlag is 0 setItemEnabled silently skips null items. Nearly every decision
 * runs only while controlFlag is 0.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.LicenseAction;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class LicenseManager implements Serializable
{
    public static final String FLOATING_LICENSE_DIALOG_INFO_TITLE = "Floating License Info";
    public static final String URL_BASE1 = "/ifls/";
    /**
     * An empty serverIP means no server is configured: requestLicense then returns without sending
     * anything, and checkFirst does not contact the server.
     */
    private static String serverIP = "", serverPort = "";
    /**
     * The valid days for long license
     */
    private static String longValidDays = "";
    /**
     * The long term license file
     */
    private final static String longLicenseFilePath;
    public final static String FLOATING_LICENSE_SETTING_FILE_PATH;
    /**
     * Control flag checked throughout the license handling; the normal flow runs while it is 0
     */
    public static int controlFlag;

    /**
     * The static initializers run in source order, so the later fields that have initializers
     * (timer, floatingLicense, longLicenseActive) are set after this block. licenseProperties
     * keeps the value read here only because it has no initializer of its own.
     */
    static
    {
    	longLicenseFilePath = MibBrowserUtil.getConfigDirectory() + "/long.properties";
    	FLOATING_LICENSE_SETTING_FILE_PATH = MibBrowserUtil.getConfigDirectory() + "/fls.properties";
    	try
        {
    		// The long-term file is decrypted with a fixed key string. The settings file below is
    		// read with a null key.
    		licenseProperties = EncryptedPropertiesFile.getPropertiesFromFile(longLicenseFilePath, "LICENSE_FILE_KEY_PLACEHOLDER");
    		Properties p = EncryptedPropertiesFile.getPropertiesFromFile(FLOATING_LICENSE_SETTING_FILE_PATH, null);
    		if (p != null)
    		{
        		serverIP = p.getProperty("serverIP", "");
        		serverPort = p.getProperty("serverPort", "");
        		// The settings key "longValidTime" feeds the field longValidDays.
        		longValidDays = p.getProperty("longValidTime", "");
    		}
        }
        catch (Throwable t)
        {
            // Any failure here, including a missing file, is only logged, and the fields keep
            // their defaults.
            Logger2.error(t);
        }
    }

    /**
     * The timer used to check license status
     */
    private static Timer timer = null;
    /**
     * The time the current license will expire
     */
    private static long validUntil;
    /**
     * Menu items used to handle floating license
     */
    private static JMenuItem requestMenuItem = null, releaseMenuItem = null, searchMenuItem = null;
    /**
     * Properties saved to the long term license file
     */
    private static Properties licenseProperties;
    private static boolean floatingLicense = false;
    private static boolean longLicenseActive = true;
    
    /**
     * Parses parameters sent from server
     * 
     * @param response
     * @return Properties
     */
    private static Properties parseParameters(String response)
    {
        int n = controlFlag;
        Properties p = new Properties();
        // For example, "errorCode=0&validTime=24" gives errorCode "0" and validTime "24". A pair
        // with no "=" or an empty value is dropped, and in "a=b=c" only "b" is kept for key "a".
        String[] tuples = response.split("&");

        for (int i = 0; i < tuples.length; i++)
        {
            String[] kv = tuples[i].split("=");

            if (n == 0)
	            if (kv.length > 1) p.setProperty(kv[0], kv[1].trim());
            if (n != 0) break;
        }

        return p;
    }

    /**
     * Get the error code returned by the server
     * 
     * @param p
     *            The properties parsed from the server response
     * @return Code
     */
    private static int getErrorCode(Properties p)
    {
        // Stays -1 when errorCode is missing or not numeric, because Integer.parseInt(null) also
        // throws NumberFormatException.
        int errcode = -1;
        try
        {
            errcode = Integer.parseInt(p.getProperty("errorCode"));
        }
        catch (NumberFormatException ex)
        {
            ex.printStackTrace();
        }
        return errcode;
    }

    /**
     * Get the valid time specified by the returned properties
     * 
     * @param p
     * @return The valid time in millisecond
     */
    private static long getValidTime(Properties p)
    {
        // Returns 0 when validTime is missing or not an integer. The handlers treat a value of 0
        // or less as no valid time.
        long ret = 0;
        try
        {
            ret = LicenseTimeUtil.convertHourValidTimeToMillisecond(Integer.parseInt(p.getProperty("validTime")));
        }
        catch (NumberFormatException ex)
        {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Get the interval specified by the returned properties as millisecond
     * 
     * @param p
     * @return The interval in millisecond
     */
    private static long getInterval(Properties p)
    {
        // Returns 0 when interval is missing or not an integer, which makes the renew and
        // new-license handlers fail the request.
        long ret = 0;
        try
        {
            ret = LicenseTimeUtil.convertMinuteIntervalToMillisecond(Integer.parseInt(p.getProperty("interval")));
        }
        catch (NumberFormatException ex)
        {
            ex.printStackTrace();
        }
        return ret;
    }

    public static boolean hasFloatingLicense()
    {
    	return floatingLicense;
    }
    
    public static void setMenuItems(JMenuItem requestMenu, JMenuItem releaseMenu, JMenuItem searchMenu)
    {
    	// Any of these may be null; see setItemEnabled.
    	requestMenuItem = requestMenu;
    	releaseMenuItem = releaseMenu;
    	searchMenuItem = searchMenu;
    }
    
    public static String getServerIP()
    {
    	return serverIP;
    }
    
    public static String getServerPort()
    {
    	return serverPort;
    }

    public static void setServerIP(String serverIP1)
    {
        serverIP = serverIP1;
    }

    public static void setServerPort(String serverPort1)
    {
        serverPort = serverPort1;
    }
	
	/**
     * Sends a request of the given mode to the server and handles the response.
     * The response to mode 5 is not handled.
     * 
     * @param mode
     */
    public static void requestLicense(int mode)
    {
    	// With no server configured, no request is sent and no handler runs.
    	if (serverIP.trim().length() == 0) return;
    	
        Properties s = new Properties(); // The properties sent to the server

        LicenseClientInfo.makeParameter(s, mode);

        String url = "http://" + serverIP + ":" + serverPort;

        url += URL_BASE1 + "getLicense";

    	int timeout = 30000;
    	// Mode 5 waits only 2 seconds because handleResponse ignores its reply. Every other mode
    	// waits 30 seconds.
    	if (mode == 5) timeout = 2000;
        String xml = LicenseHttpClient.sendRequestAndGetResponseByPostMode(url, s, timeout);

        System.out.println("Server Response:[[[\n" + xml + "\n]]] @ " + new Date());
        handleResponse(mode, xml);
    }

    public static void checkFirst()
    {
    	int n = controlFlag;
    	// hasLongLicenseFile is called outside the try below, so a malformed expire value in the
    	// file propagates out of checkFirst.
    	boolean b = hasLongLicenseFile();
    	if (n == 0)
    	{
    		if (b)
    		{
        		try
                {
		            setItemEnabled(requestMenuItem, false);
                    setItemEnabled(releaseMenuItem, false);
                    setItemEnabled(searchMenuItem, true);

                    activateLicense();
                    // Reads the file again instead of licenseProperties. A missing interval key
                    // throws here and lands in the catch below.
                    String strInterval = EncryptedPropertiesFile.getPropertiesFromFile(longLicenseFilePath, "LICENSE_FILE_KEY_PLACEHOLDER").getProperty("interval").trim();
                    long interval = LicenseTimeUtil.convertMinuteIntervalToMillisecond(Long.parseLong(strInterval));
                    scheduleTask("searchLicenseStatusTask", interval, interval);
                    return;
                }
                catch (Exception e)
                {
                	Logger2.error(e);
                	// After an error with a valid license file present, the method returns without
                	// falling back to a server request.
                	if (n == 0) return;
                }
    		}
    		
            deactivateLicense();
            setItemEnabled(requestMenuItem, true);
            setItemEnabled(releaseMenuItem, true);
            setItemEnabled(searchMenuItem, false);

    		// From here on, b means the server setting is usable: a blank IP or port stops the
    		// method before a request is made.
    		b = serverIP.trim().length() > 0;
    	}
    	if (n == 0)
    	{
    		if (!b) return;
    		b = serverPort.trim().length() > 0;
    	}
    	if (n == 0)
    	{
    		if (!b) return;
    		requestLicense(1); // 1 is for new license request
    		b = false;
    	}
    	// Assigned only after requestLicense returns, so the renew handler called inside it still
    	// sees the earlier value, true by default.
    	longLicenseActive = b;
    }
    
    private static boolean isExpired(long expire)
    {
    	int n = controlFlag;
    	long currentTime = System.currentTimeMillis();
    	// r is -1, 0 or 1 as the current time is before, equal to or after expire. With the flag
    	// at 0, an expiry equal to now already counts as expired.
    	int r = currentTime < expire ? -1 : (currentTime == expire ? 0 : 1);
    	if (n == 0)
    	{
        	if (r >= 0) return true;
        	r = 0;
    	}
    	return (r & 1) != 0;
    }

    public static boolean hasLongLicenseFile()
    {
    	int n = controlFlag;
    	Properties p = licenseProperties;
		
    	if (n == 0)
    	{
    		if (p == null) return false;
    		p = licenseProperties;
    	}
    	// A missing "expire" key causes a NullPointerException here, and a non-numeric one causes
    	// a NumberFormatException. Neither is caught in this method.
    	long expire = Long.parseLong(p.getProperty("expire").trim());
    	boolean b = isExpired(expire);
    	if (n == 0)
    	{
            if (b)
            {
                // An expired file is removed, licenseProperties is cleared and the license is
                // deactivated before the user is warned.
                deleteLicenseFile(longLicenseFilePath);
                deactivateLicense();
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Long term license has expired.", FLOATING_LICENSE_DIALOG_INFO_TITLE, JOptionPane.WARNING_MESSAGE);
                
                return false;
            }
            // On a valid file, expireTime takes the stored expiry, so the info dialog shows it.
            expireTime = expire;
            activateLicense();
            b = true;
    	}
        return b;
    }
    
	public static void saveFloatingLicenseServerSetting(Properties p) throws IOException
	{
    	// Cleared so that a later successful renew response shows its dialog instead of returning
    	// silently.
    	longLicenseActive = false;
    	
    	String s = p.getProperty("longValidTime");
    	int n = controlFlag;
		if (n == 0)
		{
	    	// A missing longValidTime is filled from the current longValidDays before saving, so a
	    	// reload at the next class load keeps the value.
	    	if (s == null) p.setProperty("longValidTime", longValidDays);
			s = FLOATING_LICENSE_SETTING_FILE_PATH;
		}
        // With the flag at 0, s now holds the settings file path, and the file is written with a
        // null key.
        EncryptedPropertiesFile.propertiesToEncryptFile(s, p, null);
	}

	public static void deleteFloatingLicenseFiles()
	{
		new File(FLOATING_LICENSE_SETTING_FILE_PATH).delete();
		// Only serverIP is cleared. That alone stops requestLicense and checkFirst from contacting
		// the server, while serverPort and licenseProperties stay as they are.
		serverIP = "";
		new File(longLicenseFilePath).delete();
	}

    /**
     * Deletes the given license file and clears the long term license properties
     * 
     * @param path
     */
    private static void deleteLicenseFile(String path)
    {
        File f = new File(path);

    	int n = controlFlag;
    	if (n == 0)
    	{
	        if (f.exists()) f.delete();
	        // Once this is null, hasLongLicenseFile returns false until a new license is stored.
	        licenseProperties = null;
    	}
    }
    
    /**
     * -1 when no license is active, otherwise an epoch-millisecond expiry taken from the file or
     * from now plus validTime.
     */
    private static long expireTime;
    
    /**
     * Handles the server response to a request of the given mode
     * @param mode
     * @param xml
     */
    private static void handleResponse(int mode, String xml)
    {
    	int n = controlFlag;
    	// A mode 5 reply is never parsed.
    	if (mode == 5)  return;
    	else
    	{
	        Properties p = parseParameters(xml);
	        p.list(System.out);
	        int len = p.size();
	    	if (n == 0)
	    	{
	    		// Only a reply with at least one parsed pair is checked for the error codes that
	    		// reset everything.
	    		if (len > 0)
	    		{
	    			int errCode = getErrorCode(p);
	    			if (n == 0)
	    			{
	    				// Codes 10 and 7 tear down all license state whatever the mode, show the
	    				// code's dialog and skip the per-mode handler.
	    				if (errCode == 10 || errCode == 7) 
	    				{
	    					deactivateLicense();
	    					deleteLicenseFile(longLicenseFilePath);
	    					cancelTimer();
	    					setItemEnabled(requestMenuItem, true);
	    					setItemEnabled(releaseMenuItem, true);
	    					setItemEnabled(searchMenuItem, false);
	    				
	    					LicenseResponseDialogs.showResponseInfoDialog(errCode);
	    				
	    					return;
	    				}
	    			}
	    		}
	    		// len is reused to carry the mode, so an empty reply is still dispatched by its
	    		// mode.
	    		len = mode;
	    	}
	        if (n == 0)
	        {
	            // Modes map as 0 to validity, 1 to renew, 2 to new license, 3 to status and 4 to
	            // destroy. Any other mode runs no handler.
	            switch (len)
	            {
		            case 0:
		                handleValidity(p);
		                break;
		            case 1:
		                handleRenewResponse(p);
		                break;
		            case 2:
		                handleNewLicenseResponse(p);
		                break;
		            case 3:
		                handleResponseCode(p);
		                break;
		            case 4:
		                handleDestroyResponse(p);
		                break;
		            default:
	            }
	    		len = mode;
	        }
	        if (n == 0)
	        {
		        // These steps call LicenseAction.removeLicenseFile once after a handler for modes
		        // 0, 1 and 2, but not after modes 3 and 4.
		        if (len == 0) LicenseAction.removeLicenseFile();
		        len = mode;
	        }
	        if (n == 0)
	        {
		        if (len == 1) LicenseAction.removeLicenseFile();
		        len = mode;
	        }
	        if (len == 2) LicenseAction.removeLicenseFile();
    	}
    }

    /**
     * Handles a status response for the long term license.
     * 
     * The response from the server is a map that contains: errorCode=
     * validTime= interval=
     */
    private static void handleResponseCode(Properties p)
    {
    	int n = controlFlag;
    	// The local file is checked first: a missing or expired file resets all license state and
    	// returns without reading the reply's code.
    	boolean b = hasLongLicenseFile();
    	int code = b ? 1 : 0;
    	if (n == 0)
    	{
        	if (!b)
        	{
                cancelTimer();
                deactivateLicense();
                deleteLicenseFile(longLicenseFilePath);
                setItemEnabled(requestMenuItem, true);
                setItemEnabled(releaseMenuItem, true);
                setItemEnabled(searchMenuItem, false);
                if (n == 0) return;
        	}
        	code = getErrorCode(p);
    	}
    	if (n == 0)
    	{
    	    // Code 0 needs no action. Code 6 deletes the file, stops the timer and sends a fresh
    	    // mode 1 request. Every other code shows its dialog and resets the license.
    	    switch (code) 
            {
                case 0:
                	return;
                case 6:
                	retryLicenseRequest(p);
                	return;
                default:
                    break;
            }
    	}
    	LicenseResponseDialogs.showResponseInfoDialog(code);
    	resetLicense();
    }

    private static void resetLicense()
    {
        deleteLicenseFile(longLicenseFilePath);
        cancelTimer();
        deactivateLicense();
        setItemEnabled(requestMenuItem, true);
        setItemEnabled(releaseMenuItem, true);
        setItemEnabled(searchMenuItem, false);
    }

    private static void retryLicenseRequest(Properties p)
    {
        deleteLicenseFile(longLicenseFilePath);
        cancelTimer();
        setItemEnabled(releaseMenuItem, true);
        requestLicense(1); // 1 is for new license request
    }

    private static void setExpireTimeFromNow(long validTime)
    {
        // For example, a validTime of 3,600,000 ms puts the expiry one hour after the current
        // time.
        expireTime = System.currentTimeMillis() + validTime;
    }
    
    public static long getExpireTime() 
    {
    	return expireTime;
    }

    private static boolean isSuccessCode(int code)
    {
    	int n = controlFlag;
    	if (n == 0)
    	{
	        // The codes -1, 0, 4 and 6 return false, and any other code counts as true.
	        switch (code)
	        {
	            case -1:
	            case 4:
	            case 6:
	            case 0:
	            	return false;
	            default:
	        		code = 1;
	        }
    	}
        return (code & 1) != 0;
    }

    private static void handleValidity(Properties p)
    {
    	int n = controlFlag;
        int errCode = getErrorCode(p);
        long validTime = getValidTime(p);
        boolean isSuccess = false;
    	if (n == 0)
    	{
            if (errCode == 0)
            {
                setExpireTimeFromNow(validTime);
                // This runs only when errCode is 0, which isSuccessCode maps to false, so with the
                // flag at 0 isSuccess stays false.
                isSuccess = isSuccessCode(errCode);
            }
            else
            {
                LicenseResponseDialogs.showResponseInfoDialog(errCode);
                return;
            }
    	}
        long validUntil1 = validUntil;
    	long currentTime = System.currentTimeMillis();
    	// If the deadline from the last renew has passed, the license is torn down and an expiry
    	// warning is shown, even though the server answered 0.
    	if (currentTime >= validUntil1 || isSuccess)
    	{
            // if the license has expired, update the menus, stop the timer and deactivate the license
            setItemEnabled(searchMenuItem, false);
            setItemEnabled(requestMenuItem, true);
            cancelTimer();
            deactivateLicense();
            if (isSuccess)
            {
                LicenseResponseDialogs.showResponseInfoDialog(errCode);
                return;
            }
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "License has expired.", FLOATING_LICENSE_DIALOG_INFO_TITLE, JOptionPane.WARNING_MESSAGE);
            return;
    	}
    	if (n == 0)
    	{
	        if (errCode == 0)
	        {
	        	// Otherwise the deadline moves to now plus the returned validTime, matching the
	        	// expireTime set above.
	        	validUntil = System.currentTimeMillis() + validTime;
	            return;
	        }
    	}
    	LicenseResponseDialogs.showResponseInfoDialog(errCode);
    }

    private static void handleDestroyResponse(Properties p)
    {
        // The timer is stopped and the license deactivated before the code is read, so even a
        // failed destroy leaves no active license.
        cancelTimer();
        deactivateLicense();
        int code = getErrorCode(p);
        int n = controlFlag;
        if (n == 0)
        {
	        if (code == 0)
	        {
	            deleteLicenseFile(longLicenseFilePath);
	
	            expireTime = -1;
	
	            setItemEnabled(searchMenuItem, false);
	            setItemEnabled(requestMenuItem, true);
	            setItemEnabled(releaseMenuItem, true);
	
	            LicenseResponseDialogs.showResponseInfoDialog("License destroyed successfully.", JOptionPane.INFORMATION_MESSAGE);
	            
	            return;
	        }
        }
		LicenseResponseDialogs.showResponseInfoDialog(code);
    }

    private static void handleRenewResponse(Properties p)
    {
    	int n = controlFlag;
        boolean canRenew = false;
    	int code = getErrorCode(p);
        long interval = getInterval(p);
        long validTime = getValidTime(p);

    	if (n == 0)
    	{
    		// A non-zero code, an interval of 0 or less, or a validTime of 0 or less all fail the
    		// same way: request is enabled, the license is deactivated and the code's dialog is
    		// shown.
    		if (!(code == 0))
    		{
    			setItemEnabled(requestMenuItem, true);
    			
    			deactivateLicense();
    			
                LicenseResponseDialogs.showResponseInfoDialog(code);
    			
    			return;
    		}
    		if (interval <= 0)
    		{
				setItemEnabled(requestMenuItem, true);
				
				deactivateLicense();
				
                LicenseResponseDialogs.showResponseInfoDialog(code);
				
				return;
    		}
            if (validTime > 0)
            {
                setExpireTimeFromNow(validTime);
                validUntil = System.currentTimeMillis() + validTime;
                // Replaces any running timer, and renewLicenseTask first runs after one interval.
                scheduleTask("renewLicenseTask", interval, interval);

				setItemEnabled(requestMenuItem, false);
				setItemEnabled(searchMenuItem, true);

				activateLicense();
                // A success stays silent only while longLicenseActive is still true, as it is
                // during checkFirst. Otherwise it falls through to the dialog at the end.
                canRenew = longLicenseActive;
            }
            else
            {
                setItemEnabled(requestMenuItem, true);

                deactivateLicense();

                LicenseResponseDialogs.showResponseInfoDialog(code);
                return;
            }
            if (canRenew) return;
    	}
    	else
    	{
    		deactivateLicense();
    	}
        LicenseResponseDialogs.showResponseInfoDialog(code);
    }

    private static void scheduleTask(String methodName, long delay, long period)
    {
        // Cancelling first keeps at most one Timer, and so one background thread, running at a
        // time.
        cancelTimer();

        timer = new Timer();

        // The task receives the method name. It first runs after delay ms and then repeats every
        // period ms.
        timer.schedule(new LicenseCheckTask(methodName), delay, period); 
    }

    private static void cancelTimer()
    {
    	int n = controlFlag;
    	if (n == 0)
    	{
	        // With the flag at 0, having no timer makes this a no-op.
	        if (timer == null) return;
    	}
        timer.cancel();

        timer = null;
    }

	private static void setItemEnabled(JMenuItem item, boolean enable) {
		// With the flag at 0, menu items not yet registered through setMenuItems are skipped.
		if (item == null && controlFlag == 0) return;
		item.setEnabled(enable);
	}
	
	private static void handleNewLicenseResponse(Properties p) {
    	int n = controlFlag;
        long expireTimeLocal = 0;
    	int errCode = getErrorCode(p);
        long validTime = getValidTime(p);
        long interval = getInterval(p);
    	if (n == 0)
    	{	
            if (errCode == 0)
            {
                if (interval > 0)
                {
                    if (validTime > 0)
                    {
                        setExpireTimeFromNow(validTime);

                        // Scheduling also replaces any renew timer, so only the status check keeps
                        // running.
                        scheduleTask("searchLicenseStatusTask", interval, interval);

                        expireTimeLocal = System.currentTimeMillis() + validTime;
                        if (licenseProperties == null) licenseProperties = new Properties();
                        // The stored values are the interval as returned by getInterval, the
                        // expiry in epoch milliseconds and the user.name property as clientID.
                        licenseProperties.setProperty("interval", "" + interval);
                        licenseProperties.setProperty("expire", "" + expireTimeLocal);
                        licenseProperties.setProperty("clientID", LicenseClientInfo.getMachineName());

                        try
                        {
                            // A write failure is only logged. The in-memory licenseProperties are
                            // already updated, so hasLongLicenseFile still finds them in this
                            // session.
                            EncryptedPropertiesFile.propertiesToEncryptFile(longLicenseFilePath, licenseProperties, "LICENSE_FILE_KEY_PLACEHOLDER");
                        }
                        catch (IOException e)
                        {
                        	Logger2.error(e);
                        }

                        setItemEnabled(releaseMenuItem, false);
                        setItemEnabled(requestMenuItem, false);
                        setItemEnabled(searchMenuItem, true);

                        activateLicense();

                        LicenseResponseDialogs.showResponseInfoDialog(errCode);
                        return;
                    }
                    else
                    {
                        setItemEnabled(releaseMenuItem, true);

                        deactivateLicense();
                    }
                }
                else
                {
                    setItemEnabled(releaseMenuItem, true);

                    deactivateLicense();
                }
            }
            else
            {
                setItemEnabled(releaseMenuItem, true);

                deactivateLicense();
            }
          }
    	if (n == 0)
    	{
	        // For code 12 the server's validTime value is shown as the upper limit in hours.
	        if (errCode == 12)
	        {
	            LicenseResponseDialogs.showResponseInfoDialog("Long term license valid time can only be between 1 hour and " + p.getProperty("validTime") + " hours", JOptionPane.ERROR_MESSAGE);
	            return;
	        }
    	}
		LicenseResponseDialogs.showResponseInfoDialog(errCode);
    }
	
	private static void activateLicense()
	{
		// hasFloatingLicense reports this flag.
		floatingLicense = true;
	}

	private static void deactivateLicense()
	{
		floatingLicense = false;
		// An expiry of -1 makes the info dialog show "No License".
		expireTime = -1;
	}
	
    public static void setLongValidDays(String validDays)
    {
    	longValidDays = validDays;
    }
    
    public static String getLongValidDays()
    {
    	// The value is trimmed only for the emptiness test. A non-empty value is returned
    	// untrimmed, so " 30 " comes back as " 30 ", while a whitespace-only value returns "".
    	String longValidDaysNew = longValidDays.trim();
    	int n = controlFlag;
    	if (n == 0)
    	{
	    	if (longValidDaysNew.length() > 0) return "" + longValidDays;
	    	longValidDaysNew = "";
    	}
    	return longValidDaysNew;
    } 
    
}
