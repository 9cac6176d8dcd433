/*
 * Holds the application-wide Cisco snapshot settings in static fields: CPU and memory threshold
 * bands as ChartData objects, and a raw list of custom query items. The resource-key constants
 * name labels and configuration elements, and the numeric defaults fill the bands 0–50, 50–80 and
 * 80–100. While MainFrame.flag is 0, the getters install defaults on demand. saveCiscoSettingData
 * replaces all three values together and then asks the main configuration to persist them. Two
 * helpers convert temperatures between Fahrenheit and Celsius.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

public class CiscoSettings {


    /**
     * Each key below is looked up once through MibBrowserUtil.getString when the class
     * initializes; the DEFAULT_ and LAST_ values are plain literals.
     */
    public static final String CISCO_CONFIGURE_ELEMENT = MibBrowserUtil
            .getString("CiscoDeviceSnapshotConfigure");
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
     * Band edges are kept as strings, and each band's end repeats the next band's start, so the
     * default ranges touch without gaps.
     */
    public static final String DEFAULT_NORMAL = "0";
    public static final String DEFAULT_WARNING = "50";
    public static final String DEFAULT_CRITICAL = "80";
    public static final String DEFAULT_MAX = "100";
    public static final String LAST_1MIN = "last_1minute";
    public static final String LAST_5MIN = "last_5minutes";
    public static final String DEFAULT_TEMPERATURE_UNIT = "2";
    /**
     * Every caller shares these objects, and the getters return the fields themselves, so a change
     * made to a returned ChartData is seen by later getters.
     */
    private static ChartData cpuSettingData;
    private static ChartData memorySettingData;
    private static List customDatas;

    /**
     * Builds a new object on each call: CPU time last_1minute, normal 0–50, warning 50–80 and
     * critical 80–100. The chart type is left as ChartData sets it.
     */
    public static ChartData getDefaultSettingData() {
        ChartData cd = new ChartData();
        cd.setCPUTime(LAST_1MIN);
        cd.setNormalStart(DEFAULT_NORMAL);
        cd.setNormalEnd(DEFAULT_WARNING);
        cd.setWarningStart(DEFAULT_WARNING);
        cd.setWarningEnd(DEFAULT_CRITICAL);
        cd.setCriticalStart(DEFAULT_CRITICAL);
        cd.setCriticalEnd(DEFAULT_MAX);
        return cd;
    }

    public static void setCPUSettingData(ChartData settingData) {
        cpuSettingData = settingData;
    }

    /**
     * With MainFrame.flag at 0, a missing setting is replaced by defaults and cached, so later
     * calls return the same object.
     */
    public static ChartData getCPUSettingData() {
        ChartData data = cpuSettingData;
        if (MainFrame.flag == 0) {
            if (data == null) {
                cpuSettingData = getDefaultSettingData();
            }
            data = cpuSettingData;
        }
        return data;
    }

    public static void setMemorySettingData(ChartData data) {
        memorySettingData = data;
    }

    /**
     * Uses the same default-on-first-read rule as getCPUSettingData, but for the memory bands.
     * When MainFrame.flag is not 0, the stored field is returned unchanged, even if it is null.
     */
    public static ChartData getMemorySettingData() {
        ChartData data = memorySettingData;
        if (MainFrame.flag == 0) {
            if (data == null) {
                memorySettingData = getDefaultSettingData();
            }
            data = memorySettingData;
        }
        return data;
    }

    public static void setCustomDatas(List customs) {
        customDatas = customs;
    }

    /**
     * With MainFrame.flag at 0, a missing list becomes an empty ArrayList that is cached and
     * returned on later calls.
     */
    public static List getCustomDatas() {

        List list = customDatas;
        if (MainFrame.flag == 0) {
            if (list == null)
                customDatas = new ArrayList();
            list = customDatas;
        }
        return list;
    }

    /**
     * The class lock covers only this method; the getters and setters do not take it. The fields
     * are assigned before the save call, so anything that call reads through this class already
     * sees the new values.
     */
    public synchronized static void saveCiscoSettingData(ChartData cpuData,
            ChartData memoryData, List customDatas) {
        cpuSettingData = cpuData;
        memorySettingData = memoryData;
        CiscoSettings.customDatas = customDatas;

        MainFrame.getConfig().saveCiscoDeviceSnapshotConfigureData();
    }

    /**
     * The result is truncated toward zero. For example, 212°F gives 180 × 5 / 9 = 100, and 33°F
     * gives about 0.56, which becomes 0.
     */
    public static int convertToCelsius(double f) {
        return new Double((f - 32) * 5 / 9).intValue();
    }

    /**
     * This truncates the same way. For example, 100°C gives 212, and 37°C gives 98.6, which is
     * returned as 98.
     */
    public static int convertToFahrenheit(double c) {
        return new Double(c * 9 / 5 + 32).intValue();
    }
}
