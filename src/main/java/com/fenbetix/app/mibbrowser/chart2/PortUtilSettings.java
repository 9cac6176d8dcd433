/*
 * Keeps the port utilization settings in static state shared across the application. These are the
 * refresh interval in seconds and a list of ColorEntry thresholds that map a percent to a chart
 * color. The getters fill in defaults lazily. The save methods replace the state and then ask the
 * main frame's configuration to persist it. The add and remove methods edit the current list in
 * place.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class PortUtilSettings {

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

    private static List _colorObjectList;
    private static int _portUtilInterval;

    /**
     * Builds a new list of three thresholds on each call: 0% green, 50% yellow, 80% red.
     */
    public static List getDefaultData() {
        List colorObjectList = new ArrayList();
        colorObjectList.add(new ColorEntry("0%", Color.green));
        colorObjectList.add(new ColorEntry("50%", Color.yellow));
        colorObjectList.add(new ColorEntry("80%", Color.red));
        
        return colorObjectList;
    }

    /**
     * A stored 0 means unset and is replaced by DEFAULT_INTERVAL while the invert flag is clear.
     * The update loop therefore sleeps 10 s before any interval is set.
     */
    public  static synchronized int getPortUtilInterval() {
    	boolean isInverted = PortChartPane.getInvertFlag();
        if (_portUtilInterval == 0 && !isInverted) {
            _portUtilInterval = DEFAULT_INTERVAL;
        }
        return _portUtilInterval;
    }

    /**
     * Setting 0 here makes the next getPortUtilInterval return the default of 10 again.
     */
    public static void setPortUtilInterval(int interval) {
        _portUtilInterval = interval;
    }

    /**
     * A null or empty list is replaced by the defaults, so removing every entry brings the three
     * defaults back on the next read.
     */
    public static synchronized List getColorObjectList() {
    	boolean isNotInverted = PortChartPane.isNotInverted();
        if (isNotInverted && (_colorObjectList == null || _colorObjectList.size() == 0)) {
        	_colorObjectList = getDefaultData();
        }
        return _colorObjectList;
    }

    public static void setColorObjectList(List colorObjectList) {
    	_colorObjectList = colorObjectList;
    }

    /**
     * The fields are updated before the save call so the configuration writer sees the new values.
     * The list reference is kept as passed.
     */
    public static synchronized void savePortUtilData(int interval, List colorObjectList) {
    	_portUtilInterval = interval;
    	_colorObjectList = colorObjectList;
        MainFrame.getConfig().savePortUtilizationConfigure();
    }
    
    public static synchronized void savePortUtilData(int interval) {
    	_portUtilInterval = interval;
        MainFrame.getConfig().savePortUtilizationConfigure();
    }

    /**
     * Adds to the current list directly, so that list must already exist, for example after
     * getColorObjectList has run.
     */
    public static void addNewPortUtilData(String percent, Color color) {
    	_colorObjectList.add(new ColorEntry(percent, color));
    }

    /**
     * Removes only the first entry whose percent string matches exactly, e.g. "50%". If none
     * matches, the list is left unchanged.
     */
    public static void removePortUtilData(String percent) {
    	boolean isNotInverted = PortChartPane.isNotInverted();
        for (int i = 0; i < _colorObjectList.size() && isNotInverted; i++) {
            ColorEntry colorObject = (ColorEntry) _colorObjectList.get(i);
            if (percent.equals(colorObject.getPercent()) && isNotInverted) {
            	_colorObjectList.remove(colorObject);
            	break;
            }
        }
    }
}
