/*
 * Collects host information from an SNMP agent and hands it to the sub-panels of a
 * DeviceSnapshotPanel. initData runs six steps in order: basic system/CPU/memory, interfaces,
 * storage, devices, processes and installed software. Each step fetches data through the shared
 * session, keeps table columns in fields, turns rows into entry objects and passes them to one
 * sub-panel's buildContent. Each step has its own try block, so a failure puts an error label in
 * that step's panel only and the later steps still run.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.OidConstants;
import com.fenbetix.app.mibbrowser.hostinfo.DeviceEntry;
import com.fenbetix.app.mibbrowser.hostinfo.FileEntry;
import com.fenbetix.app.mibbrowser.hostinfo.InterfaceEntry;
import com.fenbetix.app.mibbrowser.hostinfo.ProcessEntry;
import com.fenbetix.app.mibbrowser.hostinfo.StorageInfo;
import com.valnedor.VerticalLabel;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.app.mibbrowser.SwitchPortView;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.util.Logger2;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @exclude
 * Defines all method for loading system information.
 */
public class SystemInfoLoader implements OidConstants {
   /**
    * Shared zero-length default, so every column field is non-null before its fetch and the loops
    * over it run zero times if the fetch never assigns it.
    */
   private static final VarBind[] EMPTY_VARBINDS = new VarBind[0];
   /**
    * Used for every get request and table walk in this class.
    */
   private SnmpSession _session;

   //System Software Installed table
   private VarBind[] _swInstallIndex = EMPTY_VARBINDS;
   private VarBind[] _swInstallName = EMPTY_VARBINDS;
   private VarBind[] _swInstallType = EMPTY_VARBINDS;
   private VarBind[] _swInstallDate = EMPTY_VARBINDS;

   //Storage table
   private VarBind[] _storageType = EMPTY_VARBINDS;
   /**
    * Storage columns are parallel arrays from one hrStorageTable walk; setStorageInfo indexes all
    * of them with the row position taken from _storageDescr.
    */
   private VarBind[] _storageDescr = EMPTY_VARBINDS;
   private VarBind[] _storageSize = EMPTY_VARBINDS;
   private VarBind[] _storageUnit = EMPTY_VARBINDS;
   private VarBind[] _storageUsed = EMPTY_VARBINDS;


   // Interface table 
   private VarBind[] _ifIndex = EMPTY_VARBINDS;
   /**
    * Matched to an interface by the ifIndex suffix of each varbind's OID, not by array position.
    */
   private VarBind[] _physAddress = EMPTY_VARBINDS;

   //ipAddrTable
   private VarBind[] _ipAddress = EMPTY_VARBINDS;
   /**
    * Parallel to _ipAddress: position i of both arrays comes from the same ipAddrTable row.
    */
   private VarBind[] _ipAdEntIfIndex = EMPTY_VARBINDS;

   //Basic information
   private List _basicInfoNames = new ArrayList();
   /**
    * Values keyed by the label strings held in _basicInfoNames; the list gives display order and
    * the map gives values. Both are only appended to.
    */
   private Map _basicInfoMap = new HashMap();

   private DeviceSnapshotPanel _panel;

   /**
    * Fetched in one get request; getBasicSystemInfo reads the answers by position (0 descr, 1
    * uptime, 2 contact, 3 name, 4 location).
    */
   private static final String[] SYS_OID = new String[]{
      ".1.3.6.1.2.1.1.1.0",
      ".1.3.6.1.2.1.1.3.0",
      ".1.3.6.1.2.1.1.4.0",
      ".1.3.6.1.2.1.1.5.0",
      ".1.3.6.1.2.1.1.6.0"
   };

   public SystemInfoLoader(SnmpSession ss, DeviceSnapshotPanel panel)
   {
      _session = ss;
      _panel = panel;
   }

   public static String getValue(VarBind vb)
   {
      // Every value shown in the panels goes through this text conversion.
      return SwitchPortView.getValue(vb);
   }

   /**
    * Logs the exception and replaces the panel's content with a grey HTML heading of 450 by 60
    * pixels. The message depends on the type: SnmpException is checked first and gives the timeout
    * text, then IOException gives the connection error, and anything else gives the no-data text.
    */
   private static void handleError(Exception ex, FramedPanel panel)
   {
      Logger2.error(ex);
      String msg = MibBrowserUtil.NO_DATA_AVAILABLE;
      if ((ex instanceof SnmpException))
      {
         msg = MibBrowserUtil.CONNECT_TIME_OUT_MSG;
      } else if ((ex instanceof IOException))
      {
         msg = MibBrowserUtil.CONNECT_ERROR_MSG;
      }
      VerticalLabel label = new VerticalLabel("<HTML><H1><FONT COLOR=\"#666666\">&nbsp;&nbsp;&nbsp;&nbsp;" + msg + "</FONT></H1>");//NOI18N
      label.setPreferredSize(new Dimension(450, 60));
      label.setAntiAlias(true);
      panel.setContent(label);
   }

   /**
    * Requests the given OIDs and stores their values in retVal.
    */
   private void snmpGetValues(String retVal[], String index[]) throws IOException
   {
      // One request carries all the given OIDs.
      SnmpPdu response = _session.snmpGetRequest(index);
      // On an error status or a varbind count that differs from retVal.length, nothing is written,
      // so all slots stay as they were; with a fresh array, five OIDs answered by four varbinds
      // leave all five null.
      if (response.getErrorStatus() != 0)
      {
         return;
      }
      if (response.getVarBindCount() != retVal.length)
      {
         return;
      }
      for (int i = 0; i < retVal.length; ++i)
      {
         retVal[i] = getValue(response.getVarBind(i));
      }
   }

   public void initData() throws Exception
   {
      //Get basic information, including system, CPU and memory.
      try
      {
         // Order matters: the system rows are added first, then getBasicInfo appends CPU and
         // memory rows and builds the panel. If the first call throws, the second is skipped and
         // the basic panel shows the error.
         getBasicSystemInfo();
         getBasicInfo();
      } catch (Exception ex)
      {
         handleError(ex, _panel.getBasicPanel());
      }

      //Get Interface information
      try
      {
         // Column 0 of ifTable is used as the interface index and column 5 as the physical
         // address; in ipAddrTable column 0 is the address and column 1 its interface index.
         SnmpTableModel table = _session.snmpGetTable("ifTable");
         _ifIndex = SnmpSessionUtil.getColumn(table, 0);
         _physAddress = SnmpSessionUtil.getColumn(table, 5);
         SnmpTableModel ipAddrtable = _session.snmpGetTable("ipAddrTable");
         _ipAddress = SnmpSessionUtil.getColumn(ipAddrtable, 0);
         _ipAdEntIfIndex = SnmpSessionUtil.getColumn(ipAddrtable, 1);
         setInterfaceInfo();
      } catch (Exception ex)
      {
         handleError(ex, _panel.getInterfacePanel());
      }

      //Get storage information
      try
      {
         // Columns 1 to 5 are type, description, allocation unit, size and used; column 0 is not
         // read.
         SnmpTableModel table = _session.snmpGetTable("hrStorageTable");
         _storageType = SnmpSessionUtil.getColumn(table, 1);
         _storageDescr = SnmpSessionUtil.getColumn(table, 2);
         _storageUnit = SnmpSessionUtil.getColumn(table, 3);
         _storageSize = SnmpSessionUtil.getColumn(table, 4);
         _storageUsed = SnmpSessionUtil.getColumn(table, 5);
         setStorageInfo();
      } catch (Exception ex)
      {
         handleError(ex, _panel.getStoragePanel());
      }

      // Starts true and turns false only when the MIB lookup below returns null. If the lookup
      // throws, the flag stays true and the process step still queries the agent.
      boolean isDeviceTableExist = true;
      //Get device information
      try
      {
         // Checks the loaded MIB definitions for the device table node, not whether the agent has
         // rows.
         MibNode deviceTable = MibNodeIndex.searchIgnoreCase(MibLoader.translateOID(".1.3.6.1.2.1.25.3.2", false));
         if (deviceTable == null)
         {
            isDeviceTableExist = false;
         }
         setDeviceInfo(isDeviceTableExist);
      } catch (Exception ex)
      {
         handleError(ex, _panel.getDevicePanel());
      }
      //Get Process information
      try
      {
         // Reuses the device-table flag: without the loaded MIB node the process panel gets an
         // empty list.
         setProcessInfo(isDeviceTableExist);
      } catch (Exception ex)
      {
         handleError(ex, _panel.getProcessPanel());
      }
      //Get software install information
      try
      {
         // Columns 0, 1, 3 and 4 are read; column 2 is skipped.
         SnmpTableModel table = _session.snmpGetTable("hrSWInstalledTable");
         _swInstallIndex = SnmpSessionUtil.getColumn(table, 0);
         _swInstallName = SnmpSessionUtil.getColumn(table, 1);
         _swInstallType = SnmpSessionUtil.getColumn(table, 3);
         _swInstallDate = SnmpSessionUtil.getColumn(table, 4);
         setSoftwareInstallInfo();
      } catch (Exception ex)
      {
         handleError(ex, _panel.getInstallPanel());
      }
   }

   private void getBasicInfo() throws IOException
   {
      getBasicCPUInfo();
      getBasicMemInfo();
      // Runs after getBasicSystemInfo has filled the first five entries, so CPU and memory rows
      // appear after them and only when they were found.
      _panel.getBasicPanel().buildContent(_basicInfoNames, _basicInfoMap);
   }

   /**
    * Sets SysName, SysUpTime, SysLocation, SysContact, SysDescr and name of
    * each item, the value of each item needs get from agent.
    * @throws IOException
    */
   private void getBasicSystemInfo() throws IOException
   {
      // If snmpGetValues returns early these slots stay null, and the five labels are still added
      // with null values.
      String strValue[] = new String[SYS_OID.length];
      snmpGetValues(strValue, SYS_OID);

      _basicInfoNames.add("System Name:");
      _basicInfoNames.add("UpTime:");
      _basicInfoNames.add("System Location:");
      _basicInfoMap.put("System Location:", strValue[4]);
      _basicInfoNames.add("System Contact:");
      _basicInfoMap.put("System Contact:", strValue[2]);
      _basicInfoNames.add("System Descr:");

      _basicInfoMap.put("System Name:", strValue[3]);
      _basicInfoMap.put("UpTime:", strValue[1]);

      _basicInfoMap.put("System Descr:", strValue[0]);
   }

   private void getBasicCPUInfo() throws IOException
   {
      // The type column is compared below by its raw value, the OID text, rather than by getValue.
      SnmpTableModel tbl = _session.snmpGetTable("hrDeviceTable");
      VarBind dTypes[] = SnmpSessionUtil.getColumn(tbl, 1);
      VarBind dDescrs[] = SnmpSessionUtil.getColumn(tbl, 2);
      String type = null;
      String descr = null;
      int hrProcessorCount = 0;
      // Counts rows whose type is the processor type OID; descr keeps the description of the last
      // matching row. Types processor, network, processor give a count of 2 and the third row's
      // description.
      for (int i = 0, n = dTypes.length; i < n; ++i)
      {
         type = String.valueOf(dTypes[i].getValue());
         if (type.equals(".1.3.6.1.2.1.25.3.1.3"))
         {
            ++hrProcessorCount;
            descr = getValue(dDescrs[i]);
         }
      }
      // With no processor rows, neither CPU entry is added.
      if (hrProcessorCount <= 0)
      {
         return;
      }
      _basicInfoNames.add("CPU Count:");
      // Stored as an Integer, unlike the string values of the other entries.
      _basicInfoMap.put("CPU Count:", new Integer(hrProcessorCount));
      if (descr != null)
      {
         _basicInfoNames.add("CPU Type:");
         _basicInfoMap.put("CPU Type:", descr);
      }
   }

   /**
    * Reads one scalar and returns without adding anything on an error status, a missing varbind, a
    * null value or non-digit text.
    */
   private void getBasicMemInfo() throws IOException
   {
      VarBind vbMemSize = null;
      SnmpPdu response = _session.snmpGetRequest(".1.3.6.1.2.1.25.2.2.0");
      if (response.getErrorStatus() == 0)
      {
         vbMemSize = response.getFirstVarBind();
      }
      if (vbMemSize == null)
      {
         return;
      }
      if (vbMemSize.getValue() == null)
      {
         return;
      }
      String tempMemSize = getValue(vbMemSize);
      if (!StringUtil.isDigit(tempMemSize))
      {
         return;
      }
      // Integer division by 1024 with an "MB" suffix: 8388608 gives "8192 MB". Digits beyond the
      // int range make parseInt throw, and initData then shows the error in the basic panel.
      tempMemSize = Integer.parseInt(tempMemSize) / 1024 + " MB";
      _basicInfoNames.add("Memory Size:");
      _basicInfoMap.put("Memory Size:", tempMemSize);
   }

   /**
    * With the flag false no request is made and the panel gets an empty list together with false.
    */
   private void setDeviceInfo(boolean isDeviceTableExist) throws IOException
   {
      List items = new ArrayList();
      if (isDeviceTableExist)
      {
         SnmpTableModel tbl = _session.snmpGetTable(".1.3.6.1.2.1.25.3.2");
         if (tbl != null)
         {
            // Turns on value translation, so cells are read through it rather than as raw values.
            tbl.setTranslateValue(true);
         }
         if (tbl != null)
         {
            for (int i = 0, rowCount = tbl.getRowCount(); i < rowCount; ++i)
            {
               DeviceEntry deviceInfo = new DeviceEntry();
               // Columns 2, 4 and 5 are description, status and error count; an empty error count
               // is shown as "0".
               String descr = setNullValue(tbl.getValueAt(i, 2));
               String status = setNullValue(tbl.getValueAt(i, 4));
               String errors = setNullValue(tbl.getValueAt(i, 5));
               if ("".trim().equals(errors))
               {
                  errors = "0";
               }

               deviceInfo.setDescr(descr);
               deviceInfo.setStatus(status);
               deviceInfo.setErrors(errors);
               items.add(deviceInfo);
            }
         }
      }
      _panel.getDevicePanel().buildContent(items, isDeviceTableExist);
   }

   /**
    * Turns a missing table cell into an empty string, so entry setters never receive null.
    */
   public String setNullValue(Object anObject)
   {
      if (anObject == null)
      {
         return ("");
      } else
      {
         return anObject.toString();
      }
   }

   private void setProcessInfo(boolean isDeviceTableExist) throws IOException
   {
      List items = new ArrayList();
      if (isDeviceTableExist)
      {
         // Two tables are walked: the process table and a second table whose columns 0 and 1 are
         // used as CPU and memory figures.
         SnmpTableModel tblPrs = _session.snmpGetTable(".1.3.6.1.2.1.25.4.2");
         SnmpTableModel tbl = _session.snmpGetTable(".1.3.6.1.2.1.25.5.1");
         if (tblPrs != null)
         {
            tblPrs.setTranslateValue(true);
         }

         if (tblPrs != null)
         {
            for (int i = 0, processRowCount = tblPrs.getRowCount(), perfRowCount = (tbl == null) ? 0 : tbl.getRowCount(); i < processRowCount; ++i)
            {
               ProcessEntry processInfo = new ProcessEntry();
               String index = setNullValue(tblPrs.getValueAt(i, 0));
               String name = setNullValue(tblPrs.getValueAt(i, 1));
               String type = setNullValue(tblPrs.getValueAt(i, 5));
               String status = setNullValue(tblPrs.getValueAt(i, 6));
               String perfCPU = "";
               String perfMem = "";
               // Rows are paired by position, not by process index. With 10 process rows and 8
               // rows in the second table, the last two processes get empty CPU and memory.
               if (perfRowCount > i)
               {
                  perfCPU = setNullValue(tbl.getValueAt(i, 0));
                  perfMem = setNullValue(tbl.getValueAt(i, 1));
               }

               processInfo.setIndex(index);
               processInfo.setName(name);
               processInfo.setType(type);
               processInfo.setStatus(status);
               processInfo.setPerfCPU(perfCPU);
               processInfo.setPerfMem(perfMem);
               items.add(processInfo);
            }
         }
      }
      _panel.getProcessPanel().buildContent(items, isDeviceTableExist);

   }

   /**
    * Loops over the index column and reads the other three columns at the same position, so they
    * are expected to be at least as long.
    */
   private void setSoftwareInstallInfo()
   {
      List items = new ArrayList();
      if (_swInstallIndex != null)
      {
         for (int i = 0, n = _swInstallIndex.length; i < n; ++i)
         {
            FileEntry softwareInstallInfo = new FileEntry();
            String index = getValue(_swInstallIndex[i]);
            String name = getValue(_swInstallName[i]);
            String type = getValue(_swInstallType[i]);
            String date = getValue(_swInstallDate[i]);

            softwareInstallInfo.setIndex(index);
            softwareInstallInfo.setName(name);
            softwareInstallInfo.setType(type);
            softwareInstallInfo.setDate(date);
            items.add(softwareInstallInfo);
         }
      }
      _panel.getInstallPanel().buildContent(items);
   }

   private void setStorageInfo()
   {
      List items = new ArrayList();
      if (_storageDescr != null)
      {
         for (int i = 0, n = _storageDescr.length; i < n; ++i)
         {
            StorageInfo storageInfo = new StorageInfo();
            // The type is compared as the raw OID: getValue gives its MIB name once the MIB is loaded.
            String type = String.valueOf(_storageType[i].getValue());
            String descr = null;
            boolean isTypeMatch = false;
            // Only rows whose type is one of the three OIDs below become entries; any other
            // storage type is skipped entirely.
            isTypeMatch |= type.equals(".1.3.6.1.2.1.25.2.1.4");
            isTypeMatch |= type.equals(".1.3.6.1.2.1.25.2.1.2");
            isTypeMatch |= type.equals(".1.3.6.1.2.1.25.2.1.3");
            isTypeMatch |= type.equals(".1.3.6.1.2.1.25.2.1.4");
            if (isTypeMatch)
            {
               if (type.equals(".1.3.6.1.2.1.25.2.1.4"))
               {
                  storageInfo.setName(MibBrowserUtil.getString("Hard Disk"));
                  descr = getValue(_storageDescr[i]);
               } else if (type.equals(".1.3.6.1.2.1.25.2.1.2"))
               {
                  storageInfo.setName(MibBrowserUtil.getString("Physical Memory"));
                  descr = getValue(_storageDescr[i]);
               } else if (type.equals(".1.3.6.1.2.1.25.2.1.3"))
               {
                  storageInfo.setName(MibBrowserUtil.getString("Virtual Memory"));
                  descr = getValue(_storageDescr[i]);
               }

               String size = getValue(_storageSize[i]);
               String used = getValue(_storageUsed[i]);
               String unit = getValue(_storageUnit[i]);
               // An empty unit leaves the StorageInfo default. A non-numeric unit makes parseInt
               // throw, and initData then replaces the whole storage panel with the error label.
               if (unit != null && unit.length() > 0)
               {
                  int storageUnit = Integer.parseInt(unit);
                  storageInfo.setUnit(storageUnit);
               }

               if (descr == null)
               {
                  descr = "";
               }
               storageInfo.setDescr(descr);
               storageInfo.setSize(size);
               storageInfo.setUsed(used);
               items.add(storageInfo);
            }
         }
      }
      _panel.getStoragePanel().buildContent(items);
   }

   /**
    * Returns the value of the first varbind whose OID ends with "." plus the index, or "" if none
    * does. The dot keeps index 1 from matching an OID ending in 21.
    */
   private static String getPhysAddressValue(VarBind[] vbs, String ifIndex)
   {
      ifIndex = "." + ifIndex;
      for (int i = 0; i < vbs.length; i++)
      {
         if (vbs[i].getName().endsWith(ifIndex))
         {
            return getValue(vbs[i]);
         }
      }
      return "";
   }

   private void setInterfaceInfo() throws Exception
   {
      List items = new ArrayList();
      if (_ipAdEntIfIndex != null)
      {
         for (int i = 0, len = _ipAdEntIfIndex.length; i < len; ++i)
         {
            InterfaceEntry interfaceEntry = new InterfaceEntry();
            String ipAddr = getValue(_ipAddress[i]);
            if (!ipAddr.equals("127.0.0.1"))//filter loop back ip
            {
               String ifIndex = getValue(_ipAdEntIfIndex[i]);
               interfaceEntry.setIfIndex(ifIndex);
               interfaceEntry.setIPAddress(getValue(_ipAddress[i]));
               // Compares the interface index text from the address table with each ifTable index
               // value; on a match the physical address is looked up by OID suffix. Without a
               // match the entry keeps no physical address.
               for (int j = 0, len2 = _ifIndex.length; j < len2; ++j)
               {
                  String intfIdx = _ifIndex[j].getValue().toString();
                  if (ifIndex.equals(intfIdx))
                  {
                     interfaceEntry.setPhyAddress(getPhysAddressValue(_physAddress, intfIdx));
                  }
               }//for (int j = 0,len2 = _ifIndex.length; j < len2; ++j)
               items.add(interfaceEntry);
            }//if (!ipAddr.equals("127.0.0.1"))
         }//for (int i = 0,len = _ipAdEntIfIndex.length; i < len; ++i )
      }//if (_ipAdEntIfIndex != null)
      _panel.getInterfacePanel().buildContent(items);
   }
}
