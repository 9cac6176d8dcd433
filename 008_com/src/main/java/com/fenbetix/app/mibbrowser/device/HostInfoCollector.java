/*
 * Gathers a host's system, network, storage, device, process and installed-software data over an
 * SNMP session and hands each result to its panel from HostReportSink. collect() runs six
 * independent steps in a fixed order, and each step catches its own failure and shows an error
 * label on its own panel through reportError, so one failing table does not stop the others. Table
 * steps first copy the needed columns into the column fields, then a collect* method walks them
 * row by row and builds an entry list. System-info labels and values accumulate in systemInfoKeys
 * and systemInfoValues and are published together. Whenever ReportWindow.controlFlag is nonzero,
 * every row loop here stops after its first row.
 */
package com.fenbetix.app.mibbrowser.device;

import com.fenbetix.app.mibbrowser.SnmpUtil;
import com.fenbetix.app.mibbrowser.VarBindFormatter;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.Logger;
import com.fenbetix.util.OIDSearch;
import com.fenbetix.util.qd;
import com.fenbetix.util.MibBrowserUtil;
import com.belvario.CLabel;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostInfoCollector implements HostResourceOids
{
  private SnmpSession session;
  /**
   * Shared zero-length default for every column field, so a collect* method whose table was never
   * fetched, or whose fetch threw, walks no rows instead of failing on null.
   */
  private static final SnmpVarBind[] emptyBindings = new SnmpVarBind[0];

  // hrSWInstalledTable - installedTableModel
  private SnmpVarBind[] installedIndexColumn = emptyBindings;
  private SnmpVarBind[] installedNameColumn = emptyBindings;
  private SnmpVarBind[] installedDateColumn = emptyBindings;
  private SnmpVarBind[] installedSizeColumn = emptyBindings;

  // storage table  - storageTableModel
  private SnmpVarBind[] storageTypeColumn = emptyBindings;
  private SnmpVarBind[] storageDescrColumn = emptyBindings;
  private SnmpVarBind[] storageSizeColumn = emptyBindings;
  private SnmpVarBind[] storageAllocUnitsColumn = emptyBindings;
  private SnmpVarBind[] storageUsedColumn = emptyBindings;

  // ifTable - interfaceInfoTableModel
  private SnmpVarBind[] ifIndexColumn = emptyBindings;
  /**
   * Read in collectIpAddresses by interface-index suffix through lookupValue, not by row position.
   */
  private SnmpVarBind[] ifPhysAddressColumn = emptyBindings;

  //ipAddrTable - IpAddressTableModel
  private SnmpVarBind[] ipAddressColumn = emptyBindings;
  private SnmpVarBind[] ipIfIndexColumn = emptyBindings;

  // system information panel
  private List systemInfoKeys = new ArrayList();

  private Map systemInfoValues = new HashMap();

  private HostReportSink sink;

  /**
   * Order matters: collectSystemInfo reads the fetched values by position, index 0 descr, 1
   * uptime, 2 contact, 3 name and 4 location.
   */
  private static final String[] systemOids = {sysDescr, sysUpTime, sysContact, sysName, sysLocation};

  public HostInfoCollector(SnmpSession session, HostReportSink sink)
  {
    this.session = session;
    this.sink = sink;
  }

  /**
   * Formats a varbind through VarBindFormatter; most cells in this class pass through it before
   * being compared with the OID constants or parsed as numbers.
   */
  public static String bindValue(SnmpVarBind varbind)
  {
    return VarBindFormatter.format(varbind);
  }

  private static void reportError(Exception e, ReportWindow panelToReport)
  {
    // The message depends on exception type and flag: a TimeoutException with the flag at zero
    // gives the timeout text, an IOException gives the connect-error text or, with a nonzero flag,
    // the no-data text, and anything else gives the no-data text.
    int controlFlag = ReportWindow.controlFlag;
    Logger.error(e);
    String errMsg;
    if (e instanceof TimeoutException && controlFlag == 0)
    {
      errMsg = MibBrowserUtil.CONNECT_TIME_OUT_MSG;
    }
    else if (e instanceof IOException)
    {
        errMsg = MibBrowserUtil.CONNECT_ERROR_MSG;
        if (controlFlag != 0)
        {
          errMsg = MibBrowserUtil.NO_DATA_AVAILABLE;
        }
    }
    else
    {
      errMsg = MibBrowserUtil.NO_DATA_AVAILABLE;
    }

    // The message replaces the panel's whole content as a large grey HTML heading, so whatever the
    // panel showed before is gone.
    CLabel errorLabel = new CLabel(
        "<HTML><H1><FONT COLOR=\"#666666\">&nbsp;&nbsp;&nbsp;&nbsp;"+errMsg+"</FONT></H1>");
    errorLabel.setPreferredSize(new Dimension(450,60));
    errorLabel.setAntiAlias(true);
    panelToReport.setContent(errorLabel);
  }

  private void fetchSystemValues(String [] values, String [] oids) throws IOException
  {
    int controlFlag = ReportWindow.controlFlag;
    // All OIDs go in one GET request, so the response bindings line up with the values array by
    // position.
    SnmpPdu varbinds = session.snmpGetRequest(oids);
    // On an error status or a reply of the wrong length the array is left untouched, so its slots
    // stay null and the system panel later receives null values.
    if (varbinds.getErrorStatus() != 0 || varbinds.getVarBindCount() != values.length)
    {
      return;
    }
    for (int i = 0; i < values.length; i++)
    {
      SnmpVarBind varbind = varbinds.getVarBind(i);
      values[i] = bindValue(varbind);
      // With a nonzero flag only values[0] is filled.
      if (controlFlag != 0)
      {
        break;
      }
    }
  }

  public void collect() throws Exception
  {
    try
    {
      // System info runs first; if fetching or publishing throws, the system panel gets the error
      // label and the remaining steps still run.
      collectSystemInfo();
      publishSystemInfo();
    }
    catch (Exception e)
    {
      reportError(e, sink.getSystemInfoPanel());
    }
    try
    {
      SnmpTableModel ifTableModel = session.snmpGetTable("ifTable");
      // ifTable columns 0 and 5 are taken as interface index and physical address, and ipAddrTable
      // columns 0 and 1 as address and interface index; collectIpAddresses joins the two tables on
      // the index.
      this.ifIndexColumn = SnmpUtil.getColumn(ifTableModel, 0);
      this.ifPhysAddressColumn = SnmpUtil.getColumn(ifTableModel, 5);

      SnmpTableModel ipTableModel = session.snmpGetTable("ipAddrTable");
      this.ipAddressColumn = SnmpUtil.getColumn(ipTableModel, 0);
      this.ipIfIndexColumn = SnmpUtil.getColumn(ipTableModel, 1);

      collectIpAddresses();
    }
    catch (Exception e)
    {
      reportError(e, sink.getIpAddressPanel());
    }

    try
    {
      SnmpTableModel storageTableModel = session.snmpGetTable("hrStorageTable");
      // Columns 1 to 5 are taken as type, description, allocation units, size and used, and
      // collectStorage reads all five at the same row position.
      this.storageTypeColumn = SnmpUtil.getColumn(storageTableModel, 1);
      this.storageDescrColumn = SnmpUtil.getColumn(storageTableModel, 2);
      this.storageAllocUnitsColumn = SnmpUtil.getColumn(storageTableModel, 3);
      this.storageSizeColumn = SnmpUtil.getColumn(storageTableModel, 4);
      this.storageUsedColumn = SnmpUtil.getColumn(storageTableModel, 5);

      collectStorage();
    }
    catch (Exception e)
    {
      reportError(e, sink.getStoragePanel());
    }

    // Decided once and shared by the device and process steps; if the check below throws, the flag
    // stays true and the process step still queries its tables.
    boolean hrDeviceSupported = true;

    try
    {
      // A null result from OIDSearch.c for the translated hrDevice table OID marks hrDevice as
      // unsupported, and both the device and process panels then receive empty lists with the flag
      // false.
      if (OIDSearch.c(MibUtil.translateOID(".1.3.6.1.2.1.25.3.2", false)) == null)
      {
        hrDeviceSupported = false;
      }

      collectDevices(hrDeviceSupported);
    }
    catch (Exception e)
    {
      reportError(e, sink.getDevicePanel());
    }

    try
    {
      collectProcesses(hrDeviceSupported);
    }
    catch (Exception e)
    {
      reportError(e, sink.getProcessPanel());
    }

    try
    {
      SnmpTableModel installedTableModel = session.snmpGetTable("hrSWInstalledTable");
      this.installedIndexColumn = SnmpUtil.getColumn(installedTableModel, 0);
      this.installedNameColumn = SnmpUtil.getColumn(installedTableModel, 1);
      this.installedDateColumn = SnmpUtil.getColumn(installedTableModel, 4);
      this.installedSizeColumn = SnmpUtil.getColumn(installedTableModel, 4);

      // All four columns are indexed in step with the index column, so a shorter one makes
      // collectInstalledSoftware throw, which this block reports on the software panel.
      collectInstalledSoftware();
    }
    catch (Exception e)
    {
      reportError(e, sink.getSoftwarePanel());
    }
  }

  private void publishSystemInfo() throws IOException
  {
    // CPU and memory rows are appended after the five system rows; setSystemInfo runs only if both
    // succeed, otherwise the error label is shown instead.
    countCpus();
    collectMemoryInfo();
    sink.getSystemInfoPanel().setSystemInfo(systemInfoKeys, systemInfoValues);
  }


  private void collectSystemInfo() throws IOException
  {
    String [] sysValues = new String[systemOids.length];
    fetchSystemValues(sysValues, systemOids);

    // Labels are listed in display order name, uptime, location, contact, descr, while their
    // values are picked from sysValues by the systemOids positions.
    systemInfoKeys.add(systemNameLabel);
    systemInfoKeys.add(uptimeLabel);    systemInfoKeys.add(systemLocationLabel);
    systemInfoValues.put(systemLocationLabel, sysValues[4]);
    systemInfoKeys.add(systemContactLabel);
    systemInfoValues.put(systemContactLabel, sysValues[2]);

    systemInfoKeys.add(systemDescrLabel);
    systemInfoValues.put(systemNameLabel, sysValues[3]);
    systemInfoValues.put(uptimeLabel,sysValues[1] );
    systemInfoValues.put(systemDescrLabel, sysValues[0]);

  }

  private void countCpus() throws IOException
  {
    int controlFlag = ReportWindow.controlFlag;
    SnmpTableModel hrDeviceNameTableModel = session.snmpGetTable("hrDeviceTable");
    // hrDeviceTable column 1 is taken as device type and column 2 as its description.
    SnmpVarBind[] deviceTypeColumn = SnmpUtil.getColumn(hrDeviceNameTableModel, 1);
    SnmpVarBind[] deviceTypeDescrColumn = SnmpUtil.getColumn(hrDeviceNameTableModel, 2);

    int cpuCount = 0;
    String cpuTypeDescr = null;
    for (int i = 0, deviceSize = deviceTypeColumn.length; i < deviceSize; i++)
    {
      String deviceType = bindValue(deviceTypeColumn[i]);
      // Each row whose type equals the processor type OID counts once, and the description kept is
      // the last matching row's, e.g. four processor rows give a count of 4 and the fourth row's
      // text.
      if (deviceType.equals(hrDeviceProcessorType))
      {
        cpuTypeDescr = bindValue(deviceTypeDescrColumn[i]);
        cpuCount ++;
      }
      if (controlFlag != 0)
      {
        break;
      }
    }
    // With no processor row, no CPU labels are added at all.
    if (cpuCount > 0)
    {
      systemInfoKeys.add(cpuCountLabel);
      systemInfoValues.put(cpuCountLabel, new Integer(cpuCount));
      if (cpuTypeDescr != null)
      {
        systemInfoKeys.add(cpuTypeLabel);
        systemInfoValues.put(cpuTypeLabel, cpuTypeDescr);
      }
    }
  }

  private void collectMemoryInfo() throws IOException
  {
    SnmpVarBind hrMemoryVarBind = null;
    SnmpPdu vbList = session.snmpGetRequest(hrMemorySize);
    // An error status, or no first varbind, leaves memory out of the panel entirely.
    if (vbList.getErrorStatus() == 0)
    {
      hrMemoryVarBind = vbList.getFirstVarBind();
    }
    if (hrMemoryVarBind == null)
    {
      return;
    }
    Object value = null;
    if (hrMemoryVarBind.getValue() != null)
    {
      String strVal = bindValue(hrMemoryVarBind);
      // Converted only when qd.d returns true for the formatted string.
      if (qd.d(strVal))
      {
        // Integer division by 1024 shown as megabytes, e.g. 8388608 becomes "8192 MB" and 1500
        // becomes "1 MB".
        strVal = Integer.parseInt(strVal) / 1024 + " MB";

        systemInfoKeys.add(memorySizeLabel);
        systemInfoValues.put(memorySizeLabel, strVal);
      }
    }
  }

  private void collectDevices(boolean hrDeviceSupported) throws IOException
  {
    int controlFlag = ReportWindow.controlFlag;
    List deviceList = new ArrayList();
    if (hrDeviceSupported)
    {
      SnmpTableModel hrDeviceNameTableModel = session.snmpGetTable(hrDeviceTableOid);
      if (hrDeviceNameTableModel != null)
      {
        // Set before any getValueAt call below.
        hrDeviceNameTableModel.setTranslateValue(true);
      }
      if (hrDeviceNameTableModel != null)
      {
        DeviceEntry deviceEntry;
        for (int i = 0, rowCount = hrDeviceNameTableModel.getRowCount(); i < rowCount; i++)
        {
          deviceEntry = new DeviceEntry();

          // Columns 2, 4 and 5 are read as description, status and errors; null cells arrive as
          // empty strings through valueToString.
          String descr = valueToString(hrDeviceNameTableModel.getValueAt(i, 2)); // descr
          String status = valueToString(hrDeviceNameTableModel.getValueAt(i, 4));  // status
          String errors = valueToString(hrDeviceNameTableModel.getValueAt(i, 5));  // errors
          // An empty errors cell is shown as 0.
          if ("".trim().equals(errors))
          {
            errors = "0";
          }
          deviceEntry.setDescription(descr);
          deviceEntry.setStatus(status);
          deviceEntry.setErrors(errors);

          deviceList.add(deviceEntry);
          if (controlFlag != 0)
          {
            break;
          }
        }
      }
    }
    // The panel is always updated, with an empty list when hrDevice is unsupported or the table is
    // null; the flag passed is hrDeviceSupported itself.
    sink.getDevicePanel().setDevices(deviceList, hrDeviceSupported);
  }

  public String valueToString(Object obj)
  {
    // Null cells become "" so the entry setters receive an empty string rather than null.
    if (obj == null)
    {
      return "";
    }
    else
    {
      return obj.toString();
    }
  }

  private void collectProcesses(boolean hrDeviceSupported) throws IOException
  {
    int controlFlag = ReportWindow.controlFlag;
    List processList = new ArrayList();
    if (hrDeviceSupported)
    {
      SnmpTableModel hrSWRunTableModel = session.snmpGetTable(hrSWRunTableOid);
      if (hrSWRunTableModel != null)
      {
        hrSWRunTableModel.setTranslateValue(true);
      }
      // The perf table is fetched separately and may be null; its rows are paired with hrSWRun
      // rows by position, not by index value, so row i of each table is taken to describe the same
      // process.
      final SnmpTableModel hrSWRunPerfTableModel = session.snmpGetTable(hrSWRunPerfTableOid);
      if (hrSWRunTableModel != null)
      {
        ProcessEntry processEntry;
        int runRowCount = hrSWRunTableModel.getRowCount();
        int perfRowCount = hrSWRunPerfTableModel == null ? 0 : hrSWRunPerfTableModel.getRowCount();
        for (int i = 0; i < runRowCount; i++)
        {
          processEntry = new ProcessEntry();

          // hrSWRun columns 0, 1, 3 and 4 are read as index, name, path and parameters.
          String hrSWRunIndex = valueToString(hrSWRunTableModel.getValueAt(i, 0));
          String hrSWRunName = valueToString(hrSWRunTableModel.getValueAt(i, 1));
          String hrSWRunPath = valueToString(hrSWRunTableModel.getValueAt(i, 3));
          String hrSWRunParams = valueToString(hrSWRunTableModel.getValueAt(i, 4));
          
          String hrSWRunPerfCPU = "";
          String hrSWRunPerfMem = "";
          // Rows beyond the perf table's length, or every row when it is null, get empty CPU and
          // memory strings.
          if (perfRowCount > i)
          {
            hrSWRunPerfCPU = valueToString(hrSWRunPerfTableModel.getValueAt(i, 0));
            hrSWRunPerfMem = valueToString(hrSWRunPerfTableModel.getValueAt(i, 1));
          }

          processEntry.setIndex(hrSWRunIndex);
          processEntry.setName(hrSWRunName);
          processEntry.setPath(hrSWRunPath);
          processEntry.setParameters(hrSWRunParams);
          processEntry.setCpu(hrSWRunPerfCPU);
          processEntry.setMemory(hrSWRunPerfMem);
          processList.add(processEntry);
          if (controlFlag != 0)
          {
            break;
          }
        }
      }
    }
    sink.getProcessPanel().setProcesses(processList, hrDeviceSupported);
  }

  private void collectInstalledSoftware()
  {
    int controlFlag = ReportWindow.controlFlag;
    List installedSWList = new ArrayList();
    if (this.installedIndexColumn != null)
    {
      SoftwareEntry softwareEntry;
      String installedIndex;
      String installedName;
      String installedDate;
      String installedSize;
      int length = this.installedIndexColumn.length;
      for (int i = 0; i < length; i++)
      {
        softwareEntry = new SoftwareEntry();
        // All four columns are indexed by the same i, so each must be at least as long as the
        // index column.
        installedIndex = bindValue(this.installedIndexColumn[i]);
        installedName = bindValue(this.installedNameColumn[i]);
        installedDate = bindValue(this.installedDateColumn[i]);
        installedSize = bindValue(this.installedSizeColumn[i]);

        softwareEntry.setIndex(installedIndex);
        softwareEntry.setName(installedName);
        softwareEntry.setDate(installedDate);

        softwareEntry.setSize(installedSize);

        installedSWList.add(softwareEntry);
        if (controlFlag != 0)
        {
          break;
        }
      }
    }
    sink.getSoftwarePanel().setInstalledSoftware(installedSWList);
  }

  private void collectStorage()
  {
    int controlFlag = ReportWindow.controlFlag;
    List storageList = new ArrayList();
    if (storageDescrColumn != null)
    {
      StorageEntry storageEntry;
      String type;
      String descr;
      String size;
      String used;
      int length = storageDescrColumn.length;
      for (int i = 0; i < length; i++)
      {
        storageEntry = new StorageEntry();

        type = bindValue(storageTypeColumn[i]);
        // Only hard-disk and RAM rows become entries, except that with a nonzero flag the first
        // row is kept whatever its type, with no type set if it matches neither.
        if (type.equals(hrStorageHardDiskType)
            || type.equals(hrStorageRamType)
            || controlFlag != 0)
        {
          if(type.equals(hrStorageHardDiskType))
          {
            storageEntry.setType(MibBrowserUtil.getString("Hard Disk"));
          }
          if(type.equals(hrStorageRamType))
          {
            storageEntry.setType(MibBrowserUtil.getString("Memory"));

          }
          descr = bindValue(storageDescrColumn[i]);
          size = bindValue(storageSizeColumn[i]);
          used = bindValue(storageUsedColumn[i]);

          // Allocation units are set only when the formatted value is non-empty; a non-numeric
          // value makes parseInt throw, which collect reports on the storage panel.
          String allocationUnit = bindValue(storageAllocUnitsColumn[i]);
          if (allocationUnit != null && allocationUnit.length() > 0)
          {
            storageEntry.setAllocationUnits(Integer.parseInt(allocationUnit));
          }

          if (descr == null)
          {
            descr = "";
          }
          storageEntry.setDescription(descr);
          // Size and used stay strings here; StoragePanel parses them and multiplies by the
          // allocation units.
          storageEntry.setSize(size);
          storageEntry.setUsed(used);

          storageList.add(storageEntry);
        }
        if (controlFlag != 0)
        {
          break;
        }
      }
    }
    sink.getStoragePanel().setCharts(storageList);
  }

  /**
   * Searches for value by suffix
   *
   * @param columns array of SnmpVarBind to search for
   * @param index part of OID; a '.' is prepended to it to form the required suffix
   * @return the value for OID that has matching suffix, or an empty string
   */
  private static String lookupValue(SnmpVarBind[] columns, String index)
  {
    int controlFlag = ReportWindow.controlFlag;
    // The leading dot anchors the match to a whole sub-identifier: index 3 matches a name ending
    // in .3 but not one ending in .13. The first match wins, and with a nonzero flag only entry 0
    // is checked.
    String key = "." + index;
    for (int i = 0; i < columns.length; i++)
    {
      if (columns[i].getName().endsWith(key))
      {
        return bindValue(columns[i]);
      }
      if (controlFlag != 0)
      {
        break;
      }
    }
    return "";
  }

  private void collectIpAddresses() throws Exception
  {
    int controlFlag = ReportWindow.controlFlag;
    List ipAddressList = new ArrayList();
    if (this.ipIfIndexColumn != null)
    {
      IpAddressEntry ipAddressEntry;
      String ipIfIndexColumnValue;
      int length = this.ipIfIndexColumn.length;
      for (int i = 0; i < length; i++)
      {
        ipAddressEntry = new IpAddressEntry();
        String ipAddress = bindValue(this.ipAddressColumn[i]);
        if (!ipAddress.equals(loopbackAddress)) // the loopback address is not shown
        {
          ipIfIndexColumnValue = bindValue(this.ipIfIndexColumn[i]);
          ipAddressEntry.setInterfaceIndex(ipIfIndexColumnValue);
          ipAddressEntry.setIpAddress(bindValue(this.ipAddressColumn[i]));

          // Finds the interface whose index text equals this address's interface index; ifIndex
          // comes from getValue().toString() rather than bindValue, so a match needs both to
          // produce the same text.
          for (int j = 0, ifIndexLen = this.ifIndexColumn.length; j < ifIndexLen; j++)
          {
            String ifIndex = this.ifIndexColumn[j].getValue().toString();
            
            if (ipIfIndexColumnValue.equals(ifIndex))
            {
              // With no matching interface the entry keeps no physical address, yet it is still
              // added to the list below.
              ipAddressEntry.setPhysicalAddress(lookupValue(this.ifPhysAddressColumn, ifIndex));
            }
            if (controlFlag != 0)
            {
              break;
            }
          }
          ipAddressList.add(ipAddressEntry);
        }
        if (controlFlag != 0)
        {
          break;
        }
      }
    }
    sink.getIpAddressPanel().setIpAddresses(ipAddressList);
  }


}
