/*
 * Runs the platform's ARP listing command as a child process and parses its text output into two
 * static tables, MAC to IP and IP to MAC, with each MAC normalised to upper-case dash-separated
 * form. runArp picks the command, and getInfo reads the output line by line. For each line,
 * convertMac checks the MAC token and standardMac pads and upper-cases it. Running the thread
 * calls runArp, which fills whatever map the constructor last installed.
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

/**
 * Reads the ARP table and maps MAC addresses to IP addresses.
 */
public class ArpTableReader extends Thread{

    public static final String WINDOW_ARP_A = "arp -a";
    public static final String LINUX_ARP_N = "/sbin/arp -n";
    public static final String OSX_ARP_N_A = "arp -n -a";

    public static final int MAC_LENGTH = 6;
    public static final boolean IS_WINDOW = PingTracePanel.isWindows();
    public static final boolean IS_LINUX = PingTracePanel.isLinux();
    public static final boolean IS_OSX = PingTracePanel.isOsX();

    private static Map<String, String> _mac2Ip = new HashMap<String, String>();
    private static Map<String, String> _ip2Mac = new HashMap<String, String>();

    /**
     * Replaces the static MAC-to-IP map used by every instance and static call, so later parses
     * fill the caller's map; the IP-to-MAC map stays shared.
     */
    public ArpTableReader(Map<String, String> m2i) {
        _mac2Ip = m2i;
    }

    public static Map getIp2MacMap() {
        return _ip2Mac;
    }

    @Override
    public void run() {
        try {
            runArp();
        } catch (IOException e) {
            Logger2.error(e);
        }
    }

    /**
     * specific arp command to be executed for different platform.
     */
    public static void runArp() throws IOException {
        // If none of the three platform flags is true, p stays null when handed to getInfo.
        Process p = null;
        if (IS_WINDOW) {
            Runtime r = Runtime.getRuntime();
            p = r.exec(WINDOW_ARP_A);
        }
        if (IS_LINUX) {
            Runtime r = Runtime.getRuntime();
            p = r.exec(LINUX_ARP_N);
        }
        if (IS_OSX) {
            Runtime r = Runtime.getRuntime();
            p = r.exec(OSX_ARP_N_A);
        }
        getInfo(p);
    }

    /**
     * parse the message stream from running command.
     */
    public static void getInfo(Process p) throws IOException {
        InputStream in = p.getInputStream();
        InputStreamReader reader = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(reader);
        String line = null;

        if (IS_WINDOW || IS_LINUX) {
            while ((line = br.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line);
                String[] token = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens()) {
                    token[i++] = st.nextToken();
                }
                // Lines of at most two tokens are skipped, which also keeps the MAC index read
                // below in bounds, since that index is at most 2.
                if (token.length <= 2) {
                    continue;
                }
                String ip = token[0];

                // get the token of MAC address.
                int index = IS_LINUX ? 2 : 1;
                // Linux lists the MAC in the third column and Windows in the second; convertMac
                // returns null for any token that does not split into six parts, so such lines are
                // skipped.
                String mac = convertMac(token[index]);
                if (mac == null) {
                    continue;
                }
                _mac2Ip.put(mac, ip);
                _ip2Mac.put(ip, mac);
            }
        }

        // OS X parses.
        if (IS_OSX) {
            while ((line = br.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line);
                String[] token = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens()) {
                    token[i++] = st.nextToken();
                }
                // Four tokens are required because the MAC is read from token[3].
                if (token.length <= 3) {
                    continue;
                }
                String ip = token[1];
                ip = ip.substring(ip.indexOf("(") + 1, ip.indexOf(")"));
                String mac = convertMac(token[3]);
                if (mac == null) {
                    continue;
                }
                _mac2Ip.put(mac, ip);
                _ip2Mac.put(ip, mac);
            }
        }
        // Closing the outermost reader also closes the process's output stream beneath it.
        br.close();
    }

    /**
     * convert the MAC address from xx:xx:xx:xx:xx:xx to xx-xx-xx-xx-xx-xx or null if failed.
     */
    public static String convertMac(String mac) {
        // Colons become dashes first so both separators split the same way: "a:b:c:d:e:f" gives
        // six parts and passes, while "incomplete" gives one part and yields null.
        mac = mac.replaceAll(":", "-");
        String[] temp = mac.split("-");
        if (temp.length != MAC_LENGTH) {
            return null;
        }
        mac = standardMac(mac);
        return mac;
    }

    /**
     * Pads single-character blocks of a MAC address with a leading "0" and converts it to upper case.
     */
    public static String standardMac(String mac) {
        String tempStr = "";
        String[] sepStr = mac.split("-");
        // Example: "0-1a-b-c-d-e" becomes "00-1A-0B-0C-0D-0E". Blocks of two or more characters
        // are kept unchanged, and dashes are added between blocks but not after the last one.
        for (int i = 0, l = sepStr.length; i < l; i++) {
            if (sepStr[i].length() == 1) {
                sepStr[i] = "0" + sepStr[i];
            }
            if (i < l - 1) {
                tempStr += sepStr[i] + "-";
            } else {
                tempStr += sepStr[i];
            }
        }
        tempStr = tempStr.toUpperCase();
        return tempStr;
    }

}
