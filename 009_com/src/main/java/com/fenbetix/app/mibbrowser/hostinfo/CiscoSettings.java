/*
 * Holds the process-wide CPU, memory and custom-OID settings in static fields, with
 * resource-loaded label strings and default thresholds used to build them. Outside legacy mode the
 * CPU and memory getters create defaults lazily, and in modern mode the custom getter creates an
 * empty list lazily, so later callers share that one instance. saveCiscoSettingData replaces all
 * three fields and then asks the main frame's config to persist them. It also converts
 * temperatures to whole degrees.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *Holds the CPU, memory and custom setting data of the Cisco device snapshot.
**/
public class CiscoSettings
{
   /**
    * Looked up through MibBrowserUtil once, when the class loads; later resource changes are not
    * seen by these constants.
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
    * Default bands are normal 0–50, warning 50–80 and critical 80–100, and each band starts where
    * the previous one ends, as getDefaultSettingData sets them.
    */
   public final static String DEFAULT_NORMAL = "0";
   public final static String DEFAULT_WARNING = "50";
   public final static String DEFAULT_CRITICAL = "80";
   public final static String DEFAULT_MAX = "100";

   /**
    * These match the keys getCPUValue returns for its first OID pair.
    */
   public final static String LAST_1MIN = "last_1minute";
   public final static String LAST_5MIN = "last_5minutes";
   
   public final static String DEFAULT_TEMPERATURE_UNIT = "2";


   private static CiscoSettingData _cpuSettingData;
   private static CiscoSettingData _memorySettingData;

   private static List _customDatas;

   /**
    * Builds a new object on each call, so the CPU and memory defaults never share one instance.
    */
   public static CiscoSettingData getDefaultSettingData()
   {
      CiscoSettingData retData = new CiscoSettingData();
      retData.setCPUTime(LAST_1MIN);

      retData.setNormalStart(DEFAULT_NORMAL);
      retData.setNormalEnd(DEFAULT_WARNING);

      retData.setWarningStart(DEFAULT_WARNING);
      retData.setWarningEnd(DEFAULT_CRITICAL);

      retData.setCriticalStart(DEFAULT_CRITICAL);
      retData.setCriticalEnd(DEFAULT_MAX);

      return retData;
   }

   public static void setCPUSettingData(CiscoSettingData data)
   {
      _cpuSettingData = data;
   }

   /**
    * Outside legacy mode a missing value is replaced by defaults and kept; in legacy mode this can
    * return null.
    */
   public static CiscoSettingData getCPUSettingData()
   {
      if (!FramedPanel.getLegacyMode())
      {
         if (_cpuSettingData == null)
            _cpuSettingData = getDefaultSettingData();
         return _cpuSettingData;
      }

      return _cpuSettingData;
   }


   public static void setMemorySettingData(CiscoSettingData data)
   {
      _memorySettingData = data;
   }

   public static CiscoSettingData getMemorySettingData()
   {
      if (!FramedPanel.getLegacyMode())
      {
         if (_memorySettingData == null)
            _memorySettingData = getDefaultSettingData();
         return _memorySettingData;
      }

      return _memorySettingData;
   }


   public static void setCustomDatas(List datas)
   {
      _customDatas = datas;
   }

   /**
    * Only in modern mode is a null list replaced by a stored empty list; otherwise the field is
    * returned as is.
    */
   public static List getCustomDatas()
   {
      if (FramedPanel.isModern())
         if (_customDatas == null)
            _customDatas = new ArrayList();

      return _customDatas;
   }

   /**
    * Synchronized only against other calls to this method; the plain setters and getters can still
    * change or read the fields without locking.
    */
   public static synchronized void saveCiscoSettingData(CiscoSettingData cpuData, CiscoSettingData memoryData, List customData)
   {

      _cpuSettingData = cpuData;
      _memorySettingData = memoryData;
      _customDatas = customData;

      MainFrame.getConfig().saveCiscoDeviceSnapshotConfigureData();
   }
   
   /**
    * Truncates toward zero: 100°F gives 37.77, which becomes 37, and 0°F gives -17.77, which
    * becomes -17.
    */
   public static int convertToCelsius(double fahrenheit)
   {
       Double g = new Double((fahrenheit-32.0)*5/9);
       return g.intValue();
   }
   
   /**
    * Truncates toward zero: 36.6°C gives 97.88, which becomes 97.
    */
   public static int convertToFahrenheit(double celsius)
   {
       Double g = new Double((celsius*9/5)+32);
       return g.intValue();
   }
}
