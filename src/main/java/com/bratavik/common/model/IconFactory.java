/*
 * Loads and caches Swing icons for topology nodes from images/topology under the client app-data
 * home. getIcon serves a path such as "host/host.gif" from a shared static map, loading and
 * caching the file when it exists; getIconBySysModel picks a file in a type folder whose name
 * occurs in the device model; addIcon registers icons directly.
 */
package com.bratavik.common.model;

import com.bratavik.common.util.AppUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jboss.logging.Logger;

public class IconFactory
{
	private static final Logger _logger = Logger.getLogger(IconFactory.class.getName());

	public static final String HOST = "host/host.gif";

	public static final String HOSTDIRECTORY = "host/";

	public static final String SERVER = "server/server.gif";

	public static final String SERVERDIRECTORY = "server/";

	public static final String PRINTER = "printer/printer.gif";

	public static final String PRINTERDIRECTORY = "printer/";

	public static final String ROUTER = "router/router.gif";

	public static final String ROUTERDIRECTORY = "router/";

	public static final String FIREWALL = "firewall/firewall.gif";

	public static final String FIREWALLDIRECTORY = "firewall/";

	public static final String SWITCH = "switch/switch.gif";

	public static final String SWITCHDIRECTORY = "switch/";

	public static final String BRIDGE = "bridge/bridge.gif";

	public static final String BRIDGEDIRECTORY = "bridge/";

	public static final String HUB = "hub/hub.gif";

	public static final String HUBDIRECTORY = "hub/";
	
	public static final String SUBNET = "subnet/subnet.gif";

	public static final String SUBNETDIRECTORY = "subnet/";
	
	public static final String CUSTOMERDIRECTORY = "customer/";

	public static final String CUSTOMER = "customer/customer.gif";

	public static final String GENERIC = "generic/generic.gif";

	public static final String GENERICDIRECTORY = "generic/";

	/**
	 * Cache keyed by path relative to BASE_DIR; entries are added but never removed.
	 */
	private static HashMap _iconMap = new HashMap();

	private static final String BASE_DIR = AppUtil.getClientAppDataHomeDirectory()+"/images/topology/";

	/**
	 * ImageIcon objects are built for these five paths even if the files are missing, so getIcon
	 * for them never returns null.
	 */
	static
	{
		_iconMap.put(HOST, new ImageIcon(BASE_DIR + HOST));
		_iconMap.put(ROUTER, new ImageIcon(BASE_DIR + ROUTER));
		_iconMap.put(SWITCH, new ImageIcon(BASE_DIR + SWITCH));
		_iconMap.put(SUBNET, new ImageIcon(BASE_DIR + SUBNET));
		_iconMap.put(GENERIC, new ImageIcon(BASE_DIR + GENERIC));
	}

	private IconFactory()
	{
	}

	/**
	 * A cached icon wins; otherwise the file is loaded and cached only if it exists. A missing
	 * file yields null and is not cached, so each later call checks the disk again.
	 */
	public static Icon getIcon(String path)
	{
		Icon ret = (Icon) _iconMap.get(path);
		if (ret == null)
		{
			if (new File(BASE_DIR + path).exists())
			{
				ret = new ImageIcon(BASE_DIR + path);
				_iconMap.put(path, ret);
			}
		}
		return ret;
	}

	public static void addIcon(String path, Icon icon)
	{
		_iconMap.put(path, icon);
	}

	
	// Each icon file name (without extension) is used as a pattern searched in the system model.
	public static Icon getIconBySysModel(String directory, String sysModel)
	{
		// A null model returns null before the folder is read.
		if (sysModel == null)
		{
			return null;
		}

		Icon ret = null;

		File file = new File(BASE_DIR + directory);

		// Only regular files count; listFiles gives null if the path is not a readable folder, and
		// its order is unspecified, so with several matches the listing decides which wins.
		File[] iconList = file.listFiles(new FileFilter()
		{
			@Override
			public boolean accept(File pathname)
			{
				return pathname.isFile();
			}
		});

		if (iconList != null)
		{
			StringBuilder sb = new StringBuilder();
			For_Each_File: for (int i = 0; i < iconList.length; i++)
			{
				String fileName = iconList[i].getName();
				sb.delete(0, sb.length());
				// The file name minus its extension, lowercased, becomes a regex searched anywhere
				// in the lowercased model: x200.gif matches "Model X200 Rev B".
				sb.append(fileName.substring(0, fileName.lastIndexOf(".")).toLowerCase());

				Pattern pattern = Pattern.compile(sb.toString());
				Matcher matcher = pattern.matcher(sysModel.toLowerCase());
				if (matcher.find())
				{
					ret = getIcon(directory + fileName);
					if (ret == null)
					{
						ret = new ImageIcon(BASE_DIR + directory + fileName);
						_iconMap.put(directory + fileName, ret);
					}
					break For_Each_File;
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * Builds a new ImageIcon from the lowercased class folder and name on each call, bypassing the
	 * cache; objClass must not be null.
	 */
	public static ImageIcon getIcon(String objClass, String iconName) {
        objClass = objClass.toLowerCase();
        String fullPath = BASE_DIR + objClass + "/" + iconName;
        return new ImageIcon(fullPath);

    }
}
