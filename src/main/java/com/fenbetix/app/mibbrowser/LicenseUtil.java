/*
 * Gathers machine identification, meaning MAC addresses and a short host name, and substitutes it
 * into a license request template together with the email, order and company values from
 * LicenseManager. Four separate MAC lookups differ in which addresses they pick and how they
 * format them. Most failures are swallowed and turned into an empty string or null. getMacAddress
 * is the exception: it lets SocketException propagate.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.ResourceLoader;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.net.MacAddressUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class LicenseUtil
{
  public static void doIt()
  {
    LicenseDialog.showDialog();
  }

  public static void processFile(String inputFilename, String outputFilename, String reqid, String customerId)
  {
    // A template in the config directory takes precedence, and the bundled resource of the same
    // name is used only when that file cannot be read.
    String fileData = FileUtil.readFile(MibBrowserUtil.getConfigDirectory() + File.separator + inputFilename);
    if (fileData == null)
    {
      BufferedReader reader = new BufferedReader(ResourceLoader.getResourceAsReader(inputFilename));
      StringBuilder sb = new StringBuilder();
      try
      {
        // Lines are joined without separators, so the line breaks in the resource template are
        // dropped.
        for (String line; (line=reader.readLine()) != null;)
        {
          sb.append(line);
        }
      } catch (IOException e)
      {
      }
      fileData = sb.toString();
    }
    if (fileData == null)
    {
      Logger2.error("License template is null");
      return;
    }
    String replyEmail = "";
    String orderNo = "";
    String company = "";
    // Concatenating with "" keeps a null result from reaching replaceString.
    String computerID = getMachineIdentity() + "";
    String os = System.getProperty("os.name") + "." + System.getProperty("os.version") + ":" + System.getProperty("java.version");
    String clientVersion = "16.6003";

    Properties props = LicenseManager.getLicenseData();
    // Without license data, the email, order and company placeholders become empty strings.
    if (props != null)
    {
      replyEmail = props.getProperty("email", "");
      orderNo = props.getProperty("order", "");
      company = props.getProperty("company", "");
    }


    fileData = StringUtil.replaceString(fileData, "#EMAIL#", replyEmail);
    fileData = StringUtil.replaceString(fileData, "#ORDER#", orderNo);
    fileData = StringUtil.replaceString(fileData, "#COMPANY#", company);
    fileData = StringUtil.replaceString(fileData, "#COMPUTER#", computerID);
    fileData = StringUtil.replaceString(fileData, "#OS#", os);
    fileData = StringUtil.replaceString(fileData, "#VERSION#", clientVersion);
    fileData = StringUtil.replaceString(fileData, "#ENTERPRISE#", "true");
  }

  public static String getMacs()
  {
    try
    {
      HashSet macAddrs = null;

      if (MacAddressUtil.isWindows())
      {
        macAddrs = MacAddressUtil.getWindowsMacAddresses();
      } else
      {
        macAddrs = MacAddressUtil.getUnixMacAddresses();
      }

      if ((macAddrs != null) && (macAddrs.size() > 0))
      {
        // The result is bracketed and comma-separated, for example "[A, B]", in HashSet iteration
        // order, which is not sorted.
        return Arrays.toString(macAddrs.toArray());
      }
      // Failed on getting the MacAddress
      return "";
    } catch (Exception e)
    {
      return "";
    }
  }

  public static String getMachineIdentity()
  {
        // The identity is built as "mac@host" when both parts are present, for example "X" and
        // "pc" give "X@pc". Otherwise it is the MAC alone, then the host name, then "".
        String mac = getPreferredMacAddress();
        String hostName = getHostName();
        if ((mac != null) && (mac.length() > 0) && (hostName != null) && (hostName.length() > 0))
            return mac + "@" + hostName;
        if ((mac != null) && (mac.length() > 0))
            return mac;
        // An empty but non-null host name is returned here as "".
        if (hostName != null)
            return hostName;
        return "";  
  }
  
  private static String getPreferredMacAddress()
  {
    try
    {
      HashSet<String> macAddrs = null;

      if (MacAddressUtil.isWindows())
      {
        macAddrs = MacAddressUtil.getWindowsMacAddresses();
      } else
      {
        macAddrs = MacAddressUtil.getUnixMacAddresses();
      }

      if ((macAddrs != null) && (macAddrs.size() > 0))
      {
        // choose the minimum mac address
        TreeSet<String> sortedSet = new TreeSet<String>(macAddrs);
        return sortedSet.first();
      }
      // failed on getting the MacAddress
      return "";
    } catch (Exception ex)
    {
      return "";
    }
  }
  
  public static String getMacAddress() throws SocketException {
    
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        List<NetworkInterface> networkInterfaceList = Collections.list(interfaces);
        for (NetworkInterface ni : networkInterfaceList) {
            // Loopback and down interfaces are skipped, so the first active interface that has a
            // hardware address wins, in the order the system enumerates them.
            if (ni.isLoopback() ||  !ni.isUp()) {
                continue;
            }

            // Get the MAC address
            byte[] mac = ni.getHardwareAddress();

            if (mac != null && mac.length > 0) {


                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte is written as two uppercase hex digits followed by a colon, so
                    // bytes 0x0A and 0xFF give "0A:FF:". The trailing colon is then removed.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                // Print the interface name and its MAC address
                System.out.println("Interface: " + ni.getDisplayName());
                System.out.println("MAC Address: " + sb.toString());
                return sb.toString();
            }
        }
        return "";
  }
  
  public static String getMac() {
    try {
      // This looks only at the interface bound to the local host address. Any exception, including
      // a null interface or hardware address, falls to the catch and yields "".
      InetAddress ip = InetAddress.getLocalHost();
      NetworkInterface network = NetworkInterface.getByInetAddress(ip);

      byte[] mac = network.getHardwareAddress();

      String[] hexadecimal = new String[mac.length];
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < mac.length; i++) {
        // The output is lowercase hex, with a colon only between bytes, for example "0a:ff".
        hexadecimal[i] = String.format("%02x", mac[i]);
        if (sb.length() > 0) {
          sb.append(":");
        }
        sb.append(hexadecimal[i]);
      }
      return sb.toString();
    } catch (Exception e) {}
    return "";
  }

  
  public static String getHostName()
  {
    try
    {
      InetAddress addr = InetAddress.getLocalHost();
      String hostName = addr.getHostName();
      if (hostName == null)
      {
        Logger2.error("Can't resolve host name");
        return null;
      }
      int dotPos = hostName.indexOf(".");
      // Only the part before the first dot is kept, so "build01.lab" becomes "build01". A name
      // that starts with a dot is left unchanged because dotPos is then 0.
      if (dotPos > 0)
      {
        hostName = hostName.substring(0, dotPos);
      }
      return hostName;
    }
    catch (Exception e) {}
    return null;
  }

  public static void main(String[] args)
  {
    // This diagnostic entry point prints all system properties and then the result of getMac.
    System.getProperties().list(System.out);
    String mac = LicenseUtil.getMac();
    System.out.println("MACs:" + mac);
  }
}
