/*
 * Fills shared lookup tables between IP and MAC addresses from the host's ARP cache. runArp picks
 * an arp command by the OS flags, and getInfo reads its output line by line, splits each line on
 * whitespace, takes that OS's IP and MAC columns and normalises the MAC through convertMac and
 * standardMac. Both maps are static, so the run thread and direct callers of runArp all write into
 * the same two tables. A later line overwrites an earlier one with the same key.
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

public class ArpTableReader extends Thread {
  public static final String WINDOW_ARP_A = "arp -a";

  public static final String LINUX_ARP_N = "/sbin/arp -n";

  public static final String OSX_ARP_N_A = "arp -n -a";

  public static final int MAC_LENGTH = 6;

  public static final boolean IS_WINDOW = PingTracePanel.isWindows();

  public static final boolean IS_LINUX = PingTracePanel.isLinux();

  public static final boolean IS_OSX = PingTracePanel.isOsX();

  /**
   * Keyed by normalised MAC; once the constructor swaps in a caller's map, getInfo writes MAC keys
   * into that map instead.
   */
  private static Map<String, String> _mac2Ip = new HashMap<String, String>();

  private static Map<String, String> _ip2Mac = new HashMap<String, String>();

  /**
   * Replaces the static MAC-to-IP table, so the most recently constructed reader decides where
   * every later parse stores MAC keys.
   */
  public ArpTableReader(Map<String, String> map) {
    _mac2Ip = map;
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

  public static void runArp() throws IOException {
    Process process = null;
    if (IS_WINDOW) {
      process = Runtime.getRuntime().exec(WINDOW_ARP_A);
    }
    if (IS_LINUX) {
      process = Runtime.getRuntime().exec(LINUX_ARP_N);
    }
    if (IS_OSX) {
      process = Runtime.getRuntime().exec(OSX_ARP_N_A);
    }
    getInfo(process);
  }

  public static void getInfo(Process process) throws IOException {
    String[] tokens = null;
    InputStream inputstream = process.getInputStream();
    InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
    BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
    String temp = null;
    if (IS_WINDOW || IS_LINUX) {
      while ((temp = bufferedreader.readLine()) != null) {
        StringTokenizer token = new StringTokenizer(temp);
        tokens = new String[token.countTokens()];
        int i = 0;
        while (token.hasMoreTokens()) {
          tokens[i++] = token.nextToken();
        }
        // At least three tokens are needed so that tokens[2] exists for the Linux column; shorter
        // lines are ignored.
        if (tokens.length > 2) {
          String ip = tokens[0];
          // the MAC address is the third column on Linux, the second on Windows
          int macIndex = IS_LINUX ? 2 : 1;
          String mac = convertMac(tokens[macIndex]);
          // convertMac gives null when the column is not a six-group MAC, which drops header rows
          // and incomplete entries.
          if (mac == null) {
            continue;
          }
          else {
            _mac2Ip.put(mac, ip);
            _ip2Mac.put(ip, mac);
          }
        }
      }
    }

    if (IS_OSX) {
      // for osx
      while ((temp = bufferedreader.readLine()) != null) {
        StringTokenizer token = new StringTokenizer(temp);
        tokens = new String[token.countTokens()];
        int i = 0;
        while (token.hasMoreTokens()) {
          tokens[i++] = token.nextToken();
        }
        if (tokens.length > 3) {
          int headIndex = 1;
          String ip = tokens[headIndex];
          ip = ip.substring(ip.indexOf("(") + 1, ip.indexOf(")"));
          int macIndex = 3;
          String mac = convertMac(tokens[macIndex]);
          if (mac == null) {
            continue;
          }
          else {
            _mac2Ip.put(mac, ip);
            _ip2Mac.put(ip, mac);
          }
        }
      }
    }

    bufferedreader.close();
  }

  public static String convertMac(String mac) {
    // Colons become dashes so both separator styles split the same way; "0:1a:2b:3c:4d:5e" yields
    // six groups and passes the length check.
    mac = mac.replaceAll(":", "-");
    String[] strs = mac.split("-");
    if (strs.length != MAC_LENGTH) {
      return null;
    }
    return standardMac(mac);
  }

  public static String standardMac(String mac) {
    String queueName = "";
    String[] macList = mac.split("-");
    int queueNum = 0;
    for (String queueNum2 : macList) {
      // Single-character groups get a leading zero, so "0-1a-b-2c-3d-4e" comes out as
      // "00-1A-0B-2C-3D-4E" after the upper-casing below.
      if (queueNum2.length() == 1) {
        macList[queueNum] = "0" + macList[queueNum];
      }
      // A dash follows every group except the last.
      if (queueNum < macList.length - 1) {
        queueName = queueName + macList[queueNum] + "-";
      }
      else {
        queueName = queueName + macList[queueNum];
      }
      queueNum++;
    }
    return queueName.toUpperCase();
  }

}
