/*
 * Runs the platform's arp command, parses each output line into an IP and a MAC, and stores both
 * directions in two static maps shared by every instance. run executes runArp on this thread and
 * then copies the MAC-to-IP entries into the map returned by SwitchPortScanner.getMac2IpMap.
 * Windows and Linux take the IP from the first token, while OS X takes it from the parenthesized
 * second token. MACs are normalized to six dash-separated, two-digit, upper-case parts, and lines
 * whose MAC does not split into six parts are skipped.
 */
package com.fenbetix.app.mibbrowser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ArpTableLoader extends Thread {
	public static final String WINDOW_ARP_A = "arp -a";
	public static final String LINUX_ARP_N = "arp -n";
	public static final String OSX_ARP_N_A = "arp -n -a";
	public static final int MAC_LENGTH = 6;
	public static final boolean IS_WINDOW = PingTracePanel.isWindows();
	public static final boolean IS_LINUX = PingTracePanel.isLinux();
	public static final boolean IS_OSX = PingTracePanel.isOsX();
	/**
	 * Keyed by normalized MAC, so a later line with the same MAC replaces the IP stored for it.
	 */
	private static Map macToIpMap = new HashMap();
	private static Map ipToMacMap = new HashMap();
	/**
	 * Returns the shared map itself, so callers see entries added by later loads.
	 */
	public static Map getIp2MacMap()
	{
		return ipToMacMap;
	}
	public void run() {
		try {
			runArp();
			// Only the MAC-to-IP direction is merged here; if the command fails with an
			// IOException, the trace is printed and nothing is merged.
			SwitchPortScanner.getMac2IpMap().putAll(macToIpMap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three flags are tested in sequence, so if more than one were true the last matching
	 * command would be the one read.
	 */
	public static void runArp() throws IOException {
		Process pr = null;
		if (IS_WINDOW) {
			pr = Runtime.getRuntime().exec(WINDOW_ARP_A);
		}
		if (IS_LINUX) {
			pr = Runtime.getRuntime().exec(LINUX_ARP_N);
		}
		if (IS_OSX) {
			pr = Runtime.getRuntime().exec(OSX_ARP_N_A);
		}
		getInfo(pr);
	}

	public static void getInfo(Process pr) throws IOException {

		InputStream input = pr.getInputStream();
		InputStreamReader ir = new InputStreamReader(input);
		BufferedReader reader = new BufferedReader(ir);
		String line = null;
		// Only lines with at least three whitespace-separated tokens are parsed, so shorter lines
		// are passed over.
		if (IS_WINDOW || IS_LINUX) {
			while ((line = reader.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				String[] fields = new String[st.countTokens()];
				int i = 0;
				while (st.hasMoreTokens()) {
					fields[i++] = st.nextToken();
				}
				if (fields.length > 2) {
					String ip = fields[0];
					// the MAC column differs between Linux and Windows output
					int index = IS_LINUX ? 2 : 1;
					String rawMac = fields[index];
					String mac = convertMac(rawMac);
					if (mac != null) {
						macToIpMap.put(mac, ip);
						ipToMacMap.put(ip, mac);
					}
				}
			}
		}
		if (IS_OSX) {
			while ((line = reader.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				String[] fields = new String[st.countTokens()];
				int i = 0;
				while (st.hasMoreTokens()) {
					fields[i++] = st.nextToken();
				}
				if (fields.length > 3) {
					String tip = fields[1];
					String ip = tip.substring(
							tip.indexOf("(") + 1, tip.indexOf(")"));
					String mac = convertMac(fields[3]);
					if (mac != null) {
						macToIpMap.put(mac, ip);
						ipToMacMap.put(ip, mac);
					}
				}
			}
		}
		// Closing the reader happens once, after whichever loop consumed the output.
		reader.close();
	}

	/**
	 * Accepts colon- or dash-separated input, e.g. "0:1a:2b:3c:4d:5e" becomes "00-1A-2B-3C-4D-5E",
	 * while "(incomplete)" splits into one part and yields null.
	 */
	public static String convertMac(String mac) {
		mac = mac.replaceAll(":", "-");
		String[] split = mac.split("-");
		if (split.length != MAC_LENGTH) {
			return null;
		}
		mac = standardMac(mac);
		return mac;
	}

	/**
	 * Pads single-digit MAC parts with a leading "0" and returns the MAC in upper case.
	 */
	public static String standardMac(String mac) {

		String standard = "";
		String[] split = mac.split("-");
		for (int i = 0, len = split.length; i < len; i++) {
			// Only one-character parts are padded; parts of any other length are kept as they are.
			if (split[i].length() == 1) {
				split[i] = "0" + split[i];
			}
			if (i < len - 1) {
				standard += split[i] + "-";
			} else {
				standard += split[i];
			}
		}
		return standard.toUpperCase();
	}
}
