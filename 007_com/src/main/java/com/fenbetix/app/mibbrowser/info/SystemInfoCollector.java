/*
 * Reads host information from an SNMP agent through one SnmpSession and passes it to the panels
 * reached through InfoReport's static getters. load must run first. It issues single-value gets
 * and table walks in a fixed order and stores the results in fields. After each group it calls the
 * matching publish or summary method, which turns those fields into entry lists for the summary,
 * interface, storage, device, process and installed-software panels. Each method reads the static
 * InfoPanel.loopBreakFlag once. While that flag is nonzero, each row loop stops after its first
 * row.
 */
package com.fenbetix.app.mibbrowser.info;

import com.fenbetix.app.mibbrowser.SnmpUtil;
import com.fenbetix.app.mibbrowser.BridgeDataLoader;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.OIDSearch;
import com.fenbetix.util.AppUtils;
import com.bratavik.server.msp.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemInfoCollector implements WindowCloseListener
{

  private SnmpSession session;

  /**
   * This zero-length array is shared by all the column fields, so they start non-null. Loops over
   * them run zero times until load fills them.
   */
  private final static SnmpVarBind[] EMPTY_BINDS = new SnmpVarBind[0];

  private SnmpVarBind[] installedNames = EMPTY_BINDS;
  private SnmpVarBind[] installedVersions = EMPTY_BINDS;
  private SnmpVarBind[] installedDates = EMPTY_BINDS;
  private SnmpVarBind[] installedSizes = EMPTY_BINDS;

  private SnmpVarBind[] storageTypes = EMPTY_BINDS;
  private SnmpVarBind[] storageDescrs = EMPTY_BINDS;
  private SnmpVarBind[] storageAllocUnits = EMPTY_BINDS;
  private SnmpVarBind[] storageSizes = EMPTY_BINDS;

  private SnmpVarBind[] deviceDescrs = EMPTY_BINDS;
  private SnmpVarBind[] deviceTypes = EMPTY_BINDS;

  /**
   * These are paired by position: ifIndexes with ifSpeeds from one table walk, and ipAddresses
   * with ipIfIndexes from another.
   */
  private SnmpVarBind[] ifIndexes = EMPTY_BINDS;
  private SnmpVarBind[] ifSpeeds = EMPTY_BINDS;
  private SnmpVarBind[] ipAddresses = EMPTY_BINDS;

  private SnmpVarBind[] ipIfIndexes = EMPTY_BINDS;

  /**
   * addMemoryInfo only checks that this bind and its value are non-null. The figure it shows comes
   * from memorySize.
   */
  private SnmpVarBind memorySizeProbe;
  private SnmpVarBind memorySize;

  private SnmpTableModel deviceTable;

  private SnmpTableModel processTable;
  private SnmpTableModel processPerfTable;

  /**
   * infoKeys holds the display order of summary rows, and infoValues maps each key to its value.
   * Neither is ever cleared, so a second summary build appends the same keys again.
   */
  private List infoKeys = new ArrayList();
  private Map infoValues = new HashMap();

  private String upTime;
  private String sysName;

  private String sysContact;
  private String sysLocation;

  private String sysDescr;

  public SystemInfoCollector(SnmpSession session)
  {
    this.session = session;
  }

  /**
   * Every bind-to-text conversion here goes through BridgeDataLoader.formatVarBind. The string
   * comparisons against OID and address texts below depend on that format.
   */
  public static String bindToString(SnmpVarBind bind)
  {
    return BridgeDataLoader.formatVarBind(bind);
  }

  public void load() throws Exception
  {
    // The flag is read once into a local. If Command.controlFlag is set, the end of load writes
    // back that value plus one, replacing any change made while load ran.
    int breakFlag = InfoPanel.loopBreakFlag;
    SnmpTableModel tm = session.snmpGetTable("hrDeviceTable");
    tm.getColumnCount();
    // The description and type columns are paired by position in addCpuInfo, so both must come
    // from the same walk.
    deviceDescrs = SnmpUtil.getColumn(tm, 1);
    deviceTypes = SnmpUtil.getColumn(tm, 2);
    SnmpVarBind bind = session.snmpGetRequest(".1.3.6.1.2.1.25.2.2.0").getFirstVarBind();
    memorySizeProbe = bind;
    bind = session.snmpGetRequest(".1.3.6.1.2.1.25.2.2.0").getFirstVarBind();
    memorySize = bind;

    // Each scalar get keeps only the first variable binding of the response, turned into text.
    bind = session.snmpGetRequest(".1.3.6.1.2.1.1.5.0").getFirstVarBind();
    sysName = bindToString(bind);

    bind = session.snmpGetRequest(".1.3.6.1.2.1.1.3.0").getFirstVarBind();
    upTime = bindToString(bind);

    bind = session.snmpGetRequest(".1.3.6.1.2.1.1.6.0").getFirstVarBind();
    sysLocation = bindToString(bind);

    bind = session.snmpGetRequest(".1.3.6.1.2.1.1.4.0").getFirstVarBind();
    sysContact = bindToString(bind);

    bind = session.snmpGetRequest(".1.3.6.1.2.1.1.1.0").getFirstVarBind();
    sysDescr = bindToString(bind);

    // The summary must be built after the scalar values and the device columns are filled, because
    // the three add methods read those fields.
    buildSystemSummary();

    tm = session.snmpGetTable("ifTable");
    ifIndexes = SnmpUtil.getColumn(tm, 0);
    ifSpeeds = SnmpUtil.getColumn(tm, 5);

    tm = session.snmpGetTable("ipAddrTable");

    ipAddresses = SnmpUtil.getColumn(tm, 0);
    ipIfIndexes = SnmpUtil.getColumn(tm, 1);

    // This runs after both the ifTable and ipAddrTable walks, since it matches entries across the
    // two.
    publishIpAddresses();

    tm = session.snmpGetTable("hrStorageTable");
    storageTypes = SnmpUtil.getColumn(tm, 1);
    storageDescrs = SnmpUtil.getColumn(tm, 2);
    storageAllocUnits = SnmpUtil.getColumn(tm, 4);
    storageSizes = SnmpUtil.getColumn(tm, 5);

    publishStorage();

    // setTranslateValue is applied only to a non-null result. publishDeviceTable accepts a null
    // table and lists no devices.
    deviceTable = session.snmpGetTable(".1.3.6.1.2.1.25.3.2");
    boolean isHrStorage=true;
    if (deviceTable != null)
    {
      deviceTable.setTranslateValue(true);
    }
    // Without a device table, check whether the loaded MIBs know the OID at all
    if (deviceTable == null || breakFlag != 0)
    {
      // isHrStorage becomes false only when the table is null or the flag is set, and OIDSearch.c
      // also returns null for the translated OID. The same value goes to both the device and the
      // process panel.
      if (OIDSearch.c(MibUtil.translateOID(".1.3.6.1.2.1.25.3.2", false)) == null)
      {
        isHrStorage=false;
      }
    }
    publishDeviceTable(isHrStorage);

    processTable = session.snmpGetTable(".1.3.6.1.2.1.25.4.2");
      if (processTable != null)
        processTable.setTranslateValue(true);
    // The performance table is not translated and may be null. publishProcessTable treats null as
    // zero performance rows.
    processPerfTable = session.snmpGetTable(".1.3.6.1.2.1.25.5.1");

    publishProcessTable(isHrStorage);

    tm = session.snmpGetTable("hrSWInstalledTable");
    installedNames = SnmpUtil.getColumn(tm, 0);
    installedVersions = SnmpUtil.getColumn(tm, 1);
    installedDates = SnmpUtil.getColumn(tm, 4);
    installedSizes = SnmpUtil.getColumn(tm, 4);
    publishInstalledSoftware();
    if(Command.controlFlag)
    {
      // Once this raises the shared flag, later loops in every publish method stop after their
      // first row.
      breakFlag++;
      InfoPanel.loopBreakFlag = breakFlag;
    }
  }

  public void buildSystemSummary()
  {
    addSystemInfo();
    addCpuInfo();
    addMemoryInfo();

    InfoReport.getSummaryPanel().showSummary(infoKeys, infoValues);
  }

  private void addSystemInfo()
  {

    infoKeys.add("System Name:");
    infoKeys.add("UpTime:");
    infoKeys.add("System Location:");
    infoValues.put("System Location:", sysLocation);
    infoKeys.add("System Contact:");
    infoValues.put("System Contact:", sysContact);
    infoKeys.add("System Descr:");

    infoValues.put("System Name:", sysName);
    infoValues.put("UpTime:", upTime);
    infoValues.put("System Descr:", sysDescr);

  }

  /**
   * Counts device rows whose description text equals the given OID string, and keeps the type text
   * of the last match. Example: four rows with matches at 1 and 3 give CPU Count 2 and row 3's
   * type. With no match, neither key is added.
   */
  private void addCpuInfo()
  {
    int breakFlag = InfoPanel.loopBreakFlag;
    int cpuCount = 0;
    String cpuType = null;
    for (int i = 0, count = deviceDescrs.length; i < count; i++)
    {

      SnmpVarBind[] binds = deviceDescrs;
      if (bindToString(binds[i]).equals(".1.3.6.1.2.1.25.3.1.3"))
      {
        cpuType = bindToString(deviceTypes[i]);
        cpuCount++;
      }
      // A nonzero flag limits the scan to row 0.
      if(breakFlag != 0)break;
    }
    if (cpuCount > 0)
    {
      infoKeys.add("CPU Count:");
      infoValues.put("CPU Count:", new Integer(cpuCount));
      if (cpuType != null)
      {
        infoKeys.add("CPU Type:");
        infoValues.put("CPU Type:", cpuType);
      }
    }
  }

  /**
   * A value that is not a plain decimal integer is left out of the summary. It is divided by 1024
   * with truncation: 8388608 gives "8192 MB" and 1536 gives "1 MB".
   */
  private void addMemoryInfo()
  {
    String size = null;
    // With no probe bind, or a null probe value, the summary gets no memory row at all.
    if(memorySizeProbe != null && memorySizeProbe.getValue() != null){
    String format = bindToString(memorySize);
    int sizeMb;
    try { sizeMb = Integer.parseInt(format); } catch (NumberFormatException e) { return; }
    String memSize = (sizeMb / 1024) + " MB";
      infoKeys.add("Memory Size:");
      infoValues.put("Memory Size:", memSize);
    }

  }

  /**
   * Columns 2, 4 and 5 of the translated table give description, status and errors. stringOf turns
   * each into text, so a null cell becomes an empty string.
   */
  public void publishDeviceTable(boolean isHrStorage)
  {
   int breakFlag = InfoPanel.loopBreakFlag;
    List deviceEntryList = new ArrayList();

    if (deviceTable != null)
    {
      int count = deviceTable.getRowCount();
      for (int i = 0; i < count; i++)
      {
        DeviceEntry deviceEntry = new DeviceEntry();
        String descr = stringOf(deviceTable.getValueAt(i, 2));
        String status = stringOf(deviceTable.getValueAt(i, 4));
        String errors = stringOf(deviceTable.getValueAt(i, 5));

        // An empty error text becomes "0", so the column shows a number instead of a blank.
        if("".trim().equals(errors)) errors="0";
          deviceEntry.setDescr(descr);
        deviceEntry.setStatus(status);
        deviceEntry.setErrors(errors);
        deviceEntryList.add(deviceEntry);
        if(breakFlag != 0)break;
      }
    }
    InfoReport.getDevicePanel().showDevices(deviceEntryList,isHrStorage);
  }

  public String stringOf(Object value)
  {
    if (value == null)
    {
      return "";
    }
    return value.toString();
  }

  /**
   * Process rows and performance rows are paired only by position i. Rows past the end of the
   * performance table keep empty perf and cpu texts. Example: 5 processes and 3 performance rows
   * leave processes 3 and 4 with empty perf and cpu.
   */
  public void publishProcessTable(boolean isHrStorage)
  {
    int breakFlag = InfoPanel.loopBreakFlag;

    List processEntries = new ArrayList();
    if (processTable != null)
    {
      int count = processTable.getRowCount();
      int perfCount = processPerfTable == null ? 0 : processPerfTable.getRowCount();
      for (int i = 0; i < count; i++)
      {
        String name = null;
        String type = null;
        String path = null;
        String args = null;
        String perf = "";
        String cpu = "";

        name = stringOf(processTable.getValueAt(i, 0));
        type =  stringOf(processTable.getValueAt(i, 1));
        path =  stringOf(processTable.getValueAt(i, 3));
        args =  stringOf(processTable.getValueAt(i, 4));


        if (perfCount > i)
        {
          perf =  stringOf(processPerfTable.getValueAt(i, 0));
          cpu =  stringOf(processPerfTable.getValueAt(i, 1));
        }


        ProcessEntry entry = new ProcessEntry();

        entry.setName(name);
        entry.setType(type);
        entry.setPath(path);
        entry.setArgs(args);
        entry.setPerf(perf);
        entry.setCpu(cpu);
        processEntries.add(entry);
        if(breakFlag != 0)break;
      }
    }
    InfoReport.getProcessPanel().showProcesses(processEntries,isHrStorage);
  }

  /**
   * The version, date and size columns are read at the names' positions. So each must have at
   * least as many entries as installedNames, or the loop throws ArrayIndexOutOfBoundsException.
   */
  public void publishInstalledSoftware()
  {
    int breakFlag = InfoPanel.loopBreakFlag;

    List installedEntries = new ArrayList();
    if (installedNames != null)
    {
      for (int t1 = 0, count = installedNames.length; t1 < count; t1++)
      {

        InstalledSoftwareEntry entry = new InstalledSoftwareEntry();
        String name = bindToString(installedNames[t1]);
        String version = bindToString(installedVersions[t1]);
        String idate = bindToString(installedDates[t1]);
        String size = bindToString(installedSizes[t1]);

        entry.setName(name);
        entry.setVersion(version);
        entry.setDate(idate);
        entry.setSize(size);
        installedEntries.add(entry);
        if(breakFlag != 0)break;
      }
    }

    InfoReport.getSoftwarePanel().showSoftware(installedEntries);
  }

  public void publishStorage()
  {
    int breakFlag = InfoPanel.loopBreakFlag;

    List storageEntries = new ArrayList();

    if (storageDescrs != null)
    {
      for (int t2 = 0, count = storageDescrs.length; t2 < count; t2++)
      {



        StorageEntry entry = new StorageEntry();

        String stype = bindToString(storageTypes[t2]);
        // Only rows whose type text equals one of two OID strings are listed, labelled Hard Disk
        // or Memory. A nonzero flag admits the first row whatever its type, and leaves its type
        // unset if it matches neither.
        if ((stype.equals(".1.3.6.1.2.1.25.2.1.4") || stype.equals(".1.3.6.1.2.1.25.2.1.2")) || breakFlag != 0)
        {
          if (stype.equals(".1.3.6.1.2.1.25.2.1.4"))
          {
            entry.setType(AppUtils.getMessage("Hard Disk"));
          }
          if (stype.equals(".1.3.6.1.2.1.25.2.1.2"))
          {
            entry.setType(AppUtils.getMessage("Memory"));

          }

          String descr = bindToString(storageDescrs[t2]);
          String alloc = bindToString(storageAllocUnits[t2]);
          String size = bindToString(storageSizes[t2]);
          if (descr == null)
          {
            descr = "";
          }
          entry.setDescr(descr);
          entry.setAllocUnits(alloc);
          entry.setSize(size);
          storageEntries.add(entry);
        }
        if(breakFlag != 0)break;
      }
    }
    InfoReport.getStoragePanel().showStorage(storageEntries);
  }

  /**
   * Returns the text of the first bind whose name satisfies b for "." + p, for example ".3" when p
   * is "3". It returns an empty string when nothing matches, or when the flag stops the scan after
   * the first bind.
   */
  private static String lookupBindValue(SnmpVarBind[] binds, String p)
  {
    int breakFlag = InfoPanel.loopBreakFlag;
    String key = "." + p;

    for (int i = 0; i < binds.length; i++)
    {
      if (binds[i].getName().b(key))
        return bindToString(binds[i]);
      if(breakFlag != 0)break;
    }

    return "";
  }
  public void publishIpAddresses() throws Exception
  {
    int breakFlag = InfoPanel.loopBreakFlag;

    List interfaceEntries = new ArrayList();
    if (ipIfIndexes != null)
    {
      for (int t3 = 0, count3 = ipIfIndexes.length; t3 < count3; t3++)
      {
        InterfaceEntry entry = new InterfaceEntry();

        if (!bindToString(ipAddresses[t3]).equals("127.0.0.1"))
        {
          String ip = bindToString(ipIfIndexes[t3]);
          entry.setIfIndex(ip);
          entry.setIpAddress( bindToString(ipAddresses[t3]));
          for (int i = 0, count2 = ifIndexes.length; i < count2; i++)
          {
            // Every interface-index bind must carry a non-null value, or toString throws. With no
            // match, the entry's MAC address stays unset.
            String key = ifIndexes[i].getValue().toString();
            if (ip.equals(key))
            {
              entry.setMacAddress(lookupBindValue(ifSpeeds, key));
            }
            if(breakFlag != 0)break;
          }
          interfaceEntries.add(entry);
        }
        if(breakFlag != 0)break;
      }
    }
    InfoReport.getInterfacePanel().showInterfaces(interfaceEntries);
  }
}
