/*
 * Runs the platform's arp command, parses each output line into an IP and a MAC, and records the
 * pair in two static maps, MAC to IP and IP to MAC. The constructor swaps in the caller's map as
 * the MAC-to-IP map, so parsed results fill that map. The maps are shared by all instances. run
 * calls runArp and logs any IOException. Each MAC is normalised by convertMac and standardMac to
 * six upper-case, two-digit groups joined by dashes.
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

public class ArpThread extends Thread {
  public static final String WINDOW_ARP_A = "arp -a";
  public static final String LINUX_ARP_N = "/sbin/arp -n";
  public static final String OSX_ARP_N_A = "arp -n -a";

  public static final int MAC_LENGTH = 6;
  /**
   * The platform flags are computed once, when the class loads.
   */
  public static final boolean IS_WINDOW = PingTracePanel.isWindows();
  public static final boolean IS_LINUX = PingTracePanel.isLinux();
  public static final boolean IS_OSX = PingTracePanel.isOsX();

  private static Map macToIp = new HashMap();
  private static Map ipToMac = new HashMap();

  public ArpThread(Map map) {
    // Assigns the static field, so each new thread replaces the map used by earlier ones.
    macToIp = map;
  }

  public static Map getIp2MacMap() {
    return ipToMac;
  }

  public void run() {
    try {
      runArp();
    } catch (IOException ioe) {
      Logger2.error(ioe);
    }
  }

  /**
   * Chooses the command that matches the detected operating system and parses its output on the
   * calling thread.
   */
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
    InputStream stream = process.getInputStream();
    InputStreamReader isReader = new InputStreamReader(stream);
    BufferedReader reader = new BufferedReader(isReader);
    String str = null;
    if (IS_WINDOW || IS_LINUX) {
      while ((str = reader.readLine()) != null) {
        StringTokenizer stringTokenizer = new StringTokenizer(str);
        // The array is sized to the token count, so the loop fills it exactly and breaks once the
        // tokenizer runs out.
        String[] tokens = new String[stringTokenizer.countTokens()];
        int i = 0;
        do {
          if (stringTokenizer.hasMoreTokens())
            tokens[i++] = stringTokenizer.nextToken();
          else {
            break;
          }
        } while (true);
        if (tokens.length > 2) {
          String ip;
          String mac;
          ip = tokens[0];

          // Linux arp -n puts the hardware type between the address and the MAC, so the MAC is at
          // index 2 there and at index 1 on Windows.
          int macIndex = IS_LINUX ? 2 : 1;
          mac = convertMac(tokens[macIndex]);
          // Headers and incomplete entries fail the six-group check and are not stored.
          if (mac != null) {
            macToIp.put(mac, ip);
            ipToMac.put(ip, mac);
          }
        }

      }
    }
    if (IS_OSX) {
      while ((str = reader.readLine()) != null) {
        StringTokenizer stringTokenizer = new StringTokenizer(str);
        String[] tokens = new String[stringTokenizer.countTokens()];
        int i = 0;
        do {
          if (stringTokenizer.hasMoreTokens())
            tokens[i++] = stringTokenizer.nextToken();
          else {
            break;
          }
        } while (true);
        if (tokens.length > 3) {
          String temp = tokens[1];
          String ip = temp.substring(temp.indexOf("(") + 1, temp.indexOf(")"));
          String mac = convertMac(tokens[3]);
          if (mac != null) {
            macToIp.put(mac, ip);
            ipToMac.put(ip, mac);
          }
        }

      }
    }
    reader.close();
  }

  /**
   * Colons become dashes, and the value must split into exactly six groups, otherwise null.
   * "0:1a:2b:3c:4d:5e" becomes "00-1A-2B-3C-4D-5E", while "(incomplete)" gives null.
   */
  public static String convertMac(String mac) {
    String macTemp = mac.replaceAll(":", "-");
    String[] array = macTemp.split("-");
    if (array.length != MAC_LENGTH)
      return null;
    return standardMac(macTemp);
  }

  /**
   * Pads each single-character group with a leading zero, rejoins the groups with dashes and
   * upper-cases the result.
   */
  public static String standardMac(String mac) {
    String newMac = "";
    String[] array = mac.split("-");
    int i = 0;
    for (int index = 0, len = array.length; index < len; index++) {
      i = array[index].length();
      if (i == 1) {
        array[index] = "0" + array[index];
      }

      if (index < len - 1)
        newMac = newMac + array[index] + "-";
      else
        newMac = newMac + array[index];
    }
    return newMac.toUpperCase();
  }
}
