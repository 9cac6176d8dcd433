package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the device charts' settings data.
 */
public class HealthSettings {
    /**
     * Resource lookups for the element names written by the configuration save; changing a key
     * changes the saved element name.
     */
    public static final String CISCO_CONFIGURE_ELEMENT = MibBrowserUtil.getString("CiscoDeviceSnapshotConfigure");
    public static final String CISCO_CPU_ELEMENT = MibBrowserUtil.getString("CPUSettingData");
    public static final String CISCO_MEMORY_ELEMENT = MibBrowserUtil.getString("MemorySettingData");
    public static final String CISCO_CUSTOM_ELEMENT = MibBrowserUtil.getString("CustomSettingData");

    public static final String NORMAL = MibBrowserUtil.getString("Normal");
    public static final String WARNING = MibBrowserUtil.getString("Warning");
    public static final String CRITICAL = MibBrowserUtil.getString("Critical");

    public static final String NORMAL_START = MibBrowserUtil.getString("normal_start");
    public static final String NORMAL_END = MibBrowserUtil.getString("normal_end");
    public static final String WARNING_START = MibBrowserUtil.getString("warning_start");
    public static final String WARNING_END = MibBrowserUtil.getString("warning_end");
    public static final String CRITICAL_START = MibBrowserUtil.getString("critical_start");
    public static final String CRITICAL_END = MibBrowserUtil.getString("critical_end");

    public static final String CHART_TYPE = MibBrowserUtil.getString("chart_type");
    public static final String CPU_TIME = MibBrowserUtil.getString("cpu_time");
    public static final String NAME = MibBrowserUtil.getString("name");
    public static final String OID = MibBrowserUtil.getString("oid");
    public static final String OPERATION = MibBrowserUtil.getString("operation");
    public static final String DISPLAY_NAME = MibBrowserUtil.getString("displayName");

    /**
     * Default band edges are percentages: normal 0–50, warning 50–80, critical 80–100.
     */
    public static final String DEFAULT_NORMAL = "0";

    public static final String DEFAULT_WARNING = "50";

    public static final String DEFAULT_CRITICAL = "80";

    public static final String DEFAULT_MAX = "100";

    public static final String LAST_1MIN = "last_1minute";

    public static final String LAST_5MIN = "last_5minutes";

    /**
     * Kept as a string, like the other defaults, so it can be stored beside the other settings.
     */
    public static final String DEFAULT_TEMPERATURE_UNIT = "2";

    /**
     * These three fields are written by the setters and by saveCiscoSettingData, and read back by
     * the getters below.
     */
    private static ChartSettings _cpuSettingData;//holds the user's global cpu settings data.
    private static ChartSettings _memorySettingData;//holds the user's global memory settings data.
    private static List _customDatas;//holds the user's global custom settings data.

    /**
     * Creates settings data with the default values.
     *
     * @return the default mem and cpu settings data.
     */
    public static ChartSettings getDefaultSettingData() {
        // Each band starts where the previous one ends, so 50 and 80 are each used twice. A new
        // instance is built on every call, so callers may change it freely.
        ChartSettings csd = new ChartSettings();
        csd.setCPUTime(LAST_1MIN);
        csd.setNormalStart(DEFAULT_NORMAL);
        csd.setNormalEnd(DEFAULT_WARNING);
        csd.setWarningStart(DEFAULT_WARNING);
        csd.setWarningEnd(DEFAULT_CRITICAL);
        csd.setCriticalStart(DEFAULT_CRITICAL);
        csd.setCriticalEnd(DEFAULT_MAX);
        return csd;
    }

    /**
     * Sets the global cpu settings data.
     *
     * @param cpuSettingData the cpu settings data
     */
    public static void setCPUSettingData(ChartSettings cpuSettingData) {
        _cpuSettingData = cpuSettingData;
    }

    /**
     * Gets the global cpu settings data.
     *
     * @return the global cpu settings data, or null.
     */
    public static ChartSettings getCPUSettingData() {
        // Only when getStringArray() is non-null is a missing value replaced by defaults and
        // stored; otherwise the stored value, possibly null, is returned as is.
        String[] strings = AbstractInfoPanel.getStringArray();
        ChartSettings settings = _cpuSettingData;
        if (strings != null) {
            if (settings == null) {
                _cpuSettingData = getDefaultSettingData();
            }
            settings = _cpuSettingData;
        }
        return settings;
    }

    /**
     * Sets the global memory settings data.
     *
     * @param memSettingData the memory settings data
     */
    public static void setMemorySettingData(ChartSettings memSettingData) {
        _memorySettingData = memSettingData;
    }

    /**
     * Gets the global memory settings data.
     *
     * @return the global memory settings data, or null.
     */
    public static ChartSettings getMemorySettingData() {
        String[] strings = AbstractInfoPanel.getStringArray();
        ChartSettings settings = _memorySettingData;
        if (strings != null) {
            if (settings == null) {
                _memorySettingData = getDefaultSettingData();
            }
            settings = _memorySettingData;
        }
        return settings;
    }

    /**
     * Sets the global custom settings data.
     *
     * @param customDatas the custom settings data
     */
    public static void setCustomDatas(List customDatas) {
        _customDatas = customDatas;
    }

    /**
     * Gets the global custom settings data.
     *
     * @return the global custom settings data, or null.
     */
    public static List getCustomDatas() {
        // Same rule as the CPU and memory getters, except the fallback is an empty list, which is
        // kept for later calls.
        String[] strings = AbstractInfoPanel.getStringArray();
        List list = _customDatas;
        if (strings != null) {
            if (list == null) {
                _customDatas = new ArrayList();
            }
            list = _customDatas;
        }
        return list;
    }

    /**
     * Sets cpu setting data, memory setting data and custom data and saves the data.
     *
     * @param csd cpu setting data.
     * @param csd1 memory setting data.
     * @param list custom data.
     */
    public synchronized static void saveCiscoSettingData(ChartSettings csd, ChartSettings csd1, List list) {
        // All three values are replaced, including with null, and then the configuration is saved.
        // Synchronized so two saves cannot mix their values.
        _cpuSettingData = csd;
        _memorySettingData = csd1;
        _customDatas = list;
        MainFrame.getConfig().saveCiscoDeviceSnapshotConfigureData();
    }

    /**
     * Converts temperature from Fahrenheit to Celsius.
     *
     * @param temperature the temperature in Fahrenheit.
     * @return the temperature in Celsius.
     */
    public static int convertToCelsius(double temperature) {
        // intValue truncates toward zero: 99°F gives 37.2, which becomes 37.
        return (new Double((temperature - 32) * 5 / 9)).intValue();
    }

    /**
     * Converts temperature from Celsius to Fahrenheit.
     *
     * @param temperature the temperature in Celsius.
     * @return the temperature in Fahrenheit.
     */
    public static int convertToFahrenheit(double temperature) {
        // intValue truncates toward zero: 37°C gives 98.6, which becomes 98.
        return (new Double(temperature * 9 / 5 + 32)).intValue();
    }
}
