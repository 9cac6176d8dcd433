/*
 * Holds process-wide port-utilization settings in static fields: the refresh interval in seconds
 * and the list of percent-to-colour entries used by the charts. The getters fill in defaults
 * lazily. The save methods update the fields and then ask the main frame's configuration to
 * persist them. The add and remove methods edit the current list in place. The getters and save
 * methods are synchronized on the class, while the plain setters and the add and remove methods
 * are not.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ColorObjectRegistry {
	public static final String CONFIGURE_ELEMENT = "PortUtilizationConfigure";
	public static final String REFRESH_ELEMENT = "refresh";
	public static final String INTERVAL_ATTRIBUTE = "interval";
	public static final String UNIT_ATTRIBUTE = "unit";
	public static final String ADVANCE_ELEMENT = "advance";
	public static final String SITE_ELEMENT = "site";
	public static final String PERCENT_ATTRIBUTE = "percent";
	public static final String COLOR_ATTRIBUTE = "color";
	public static final String INTERVAL_UNIT = "second";
	/**
	 * Fallback refresh interval, in seconds, because PortUpdateThread multiplies the interval by
	 * 1000 before sleeping.
	 */
	public static final int DEFAULT_INTERVAL = 10;

	/**
	 * Null until it is first read or set; getColorObjectList replaces a null or empty list with
	 * the defaults.
	 */
	private static List _colorObjectList;
	private static int _portUtilInterval;

	/**
	 * Returns a new mutable list on each call, mapping the 0%, 50% and 80% thresholds to green,
	 * yellow and red.
	 */
	public static List getDefaultData() {
		List result = new ArrayList();
		result.add(new ColorEntry("0%", Color.green));
		result.add(new ColorEntry("50%", Color.yellow));
		result.add(new ColorEntry("80%", Color.red));

		return result;
	}

	/**
	 * A stored 0 counts as unset: with null shared strings it becomes DEFAULT_INTERVAL (10), which
	 * stays stored for later calls.
	 */
	public static synchronized int getPortUtilInterval() {
		String[] tempStrings = PortSummaryPane.getSharedStrings();
		if (tempStrings == null) {
			if (_portUtilInterval == 0)
				_portUtilInterval = DEFAULT_INTERVAL;
		}
		return _portUtilInterval;
	}

	public static void setPortUtilInterval(int utilInterval) {
		_portUtilInterval = utilInterval;
	}

	/**
	 * With null shared strings, a missing or empty list is replaced by the three default entries.
	 * Otherwise the current value, which may be null, is returned as is. Callers receive the live
	 * list, not a copy.
	 */
	public static synchronized List getColorObjectList() {
		String[] tempStrings = PortSummaryPane.getSharedStrings();
		if (tempStrings == null) {
			if (_colorObjectList == null || _colorObjectList.size() == 0) {
				_colorObjectList = getDefaultData();
			}
		} else {
			_colorObjectList = _colorObjectList;
		}
		
		return _colorObjectList;
	}

	public static void setColorObjectList(List list) {
		_colorObjectList = list;
	}

	/**
	 * Stores the list reference exactly as given, then triggers the configuration save.
	 */
	public static synchronized void savePortUtilData(int utilInterval, List list) {
		_portUtilInterval = utilInterval;
		_colorObjectList = list;

		MainFrame.getConfig().savePortUtilizationConfigure();
	}

	public static synchronized void savePortUtilData(int utilInterval) {
		_portUtilInterval = utilInterval;

		MainFrame.getConfig().savePortUtilizationConfigure();
	}

	/**
	 * Appends to the live list, so it needs a list to have been read or set first, or it throws
	 * NullPointerException. Duplicate percents are not rejected.
	 */
	public static void addNewPortUtilData(String percent, Color color) {
		_colorObjectList.add(new ColorEntry(percent, color));
	}

	/**
	 * With null shared strings, only the first entry whose percent equals the argument is removed.
	 * Breaking right after the removal keeps the index loop from running over the shifted list. A
	 * null percent throws NullPointerException as soon as the list is non-empty.
	 */
	public static void removePortUtilData(String percent) {
		String[] tempStrings = PortSummaryPane.getSharedStrings();
		ColorEntry tmp = null;
		for (int i = 0; i < _colorObjectList.size(); i++) {
			tmp = (ColorEntry) _colorObjectList.get(i);
			if (tempStrings == null) {
				if (percent.equals(tmp.getPercent())) {
					_colorObjectList.remove(tmp);
					if (tempStrings == null)
						break;
				}
			}
			if (tempStrings != null)
				break;
		}
	}
}// end of class
