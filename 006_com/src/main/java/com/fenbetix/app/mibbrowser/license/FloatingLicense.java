/*
 * Tracks a floating license obtained from a license server over HTTP, together with an encrypted
 * long-term license stored locally, and keeps three menu items and an active flag in step with
 * that state. Static initialisation loads the long-term license and the server address, port and
 * long valid time from config files. requestLicense posts a numbered command and hands the
 * query-string reply to handleResponse. handleResponse dispatches by command to a handler that
 * updates expireTime, validUntil, the single shared Timer and the menus. setMenuItems should run
 * before checkFirst or any reply handling; until then, menu updates are only logged. All state is
 * static and shared by every caller.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.LicenseManager;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class FloatingLicense implements Serializable {
    /**
     * Empty until loaded from the settings file or set; while blank, requestLicense and checkFirst
     * return without contacting the server.
     */
    private static String serverIp = "";
    private static String serverPort = "";
    private static String longValidDays = "";
    /**
     * Encrypted long-term license file holding interval, expire and clientID. It is read at class
     * load and in checkFirst, and written by handleCreateResponse.
     */
    private static final String longLicenseFilePath = new StringBuffer().append(MibBrowserUtil.getConfigDirectory()).append("/long.properties").toString();
    /**
     * Settings file with serverIP, serverPort and longValidTime, handed to LicenseFileIO with a
     * null key, unlike the long-term license file.
     */
    public static final String FLOATING_LICENSE_SETTING_FILE_PATH = MibBrowserUtil.getConfigDirectory() + "/fls.properties";
    public static final String FLOATING_LICENSE_DIALOG_INFO_TITLE = "Floating License Info";
    /**
     * The only timer for the periodic renew or status task; scheduleTask cancels any previous one
     * first, so at most one runs.
     */
    private static Timer licenseTimer = null;
    /**
     * Absolute end of the current grant in epoch millis, set by renew and grant replies and
     * compared with the clock in handleGrantResponse.
     */
    private static long validUntil;
    private static JMenuItem getLicenseItem = null;
    private static JMenuItem renewLicenseItem = null;
    private static JMenuItem revokeLicenseItem = null;
    /**
     * Decrypted long-term license, or null when none was loaded or after clearLongLicenseFile.
     */
    private static Properties longLicenseProperties = null;
    private static boolean floatingLicenseActive = false;
    /**
     * Starts true; while true, a successful renew shows no dialog. It is cleared by saving server
     * settings and after the startup request in checkFirst.
     */
    private static boolean longLicenseEnabled = true;

    /**
     * Epoch millis when the current license ends, or -1 whenever the license is marked inactive.
     */
    private static long expireTime;

    public static boolean abortFlag;

    public final static String URL_BASE1 = "/ifls/";

    static {
        // Any failure while loading is only logged, leaving no long-term license and empty server
        // settings, so class loading does not fail here.
        try {
            longLicenseProperties = LicenseFileIO.getPropertiesFromFile(longLicenseFilePath, "1e968ede1f867fe520fce10ed2475a15");
            Properties _properties = LicenseFileIO.getPropertiesFromFile(FLOATING_LICENSE_SETTING_FILE_PATH, null);
            // Without a settings file the server fields stay empty and no request is ever sent.
            if (_properties != null) {
                serverIp = _properties.getProperty("serverIP", "");
                serverPort = _properties.getProperty("serverPort", "");
                longValidDays = _properties.getProperty("longValidTime", "");
            }
        } catch (Throwable _e) {
            Logger2.error(_e);
        }
    }

    /**
     * Splits a reply such as errorCode=0&validTime=24 into properties. Pairs with no value are
     * dropped and values are trimmed. A repeated key keeps its last value, and "a=b=c" stores only
     * "b".
     */
    private static Properties parseQuery(String query) {
        Properties _p = new Properties();
        String _s[] = query.split("&");
        for (int i = 0; i < _s.length; i++) {
            String ss[] = _s[i].split("=");
            if (ss.length > 1) {
                _p.setProperty(ss[0], ss[1].trim());
            }
        }
        return _p;
    }

    /**
     * Returns -1 when errorCode is missing or not an integer; parseInt(null) also throws
     * NumberFormatException, so a missing key lands in the catch.
     */
    private static int getErrorCode(Properties properties) {
        int errorCode = -1;
        try {
            errorCode = Integer.parseInt(properties.getProperty("errorCode"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * Returns 0 when validTime is missing or not numeric; the renew and create handlers treat a
     * non-positive result as a failed reply.
     */
    private static long getValidTimeMillis(Properties properties) {
        long validTimeMillisColon = 0;
        try {
            validTimeMillisColon = TimeConverter.convertHourValidTimeToMillisecond(Integer.parseInt(properties.getProperty("validTime")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return validTimeMillisColon;
    }

    /**
     * Same fallback as getValidTimeMillis: 0 for a missing or non-numeric interval, which the
     * renew and create handlers reject.
     */
    private static long getIntervalMillis(Properties properties) {
        long interval = 0;
        try {
            interval = TimeConverter.convertMinuteIntervalToMillisecond(Integer.parseInt(properties.getProperty("interval")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return interval;
    }

    public static boolean hasFloatingLicense() {
        return floatingLicenseActive;
    }

    /**
     * Until this runs, the menu fields are null and each menu update is skipped with a log
     * message.
     */
    public static void setMenuItems(JMenuItem getLicenseItem, JMenuItem renewLicenseItem, JMenuItem revokeLicenseItem) {
        FloatingLicense.getLicenseItem = getLicenseItem;
        FloatingLicense.renewLicenseItem = renewLicenseItem;
        FloatingLicense.revokeLicenseItem = revokeLicenseItem;
    }

    public static String getServerIP() {
        return serverIp;
    }

    public static String getServerPort() {
        return serverPort;
    }

    public static void setServerIP(String _serverIp) {
        serverIp = _serverIp;
    }

    public static void setServerPort(String _serverPort) {
        serverPort = _serverPort;
    }

    /**
     * Commands map to handlers in handleResponse: 0 grant, 1 renew, 2 create, 3 status, 4 destroy.
     * Command 5 gets a 2-second connect timeout instead of 30 and its reply is ignored. The call
     * blocks the calling thread until the reply is handled.
     */
    public static void requestLicense(int command) {
        System.out.println(new StringBuffer().append("To send request at ").append(new Date()).toString());
        if (serverIp.trim().length() == 0) {
            return;
        }

        Properties parameter = new Properties();
        ClientInfo.makeParameter(parameter, command);

        String coreurl = "http://" + serverIp + ":" + serverPort + URL_BASE1 + "getLicense";

        int connectionTimeout = 30000;
        if (command == 5) {
            connectionTimeout = 2000;
        }
        // On any failure this returns "no response", which parseQuery turns into an empty property
        // set.
        String response = LicenseHttpClient.sendRequestAndGetResponseByPostMode(coreurl, parameter, connectionTimeout);
        System.out.println("Server Response:[[[\n" + response + "\n]]] @ " + new Date());

        handleResponse(command, response);
    }

    /**
     * At startup, an unexpired long-term license sets the menus to revoke-only, marks the license
     * active and starts the status task. Otherwise get and renew are enabled and, if both IP and
     * port are set, a renew request (command 1) is sent.
     */
    public static void checkFirst() {
        boolean enabled = hasLongLicenseFile();
        if (enabled) {
            try {
                setMenuItemEnabled(getLicenseItem, false);
                setMenuItemEnabled(renewLicenseItem, false);
                setMenuItemEnabled(revokeLicenseItem, true);
                markLicenseActive();

                // Re-reads the file rather than using longLicenseProperties. A missing or
                // non-numeric interval throws and is only logged, leaving the license active with
                // no timer.
                Properties _pro = LicenseFileIO.getPropertiesFromFile(longLicenseFilePath, "1e968ede1f867fe520fce10ed2475a15");
                long interval = TimeConverter.convertMinuteIntervalToMillisecond(Long.parseLong(_pro.getProperty("interval").trim()));
                scheduleTask("searchLicenseStatusTask", interval, interval);
            } catch (Exception e) {
                Logger2.error(e);
            }
            return;
        }
        markLicenseInactive();
        setMenuItemEnabled(getLicenseItem, true);
        setMenuItemEnabled(renewLicenseItem, true);
        setMenuItemEnabled(revokeLicenseItem, false);
        if (serverIp.trim().length() == 0) {
            return;
        }
        if (serverPort.trim().length() == 0) {
            return;
        }
        requestLicense(1);
        // The startup renew ran while this was still true, so its success stayed silent; renewals
        // after this point show their result dialog.
        enabled = false;
        longLicenseEnabled = enabled;
    }

    private static boolean isExpired(long _expireTimeMillis) {
        // An expiry exactly equal to the current time already counts as expired.
        return System.currentTimeMillis() >= _expireTimeMillis;
    }

    /**
     * Has side effects. An expired license deletes the file, drops the loaded properties, marks
     * the license inactive and shows a warning. A valid one sets expireTime and marks active. A
     * missing or non-numeric expire value throws out of this method.
     */
    public static boolean hasLongLicenseFile() {
        if (longLicenseProperties == null) {
            return false;
        } else {
            long _expireTimeMillis = Long.parseLong(longLicenseProperties.getProperty("expire").trim());
            if (isExpired(_expireTimeMillis)) {
                clearLongLicenseFile(longLicenseFilePath);
                markLicenseInactive();
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Long term license has expired.", FLOATING_LICENSE_DIALOG_INFO_TITLE, JOptionPane.WARNING_MESSAGE);
                return false;
            } else {
                expireTime = _expireTimeMillis;
                markLicenseActive();
                return true;
            }
        }
    }

    /**
     * Clearing longLicenseEnabled makes later successful renewals show their dialog. A
     * longValidTime absent from the caller's properties is filled from longValidDays before
     * writing; the static serverIp and serverPort are not changed here.
     */
    public static void saveFloatingLicenseServerSetting(Properties properties) throws IOException {
        longLicenseEnabled = false;
        if (properties.getProperty("longValidTime") == null) {
            properties.setProperty("longValidTime", longValidDays);
        }
        String s = FLOATING_LICENSE_SETTING_FILE_PATH;
        LicenseFileIO.propertiesToEncryptFile(s, properties, null);
    }

    /**
     * Blanking serverIp stops further requests. The loaded long-term properties, the timer and the
     * menus are not changed here.
     */
    public static void deleteFloatingLicenseFiles() {
        File file1 = new File(FLOATING_LICENSE_SETTING_FILE_PATH);
        file1.delete();
        serverIp = "";
        File file = new File(longLicenseFilePath);
        file.delete();
    }

    /**
     * Drops both the file and the in-memory copy, so hasLongLicenseFile returns false afterwards.
     */
    private static void clearLongLicenseFile(String path) {
        File longLicenseFile = new File(path);
        if (longLicenseFile.exists()) {
            longLicenseFile.delete();
        }
        longLicenseProperties = null;
    }

    /**
     * Error codes 10 and 7 in any reply reset all local state and return before the per-command
     * handler. An empty reply skips that check and reaches the handler with no properties, where
     * its error code reads as -1.
     */
    private static void handleResponse(int command, String response) {
        if (command == 5) {
            return;
        }
        Properties responseProperties = parseQuery(response);
        responseProperties.list(System.out);
        if (responseProperties.size() > 0) {
            int errorCode = getErrorCode(responseProperties);
            if (errorCode == 10 || errorCode == 7) {
                // reset the local license state and report the error
                markLicenseInactive();
                clearLongLicenseFile(longLicenseFilePath);
                cancelTimer();
                setMenuItemEnabled(getLicenseItem, true);
                setMenuItemEnabled(renewLicenseItem, true);
                setMenuItemEnabled(revokeLicenseItem, false);
                ResponseDialogs.showResponseInfoDialog(errorCode);
                return;
            }
        }
        // dispatch on the command that was sent
        switch (command) {
            case 0:
                handleGrantResponse(responseProperties);
                break;
            case 1:
                handleRenewResponse(responseProperties);
                break;
            case 2:
                handleCreateResponse(responseProperties);
                break;
            case 3:
                handleStatusResponse(responseProperties);
                break;
            case 4:
                handleDestroyResponse(responseProperties);
                break;
        }
        // After grant, renew or create replies, whatever their outcome, LicenseManager's license
        // file is removed.
        if (command == 0) {
            LicenseManager.removeLicenseFile();
        } else if (command == 1) {
            LicenseManager.removeLicenseFile();
        } else if (command == 2) {
            LicenseManager.removeLicenseFile();
        }
    }

    /**
     * First re-checks the local long-term license, which may itself show the expiry warning and
     * resets if it fails. Only then is the server code read: 0 keeps the state, 6 clears the file
     * and requests a renew, and anything else, including -1 for an empty reply, shows a dialog and
     * resets.
     */
    private static void handleStatusResponse(Properties properties) {
        int errorCode;
        boolean activeFalg = hasLongLicenseFile();
        if (!activeFalg) {
            cancelTimer();
            markLicenseInactive();
            clearLongLicenseFile(longLicenseFilePath);
            setMenuItemEnabled(getLicenseItem, true);
            setMenuItemEnabled(renewLicenseItem, true);
            setMenuItemEnabled(revokeLicenseItem, false);
            return;
        }
        errorCode = getErrorCode(properties);
        switch (errorCode) {
            case 0:
                return;
            case 6:
                retryLicenseRequest(properties);
                return;
            case 3:
            default:
                ResponseDialogs.showResponseInfoDialog(errorCode);
                resetLicenseState();
                return;
        }
    }

    /**
     * Returns to the no-license state: file gone, timer stopped, inactive, get and renew enabled,
     * revoke disabled.
     */
    private static void resetLicenseState() {
        clearLongLicenseFile(longLicenseFilePath);
        cancelTimer();
        markLicenseInactive();
        setMenuItemEnabled(getLicenseItem, true);
        setMenuItemEnabled(renewLicenseItem, true);
        setMenuItemEnabled(revokeLicenseItem, false);
    }

    /**
     * Only enables renew before the blocking renew request; the renew handler then sets the active
     * flag and the other menus.
     */
    private static void retryLicenseRequest(Properties responseProperties) {
        clearLongLicenseFile(longLicenseFilePath);
        cancelTimer();
        setMenuItemEnabled(renewLicenseItem, true);
        requestLicense(1);
    }

    /**
     * For example, a validity of 3,600,000 ms puts expireTime one hour from now.
     */
    private static void setExpireTimeFromNow(long _modifyTimeDifferenceMillis) {
        expireTime = System.currentTimeMillis() + (_modifyTimeDifferenceMillis);
    }

    public static long getExpireTime() {
        return expireTime;
    }

    /**
     * Returns false only for -1, 0, 4 and 6; every other code returns true.
     */
    private static boolean isGrantedCode(int _errorCode) {
        switch (_errorCode) {
            case -1:
            case 0:
            case 4:
            case 6:
                return false;
            default:
                return true;
        }
    }

    /**
     * Any nonzero code only shows its dialog. For code 0, expireTime is set from validTime. If the
     * previous validUntil is already past, including its initial 0, the license is marked
     * inactive, the timer stopped and an expiry warning shown. Otherwise validUntil becomes now
     * plus validTime.
     */
    private static void handleGrantResponse(Properties responseProperties) {
        int errorCode = getErrorCode(responseProperties);
        long _validityTimeMillisDifference = getValidTimeMillis(responseProperties);
        boolean isGrantedErrorCode;
        if (errorCode != 0) {
            ResponseDialogs.showResponseInfoDialog(errorCode);
            return;
        } else {
            setExpireTimeFromNow(_validityTimeMillisDifference);
            isGrantedErrorCode = isGrantedCode(errorCode);
        }
        long end = validUntil;
        boolean isExpired = System.currentTimeMillis() >= end;
        if (isGrantedErrorCode || isExpired) {
            setMenuItemEnabled(revokeLicenseItem, false);
            setMenuItemEnabled(getLicenseItem, true);
            cancelTimer();
            markLicenseInactive();
            if (isGrantedErrorCode) {
                ResponseDialogs.showResponseInfoDialog(errorCode);
                return;
            }
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "License has expired.", FLOATING_LICENSE_DIALOG_INFO_TITLE, JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (errorCode == 0) {
            validUntil = System.currentTimeMillis() + _validityTimeMillisDifference;
            return;
        }
        ResponseDialogs.showResponseInfoDialog(errorCode);
    }

    /**
     * The timer stops and the license is marked inactive even when the server refuses. Only code 0
     * deletes the long-term file, resets the menus and reports success.
     */
    private static void handleDestroyResponse(Properties properties) {
        cancelTimer();
        markLicenseInactive();
        int errorCode = getErrorCode(properties);
        if (errorCode == 0) {
            clearLongLicenseFile(longLicenseFilePath);
            expireTime = -1;
            setMenuItemEnabled(revokeLicenseItem, false);
            setMenuItemEnabled(getLicenseItem, true);
            setMenuItemEnabled(renewLicenseItem, true);
            ResponseDialogs.showResponseInfoDialog("License destroyed successfully.", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        ResponseDialogs.showResponseInfoDialog(errorCode);
    }

    /**
     * Code 0 with positive interval and validity sets expireTime and validUntil, restarts the
     * timer with the renew task and switches get off and revoke on. A zero interval or validity,
     * or any nonzero code, re-enables get and marks the license inactive.
     */
    private static void handleRenewResponse(Properties properties) {
        int errorCode;

        errorCode = getErrorCode(properties);
        long intervalperiod = getIntervalMillis(properties);
        long validity = getValidTimeMillis(properties);
        if (errorCode == 0) {
            if (!(intervalperiod > 0)) {
                setMenuItemEnabled(getLicenseItem, true);
                markLicenseInactive();
                ResponseDialogs.showResponseInfoDialog(errorCode);
                return;
            }
            if (!(validity > 0)) {
                setMenuItemEnabled(getLicenseItem, true);
                markLicenseInactive();
                ResponseDialogs.showResponseInfoDialog(errorCode);
                return;
            }
            setExpireTimeFromNow(validity);
            validUntil = System.currentTimeMillis() + validity;
            // Delay equals period, so the first renew runs one interval after scheduling and then
            // every interval.
            scheduleTask("renewLicenseTask", intervalperiod, intervalperiod);
            setMenuItemEnabled(getLicenseItem, false);
            setMenuItemEnabled(revokeLicenseItem, true);
            markLicenseActive();
            if (longLicenseEnabled) {
                return;
            }
        } else {
            setMenuItemEnabled(getLicenseItem, true);
            markLicenseInactive();
        }
        ResponseDialogs.showResponseInfoDialog(errorCode);
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so a fresh timer replaces the old one on
     * every call.
     */
    private static void scheduleTask(String taskType, long delay, long period) {
        cancelTimer();
        licenseTimer = new Timer();
        licenseTimer.schedule(new LicenseTimerTask(taskType), delay, period);
    }

    private static void cancelTimer() {
        if (licenseTimer == null) {
            return;
        }
        licenseTimer.cancel();
        licenseTimer = null;
    }

    /**
     * Null items, as before setMenuItems is called, are logged and skipped.
     */
    private static void setMenuItemEnabled(JMenuItem item, boolean enabled) {
        if (item == null) {
            Logger2.info("JMenuItem is null");
            return;
        }
        item.setEnabled(enabled);
    }

    /**
     * On code 0 with positive interval and validity, starts the status task, stores the long-term
     * license in the encrypted file and switches the menus to revoke-only. The file is written
     * with the same key string used to read it. Code 12 gets a range message; every other outcome
     * shows the generic dialog.
     */
    private static void handleCreateResponse(Properties properties) {
        int errorCode;

        errorCode = getErrorCode(properties);
        long validity = getValidTimeMillis(properties);
        long intervalperiod = getIntervalMillis(properties);
        if (errorCode == 0) {
            if (!(intervalperiod > 0)) {
                setMenuItemEnabled(renewLicenseItem, true);
                markLicenseInactive();
                ResponseDialogs.showResponseInfoDialog(errorCode);
                return;
            }
            if (!(validity > 0)) {
                setMenuItemEnabled(renewLicenseItem, true);
                markLicenseInactive();
                ResponseDialogs.showResponseInfoDialog(errorCode);
                return;
            }
            setExpireTimeFromNow(validity);
            scheduleTask("searchLicenseStatusTask", intervalperiod, intervalperiod);
            long expiretime = System.currentTimeMillis() + validity;
            if (longLicenseProperties == null) {
                longLicenseProperties = new Properties();
            }
            longLicenseProperties.setProperty("interval", new StringBuffer().append("").append(intervalperiod).toString());
            // expire holds absolute epoch millis, which hasLongLicenseFile later compares with the
            // clock.
            longLicenseProperties.setProperty("expire", new StringBuffer().append("").append(expiretime).toString());
            longLicenseProperties.setProperty("clientID", ClientInfo.getMachineName());
            try {
                String cryptionKey = "1e968ede1f867fe520fce10ed2475a15";
                String longLicenseLocation = longLicenseFilePath;
                // A write failure is only logged; the in-memory properties, timer and active state
                // still reflect the new license.
                LicenseFileIO.propertiesToEncryptFile(longLicenseLocation, longLicenseProperties, cryptionKey);
            } catch (IOException e) {
                Logger2.error(e);
            }
            setMenuItemEnabled(renewLicenseItem, false);
            setMenuItemEnabled(getLicenseItem, false);
            setMenuItemEnabled(revokeLicenseItem, true);
            markLicenseActive();

        } else {
            setMenuItemEnabled(renewLicenseItem, true);
            markLicenseInactive();
        }
        // For example, a reply with validTime=72 gives "between 1 hour and 72 hours".
        if (errorCode == 12) {
            ResponseDialogs.showResponseInfoDialog(new StringBuffer().append("Long term license valid time can only be between 1 hour and ").append(properties.getProperty("validTime")).append(" hours").toString(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        ResponseDialogs.showResponseInfoDialog(errorCode);
    }

    private static void markLicenseActive() {
        floatingLicenseActive = true;
    }

    /**
     * Every move to inactive also resets expireTime to -1, so getExpireTime reports -1 when no
     * license is held.
     */
    private static void markLicenseInactive() {
        floatingLicenseActive = false;
        expireTime = -1;
    }

    public static void setLongValidDays(String _longValidDays) {
        longValidDays = _longValidDays;
    }

    public static String getLongValidDays() {
        // A value of only whitespace comes back as an empty string; anything else is returned as
        // stored, untrimmed.
        if (longValidDays.trim().length() > 0) {
            return new StringBuffer().append("").append(longValidDays).toString();
        } else {
            return "";
        }
    }
}
