package com.fenbetix.app.mibbrowser.dialogs;

import com.valnedor.VerticalLabel;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.app.mibbrowser.ValueFormatter;
import com.fenbetix.session.ParseState;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpTableModel;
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
 * Sends SNMP requests to the device and collects required values, then calls
 * panels to display them.
 */
public class SystemInfoCollector implements DeviceSnapshot {

  /**
   * Each column starts as a shared zero-length array, so it is never null before its table has
   * been read.
   */
  private static final VarBind[] EMPTY_VARBINDS = new VarBind[0];
  private SnmpSession session;

  private VarBind[] softwareInstallIndex = EMPTY_VARBINDS;
  private VarBind[] softwareInstallName = EMPTY_VARBINDS;
  private VarBind[] softwareInstallType = EMPTY_VARBINDS;
  private VarBind[] softwareInstallDate = EMPTY_VARBINDS;

  private VarBind[] storageType = EMPTY_VARBINDS;
  private VarBind[] storageDescr = EMPTY_VARBINDS;
  private VarBind[] storageSize = EMPTY_VARBINDS;
  private VarBind[] storageUnit = EMPTY_VARBINDS;
  private VarBind[] storageUsed = EMPTY_VARBINDS;

  private VarBind[] ifIndex = EMPTY_VARBINDS;
  private VarBind[] physAddress = EMPTY_VARBINDS;

  private VarBind[] ipAddress = EMPTY_VARBINDS;
  private VarBind[] ipAdEntIfIndex = EMPTY_VARBINDS;

  private List basicInfoNames = new ArrayList();
  private Map basicInfoMap = new HashMap();
  private DeviceSnapshotPanel panel;

  /**
   * Constructor
   * @param session The session to the device.
   * @param panel The parent panel.
   */
  public SystemInfoCollector(SnmpSession session, DeviceSnapshotPanel panel) {
    this.session = session;
    this.panel = panel;
  }

  /**
   * Returns the value of a given VarBind using the ValueFormatter class.
   * @param vb A VarBind.
   * @return The formatted value.
   */
  public static String getValue(VarBind vb) {
    return ValueFormatter.getValue(vb);
  }

  /**
   * Sends the error to the parent panel.
   * @param e The exception thrown.
   * @param panel The panel to send the error to.
   */
  private static void handleError(Exception e, AbstractInfoPanel panel) {
    Logger2.error(e);
    String msg = MibBrowserUtil.NO_DATA_AVAILABLE;
    // ParseState is tested before IOException, so it keeps the timeout message even if it is also
    // an IOException. Any other exception shows the no-data message.
    if (e instanceof ParseState) {
      msg = MibBrowserUtil.CONNECT_TIME_OUT_MSG;
    }
    else if (e instanceof IOException) {
      msg = MibBrowserUtil.CONNECT_ERROR_MSG;
    }
    VerticalLabel label = new VerticalLabel("<HTML><H1><FONT COLOR=\"#666666\">" +
                                    "&nbsp;&nbsp;&nbsp;&nbsp;" + msg +
                                    "</FONT></H1>");
    label.setPreferredSize(new Dimension(450, 60));
    label.setAntiAlias(true);
    panel.setContent(label);
  }

  /**
   * Send the list of OIDs to the agent, and retrieve the reply for each OID in
   * the same sequence.
   * @param valueArray The result values.
   * @param oidArray The OIDs.
   * @throws IOException The request failed!
   */
  private void snmpGetValues(String[] valueArray, String[] oidArray) throws IOException {
    SnmpPdu pdu = session.snmpGetRequest(oidArray);
    if (pdu.getErrorStatus() != 0) {
      return;
    }
    // On either failure the method returns without writing, so valueArray keeps its prior
    // contents. getBasicSystemInfo then stores nulls for every system field while still listing
    // the names.
    if (pdu.getVarBindCount() != valueArray.length) {
      return;
    }

    for (int i = 0; i < valueArray.length; i++) {
      valueArray[i] = getValue(pdu.getVarBind(i));
    }
  }

  private static final String[] SYS_OID = {
      ".1.3.6.1.2.1.1.1.0", // .iso.org.dod.internet.mgmt.mib-2.system.sysDescr
      ".1.3.6.1.2.1.1.3.0", // .iso.org.dod.internet.mgmt.mib-2.system.sysUpTime
      ".1.3.6.1.2.1.1.4.0", // ...system.sysContact
      ".1.3.6.1.2.1.1.5.0", // ...system.sysName
      ".1.3.6.1.2.1.1.6.0" // ...system.sysLocation
  };

  /**
   * Collects the info for all tabs and hands it to the panels. A failure in
   * one tab is shown on that tab only.
   */
  public void initData() throws Exception {
    // All basic-tab steps share one try. A failure in the CPU or memory query skips buildContent,
    // and the basic panel shows only the error.
    try {
      getBasicSystemInfo();
      getBasicInfo();

    }
    catch (Exception e) {
      handleError(e, panel.getBasicPanel());
    }

    try {
      SnmpTableModel ifmodel = session.snmpGetTable("ifTable");
      // Column 0 is ifIndex and column 5 is ifPhysAddress.
      ifIndex = SnmpSessionUtil.getColumn(ifmodel, 0);
      physAddress = SnmpSessionUtil.getColumn(ifmodel, 5);

      SnmpTableModel ipmodel = session.snmpGetTable("ipAddrTable");
      ipAddress = SnmpSessionUtil.getColumn(ipmodel, 0);
      ipAdEntIfIndex = SnmpSessionUtil.getColumn(ipmodel, 1);

      setInterfaceInfo();
    }
    catch (Exception e) {
      handleError(e, panel.getInterfacePanel());
    }

    try {
      SnmpTableModel model = session.snmpGetTable("hrStorageTable");
      storageType = SnmpSessionUtil.getColumn(model, 1);
      storageDescr = SnmpSessionUtil.getColumn(model, 2);
      storageUnit = SnmpSessionUtil.getColumn(model, 3);
      storageSize = SnmpSessionUtil.getColumn(model, 4);
      storageUsed = SnmpSessionUtil.getColumn(model, 5);

      setStorageInfo();
    }
    catch (Exception e) {
      handleError(e, panel.getStoragePanel());
    }

    // device and process info are only collected when the device table is known in the MIB tree
    boolean hasSupport = true;
    try {
      // .1.3.6.1.2.1.25.3.2 is hrDeviceTable. A null node means that table is not in the loaded
      // MIB tree, and the device and process tabs are then built empty.
      MibNode node = MibNodeIndex.searchIgnoreCase(MibLoader.translateOID(
          ".1.3.6.1.2.1.25.3.2", false));
      hasSupport = (node != null);
      setDeviceInfo(hasSupport);
    }
    catch (Exception e) {
      handleError(e, panel.getDevicePanel());
    }

    try {
      setProcessInfo(hasSupport);
    }
    catch (Exception e) {
      handleError(e, panel.getProcessPanel());
    }

    try {
      SnmpTableModel model = session.snmpGetTable("hrSWInstalledTable");
      softwareInstallIndex = SnmpSessionUtil.getColumn(model, 0);
      softwareInstallName = SnmpSessionUtil.getColumn(model, 1);
      softwareInstallType = SnmpSessionUtil.getColumn(model, 3);
      softwareInstallDate = SnmpSessionUtil.getColumn(model, 4);

      setSoftwareInstallInfo();
    }
    catch (Exception e) {
      handleError(e, panel.getInstallPanel());
    }

  }

  /**
   * Get all the data for the Basic tab.
   * @throws IOException It is thrown when an error occurs.
   */
  private void getBasicInfo() throws IOException {
    getBasicCPUInfo();
    getBasicMemInfo();

    panel.getBasicPanel().buildContent(basicInfoNames, basicInfoMap);
  }

  /**
   * Get all the system information for the Basic Tab. Retrieves all values
   * in one request.
   * @throws IOException It is thrown when the request fails.
   */
  private void getBasicSystemInfo() throws IOException {
    String[] values = new String[SYS_OID.length];
    snmpGetValues(values, SYS_OID);
    // basicInfoNames gives the row order and basicInfoMap gives each row's value, so every added
    // name needs a put with the identical key string.
    basicInfoNames.add("System Name:");
    basicInfoNames.add("UpTime:");
    basicInfoNames.add("System Location:");
    // Values are indexed by position in SYS_OID: 0 sysDescr, 1 sysUpTime, 2 sysContact, 3 sysName,
    // 4 sysLocation. They are not in the order of basicInfoNames, which sets the display order.
    basicInfoMap.put("System Location:", values[4]);
    basicInfoNames.add("System Contact:");
    basicInfoMap.put("System Contact:", values[2]);
    basicInfoNames.add("System Descr:");
    basicInfoMap.put("System Name:", values[3]);
    basicInfoMap.put("UpTime:", values[1]);
    basicInfoMap.put("System Descr:", values[0]);
  }

  /**
   * Get the CPU data for the Basic Tab. CPU information is in the
   * hrDeviceTable. The data we're interested in are from two columns,
   * device type and device descriptions. Every row whose device type is a
   * processor is counted, and its description is used as the CPU type.
   * @throws IOException It is thrown when an error occurs.
   */
  private void getBasicCPUInfo() throws IOException {
    SnmpTableModel devTable = session.snmpGetTable("hrDeviceTable");
    VarBind[] devType = SnmpSessionUtil.getColumn(devTable, 1);
    VarBind[] devDescr = SnmpSessionUtil.getColumn(devTable, 2);

    int counts = 0;
    String cpuType = null;
    for (int i = 0, len = devType.length; i < len; i++) {
      String data = getValue(devType[i]);
      // .1.3.6.1.2.1.25.3.1.3 is hrDeviceProcessor. devDescr is read at the same row, which
      // assumes both columns come back with equal length.
      if (data.equals(".1.3.6.1.2.1.25.3.1.3")) {
        // With several processors, the description of the last matching row is the one kept.
        cpuType = getValue(devDescr[i]);
        counts++;
      }
    }

    // now record all the values
    if (counts <= 0) {
      return;
    }
    basicInfoNames.add("CPU Count:");
    basicInfoMap.put("CPU Count:", new Integer(counts));
    if (cpuType != null) {
      basicInfoNames.add("CPU Type:");
      basicInfoMap.put("CPU Type:", cpuType);
    }
  }

  /**
   * Get the memory size for the Basic Tab.
   * @throws IOException It is thrown when an error occurs.
   */
  private void getBasicMemInfo() throws IOException {
    VarBind vb = null;
    SnmpPdu pdu1 = session.snmpGetRequest(".1.3.6.1.2.1.25.2.2.0");
    if (pdu1.getErrorStatus() == 0) {
      vb = pdu1.getFirstVarBind();
    }
    if (vb == null) {
      return;
    }
    if (vb.getValue() == null) {
      return;
    }

    String memSize = getValue(vb);
    // Non-numeric values are skipped and no memory row is added.
    if (StringUtil.isDigit(memSize)) {
      // Integer division by 1024 truncates. For example, 8388608 gives "8192 MB" and 1536 gives "1
      // MB".
      memSize = Integer.parseInt(memSize) / 1024 + " MB";
      basicInfoNames.add("Memory Size:");
      basicInfoMap.put("Memory Size:", memSize);
    }
  }

  /**
   * Get all the data for the Device Tab. Iterate through the hrDeviceTable to
   * get the descriptions and status.
   * @param hasDevice Whether the device table is supported.
   * @throws IOException It is thrown when an error occurs.
   */
  private void setDeviceInfo(boolean hasDevice) throws IOException {
    List content = new ArrayList();
    if (hasDevice) {
      SnmpTableModel tableModel = this.session.snmpGetTable(
          ".1.3.6.1.2.1.25.3.2");
      if (tableModel != null) {
        // Value translation is switched on before any getValueAt call, so status values are read
        // after translation.
        tableModel.setTranslateValue(true);
      }
      if (tableModel != null) {
        int rowSize = tableModel.getRowCount();

        for (int i = 0; i < rowSize; i++) {
          DeviceEntry deviceEntry = new DeviceEntry();
          String[] sarray = new String[5];
          // Columns 2, 4 and 5 are read as description, status and errors.
          sarray[0] = setNullValue(tableModel.getValueAt(i, 2));
          sarray[1] = setNullValue(tableModel.getValueAt(i, 4));
          sarray[2] = setNullValue(tableModel.getValueAt(i, 5));
          // An empty error count is shown as "0".
          if ("".trim().equals(sarray[2])) {
            sarray[2] = "0";
          }
          deviceEntry.setDescr(sarray[0]);
          deviceEntry.setStatus(sarray[1]);
          deviceEntry.setErrors(sarray[2]);
          content.add(deviceEntry);
        }
      }
    }
    this.panel.getDevicePanel().buildContent(content, hasDevice);
  }

  /**
   * Checks if the string is null, if so, return an empty String. Otherwise,
   * return the string itself.
   * @param obj The Object to check for null.
   * @return Return a String, may be empty if obj is null.
   */
  public String setNullValue(Object obj) {
    String result = obj == null ? "" : obj.toString();
    return result;
  }

  /**
   * Get all the data for the Process Tab. Process information is spread
   * across two tables. The table 25.4.2 holds the index, name, type and
   * status of the running processes. The performance counters (CPU and
   * memory) are read from table 25.5.1 and matched to the processes by row.
   * @param processEnabled Whether the process info is supported.
   * @throws IOException It is thrown when an error occurs.
   */
  private void setProcessInfo(boolean processEnabled) throws IOException {
    List content = new ArrayList();
    if (processEnabled) {
      // get the process name, status, etc.
      SnmpTableModel table = this.session.snmpGetTable(
          ".1.3.6.1.2.1.25.4.2");
      if (table != null) {
        table.setTranslateValue(true);
      }
      SnmpTableModel perfTable = this.session.snmpGetTable(
          ".1.3.6.1.2.1.25.5.1");
      if (table != null) {
        int rowSize = table.getRowCount();
        int perfRowSize = perfTable == null ? 0 : perfTable.getRowCount();

        ProcessEntry processEntry;
        for (int i = 0; i < rowSize; i++) {
          processEntry = new ProcessEntry();

          String[] sarray = new String[5];
          // Columns 0, 1, 5 and 6 are read as index, name, type and status.
          sarray[0] = setNullValue(table.getValueAt(i, 0));
          sarray[1] = setNullValue(table.getValueAt(i, 1));
          sarray[2] = setNullValue(table.getValueAt(i, 5));
          sarray[3] = setNullValue(table.getValueAt(i, 6));
          sarray[4] = "";
          String perfMem = "";
          // Performance rows are paired with process rows by position, not by index. When the
          // performance table has fewer rows, CPU and memory stay empty for the remaining
          // processes.
          if (perfRowSize > i) {
            sarray[4] = setNullValue(perfTable.getValueAt(i, 0));
            perfMem = setNullValue(perfTable.getValueAt(i, 1));
          }
          processEntry.setIndex(sarray[0]);
          processEntry.setName(sarray[1]);
          processEntry.setType(sarray[2]);
          processEntry.setStatus(sarray[3]);
          processEntry.setPerfCPU(sarray[4]);
          processEntry.setPerfMem(perfMem);
          content.add(processEntry);
        } // end of for loop
      }
    }
    this.panel.getProcessPanel().buildContent(content, processEnabled);
  }

  /**
   * Get all the data for the Install Tab.
   */
  private void setSoftwareInstallInfo() {
    List content = new ArrayList();
    if (softwareInstallIndex != null) {
      for (int i = 0, len = softwareInstallIndex.length; i < len; i++) {
        SoftwareEntry softwareEntry = new SoftwareEntry();
        String index = getValue(softwareInstallIndex[i]);
        // Name, type and date are read at the same position as the index column, which assumes all
        // four columns have equal length. Column 2 is not read.
        String name = getValue(softwareInstallName[i]);
        String type = getValue(softwareInstallType[i]);
        String date = getValue(softwareInstallDate[i]);
        softwareEntry.setIndex(index);
        softwareEntry.setName(name);
        softwareEntry.setType(type);
        softwareEntry.setDate(date);
        content.add(softwareEntry);
      }
    }

    panel.getInstallPanel().buildContent(content);
  }

  /**
   * Get all the data for the Storage Tab. Storage information is provided in
   * the hrStorageTable. Only hard disks, physical memory and virtual memory
   * are listed.
   */
  private void setStorageInfo() {
    List content = new ArrayList();

    if (storageDescr != null) {
      for (int i = 0, len = storageDescr.length; i < len; i++) {

        StorageEntry storageEntry = new StorageEntry();

        // format the type.
        String type = getValue(storageType[i]);
        // Only fixed disk (.4), RAM (.2) and virtual memory (.3) storage types from hrStorageTypes
        // are listed.
        if (type.equals(".1.3.6.1.2.1.25.2.1.4") ||
            type.equals(".1.3.6.1.2.1.25.2.1.2") ||
            type.equals(".1.3.6.1.2.1.25.2.1.3")) {
          if (type.equals(".1.3.6.1.2.1.25.2.1.4")) {
            storageEntry.setName(MibBrowserUtil.getString("Hard Disk"));

          }
          else if (type.equals(".1.3.6.1.2.1.25.2.1.2")) {
            storageEntry.setName(MibBrowserUtil.getString("Physical Memory"));
          }
          else if (type.equals(".1.3.6.1.2.1.25.2.1.3")) {
            storageEntry.setName(MibBrowserUtil.getString("Virtual Memory"));
          }
        }
        else {
          // other storage types are not listed
          continue;
        }

        String descr = getValue(storageDescr[i]);
        String size = getValue(storageSize[i]);
        String used = getValue(storageUsed[i]);
        String unit = getValue(storageUnit[i]);

        // An empty unit leaves the entry's unit unset. A non-numeric unit throws, and initData
        // shows the error on the storage tab.
        if (unit != null && unit.length() > 0) {
          // Size and used are passed through as-is. The allocation unit is stored alongside them
          // rather than applied here.
          storageEntry.setUnit(Integer.parseInt(unit));
        }
        if (descr == null) {
          descr = "";
        }
        storageEntry.setDescr(descr);
        storageEntry.setSize(size);
        storageEntry.setUsed(used);

        content.add(storageEntry);
      }
    }

    panel.getStoragePanel().buildContent(content);
  }

  private static String getPhysAddressValue(VarBind[] physAddress,
                                            String indexOfInterface) {
    String s = "";
    // The match is on the OID suffix "." + index. The first match wins, and "" is returned when
    // none matches.
    String nameIndexInterface = "." + indexOfInterface;
    for (int i = 0; i < physAddress.length; i++) {
      Oid oid = physAddress[i].getName();
      if (oid.endsWith(nameIndexInterface)) {
        s = getValue(physAddress[i]);
        break;
      }
    }
    return s;
  }

  private void setInterfaceInfo() throws Exception {

    List content = new ArrayList();

    if (ipAdEntIfIndex != null) {
      for (int i = 0, len = ipAdEntIfIndex.length; i < len; i++) {
        InterfaceEntry ifEntry = new InterfaceEntry();
        // ipAddress and ipAdEntIfIndex are columns of the same table, so index i refers to the
        // same row in both.
        String ifip = getValue(ipAddress[i]);
        if (ifip.equals("127.0.0.1")) {
          ; // the loopback interface is not listed
        }
        else {
          // due to the same ipAddress, so get the value of ipAdEntIfIndex
          // then use it as the string to search for the ifIndex to
          // get the interface name
          String strIfIndex = getValue(ipAdEntIfIndex[i]);
          ifEntry.setIfIndex(strIfIndex);
          ifEntry.setIPAddress(getValue(ipAddress[i]));
          // There is no break, so if several ifIndex values match, the last one sets the physical
          // address. If none match, the address is never set.
          for (int j = 0; j < ifIndex.length; j++) {
            String value = ifIndex[j].getValue().toString();
            if (strIfIndex.equals(value)) {
              String phsAddressValue = getPhysAddressValue(physAddress, value);
              ifEntry.setPhyAddress(phsAddressValue);
            }
          }
          content.add(ifEntry);
        }
      }
    }
    panel.getInterfacePanel().buildContent(content);
  }

}
