/*
 * Builds a machine identifier for licensing and fills it into a license template.
 * getMachineIdentity joins the lexicographically smallest MAC address from the platform helper
 * with the short host name. processFile reads a template from the config directory, or failing
 * that from a bundled resource, then substitutes that identifier, OS and Java details, and stored
 * license properties into it. getMacs and getMac return an empty string on failure, while
 * getMacAddress lets SocketException through. All methods are static and share no state.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.ResourceUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.platform.PlatformUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/*
 * <p>Title: MachineIdentity </p>
 */

public class MachineIdentity {

    public MachineIdentity() {
    }

    public static void doIt() {
        LicenseDialog.showDialog();
    }

    public static void processFile(String file, String product, String edition, String type) {
        String template, email, order, company;
        email = order = company = "";

        // A template in the config directory takes precedence; a null from readFile means the
        // classpath resource of the same name is used instead.
        template = FileUtil.readFile(MibBrowserUtil.getConfigDirectory() + File.separator + file);
        if (template == null) {
            BufferedReader br = new BufferedReader(ResourceUtil.getResourceAsReader(file));
            if (br != null) {
                StringBuilder sb = new StringBuilder();

                try {
                    String s;

                    // readLine strips line terminators and they are not added back, so a resource
                    // holding "a" and "b" on two lines becomes the single string "ab".
                    while ((s = br.readLine()) != null) {
                        sb.append(s);
                    }
                } catch (IOException e) {
                    // keep whatever was read so far
                }
                // On an IOException the text collected so far still becomes the template.
                template = sb.toString();
            }
        }

        if (template == null) {
            Logger2.error("License template is null");
            return;
        }

        String computer = getMachineIdentity();
        // Joins the three properties as name.version:java, e.g. "Linux.5.15:17.0.2".
        String os = System.getProperty("os.name") + "." + System.getProperty("os.version") + ":" + System.getProperty("java.version");
        String v = "16.6003";
        // When no license data exists, email, order and company stay empty, so their placeholders
        // are replaced with nothing.
        Properties settings = ApplyLicenseAction.getLicenseData();

        if (settings != null) {
            email = settings.getProperty("email", "");
            order = settings.getProperty("order", "");
            company = settings.getProperty("company", "");
        }

        // Placeholders are replaced one after another on the running result; #ENTERPRISE# is
        // always set to "false" here.
        template = com.fenbetix.util.StringUtil.replaceString(template, "#EMAIL#", email);
        template = com.fenbetix.util.StringUtil.replaceString(template, "#ORDER#", order);
        template = com.fenbetix.util.StringUtil.replaceString(template, "#COMPANY#", company);
        template = com.fenbetix.util.StringUtil.replaceString(template, "#COMPUTER#", computer);
        template = com.fenbetix.util.StringUtil.replaceString(template, "#OS#", os);
        template = com.fenbetix.util.StringUtil.replaceString(template, "#VERSION#", v);
        template = com.fenbetix.util.StringUtil.replaceString(template, "#ENTERPRISE#", "false");
    }

    public static String getMacs() {
        try {
            // The platform check picks which helper collects the address set; any exception from
            // either yields an empty string.
            HashSet<String> macSet = (PlatformUtil.isWindows()) ? PlatformUtil.getWindowsMacAddresses() : PlatformUtil.getUnixMacAddresses();
            if (macSet == null || macSet.size() <= 0) {
                return "";
            }

            // Order follows HashSet iteration and is not sorted, giving output such as "[aa, bb]".
            return Arrays.toString(macSet.toArray());
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Returns "mac@host" when both parts are non-empty, the MAC alone when there is no host name,
     * and otherwise the host name (possibly empty). A null host name with no MAC gives "".
     */
    public static String getMachineIdentity() {
        String mac = getPreferredMacAddress();
        String hostname = getHostName();

        String ret = "";

        if (mac != null && mac.length() > 0 && hostname != null && hostname.length() > 0) {
            ret = mac + "@" + hostname;
        } else if (mac != null && mac.length() > 0) {
            ret = mac;
        } else if (hostname != null) {
            ret = hostname;
        }
        return ret;
    }

    private static String getPreferredMacAddress() {
        try {
            final HashSet<String> macSet = ((PlatformUtil.isWindows())) ? PlatformUtil.getWindowsMacAddresses() : PlatformUtil.getUnixMacAddresses();

            if (macSet == null || macSet.isEmpty()) {
                return "";
            }
            // Copying into a TreeSet picks the lexicographically smallest address, so the choice
            // does not depend on the HashSet's iteration order.
            final TreeSet<String> tset = new TreeSet<String>(macSet);

            return tset.first();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() throws SocketException {
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface ni : interfaces) {
            // Loopback and down interfaces are skipped, and the first remaining interface in
            // enumeration order that has a hardware address wins.
            if (ni.isLoopback() || !ni.isUp()) {
                continue;
            }

            byte[] mac = ni.getHardwareAddress();
            if (mac == null || mac.length <= 0) {
                continue;
            }

            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte becomes two upper-case hex digits and a colon; a negative byte such as
                // (byte)0xAB prints as "AB:", not with a minus sign.
                sb.append(String.format("%02X:", b));
            }

            if (sb.length() > 0) {
                // Drops the trailing colon, so the bytes 00 1A 2B give "00:1A:2B".
                sb.deleteCharAt(sb.length() - 1);
            }

            System.out.println("Interface: " + ni.getDisplayName());
            System.out.println("MAC Address: " + sb.toString());

            return sb.toString();
        }

        return "";
    }

    public static String getMac() {
        try {
            InetAddress ip = InetAddress.getLocalHost();
            // If no interface owns the local address, ni is null and the resulting exception is
            // caught, which yields "".
            NetworkInterface ni = NetworkInterface.getByInetAddress(ip);
            byte[] mac = ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            String[] hexMac = new String[mac.length];

            StringBuilder macBuilder = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                // Lower-case hex, with a colon added before every byte except the first, e.g.
                // "00:1a:2b".
                hexMac[i] = String.format("%02x", mac[i]);
                if (macBuilder.length() > 0) {
                    macBuilder.append(":");
                }
                macBuilder.append(hexMac[i]);
            }
            return macBuilder.toString();
        } catch (Exception e) {
            // no MAC address available
        }
        return ("");
    }

    public static String getHostName() {
        try {
            String hostName = InetAddress.getLocalHost().getHostName();
            int i = 0;

            if (hostName == null) {
                Logger2.error("Can't resolve host name");
                return null;
            }

            // Keeps only the label before the first dot, e.g. "build7.lab.local" becomes "build7";
            // a dot at index 0 leaves the name unchanged.
            i = hostName.indexOf(".");

            if (i > 0) {
                hostName = hostName.substring(0, i);
            }

            return hostName;
        } catch (Exception e) {
            // host name not available
        }

        return null;
    }

    public static void main(String[] argv) {
        // Dumps all system properties and then the getMac result to standard output.
        System.getProperties().list(System.out);
        String m = getMac();

        System.out.println("MACs:" + m);
    }
}
