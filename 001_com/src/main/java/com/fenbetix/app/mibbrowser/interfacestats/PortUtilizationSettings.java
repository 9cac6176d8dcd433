/*
 * Process-wide static store of the port utilization refresh interval and an ordered list of
 * percent-to-color levels. Both values have lazy defaults and are saved through the main frame's
 * configuration. The string constants are the element and attribute names of that configuration.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public  class PortUtilizationSettings 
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
     * Null or empty means unset; getColorObjectList then installs the three default levels.
     */
    private static List colorLevels = null;
    /**
     * 0 means unset, and it reads as DEFAULT_INTERVAL.
     */
    private static int interval = 0;
    
    public static List getDefaultData()
    {
        List result = new ArrayList();               
        result.add(new PercentColor("0%", Color.green));                
        result.add(new PercentColor("50%", Color.yellow));        
        result.add(new PercentColor("80%", Color.red));        
        return result;
    }
    public static synchronized int getPortUtilInterval()
    {
        // The default is applied lazily, so setting 0 later makes the next read return 10 again.
        if(interval == 0)
        {
            interval = DEFAULT_INTERVAL;
        }
        return interval;
    }
    
    public static void setPortUtilInterval(int newInterval)
    {
        interval = newInterval;
    }
    public static synchronized List getColorObjectList()
    {
        // Returns the live list, so callers and the add and remove methods below change the stored
        // levels directly.
        if(colorLevels == null || colorLevels.size() == 0)
        {
            colorLevels = getDefaultData();
        }
        return colorLevels;
    }
    
    public static void setColorObjectList(List newList)
    {
        colorLevels = newList;
    }
    
    public static synchronized void savePortUtilData(int interval, List newList)
    {
        setPortUtilInterval(interval);
        setColorObjectList(newList);
        // The static values are updated first, and only then is the configuration asked to save.
        MainFrame.getConfig().savePortUtilizationConfigure();
    }
    
    public static synchronized void savePortUtilData(int interval)
    {
        setPortUtilInterval(interval);
        MainFrame.getConfig().savePortUtilizationConfigure();
    } 
    
    public static void addNewPortUtilData(String percent, Color color)
    {
        // Works on the field directly, so getColorObjectList must have run first; with a null list
        // this throws NullPointerException.
        colorLevels.add(new PercentColor(percent, color));
    }
    
    public static void removePortUtilData(String percent)
    {
        // Removes only the first level whose percent string matches exactly. "50%" removes the
        // yellow default, but "50" matches nothing.
        for(int i = 0; i < colorLevels.size(); i++)
        {
            PercentColor temp = (PercentColor)colorLevels.get(i);
            if(percent.equals(temp.getPercent()))
            {
                colorLevels.remove(temp);
                break;
            }
        }
    }
}
