/*
 * Keeps the device-snapshot chart settings in static fields that every caller shares: CPU
 * thresholds, memory thresholds and the list of custom queries. When FramedPanel.getState() is
 * non-null, the getters fill an empty CPU or memory slot with a fresh default ChartData and an
 * empty custom slot with an empty list. Otherwise they return whatever was last set, which may be
 * null. saveCiscoSettingData replaces all three slots together and only then asks the main frame's
 * config to save. Whole-degree Fahrenheit and Celsius conversions sit alongside.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.ChartData;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

public class CiscoSnapshotSettings {
	/**
	 * Each of these strings is looked up through MibBrowserUtil.getString once, when the class is
	 * initialised, so later changes to the lookup source are not seen.
	 */
	public final static String CISCO_CONFIGURE_ELEMENT = MibBrowserUtil.getString("CiscoDeviceSnapshotConfigure");

	public final static String CISCO_CPU_ELEMENT = MibBrowserUtil.getString("CPUSettingData");
	public final static String CISCO_MEMORY_ELEMENT = MibBrowserUtil.getString("MemorySettingData");
	public final static String CISCO_CUSTOM_ELEMENT = MibBrowserUtil.getString("CustomSettingData");

	public final static String NORMAL = MibBrowserUtil.getString("Normal");
	public final static String WARNING = MibBrowserUtil.getString("Warning");
	public final static String CRITICAL = MibBrowserUtil.getString("Critical");

	public final static String NORMAL_START = MibBrowserUtil.getString("normal_start");
	public final static String NORMAL_END = MibBrowserUtil.getString("normal_end");
	public final static String WARNING_START = MibBrowserUtil.getString("warning_start");
	public final static String WARNING_END = MibBrowserUtil.getString("warning_end");
	public final static String CRITICAL_START = MibBrowserUtil.getString("critical_start");
	public final static String CRITICAL_END = MibBrowserUtil.getString("critical_end");
	public final static String CHART_TYPE = MibBrowserUtil.getString("chart_type");
	public final static String CPU_TIME = MibBrowserUtil.getString("cpu_time");
	public final static String NAME = MibBrowserUtil.getString("name");
	public final static String OID = MibBrowserUtil.getString("oid");
	public final static String OPERATION = MibBrowserUtil.getString("operation");
	public final static String DISPLAY_NAME = MibBrowserUtil.getString("displayName");

	/**
	 * Default band edges on a 0 to 100 scale: normal is 0 to 50, warning is 50 to 80 and critical
	 * is 80 to 100. Each band starts exactly where the one before it ends.
	 */
	public final static String DEFAULT_NORMAL = "0";
	public final static String DEFAULT_WARNING = "50";
	public final static String DEFAULT_CRITICAL = "80";
	public final static String DEFAULT_MAX = "100";
	public final static String LAST_1MIN = "last_1minute";
	public final static String LAST_5MIN = "last_5minutes";

	public final static String DEFAULT_TEMPERATURE_UNIT = "2";
	/**
	 * These slots are static, so every dialog and snapshot in the process reads and writes the
	 * same objects.
	 */
	private static ChartData _cpuSettingData;
	private static ChartData _memorySettingData;
	private static List _customDatas;

	public CiscoSnapshotSettings() {
	}

	/**
	 * Builds a new ChartData on every call, so a caller that edits the result cannot change
	 * another caller's defaults. The CPU time window starts at LAST_1MIN.
	 */
	public static ChartData getDefaultSettingData() {
		ChartData settingData = new ChartData();
		settingData.setCPUTime(LAST_1MIN);
		settingData.setNormalStart(DEFAULT_NORMAL);
		settingData.setNormalEnd(DEFAULT_WARNING);
		settingData.setWarningStart(DEFAULT_WARNING);
		settingData.setWarningEnd(DEFAULT_CRITICAL);
		settingData.setCriticalStart(DEFAULT_CRITICAL);
		settingData.setCriticalEnd(DEFAULT_MAX);
		return settingData;
	}

	public static void setCPUSettingData(ChartData cpuSettingData) {
		_cpuSettingData = cpuSettingData;
	}

	public static ChartData getCPUSettingData() {
		if (FramedPanel.getState() != null) {
			if (_cpuSettingData == null)
				_cpuSettingData = getDefaultSettingData();
			return _cpuSettingData;
		}
		return _cpuSettingData;
	}

	public static void setMemorySettingData(ChartData memorySettingData) {
		_memorySettingData = memorySettingData;
	}

	public static ChartData getMemorySettingData() {
		if (FramedPanel.getState() != null) {
			if (_memorySettingData == null)
				_memorySettingData = getDefaultSettingData();
			return _memorySettingData;
		}
		return _memorySettingData;
	}

	public static void setCustomDatas(List customDatas) {
		_customDatas = customDatas;
	}

	public static List getCustomDatas() {
		if (FramedPanel.getState() != null) {
			if (_customDatas == null)
				_customDatas = new ArrayList();
			return _customDatas;
		}
		return _customDatas;
	}

	/**
	 * Synchronized on the class, while the plain getters and setters are not. The parameters
	 * shadow the static fields, so the setters are what assign them, and they must run before the
	 * config save.
	 */
	public static synchronized void saveCiscoSettingData(ChartData _cpuSettingData, ChartData _memorySettingData,
			List _customDatas) {
		CiscoSnapshotSettings.setCPUSettingData(_cpuSettingData);
		CiscoSnapshotSettings.setMemorySettingData(_memorySettingData);
		CiscoSnapshotSettings.setCustomDatas(_customDatas);
		MainFrame.getConfig().saveCiscoDeviceSnapshotConfigureData();
	}

	public static int convertToCelsius(double tempFahrenheit) {
		// (F - 32) * 5 / 9, cut toward zero by intValue. For example, 212 gives 100, and 0 gives
		// -17.78, which becomes -17.
		return new Double((tempFahrenheit - 32) * 5.0d / 9.0d).intValue();
	}

	public static int convertToFahrenheit(double tempCelsius) {
		// C * 9 / 5 + 32, cut toward zero. For example, 37 gives 98.6, which becomes 98.
		return new Double(tempCelsius * 9.0d / 5.0d + 32).intValue();
	}

}
