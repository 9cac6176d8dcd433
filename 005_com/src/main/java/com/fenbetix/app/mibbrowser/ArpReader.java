/*
 * Builds a MAC-to-IP map and an IP-to-MAC map by running the platform's arp command and parsing
 * each output line. runArp picks the command from the platform flags and hands the process to
 * getInfo, which tokenizes each line, takes the IP and MAC columns, normalizes the MAC and stores
 * both directions. Both maps are static and shared by all callers. The constructor swaps the
 * caller's map in as the MAC-to-IP target, and run lets the work happen on a separate thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ArpReader extends Thread {
    public static final String WINDOW_ARP_A = "arp -a";

    public static final String LINUX_ARP_N = "/sbin/arp -n";

    public static final String OSX_ARP_N_A = "arp -n -a";

    public static final int MAC_LENGTH = 6;

    public static final boolean IS_WINDOW = PlatformUtil.isWindows();

    public static final boolean IS_LINUX = PlatformUtil.isLinux();
    public static final boolean IS_OSX = PlatformUtil.isOsX();

    private static Map macToIp = new HashMap();
    private static Map ipToMac = new HashMap();

    public ArpReader(Map pool) {
        // Replaces the static map, so every later parse, from any instance, writes into the pool
        // passed here.
        macToIp = pool;
    }

    public static Map getIp2MacMap() {
        return ipToMac;
    }

    @Override
    public void run() {
        try {
            runArp();
        } catch (IOException e) {
            Logger2.error(e);
        }
    }

    public static void runArp() throws IOException {
        Process p_arp = null;
        if (IS_WINDOW) {
            p_arp = Runtime.getRuntime().exec("arp -a");
        }

        boolean isLinux = IS_LINUX;
        if (isLinux) {
            p_arp = Runtime.getRuntime().exec("/sbin/arp -n");
        }

        boolean isOsX = IS_OSX;
        if (isOsX)
            p_arp = Runtime.getRuntime().exec("arp -n -a");
        getInfo(p_arp);
    }

    public static void getInfo(Process p) throws IOException {
        String tmp = null;

        InputStream is = p.getInputStream();
        InputStreamReader input = new InputStreamReader(is);
        BufferedReader buffer = new BufferedReader(input);

        if (IS_WINDOW || IS_LINUX) {
            while ((tmp = buffer.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(tmp);

                String[] elements = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens()) {
                    elements[(i++)] = st.nextToken();
                }

                // Short lines such as blank lines or headers are skipped before any column is
                // indexed.
                if (elements.length <= 2) {
                    continue;
                }

                String ip = elements[0];
                // the MAC column is the third one on Linux, the second on Windows
                int i1 = IS_LINUX ? 2 : 1;
                String mac = convertMac(elements[i1]);
                if (mac != null) {
                    macToIp.put(mac, ip);
                    ipToMac.put(ip, mac);
                }
            }
        }

        boolean isOsX = IS_OSX;

        if (isOsX) {
            while ((tmp = buffer.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(tmp);

                String[] elements = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens()) {
                    elements[(i++)] = st.nextToken();
                }

                if (elements.length <= 3) {
                    continue;
                }

                String ip = elements[1];
                ip = ip.substring(ip.indexOf("(") + 1, ip.indexOf(")"));
                String mac = convertMac(elements[3]);
                if (mac != null) {
                    macToIp.put(mac, ip);
                    ipToMac.put(ip, mac);
                }
            }
        }

        buffer.close();
    }

    public static String convertMac(String original) {
        // Colons become dashes so that Unix and Windows forms split the same way. Anything that
        // doesn't give exactly six parts, such as "(incomplete)", returns null.
        String mac = original.replaceAll(":", "-");
        String[] strs = mac.split("-");
        if (strs.length != 6) {
            return null;
        }
        mac = standardMac(mac);

        return mac;
    }

    /**
     * Pads one-character groups with a leading zero, joins the groups with dashes and uppercases
     * the result; "0:a:2b:3c:4d:5e" ends as "00-0A-2B-3C-4D-5E".
     */
    public static String standardMac(String mac) {
        String sMac = "";
        String[] strs = mac.split("-");
        int j = strs.length;

        for (int i = 0; i < j; i++) {
            String s = strs[i];
            int len = s.length();
            if (len == 1) {
                strs[i] = ("0" + strs[i]);
            }

            if (i < j - 1) {
                sMac = sMac + strs[i] + "-";
            }
            else {
                sMac = sMac + strs[i];
            }
        }

        sMac = sMac.toUpperCase();
        return sMac;
    }
}
