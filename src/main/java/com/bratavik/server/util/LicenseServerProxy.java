/*
 * Decides whether the installed license lets the server run and how much it may manage, and
 * installs new license strings. Every check reads license keys through
 * ServerConfig.getLicenseProperty, so results follow the license currently stored. The evaluation
 * and free-edition flags decide which further checks apply. isValid caps item counts, and
 * hasValidLicense combines version, expiry and host checks into one status code. matchServerName
 * compares the license's host names, or its single MAC address, with the local machine.
 * applyLicense parses and vets a new license, stores it, restarts the trap receiver MBean and
 * records the apply time that getLicense later compares against.
 */
package com.bratavik.server.util;

import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.LicenseUtil;
import com.bratavik.common.util.StreamUtils;
import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.net.NetworkUtils;
import com.bratavik.server.graphtodb.Graph2Db;
import com.bratavik.server.performance.MonitorProcessor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class LicenseServerProxy {
    private static final Logger _logger = Logger.getLogger(LicenseServerProxy.class.getName());

    /**
     * Separator between entries of the serverNames license key.
     */
    private static String SEPARATOR = ",";
    /**
     * Minimum major license version accepted. Licenses are compared by the integer part only, so
     * 6.9 passes and 5.9 fails.
     */
    public static final float VERSION = 6.f;

    /**
     * In free edition these caps replace whatever node and monitor limits the license itself
     * states.
     */
    public static final int FREE_EDITION_NODES = 40;
    public static final int FREE_EDITION_MONITORS = 40;
    /**
     * Probe limit used when the license has no probeCount key.
     */
    public static final int DEFAULT_PROBE_COUNT = 1;

    /**
     * @param itemName        license item, e.g. nodes, users, monitors or probeCount
     * @param currentNumber   number currently in use
     * @return true if the current number is within the licensed number
     */
    public static synchronized boolean isValid(String itemName, int currentNumber) {
        try {
            // An evaluation license bypasses all count limits; only its expiry decides.
            if (isEval()) {
                if (isExpired()) {
                    return false;
                }

                return true;
            }

            // Items other than probeCount default to zero, so any positive count fails unless the
            // license names a limit.
            int max = 0;
            if ("probeCount".equals(itemName)) {
                max = DEFAULT_PROBE_COUNT;
            }

            String tmpStr = ServerConfig.getLicenseProperty(itemName);
            if (tmpStr != null) {
                max = Integer.parseInt(tmpStr);
            }

            // Free-edition caps override the license value. For example, a free license saying
            // nodes=500 still yields 40, and a count of 41 is refused.
            if (isFreeEdition()) {
                if (itemName.equals("nodes")) {
                    max = FREE_EDITION_NODES;
                } else if (itemName.equals("monitors")) {
                    max = FREE_EDITION_MONITORS;
                } else if (itemName.equals("users")) {
                    max = 1;
                }
            }

            if (currentNumber > max) { //exceeded
                _logger.warn("License exceeded. item name:" + itemName +
                    ". Current number:" + currentNumber + ", licensed number:" + max);
            }

            return currentNumber <= max;
        } catch (Exception e) {
            // A non-numeric limit makes parseInt throw, which lands here and refuses the item.
            _logger.error("isValid", e);

            return false;
        }
    }

    public static boolean hasLicense() {
        // True when any version key exists, without checking expiry or host.
        String tmpStr = ServerConfig.getLicenseProperty("version");
        return tmpStr != null;
    }


    /**
     * check the expiration date, version number and server name
     */
    public static int hasValidLicense() {
        // Return codes are 0 usable, -1 version too old or any exception, -2 evaluation expired,
        // -3 no version key and -4 host mismatch.
        String tmpStr;

        try {
            tmpStr = ServerConfig.getLicenseProperty("version");
            if (tmpStr == null) {
                _logger.warn("Version info is missing.");

                return -3;
            }

            if (isEval()) {
                if (isExpired()) {
                    _logger.warn("License expired");

                    return -2;
                } else {  //not expired, is eval
                    return 0;
                }
            }

            if (isEval() || isFreeEdition()) {
                //not expired eval, or free edition
                //don't check version nor servername
                return 0;
            }

            //check version number
            int majorCurVer = (int) Float.parseFloat(tmpStr);
            // Only the integer part counts: a license version "6.5" gives 6, which equals the
            // minimum and passes.
            int majorMinVer = (int) VERSION;
            if (majorCurVer < majorMinVer) {
                _logger.warn("License version is too old");

                return -1;
            }

            //check the MAC addr or server name
            if (matchServerName(NetworkUtils.getLocalHostName())) {
                return 0;
            } else {
                _logger.warn("Server name mismatched.");

                return -4;
            }
        } catch (Exception e) {
            _logger.error("hasValid", e);

            return -1;
        }
    }

    public static synchronized boolean isEval() {
        boolean isEval = StringUtil.getBool(ServerConfig.getLicenseProperty("isEval"));
        return isEval;
    }


    /**
     * Check expiration date
     */
    public static boolean isExpired() {
        // Only a non-free evaluation license can expire; paid and free licenses always report
        // false.
        if (isEval() && !isFreeEdition()) {
            String tmpStr = ServerConfig.getLicenseProperty("expire");
            if (tmpStr == null) {
                return true;
            } else {
                // The value is milliseconds since the epoch, compared with
                // System.currentTimeMillis. A non-numeric value throws NumberFormatException to
                // the caller, which isValid and hasValidLicense catch.
                long expireDate = Long.parseLong(tmpStr);
                //a negative expire date means the license never expires
                if (expireDate < 0) {
                    return false;
                }

                if (System.currentTimeMillis() > expireDate) {
                    return true;
                }

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * check the property file and see if free edition
     */
    public static boolean isFreeEdition() {
        final String tmpStr = ServerConfig.getLicenseProperty("isFree");
        // Checking for null first means a missing isFree key always means not free.
        return (tmpStr != null && StringUtil.getBool(tmpStr));
    }

    public static float getVersion() {
        return VERSION;
    }

    public static void main(String[] args) {
    }

    /**
     * @return true if server name check passed
     */
    public static boolean matchServerName(String localHostName) {
        // When fallbackLevel is nonzero, both loops below stop after the first name, so only the
        // first serverNames entry is stripped and compared.
        final int fallbackLevel = BootFinder.fallbackLevel;

        //check if license file doesn't have servername logic
        String strCheckServerName = ServerConfig.getLicenseProperty("checkServerName");
        // A license with checkServerName set to false accepts any host; a missing key keeps the
        // check on.
        if (strCheckServerName != null &&
            StringUtil.getBool(strCheckServerName) == false) {
            return true;
        }

        //check if match server name
        String tmpStr1 = ServerConfig.getLicenseProperty("serverNames");
        if (tmpStr1 == null) {
            return false;
        }

        String names[] = StringUtil.split(tmpStr1, SEPARATOR);

        //special logic for check MAC address
        if (names.length == 1) {
            String wishMacStr = names[0];

            if (wishMacStr.trim().length() == 17 &&
                wishMacStr.charAt(2) == '-' &&
                wishMacStr.charAt(5) == '-') {
                //MAC string
                String actualMACStr = null;

                //linux
                if (!AppUtil.isWindows()) {
                    try {
                        String cmd = "/sbin/ifconfig";
                        Process ps = Runtime.getRuntime().exec(cmd);
                        // The whole output is read before waitFor, so the process is not left
                        // blocked on a full output pipe while this thread waits.
                        String msg = StreamUtils.getInput(ps.getInputStream());

                        if (ps.waitFor() == 0) { //success
                            // The HWaddr search starts at the eth0 entry, so that interface's MAC
                            // is taken. Without eth0 or HWaddr, actualMACStr stays null and the
                            // comparison below fails.
                            final int eth0 = msg.indexOf("eth0");
                            if (eth0 >= 0) {
                                final String HWADDR_KEY = "HWaddr";
                                final int hwAddr = msg.indexOf(HWADDR_KEY, eth0);
                                if (hwAddr > 0) {
                                    // Takes the 18 characters after the key, the separating space
                                    // plus 17 MAC characters, then trims. Output that is too short
                                    // throws and is caught below as a failure.
                                    actualMACStr = msg.substring(hwAddr + HWADDR_KEY.length(),
                                        hwAddr + HWADDR_KEY.length() + 18).trim();

                                    //ifconfig separates the MAC bytes with ':'
                                    actualMACStr = actualMACStr.replace(':', '-');
                                }
                            }
                        } else {
                            _logger.error("Can't MAC data on linux");

                            return false;
                        }
                    } catch (Exception e) {
                        _logger.error("Cant get local host info (linux)");

                        return false;
                    }
                } else { //windows
                    InetAddress ip = null;

                    try {
                        ip = InetAddress.getLocalHost();
                        _logger.info("local IP address:" + ip.getHostAddress());

                        // On Windows the MAC comes from JNbtstat queried with the local IP
                        // address.
                        JNbtstat j = new JNbtstat(ip.getHostAddress());
                        actualMACStr = j.getMacAddress();
                        _logger.info("local MAC address:" + actualMACStr);
                    } catch (UnknownHostException x) {
                        _logger.error("Can't get local host info");

                        return false;
                    }
                }

                // The comparison ignores case, so upper- or lower-case hex in the license both
                // match; a null actual MAC never matches.
                if (wishMacStr.equalsIgnoreCase(actualMACStr)) {
                    return true;
                } else {
                    _logger.error("License invalid: MAC addresses don't match." +
                        " Local MAC:" + actualMACStr + ", license MAC:" + wishMacStr);

                    return false;
                }
            }
        }

        // License names are cut to their first label, e.g. "db01.corp.local" becomes "db01". A dot
        // at index 0 leaves the name unchanged.
        for (int i = 0; i < names.length; i++) {
            int tmpIndex = names[i].indexOf(".");
            if (tmpIndex > 0) {
                names[i] = names[i].substring(0, tmpIndex);
            }

            if (fallbackLevel != 0) {
                break;
            }
        }

        //strip off the domain part of the host name
        int index = localHostName.indexOf(".");
        if (index > 0) {
            localHostName = localHostName.substring(0, index);
        }

        for (int i = 0; i < names.length; i++) {
            // Ignoring case, "DB01" in the license matches a host named "db01.corp.local" once
            // both are cut to their first label.
            if (names[i].toUpperCase().equalsIgnoreCase(localHostName)) {
                return true;
            }

            if (fallbackLevel != 0) {
                break;
            }
        }

        _logger.warn("Server names don't match");

        return false;
    }

    /**
     * @param yyyyMMdd   apply time already known to the caller
     * @return  license and its apply time, or "0" for both if the apply time is unchanged
     */
    public static Map getLicense(String yyyyMMdd) {
        // Raw map with String keys and values: license.applyTime and license.
        Map hashtable = new HashMap();
        String appliedDate = ServerConfig.getProperty("license.applyTime");

        final String errCode = "0";
        final String errKey = "license.applyTime";
        final String errLic = "license";
        // Callers pass the apply time they already hold. A match means nothing changed, and both
        // entries become "0" so the license text is not sent again.
        if (appliedDate.equals(yyyyMMdd)) {
            //no new license, return error code
            hashtable.put(errKey, errCode);
            hashtable.put(errLic, errCode);

            return hashtable;
        }

        //get license
        String licenseStr = ServerConfig.getProperty("license");

        hashtable.put(errKey, appliedDate);
        hashtable.put(errLic, licenseStr);

        return hashtable;
    }

    /**
     * apply license string
     *
     * @return -1 -- general error (failed to apply license)
     *         -2 -- failed to store the license
     *         -3 -- missing version info
     *         -4 -- can't extend trial license
     */
    public static int applyLicense(String licenseStr) {
        _logger.info("Local host name:[[[" + NetworkUtils.getLocalHostName() + "]]]");

        Properties props = LicenseUtil.processLicense(licenseStr);

        // A null result means the string could not be parsed into license properties.
        if (props == null) {
            _logger.warn("License file is corrupt.");

            return -1;
        }

        //check version
        String licenseVersion = props.getProperty("version");
        boolean isFreeEdition = StringUtil.getBool(props.getProperty("isFree"));

        if (licenseVersion == null) {
            _logger.warn("Version info is missing.");

            return -3;
        }

        // Version checks are skipped for evaluation and free licenses, as in hasValidLicense. For
        // example, a paid license with version 5.2 gives 5, below 6, and is refused.
        if (StringUtil.getBool(props.getProperty("isEval")) == false && !isFreeEdition /*free doesn't have version num*/) {
            int mLicenseVersion = (int) Float.parseFloat(licenseVersion);

            int minVersion = (int) LicenseServerProxy.VERSION;
            if (mLicenseVersion < minVersion) {
                _logger.warn("The version number of the license file is too old:" + minVersion);

                return -1;
            }
        }

        // A server in MSP edition accepts only evaluation licenses or licenses flagged isMsp.
        if (ServerPropertiesFile.isMspEdition() &&
            StringUtil.getBool(props.getProperty("isEval")) == false &&
            StringUtil.getBool(props.getProperty("isMsp")) == false) {
            _logger.info("Not a valid MSP license.");

            return -1;
        }

        // This reads the license installed before this call. Once the database is initialised
        // under an evaluation license, a new evaluation license must carry an extension key. A new
        // free license instead first clears all graphs and monitor schedules.
        if (LicenseServerProxy.isEval()) {
            //this has to be an extension to eval
            if (ServerConfig.getProperty("database.initialized") != null) {
                if (props == null) {
                    return -1;
                } else if (StringUtil.getBool(props.getProperty("isEval"))) { //extension is ok
                    if (props.getProperty("extension") == null) {
                        _logger.warn("Cant extend trial license");

                        return -4;
                    }
                } else if (StringUtil.getBool(props.getProperty("isFree"))) {
                    clearGraphsAndSchedules();
                }
            }
        }

        //store the license
        if (ServerConfig.updateProperty("license", licenseStr)) {
            // The trap receiver is stopped and started once the new license is stored.
            restartTrapReceiver();

            // With more than one node the host check is skipped and the apply time is recorded at
            // once.
            if (BootFinder.getNodesSize() > 1) {
                //more than one node: no server name check
                updateLicenseApplyTime();

                return 0;
            }

            if (LicenseServerProxy.isEval() || LicenseServerProxy.isFreeEdition()) {
                //done: free edition or trial
            } else if (!LicenseServerProxy.matchServerName(NetworkUtils.getLocalHostName())) {
                _logger.warn("Server name mismatched. Local host name:[[[" + NetworkUtils.getLocalHostName() + "]]]");

                return -1;
            }

        } else {
            _logger.warn("ServerConfig.updateProperty failed.");

            return -2;
        }


        // Recording a new apply time changes the value getLicense compares, so callers holding the
        // old time receive the new license.
        updateLicenseApplyTime();

        return 0;
    }

    /**
     * update license.applyTime property file key
     */
    private static void updateLicenseApplyTime() {
        ServerConfig.updateProperty("license.applyTime", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * restart the TrapReceiver mbean
     */
    private static void restartTrapReceiver() {
        // Stop is invoked before start. A failure in either is only logged, and the license stays
        // applied.
        final ObjectName objectName = ObjectNameFactory.create("nMaster:service=TrapReceiverConfig");

        try {
            BootFinder.getServer().invoke(objectName, "stop", null, null);
            BootFinder.getServer().invoke(objectName, "start", null, null);
        } catch (Exception e) {
            _logger.error("restartTrapReceiverIfNeed", e);
        }
    }

    /**
     * clear all graphs and monitor schedules
     */
    private static void clearGraphsAndSchedules() {
        // Both clears run; a failed schedule removal is logged but does not stop the license from
        // being applied.
        Graph2Db.clearAllGraph();

        boolean ret = MonitorProcessor.removeAllSchedules();
        if (!ret) {
            _logger.error("monitors were not cleaned up.");
        }
    }

    /**
     * retrieve the trial license via HTTP
     */
    public static String getTrialLicense() {
        final String url1 =
            "http://www.vendor.example/downloadtxt.php?f=0&version=6.0.6101";
        final String url2 = "http://www.product.example/trial_license.txt";

        // The empty string is returned when both requests throw IOException.
        String ret = "";

        HttpClient client = new HttpClient();
        HttpMethod method = new GetMethod(url1);

        try {
            // The second address is tried only when the first request throws IOException. An HTTP
            // error status does not throw, so that response's body is returned as is.
            client.executeMethod(method);
        } catch (IOException e) {
            try {
                method = new GetMethod(url2);
                client.executeMethod(method);
            } catch (IOException e1) {
                return ret;
            }
        }

        try {
            byte[] results = method.getResponseBody();

            // Bytes are decoded with the platform default charset.
            ret = new String(results);
        } catch (Exception e) {
            _logger.error("", e);
        }

        return ret;
    }
}
