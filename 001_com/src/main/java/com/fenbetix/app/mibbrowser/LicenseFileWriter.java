/*
 * Fills an HTML template from the application's config folder with license fields and machine
 * details, writes the result to the config directory, and opens it. processFile replaces the fixed
 * #...# placeholders and then one optional extra token. It opens the file through java.awt.Desktop
 * when MainFrame.IS_JDK16 is set, and otherwise through BrowserLauncher.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.BrowserLauncher;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.sys.MacAddressUtil;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

public class LicenseFileWriter {
	public static void doIt() {
		// A null extra token skips the extra replacement step.
		processFile("licenseTemp.html", "license.html", (String) null, (String) null);
	}

	public static void processFile(String templateName, String outputName, String extraToken,
			String extraReplacement) {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		// The template comes from <app home>/config/<templateName>, but the output is written
		// under MibBrowserUtil.getConfigDirectory().
		String content = FileUtil.readFile(MibBrowserUtil
				.getAppHomeDirectory() + File.separator + "config" + File.separator + templateName);
		String email = "";
		String order = "";
		String company = "";
		String computerName = getComputerName();
		String macAddresses = getMacAddresses();
		// Format is os.name + "." + os.version + ":" + java.version, for example
		// "Linux.5.15:17.0.2".
		String osInfo = System.getProperty("os.name") + "." + System
				.getProperty("os.version") + ":" + System.getProperty("java.version");
		String version = "7.5.2702";
		Properties licenseData = LicenseAction.getLicenseData();
		if (!runningPrevLeafNode) {
			// Without license data, email, order and company are filled in as empty strings.
			if (licenseData != null) {
				email = licenseData.getProperty("email", "");
				order = licenseData.getProperty("order", "");
				company = licenseData.getProperty("company", "");
			}

			content = StringUtil.replaceString(content, "#EMAIL#", email);
			content = StringUtil.replaceString(content, "#ORDER#", order);
			content = StringUtil.replaceString(content, "#COMPANY#", company);
			content = StringUtil.replaceString(content, "#COMPUTER#", computerName);
			content = StringUtil.replaceString(content, "#MAC#", macAddresses);
			content = StringUtil.replaceString(content, "#OS#", osInfo);
			content = StringUtil.replaceString(content, "#VERSION#", version);
			// #ENTERPRISE# is always filled with "false".
			content = StringUtil.replaceString(content, "#ENTERPRISE#", "false");
		}

		String replaced = extraToken;
		// The extra token is replaced only after the standard placeholders. With
		// MainFrame.flowFlag set, content becomes the extraToken string itself.
		if (!runningPrevLeafNode) {
			if (replaced != null) {
				replaced = StringUtil.replaceString(content, extraToken, extraReplacement);
				content = replaced;
			}
		} else {
			content = replaced;
		}

		File file = new File(MibBrowserUtil
				.getConfigDirectory() + "/" + outputName);

		try {
			String path = file.getAbsolutePath();
			if (!runningPrevLeafNode) {
				FileUtil.writeFile(path, content);
				if (MainFrame.IS_JDK16) {
					// Desktop is looked up by reflection, so this class does not depend on
					// java.awt.Desktop at compile time. After a successful open the method
					// returns, and BrowserLauncher is skipped.
					Class desktopClass = Class.forName("java.awt.Desktop");
					Object desktop = desktopClass
							.getMethod("getDesktop", (Class[]) null)
							.invoke((Object) null, (Object[]) null);
					desktopClass.getMethod("open", new Class[]{File.class})
							.invoke(desktop, new Object[]{file});
					if (!runningPrevLeafNode) {
						return;
					}
				}

				path = file.getAbsolutePath();
			}

			BrowserLauncher.openURL(path);
		} catch (Exception ex) {
			Logger2.error(ex);
		}

	}

	/**
	 * Uses the Windows or the Unix lookup depending on the OS. A null set, an empty set or any
	 * exception gives "", and otherwise the result looks like "[a, b]".
	 */
	private static String getMacAddresses() {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		Object placeholder = null;

		try {
			HashSet addresses = null;
			if (MacAddressUtil.isWindows()) {
				addresses = MacAddressUtil.getWindowsMacAddresses();
			} else {
				addresses = MacAddressUtil.getUnixMacAddresses();
			}

			if (!runningPrevLeafNode) {
				if (addresses == null) {
					return "";
				}
			}

			if (!runningPrevLeafNode) {
				if (addresses.size() <= 0) {
					return "";
				}
			}

			return Arrays.toString(addresses.toArray());
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Returns the short host name before the first dot, so "host1.lan" gives "host1". The check
	 * dotIndex > 0 keeps a name that starts with a dot whole, and any failure returns null.
	 */
	private static String getComputerName() {
		try {
			String hostName = InetAddress.getLocalHost().getHostName();
			String name = hostName;
			if (!MainFrame.flowFlag) {
				if (name == null) {
					Logger2.error("Can't resolve host name");
					return null;
				}

				name = hostName;
			}

			int dotIndex = name.indexOf(".");
			if (dotIndex > 0) {
				hostName = hostName.substring(0, dotIndex);
			}

			return hostName;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Prints the detected MAC list so the lookup can be checked by hand.
	 */
	public static void main(String[] args) {
		String macAddresses = getMacAddresses();
		System.out.println("MACs:" + macAddresses);
	}
}
