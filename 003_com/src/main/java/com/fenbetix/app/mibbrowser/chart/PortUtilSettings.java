/*
 * Keeps static port-utilization settings shared by the chart classes: the refresh interval in
 * seconds and a list of ColorEntry thresholds, each mapping a percent to a color. The getters fill
 * in defaults lazily when nothing is set: 10 seconds and three thresholds. The save methods update
 * the fields and then call the main frame's configuration save. The add and remove helpers edit
 * the list in place and do not save.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class PortUtilSettings
{

    public static final String CONFIGURE_ELEMENT = "PortUtilizationConfigure";
    public static final String REFRESH_ELEMENT = "refresh";
    public static final String INTERVAL_ATTRIBUTE = "interval";
    public static final String UNIT_ATTRIBUTE = "unit";
    public static final String ADVANCE_ELEMENT = "advance";
    public static final String SITE_ELEMENT = "site";
    public static final String PERCENT_ATTRIBUTE = "percent";
    public static final String COLOR_ATTRIBUTE = "color";
    public static final String INTERVAL_UNIT = "second";
    public static final int DEFAULT_INTERVAL = 10;
    /**
     * Shared list of ColorEntry thresholds; savePortUtilData keeps the caller's list itself, so
     * later edits to that list change these settings.
     */
    private static List _colorObjectList;
    private static int _portUtilInterval; // Refresh interval, in seconds

    /**
     * Gets the default portutil setting data
     */
    public static List getDefaultData()
    {
        // Builds a new list on each call (0% green, 50% yellow, 80% red), so callers may change it
        // freely.
        List list = new ArrayList();
        list.add(new ColorEntry("0%", Color.green));
        list.add(new ColorEntry("50%", Color.yellow));
        list.add(new ColorEntry("80%", Color.red));
        return list;
    }


    /**
     * Gets the interval of data refreshing.
     */
    public synchronized static int getPortUtilInterval()
    {
        // A value of 0 means unset and is replaced by DEFAULT_INTERVAL; with a lookup key set, the
        // raw value, possibly 0, is returned.
        if (PortChartPane.getLookupKey() == null)
        {
            if (_portUtilInterval == 0)
            {
                _portUtilInterval = DEFAULT_INTERVAL;
            }
        }
        return _portUtilInterval;
    }

    /**
     * Sets the interval of data refreshing.
     */
    public static void setPortUtilInterval(int value)
    {
        // Only updates memory; nothing is persisted until a save method runs.
        _portUtilInterval = value;
    }

    /**
     * Gets the port util setting data
     */
    public synchronized static List getColorObjectList()
    {
        String rval = PortChartPane.getLookupKey();
        if (rval == null)
        {
            // Both a null list and an empty list are replaced by the defaults, so with no lookup
            // key, callers never get null or an empty list.
            if (_colorObjectList != null)
            {
                if (rval == null)
                {
                    if (_colorObjectList.size() == 0)
                    {
                        _colorObjectList = getDefaultData();
                    }
                }
            }
            else
            {
                _colorObjectList = getDefaultData();
            }
        }
        else
        {
            _colorObjectList = _colorObjectList;
        }
        return _colorObjectList;
    }

    /**
     * Sets new port util data.
     */
    public static void setColorObjectList(List value)
    {
        _colorObjectList = value;
    }

    /**
     * Saves new port util data.
     * @param interval the update interval
     * @param colors the user colors
     */
    public synchronized static void savePortUtilData(int interval, List colors)
    {
        _portUtilInterval = interval;
        _colorObjectList = colors;
        MainFrame.getConfig().savePortUtilizationConfigure();

    }

    /**
     * Saves new port util data.
     */
    public synchronized static void savePortUtilData(int interval)
    {
        _portUtilInterval = interval;
        MainFrame.getConfig().savePortUtilizationConfigure();
    }

    /**
     * Adds a new ColorEntry.
     */
    public static void addNewPortUtilData(String percent, Color color)
    {
        // Appends without persisting and without checking for duplicate percents; the list must
        // already exist, for example through getColorObjectList.
        _colorObjectList.add(new ColorEntry(percent, color));
    }

    /**
     * Removes the port util entry with the given percent.
     */
    public static void removePortUtilData(String percent)
    {
        String rval = PortChartPane.getLookupKey();
        // Removes only the first entry whose percent string matches exactly, such as "50%"; if
        // nothing matches, the list is unchanged.
        for (int i = 0; i < _colorObjectList.size(); i++)
        {
            ColorEntry entry = (ColorEntry) _colorObjectList.get(i);
            if (rval == null)
            {
                if (percent.equals(entry.getPercent()))
                {
                    _colorObjectList.remove(entry);
                    break;
                }
            }
            if (rval != null)
                break;
        }
    }

}
