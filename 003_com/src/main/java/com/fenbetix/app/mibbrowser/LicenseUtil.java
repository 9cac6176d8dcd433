/*
 * Builds a machine identity from MAC addresses and the host name, and fills a license template
 * with it. processFile reads the template, first from the config directory and then from the
 * bundled resource. It replaces the placeholder tokens with stored license data, the identity, and
 * OS and Java details. The other methods read MAC addresses in different ways, either through
 * MacAddresses or through java.net.NetworkInterface. getMacAddress and getMac format the bytes
 * differently.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.ResourceLoader;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.platform.MacAddresses;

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
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

public class LicenseUtil
{
	public LicenseUtil()
	{
	}

	public static void doIt()
	{
		GraphFrame.showDialog();
	}

	public static void processFile(String originalFileName, String targetFileName,
		String fileName1, String fileName2)
	{

		String string = null;
		string = FileUtil.readFile(MibBrowserUtil.getConfigDirectory() + File.separator + originalFileName);

		// Fall back to the bundled resource when the config copy is missing
		if (string == null)
		{
			BufferedReader bufferedReader = new BufferedReader(ResourceLoader.getResourceAsReader(originalFileName));

			if (bufferedReader != null)
			{
				StringBuilder stringBuilder = new StringBuilder();
				// Lines are appended without separators, so the template loses its line breaks. An
				// IOException stops the reading but keeps the text read so far.
				while (true)
				{
					String s;
					try
					{
						s = bufferedReader.readLine();
						if (s == null)
						{
							break;
						}
					}
					catch (IOException iOException)
					{
						break;
					}
					stringBuilder.append(s);
				}
				string = stringBuilder.toString();
			}
		}

		String string5 = "";

		String string6 = "";

		String string7 = "";

		if (string == null)
		{
			Logger2.error("License template is null");
			return;
		}

		String string8 = getMachineIdentity();
		// The value takes the form os.name.os.version:java.version.
		String string9 = System.getProperty("os.name") + "." + System.getProperty("os.version") + ":" + System.getProperty("java.version");
		String string10 = "16.6004";

		Properties properties = LicenseStore.getLicenseData();
		// Without stored license data, the email, order and company tokens are replaced by empty
		// strings.
		if (properties != null)
		{
			string5 = properties.getProperty("email", "");
			string6 = properties.getProperty("order", "");
			string7 = properties.getProperty("company", "");
		}

		string = StringUtil.replaceString(string, "#EMAIL#", string5);
		string = StringUtil.replaceString(string, "#ORDER#", string6);
		string = StringUtil.replaceString(string, "#COMPANY#", string7);

		string = StringUtil.replaceString(string, "#COMPUTER#", string8);
		string = StringUtil.replaceString(string, "#OS#", string9);

		string = StringUtil.replaceString(string, "#VERSION#", string10);
		string = StringUtil.replaceString(string, "#ENTERPRISE#", "false");
	}

	public static String getMacs()
	{
		try
		{
			HashSet hashSet;
			if (MacAddresses.isWindows())
			{
				hashSet = MacAddresses.getWindowsMacAddresses();
			}
			else
			{
				hashSet = MacAddresses.getUnixMacAddresses();
			}

			if (hashSet == null || hashSet.size() <= 0)
			{
				return "";
			}

			// The result has the form "[a, b]". Because the set is a HashSet, the order of the
			// entries is not fixed.
			return Arrays.toString(hashSet.toArray());
		}
		catch (Exception exception)
		{

		}

		return "";
	}

	public static String getMachineIdentity()
	{
		// 优先返回 MAC 地址
		String string = getPreferredMacAddress();

		// 返回 MAC地址@计算机名
		String string2 = getHostName();
		// If the MAC is "m" and the host is "pc1", the result is "m@pc1". With only a MAC it is
		// "m", with only a host it is "pc1", and with neither it is "".
		if (string != null && string.length() > 0 && string2 != null && string2.length() > 0)
		{
			return string + "@" + string2;
		}

		if (string != null && string.length() > 0)
		{
			return string;
		}

		if (string2 == null)
		{
			string2 = "";
		}

		return string2;
	}

	private static String getPreferredMacAddress()
	{
		try
		{
			HashSet hashSet;
			if (MacAddresses.isWindows())
			{
				hashSet = MacAddresses.getWindowsMacAddresses();
			}
			else
			{
				hashSet = MacAddresses.getUnixMacAddresses();
			}

			if (hashSet == null || hashSet.isEmpty())
			{
				return "";
			}

			// The TreeSet sorts the addresses, so the smallest string in natural order is chosen
			// and the same set always gives the same MAC.
			TreeSet treeSet = new TreeSet(hashSet);
			return (String)treeSet.first();
		}
		catch (Exception exception)
		{
			return "";
		}
	}

	public static String getMacAddress() throws SocketException
	{
		Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
		NetworkInterface networkInterface;
		// This method returns the first interface, in enumeration order, that is up, is not
		// loopback and has a hardware address.
		for (Iterator iterator = Collections.list(enumeration).iterator(); iterator.hasNext();)
		{
			networkInterface = (NetworkInterface)iterator.next();
			if (!networkInterface.isLoopback() && networkInterface.isUp())
			{
				byte[] bArray = networkInterface.getHardwareAddress();

				if (bArray != null && bArray.length > 0)
				{
					StringBuilder sb = new StringBuilder();
					for (byte value : bArray)
					{
						// The format gives uppercase hex with a colon after each byte. The last
						// colon is removed below, and the interface name and MAC are printed to
						// standard output.
						sb.append(String.format("%02X:", value));
					}
					if (sb.length() > 0)
					{
						sb.deleteCharAt(sb.length() - 1);
					}
					System.out.println("Interface: " + networkInterface.getDisplayName());
					System.out.println("MAC Address: " + sb.toString());
					return sb.toString();
				}
			}
		}

		return "";
	}

	/* Get actual MAC address */
	public static String getMac()
	{
		String macs = "";
		try
		{
			InetAddress ip = InetAddress.getLocalHost();
			// Any exception, such as a null interface or hardware address, is caught and gives the
			// empty string.
			NetworkInterface network = NetworkInterface.getByInetAddress(ip);

			byte buffer[] = network.getHardwareAddress();

			String[] hexValue = new String[buffer.length];
			StringBuilder macAddr = new StringBuilder();
			for (int i = 0; i < buffer.length; i++)
			{
				// This method uses lowercase hex joined by colons, unlike the uppercase format in
				// getMacAddress.
				hexValue[i] = String.format("%02x", buffer[i]);
				if (macAddr.length() > 0)
				{
					macAddr.append(":");
				}

				macAddr.append(hexValue[i]);
			}

			macs = macAddr.toString();
		}
		catch (Exception e)
		{

		}
		return macs;
	}

	public static String getHostName()
	{
		try
		{
			String hn = InetAddress.getLocalHost().getHostName();
			if (hn == null)
			{
				Logger2.error("Can't resolve host name");
				return null;
			}
			int idx = hn.indexOf(".");
			// The domain part is removed, so "pc1.lan" becomes "pc1". The check idx > 0 leaves a
			// name that starts with a dot unchanged.
			if (idx > 0)
			{
				hn = hn.substring(0, idx);
			}
			return hn;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	public static void main(String args[])
	{
		// Prints all system properties, then the MAC found through the local host address.
		System.getProperties().list(System.out);
		String macs = getMac();
		System.out.println("MACs:" + macs);
	}
}
