/*
 * Keeps the port utilization settings in static fields shared across the application: the refresh
 * interval in seconds and the list of ColorRule percent-to-color rules. The getters fill in
 * defaults lazily. The save methods update the fields and then persist them through MainFrame's
 * configuration, while the add and remove methods edit the shared list in place.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class PortUtilSettings
{

    public static final String SITE_ELEMENT = "site";
    public static final String ADVANCE_ELEMENT = "advance";
    public static final String REFRESH_ELEMENT = "refresh";
    public static final String CONFIGURE_ELEMENT = "PortUtilizationConfigure";
    public static final String INTERVAL_ATTRIBUTE = "interval";
    public static final String COLOR_ATTRIBUTE = "color";
    public static final String PERCENT_ATTRIBUTE = "percent";
    public static final String UNIT_ATTRIBUTE = "unit";
    public static final String INTERVAL_UNIT = "second";
    public static final int DEFAULT_INTERVAL = 10;
    private static List _colorObjectList;
    private static int _portUtilInterval;

    public PortUtilSettings()
    {
    }

    /**
     * Builds a fresh list on each call, with three rules at 0%, 50% and 80% colored green, yellow
     * and red, so callers can change it freely.
     */
    public static List getDefaultData()
    {
        List list = new ArrayList();
        list.add(new ColorRule("0%", Color.green));
        list.add(new ColorRule("50%", Color.yellow));
        list.add(new ColorRule("80%", Color.red));
        return list;
    }

    public static synchronized int getPortUtilInterval()
    {
        // When PortChartPane's state is zero, an unset interval (0) becomes DEFAULT_INTERVAL, 10;
        // otherwise the stored value is returned unchanged.
        if(PortChartPane.getState() != 0)
            return _portUtilInterval;
        if(_portUtilInterval == 0)
            _portUtilInterval = 10;
        return _portUtilInterval;
    }

    public static void setPortUtilInterval(int interval)
    {
        _portUtilInterval = interval;
    }

    public static synchronized List getColorObjectList()
    {
        // A zero check flag returns the list as it is, even if it is null; otherwise a null or
        // empty list is replaced by the defaults.
        if(PortChartPane.getCheckFlag() == 0)
            return _colorObjectList;
        if(_colorObjectList == null)
        {
            _colorObjectList = getDefaultData();
            return _colorObjectList;
        }
        if(PortChartPane.getCheckFlag() == 0)
            return _colorObjectList;
        if(_colorObjectList.size() == 0)
        {
            _colorObjectList = getDefaultData();
            return _colorObjectList;
        }
        else
        {
            return _colorObjectList;
        }
    }

    public static void setColorObjectList(List colorObjectList)
    {
        _colorObjectList = colorObjectList;
    }

    public static synchronized void savePortUtilData(int interval, List colorObjectList)
    {
        _portUtilInterval = interval;
        _colorObjectList = colorObjectList;
        MainFrame.getConfig().savePortUtilizationConfigure();
    }

    public static synchronized void savePortUtilData(int interval)
    {
        _portUtilInterval = interval;
        MainFrame.getConfig().savePortUtilizationConfigure();
    }

    /**
     * Appends to the shared list directly, so the list must already exist, for example through
     * getColorObjectList or setColorObjectList.
     */
    public static void addNewPortUtilData(String percent, Color color)
    {
        _colorObjectList.add(new ColorRule(percent, color));
    }

    /**
     * Removes only the first rule whose percent equals the argument; with a zero check flag the
     * loop ends before anything is removed.
     */
    public static void removePortUtilData(String percent)
    {
        int i = 0;
        do
        {
            if(i >= _colorObjectList.size())
                break;
            ColorRule cro = (ColorRule)_colorObjectList.get(i);
            if(PortChartPane.getCheckFlag() == 0)
                break;
            if(percent.equals(cro.getPercent()))
            {
                _colorObjectList.remove(cro);
                if(PortChartPane.getCheckFlag() != 0)
                    break;
            }
            i++;
        } while(PortChartPane.getCheckFlag() != 0);
    }
}
