/*
 * Keeps static port utilization settings shared by the whole process: the refresh interval in
 * seconds, which the chart update loop sleeps on, and a list of percent-threshold color entries.
 * When the flags array is present, the getters fill in defaults lazily: an interval of 0 becomes
 * 10, and a missing or empty color list becomes green at 0%, yellow at 50% and red at 80%. The
 * save methods replace the stored values and then ask the MainFrame configuration to persist them,
 * while add and remove edit the current list in place.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/*
 Port utilization settings: the refresh interval and the color used for each utilization percent.
 The element and attribute names below are used when the settings are stored in the configuration.
 */

public class PortUtilSettings {
    public final static String CONFIGURE_ELEMENT = "PortUtilizationConfigure";
    public final static String REFRESH_ELEMENT = "refresh";
    public final static String INTERVAL_ATTRIBUTE = "interval";
    public final static String UNIT_ATTRIBUTE = "unit";
    public final static String ADVANCE_ELEMENT = "advance";
    public final static String SITE_ELEMENT = "site";
    public final static String PERCENT_ATTRIBUTE = "percent";
    public final static String COLOR_ATTRIBUTE = "color";
    public final static String INTERVAL_UNIT = "second";

    public final static int DEFAULT_INTERVAL = 10;
    /**
     * Edited in place by addNewPortUtilData and removePortUtilData, so it must be non-null before
     * those are called, for example after getColorObjectList has filled it.
     */
    private static List _colorObjectList;
    private static int _portUtilInterval;

    public static List getDefaultData() {
        // Builds a new list on each call, so callers may modify the result.
        List list = new ArrayList();
        list.add(new ColorObject("0%", Color.green)); //$NON-NLS-1$
        list.add(new ColorObject("50%", Color.yellow)); //$NON-NLS-1$
        list.add(new ColorObject("80%", Color.red)); //$NON-NLS-1$
        return list;
    }

    public static synchronized int getPortUtilInterval() {
        int[] is = AbstractPortChartPane.getFlags();
        int i = _portUtilInterval;

        if (is != null) {
            if (i == 0) {
                // Zero means not configured; it is replaced by DEFAULT_INTERVAL, and the
                // replacement is kept.
                _portUtilInterval = DEFAULT_INTERVAL;
            }
            i = _portUtilInterval;
        }

        return i;
    }

    public static void setPortUtilInterval(int portUtilInterval) {
        _portUtilInterval = portUtilInterval;
    }

    public static synchronized List getColorObjectList() {
        int[] is = AbstractPortChartPane.getFlags();
        List list;

        list = _colorObjectList;
        if (is != null) {
            if (list == null || list.size() == 0) {
                _colorObjectList = getDefaultData();
            }
        } else {
            _colorObjectList = list;
        }

        return _colorObjectList;
    }

    public static void setColorObjectList(List colorObjectList) {
        _colorObjectList = colorObjectList;
    }

    /**
     * Updates both fields first and then triggers the configuration save.
     */
    public static synchronized void savePortUtilData(int interval, List list) {
        _portUtilInterval = interval;
        _colorObjectList = list;

        MainFrame.getConfig().savePortUtilizationConfigure();
    }

    public static synchronized void savePortUtilData(int interval) {
        _portUtilInterval = interval;
        MainFrame.getConfig().savePortUtilizationConfigure();
    }

    /**
     * Appends without checking for a duplicate percent.
     */
    public static void addNewPortUtilData(String percent, Color color) {
        _colorObjectList.add(new ColorObject(percent, color));
    }

    /**
     * Removes only the first entry whose percent string exactly equals p_percent, and no match
     * leaves the list unchanged; p_percent must be non-null because equals is called on it.
     */
    public static void removePortUtilData(String p_percent) {
        int[] is = AbstractPortChartPane.getFlags();
        int i = 0;

        while (i < _colorObjectList.size()) {
            ColorObject colorObject = (ColorObject) _colorObjectList.get(i);
            if (is == null) {
                break;
            }

            String percent1 = colorObject.getPercent();
            if (p_percent.equals(percent1)) {
                _colorObjectList.remove(colorObject);
                return;
            }

            ++i;
        }
    }
}
