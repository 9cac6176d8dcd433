package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.LicenseManager;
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

public class FloatingLicense implements Serializable {
	public static final String FLOATING_LICENSE_DIALOG_INFO_TITLE = "Floating License Info";
	public static final String URL_BASE1="/ifls/";
	/**
	 * Empty means no server is configured; requestLicense and the server path of checkFirst return
	 * without sending anything while the IP is blank.
	 */
	private static String serverIp = "";
    private static String serverPort = "";
    /**
     * Kept as text from the settings file; saveFloatingLicenseServerSetting writes it back when
     * the caller supplies no longValidTime.
     */
    private static String longValidDays = "";

    private static final String longLicenseFilePath= MibBrowserUtil.getConfigDirectory() + "/long.properties";
    public static final String FLOATING_LICENSE_SETTING_FILE_PATH = MibBrowserUtil.getConfigDirectory() + "/fls.properties";

    /**
     * At most one Timer exists at a time; scheduleTask cancels the previous one before creating
     * another.
     */
    private static Timer scheduler = null;
    /**
     * Absolute epoch millis, set by successful renew and floating responses. It starts at 0, which
     * isExpired treats as already past.
     */
    private static long floatingExpireTime;
    private static JMenuItem firstMenuItem = null;
    private static JMenuItem secondMenuItem = null;
    private static JMenuItem thirdMenuItem = null;
    /**
     * Decrypted contents of long.properties, or null when the file is absent or has been deleted;
     * hasLongLicenseFile reads its expire value.
     */
    private static Properties longLicenseProps = null;
    private static boolean floatingLicenseActive = false;
    /**
     * Stays true until checkFirst takes the server path or the settings are saved; while it is
     * true, a successful renew shows no dialog.
     */
    private static boolean longLicenseActive = true;

    /**
     * Absolute expiry in millis, exposed by getExpireTime; it is -1 after deactivation or destroy.
     */
    private static long expireTime;

    static {
        try {
            // Errors are caught as Throwable so that class loading never fails; a failure in this
            // first read also skips the settings read, leaving the empty defaults.
            longLicenseProps = EncryptedPropertiesFile.getPropertiesFromFile(longLicenseFilePath, "REPLACE_WITH_LICENSE_KEY");
            
            Properties properties = EncryptedPropertiesFile.getPropertiesFromFile(FLOATING_LICENSE_SETTING_FILE_PATH, null);
            if (properties != null) {
                serverIp = properties.getProperty("serverIP", "");
                serverPort = properties.getProperty("serverPort", "");
                longValidDays = properties.getProperty("longValidTime", "");
            }
            
        } catch (Throwable t) {
            Logger2.error(t);
        }
    }

    /**
     * parse query string such as name1=value1&amp;name2=value2 into properties;
     * pairs without a value are skipped
     *
     * @param queryString queryString target
     * @return properties instance contains query information
     */
    private static Properties parseQuery(String queryString) {
        Properties qProps = new Properties();

        // For errorCode=0&validTime=2 this stores errorCode 0 and validTime 2; entries such as
        // flag or x= split into fewer than two pieces and are dropped.
        String[] keyValues = queryString.split("&");
        for (int i = 0; i < keyValues.length; i++) {
            String[] sub = keyValues[i].split("=");
            if (sub.length > 1) {
                qProps.setProperty(sub[0], sub[1].trim());
            }

        }
        return qProps;
    }

    private static int getErrorCode(Properties props) {
        // -1 stands for a missing or non-numeric errorCode, since parseInt throws
        // NumberFormatException for null too; every handler then takes its non-zero path.
        int errorCode = -1;
        try {
            errorCode = Integer.parseInt(props.getProperty("errorCode"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return errorCode;
    }

    private static long getValidTimeMillis(Properties props) {
        // Returns 0 on missing or bad input; the renew and long-create handlers reject values of 0
        // or less.
        long validTime = 0;
        try {
            validTime = TimeConverter.convertHourValidTimeToMillisecond(Integer.parseInt(props.getProperty("validTime")));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return validTime;
    }

    private static long getIntervalMillis(Properties props) {
        long interval = 0;
        try {
            interval = TimeConverter.convertMinuteIntervalToMillisecond(Integer.parseInt(props.getProperty("interval")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return interval;
    }

    public static boolean hasFloatingLicense() {
        return floatingLicenseActive;
    }

    public static void setMenuItems(JMenuItem firstItem, JMenuItem SecondItem, JMenuItem thirdItem) {
        firstMenuItem = firstItem;
        secondMenuItem = SecondItem;
        thirdMenuItem = thirdItem;
    }

    public static String getServerIP() {
        return serverIp;
    }

    public static String getServerPort() {
        return serverPort;
    }

    public static void setServerIP(String ip) {
        serverIp = ip;
    }

    public static void setServerPort(String port) {
        serverPort = port;
    }

    /**
     * Request Floating License
     *
     * @param operationType The action type user sent to server
     */
    public static void requestLicense(int operationType) {
        // Without a server IP nothing is sent and no handler runs, so the state stays unchanged.
        if (serverIp.trim().length() == 0) return;
        Properties requestData = new Properties();
        LicenseClientInfo.makeParameter(requestData, operationType);

        String requestURL = "http://" + serverIp + ":" + serverPort + URL_BASE1 + "getLicense";
        int timeout = 30000;
        // Operation 5 gets a short 2000 ms timeout, and handleLicenseResponse ignores its reply.
        if(operationType==5){
        	timeout=2000;
        }
        
        String serverResponse = HttpRequestUtil.sendRequestAndGetResponseByPostMode(requestURL, requestData, timeout);

        System.out.println("Server Response:[[[\n" + serverResponse + "\n]]] @ " + new Date());

        handleLicenseResponse(operationType, serverResponse);
    }

    public static void checkFirst() {
        //long license active or expired
        if (hasLongLicenseFile()) {
            try {
                setMenuItemEnabled(firstMenuItem, false);
                setMenuItemEnabled(secondMenuItem, false);
                setMenuItemEnabled(thirdMenuItem, true);
                activateFloatingLicense();

                Properties props = EncryptedPropertiesFile.getPropertiesFromFile(longLicenseFilePath, "REPLACE_WITH_LICENSE_KEY");
                long minuteTime = Long.parseLong(props.getProperty("interval").trim());
                long interval = TimeConverter.convertMinuteIntervalToMillisecond(minuteTime);
                // The first status check runs one interval after startup and then repeats at that
                // interval.
                scheduleTask("searchLicenseStatusTask", interval, interval);

            } catch (Exception e) {
                Logger2.error(e);
            }
        } else {
            deactivateFloatingLicense();
            setMenuItemEnabled(firstMenuItem, true);
            setMenuItemEnabled(secondMenuItem, true);
            setMenuItemEnabled(thirdMenuItem, false);

            if (serverIp.trim().length() == 0) return;
            if (serverPort.trim().length() == 0) return;
            //request license immediately
            requestLicense(1);
            // Cleared only after the request, so the renew at startup is handled while the flag is
            // still true and shows no success dialog; later renews do show one.
            longLicenseActive = false;
        }
    }

    private static boolean isExpired(long expireTime) {
        long now = System.currentTimeMillis();
        // The boundary counts as expired: at exactly expireTime the license is treated as out of
        // date.
        return (now >= expireTime);
    }


    /**
     * whether a long license exists and has not expired; an expired one is deleted
     *
     * @return true if a valid long license exists or false
     */
    public static boolean hasLongLicenseFile() {
        if (longLicenseProps == null) return false;
        // expire holds the absolute epoch millis written by handleLongLicenseCreateResponse, so
        // the check still works after a restart.
        long expireTime = Long.parseLong(longLicenseProps.getProperty("expire").trim());

        boolean longLicenseOutOfDate = isExpired(expireTime);

        if (longLicenseOutOfDate) {
            deleteLongLicenseFile(longLicenseFilePath);
            deactivateFloatingLicense();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Long term license has expired.", FLOATING_LICENSE_DIALOG_INFO_TITLE, JOptionPane.WARNING_MESSAGE);
        } else {
            FloatingLicense.expireTime = expireTime;
            activateFloatingLicense();
        }

        return !longLicenseOutOfDate;
    }

    public static void saveFloatingLicenseServerSetting(Properties properties) throws IOException {
        longLicenseActive = false;
        // Fills in longValidTime from the loaded value so that rewriting the settings does not
        // drop it; the file is written with a null key, as plain lines, matching how the static
        // initializer reads it.
        if (properties.getProperty("longValidTime") == null)
            properties.setProperty("longValidTime", longValidDays);
        EncryptedPropertiesFile.propertiesToEncryptFile(FLOATING_LICENSE_SETTING_FILE_PATH, properties, null);
    }

    public static void deleteFloatingLicenseFiles() {
        File file = new File(FLOATING_LICENSE_SETTING_FILE_PATH);
        file.delete();
        // Clearing the IP is enough to make requestLicense and the server path of checkFirst
        // return early.
        serverIp = "";
        file = new File(longLicenseFilePath);
        file.delete();
    }

    /**
     * delete long license file
     *
     * @param filePath long.properties full path
     */
    private static void deleteLongLicenseFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        // Clearing the cached props makes later hasLongLicenseFile calls return false without
        // reading the disk.
        longLicenseProps = null;
    }

    private static void handleLicenseResponse(int operationType, String response) {
        // Operation 5 is fire-and-forget: no parsing and no state change.
        if(operationType == 5 ){
        	return;
        }
        Properties receivedProps = parseQuery(response);
        receivedProps.list(System.out);
        // A reply such as no response contains no pairs, so it skips this check and reaches the
        // handlers with an empty map, where errorCode becomes -1. Codes 7 and 10 reset everything,
        // whatever the operation.
        if (receivedProps.size() > 0) {
            int errorCode = getErrorCode(receivedProps);
            if ((errorCode == 10) || (errorCode == 7)) {
                resetLicenseState();
                LicenseResponseDialog.showResponseInfoDialog(errorCode);
                return;
            }
        }
        switch (operationType) {
            case 0:
                handleFloatingLicenseResponse(receivedProps);
                break;
            case 1:
                handleRenewResponse(receivedProps);
                break;
            case 2: //creating long license
                handleLongLicenseCreateResponse(receivedProps);
                break;
            case 3: //checking long license status
                handleLongLicenseResponse(receivedProps);
                break;
            case 4: //destroy
                handleDestroyResponse(receivedProps);
                break;
        }


        // After floating, renew or create operations the license file managed by LicenseManager is
        // removed whether or not the server accepted; only the 7 and 10 branch above skips this.
        if ((operationType == 0)) {
            LicenseManager.removeLicenseFile();
        } else if ((operationType == 1)) {
            LicenseManager.removeLicenseFile();
        } else if ((operationType == 2)) {
            LicenseManager.removeLicenseFile();

        }

    }

    private static void handleLongLicenseResponse(Properties receivedProps) {
        // Local expiry is checked first; an expired or missing long license is torn down without
        // looking at the server's answer.
        if (!hasLongLicenseFile()) {
            cancelTimer();
            deactivateFloatingLicense();
            deleteLongLicenseFile(longLicenseFilePath);
            setMenuItemEnabled(firstMenuItem, true);
            setMenuItemEnabled(secondMenuItem, true);
            setMenuItemEnabled(thirdMenuItem, false);
            return;
        }
        int errorCode = getErrorCode(receivedProps);
        switch (errorCode) {
            case 0://success
                return;
            // Code 6 drops the long license and falls back to a floating renew request.
            case 6:
                retryLicenseRequest(receivedProps);
                return;
            case 3:
            default://other error condition
                LicenseResponseDialog.showResponseInfoDialog(errorCode);
                resetLicenseState();
        }
    }

    private static void resetLicenseState() {
        deleteLongLicenseFile(longLicenseFilePath);
        cancelTimer();
        deactivateFloatingLicense();
        setMenuItemEnabled(firstMenuItem, true);
        setMenuItemEnabled(secondMenuItem, true);
        setMenuItemEnabled(thirdMenuItem, false);

    }

    private static void retryLicenseRequest(Properties receivedProps) {
        deleteLongLicenseFile(longLicenseFilePath);
        cancelTimer();
        setMenuItemEnabled(secondMenuItem, true);
        requestLicense(1);

    }

    private static void setExpireTimeFromNow(long validTime) {
        long now = System.currentTimeMillis();
        FloatingLicense.expireTime = now + validTime;
    }

    public static long getExpireTime() {
        return expireTime;
    }

    /**
     * Returns false for 0, 4, 6 and -1 and true for any other code; handleFloatingLicenseResponse
     * treats true as a reason to deactivate and show a dialog.
     */
    private static boolean isSuccessCode(int errorCode) {
        switch (errorCode) {
            case 0:
            case 4:
            case 6:
                return false;
            case -1:
                return false;
            default:
                return true;
        }

    }

    private static void handleFloatingLicenseResponse(Properties receivedProps) {
        int errorCode = getErrorCode(receivedProps);
        long validTime = getValidTimeMillis(receivedProps);
        boolean isSuccessResponse = false;
        // A non-zero code only shows the dialog and leaves the state untouched, so the code below
        // always runs with errorCode 0.
        if (errorCode != 0) {
            LicenseResponseDialog.showResponseInfoDialog(errorCode);
            return;
        }else{
            setExpireTimeFromNow(validTime);
        }
        isSuccessResponse = isSuccessCode(errorCode);
        // isSuccessCode(0) is false, so the branch below is taken only when floatingExpireTime has
        // passed; that field is set only further down and in handleRenewResponse.
        boolean isExpired = isExpired(floatingExpireTime);
        if (isExpired || isSuccessResponse) {
            setMenuItemEnabled(thirdMenuItem, false);
            setMenuItemEnabled(firstMenuItem, true);
            cancelTimer();
            deactivateFloatingLicense();
            if (isSuccessResponse) {
                LicenseResponseDialog.showResponseInfoDialog(errorCode);
                return;
            }
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "License has expired.", FLOATING_LICENSE_DIALOG_INFO_TITLE, JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (errorCode == 0) {
            floatingExpireTime = System.currentTimeMillis() + validTime;
            return;
        }

        LicenseResponseDialog.showResponseInfoDialog(errorCode);
    }

    private static void handleDestroyResponse(Properties receivedProps) {
        cancelTimer();
        deactivateFloatingLicense();
        int errorCode = getErrorCode(receivedProps);
        if (errorCode == 0) {
            deleteLongLicenseFile(longLicenseFilePath);
            // -1 tells getExpireTime callers that there is no expiry.
            expireTime = -1;
            setMenuItemEnabled(thirdMenuItem, false);
            setMenuItemEnabled(firstMenuItem, true);
            setMenuItemEnabled(secondMenuItem, true);
            LicenseResponseDialog.showResponseInfoDialog("License destroyed successfully.",JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        LicenseResponseDialog.showResponseInfoDialog(errorCode);
    }

    private static void handleRenewResponse(Properties receivedProps) {
        int errorCode = getErrorCode(receivedProps);
        long interval = getIntervalMillis(receivedProps);
        long validTime = getValidTimeMillis(receivedProps);

        // All three failure checks do the same thing: re-enable the first item, deactivate, and
        // show the dialog for errorCode, which is 0 when only the interval or the valid time is
        // bad.
        if (errorCode != 0) {
            setMenuItemEnabled(firstMenuItem, true);
            deactivateFloatingLicense();
            LicenseResponseDialog.showResponseInfoDialog(errorCode);
            return;
        }

        if (interval <= 0) {
            setMenuItemEnabled(firstMenuItem, true);
            deactivateFloatingLicense();
            LicenseResponseDialog.showResponseInfoDialog(errorCode);
            return;
        }
        if (validTime <= 0) {
            setMenuItemEnabled(firstMenuItem, true);
            deactivateFloatingLicense();
            LicenseResponseDialog.showResponseInfoDialog(errorCode);
            return;
        }
        // Both expireTime and floatingExpireTime become now plus validTime; for example, validTime
        // 3600000 at time T gives T+3600000.
        setExpireTimeFromNow(validTime);
        
        floatingExpireTime = System.currentTimeMillis() + validTime;
        // The renew task first runs one interval from now and then repeats at that interval,
        // replacing any earlier timer.
        scheduleTask("renewLicenseTask", interval, interval);
        setMenuItemEnabled(firstMenuItem, false);
        setMenuItemEnabled(thirdMenuItem, true);
        activateFloatingLicense();

        if (longLicenseActive) {
            return;
        }

        LicenseResponseDialog.showResponseInfoDialog(errorCode);
    }


    private static void scheduleTask(String taskName, long delay, long interval) {
        cancelTimer();
        scheduler = new Timer();
        // delay and interval are in milliseconds, as Timer.schedule expects.
        scheduler.schedule(new LicenseTimerTask(taskName), delay, interval);
    }

    private static void cancelTimer() {
        if (scheduler == null) return;
        scheduler.cancel();
        scheduler = null;
    }

    private static void setMenuItemEnabled(JMenuItem menuItem, boolean enable) {
        if (menuItem == null) return;

        menuItem.setEnabled(enable);
    }

    private static void handleLongLicenseCreateResponse(Properties receivedProps) {
        int errorCode = getErrorCode(receivedProps);
        long validTime = getValidTimeMillis(receivedProps);
        long interval = getIntervalMillis(receivedProps);

        // All three conditions share one failure path; code 12 gets a text that quotes the
        // server's validTime as the upper hour limit.
        if (errorCode != 0 || interval <= 0 || validTime <= 0) {//error or invalid value
            setMenuItemEnabled(secondMenuItem, true);
            deactivateFloatingLicense();
            if (errorCode == 12) {
                LicenseResponseDialog.showResponseInfoDialog("Long term license valid time can only be between 1 hour and " + receivedProps.getProperty("validTime") + " hours",JOptionPane.ERROR_MESSAGE);
                return;
            }
            LicenseResponseDialog.showResponseInfoDialog(errorCode);
            return;
        }

        //success conditions
        setExpireTimeFromNow(validTime);

        scheduleTask("searchLicenseStatusTask", interval, interval);

        // Stored as absolute millis so that hasLongLicenseFile can check expiry after a restart
        // without asking the server.
        long longLicenseExpireTime = System.currentTimeMillis() + validTime;
        if (longLicenseProps == null) longLicenseProps = new Properties();
        longLicenseProps.setProperty("interval", interval + "");
        longLicenseProps.setProperty("expire", longLicenseExpireTime + "");
        longLicenseProps.setProperty("clientID", LicenseClientInfo.getMachineName());
        try {
            // Encrypted with the same fixed key string that the static initializer and checkFirst
            // use to read it; a write failure is only logged, and the license stays active for
            // this session.
            EncryptedPropertiesFile.propertiesToEncryptFile(longLicenseFilePath, longLicenseProps, "REPLACE_WITH_LICENSE_KEY");
        } catch (IOException e) {
            Logger2.error(e);
        }
        setMenuItemEnabled(secondMenuItem, false);
        setMenuItemEnabled(firstMenuItem, false);
        setMenuItemEnabled(thirdMenuItem, true);
        activateFloatingLicense();

        LicenseResponseDialog.showResponseInfoDialog(errorCode);
    }


    private static void activateFloatingLicense() {
        floatingLicenseActive = true;
    }


    private static void deactivateFloatingLicense() {
        floatingLicenseActive = false;
        // Deactivation also resets expireTime to -1, so getExpireTime reports no expiry.
        expireTime = -1;
    }

    public static void setLongValidDays(String longValidDays) {
        FloatingLicense.longValidDays = longValidDays;
    }

    public static String getLongValidDays() {
    	// Returns the untrimmed stored value when it has non-blank content, and an empty string
    	// when it is blank.
    	String value="";
    	value=longValidDays.trim();
    	if(value.length()>0){
    		return longValidDays+"";
    	}else{
    		return "";
    	}
        
    }
}
