/*
 * Loads host information from an SNMP agent into the sections of a DeviceSnapshotPanel. initData
 * runs one try block per section: basic info, interfaces, storage, devices, processes and
 * installed software. Each block reads values or tables through the shared SnmpSession and may
 * store table columns in the VarBind array fields. A load method then turns the data into entry
 * objects and passes a list to that section's panel. A failure inside a block is shown only in
 * that section's panel, so later sections still load. Basic info builds up in labels and
 * labelValues, which addCpu and addMemory extend before the basic panel is built.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.valnedor.VerticalLabel;
import com.fenbetix.protocol.SessionTimeoutException;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTable;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.app.mibbrowser.SnmpHelper;
import com.fenbetix.app.mibbrowser.SwitchPortMapper;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.DigitUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibTreeSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnmpDataLoader implements OidConstants {
    /**
     * One shared zero-length array, so every column field can be looped over even when its table
     * is never fetched.
     */
    private static final VarBind[] EMPTY_OIDS = new VarBind[0];
    private SnmpSession session;
    private VarBind[] installIndexes = EMPTY_OIDS;
    private VarBind[] installNames = EMPTY_OIDS;
    private VarBind[] installTypes = EMPTY_OIDS;
    private VarBind[] installDates = EMPTY_OIDS;
    private VarBind[] storageTypes = EMPTY_OIDS;
    private VarBind[] storageDescrs = EMPTY_OIDS;
    private VarBind[] storageSizes = EMPTY_OIDS;
    private VarBind[] storageUnits = EMPTY_OIDS;
    private VarBind[] storageUsed = EMPTY_OIDS;
    private VarBind[] ifTableIndexes = EMPTY_OIDS;
    private VarBind[] ifPhysAddresses = EMPTY_OIDS;
    private VarBind[] ipAddresses = EMPTY_OIDS;
    private VarBind[] ifIndexes = EMPTY_OIDS;

    /**
     * labels sets the display order of the basic panel and labelValues maps each label to its
     * value; addBasicInfo, addCpu and addMemory fill both in that order before loadBasic hands
     * them to the panel.
     */
    private List labels = new ArrayList();
    private Map labelValues = new HashMap();
    private DeviceSnapshotPanel panelSet;

    // sysDescr, sysUpTime, sysContact, sysName, sysLocation
    private final static String[] basicOids = new String[] {
        ".1.3.6.1.2.1.1.1.0",
        ".1.3.6.1.2.1.1.3.0",
        ".1.3.6.1.2.1.1.4.0",
        ".1.3.6.1.2.1.1.5.0",
        ".1.3.6.1.2.1.1.6.0"
    };


public SnmpDataLoader(SnmpSession session, DeviceSnapshotPanel panelSet) {
    this.session = session;
    this.panelSet = panelSet;
}

/**
 * Every VarBind in this class is turned into display text through SwitchPortMapper.
 */
public static String getValue(VarBind vb) {
    return SwitchPortMapper.getValue(vb);
}

/**
 * Logs the exception and replaces the panel's content with a large grey label. The timeout check
 * comes first, so a SessionTimeoutException that is also an IOException gets the timeout message.
 */
private static void showError(Exception e, FramedPanel content) {
    Logger2.error(e);
    String msg;
    if( e instanceof SessionTimeoutException )
        msg = MibBrowserUtil.CONNECT_TIME_OUT_MSG;
    else if(e instanceof IOException)
        msg = MibBrowserUtil.CONNECT_ERROR_MSG;
    else
        msg = MibBrowserUtil.NO_DATA_AVAILABLE;
    VerticalLabel label = new VerticalLabel("<HTML><H1><FONT COLOR=\"#666666\">&nbsp;&nbsp;&nbsp;&nbsp;" + msg + "</FONT></H1>");
    label.setPreferredSize(new java.awt.Dimension((int)450, 60));
    label.setAntiAlias(true);
    content.setContent(label);
}

/**
 * Sends one GET for all the oids and copies results by position only when the error status is zero
 * and the reply has exactly one binding per slot. Otherwise values is left untouched; for example,
 * five oids and a four-binding reply fill nothing, so a fresh array stays all null.
 */
private void fetchBasicValues(String[] values, String[] oids) throws IOException{
    SnmpPdu pdu = session.snmpGetRequest(oids);
    if(pdu.getErrorStatus() != 0) return;
    int count = pdu.getVarBindCount();
    if(count != values.length) return;
    for(int i = 0; i < values.length; i++){
        values[i] = getValue(pdu.getVarBind(i));
    }
}

public void initData() throws Exception{
    try{
        // addBasicInfo has to run before loadBasic, because loadBasic builds the panel from the
        // labels it adds.
        addBasicInfo(); //basic
        loadBasic();

    }catch(Exception e){
        showError(e, panelSet.getBasicPanel());
    }

    try{
        // Columns are picked by zero-based position in the returned table.
        SnmpTable table = session.snmpGetTable("ifTable");
        ifTableIndexes = SnmpHelper.getColumn(table, 0);
        ifPhysAddresses = SnmpHelper.getColumn(table, 5);
        // ipAddresses and ifIndexes come from the same table, so the same position i refers to the
        // same row; loadInterfaces relies on this.
        table = session.snmpGetTable("ipAddrTable");
        ipAddresses = SnmpHelper.getColumn(table, 0);
        ifIndexes = SnmpHelper.getColumn(table, 1);
        loadInterfaces();


    }catch(Exception e){
        showError(e, panelSet.getInterfacePanel());
    }

    try{
        SnmpTable table = session.snmpGetTable("hrStorageTable");
        storageTypes = SnmpHelper.getColumn(table, 1);
        storageDescrs = SnmpHelper.getColumn(table, 2);
        storageUnits = SnmpHelper.getColumn(table, 3);
        storageSizes = SnmpHelper.getColumn(table, 4);
        storageUsed = SnmpHelper.getColumn(table, 5);
        loadStorage();
    }catch(Exception e){
        showError(e, panelSet.getStoragePanel());
   }

    // The flag stays true if the MIB lookup throws before it is assigned; loadDevices is then
    // skipped, but loadProcesses still gets true.
    boolean hrDeviceExists = true;
    try{
        MibNode hrDeviceTree = MibTreeSearch.searchIgnoreCase(MibLoader.translateOID(".1.3.6.1.2.1.25.3.2", false));
        hrDeviceExists = (hrDeviceTree != null);
        loadDevices(hrDeviceExists);
    }catch(Exception e){
        showError(e, panelSet.getDevicePanel());
    }
    try{
        loadProcesses(hrDeviceExists);
    }catch(Exception e){
        showError(e, panelSet.getProcessPanel());
    }

    try{
        //Installed Software
        SnmpTable table = session.snmpGetTable("hrSWInstalledTable");
        installIndexes = SnmpHelper.getColumn(table, 0);
        installNames = SnmpHelper.getColumn(table, 1);
        installTypes = SnmpHelper.getColumn(table, 3);
        installDates = SnmpHelper.getColumn(table, 4);
        loadInstalled();
    }catch(Exception e){
        showError(e, panelSet.getInstallPanel());
    }

}

private void loadBasic() throws IOException{
    addCpu();
    addMemory();
    panelSet.getBasicPanel().buildContent(labels, labelValues);
}

/**
 * The label order here is the display order. The values follow basicOids by position: 0 descr, 1
 * uptime, 2 contact, 3 name, 4 location. Values are null when fetchBasicValues filled nothing.
 */
private void addBasicInfo() throws IOException{
    String [] values = new String[basicOids.length];
    fetchBasicValues(values, basicOids);
    labels.add("System Name:");
    labels.add("UpTime:");
    labels.add("System Location:");
    labelValues.put("System Location:", values[4]);
    labels.add("System Contact:");
    labelValues.put("System Contact:", values[2]);
    labels.add("System Descr:");
    labelValues.put("System Name:", values[3]);
    labelValues.put("UpTime:", values[1]);
    labelValues.put("System Descr:", values[0]);
}

/**
 * Type and description columns are read in parallel by row. Rows whose type matches the processor
 * OID are counted, and CPU Type takes the description of the last matching row. Nothing is added
 * when no row matches.
 */
private void addCpu() throws IOException {
    SnmpTable table = session.snmpGetTable("hrDeviceTable");
    VarBind[] vbTypes = SnmpHelper.getColumn(table, 1);
    VarBind[] vbDescrs = SnmpHelper.getColumn(table, 2);
    int count = 0;
    String type = null;
    for(int i = 0, m = vbTypes.length; i < m; i++){
        String v = getValue(vbTypes[i]);
        // hrDeviceProcessor
        if(v.equals(".1.3.6.1.2.1.25.3.1.3")){
            type = getValue(vbDescrs[i]);
            count++;
        }
    }
    if(count <= 0) return;
    labels.add("CPU Count:");
    labelValues.put("CPU Count:", new Integer(count));
    if(type != null){
        labels.add("CPU Type:");
        labelValues.put("CPU Type:", type);
    }
}

/**
 * Skips when the reply has an error, no binding, a null value or non-digit text.
 */
private void addMemory() throws IOException {
    // hrMemorySize, reported in KB
    SnmpPdu pdu = session.snmpGetRequest(".1.3.6.1.2.1.25.2.2.0");
    VarBind vb = (pdu.getErrorStatus() == 0) ? pdu.getFirstVarBind() : null;
    if(vb == null) return;
    if (vb.getValue() == null) return;
    String vbValue = getValue(vb);
    if (!DigitUtil.isDigit(vbValue))
      return;
    // Integer division truncates, so 8388608 KB gives "8192 MB". A value beyond int range makes
    // parseInt throw, and initData then shows the basic panel's error.
    vbValue = (Integer.parseInt(vbValue) / 1024) + " MB";
    labels.add("Memory Size:");
    labelValues.put("Memory Size:", vbValue);
}

/**
 * When the flag is false, an empty list is passed with false, so the panel can tell an absent MIB
 * from an empty table.
 */
private void loadDevices(boolean hrDeviceExists) throws IOException{
    List list = new ArrayList();
    SnmpTable deviceTable = null;
    String oid = "";

    if(hrDeviceExists){
        oid = ".1.3.6.1.2.1.25.3.2";
        deviceTable = session.snmpGetTable(oid);
        if(deviceTable != null) deviceTable.setTranslateValue(true);
        if(deviceTable == null){
            panelSet.getDevicePanel().buildContent(list, hrDeviceExists);
            return;
        }
        int count = deviceTable.getRowCount();
        for(int i = 0; i < count; i++){
            DeviceEntry en = new DeviceEntry();
            // Column positions 2, 4 and 5 are one less than the last sub-id of the matching
            // commented OIDs.
            String descr = setNullValue(deviceTable.getValueAt(i, 2));   //.1.3.6.1.2.1.25.3.2.1.3
            String status = setNullValue(deviceTable.getValueAt(i, 4));  //.1.3.6.1.2.1.25.3.2.1.5
            String errors = setNullValue(deviceTable.getValueAt(i, 5)).toString();
            // An empty error count is shown as "0".
            if("".trim().equals(errors))
                errors = "0";
            en.setDescr(descr);
            en.setStatus(status);
            en.setErrors(errors);
            list.add(en);
        }
    }

    panelSet.getDevicePanel().buildContent(list, hrDeviceExists);
}

/**
 * Makes sure no row field is ever null; a null cell becomes an empty string.
 */
public String setNullValue(Object object){
    if(object == null){
        return "";
    }
    return object.toString();
}

/**
 * The performance table is fetched only when the flag is true. Its rows are paired with process
 * rows by position i, not by index value.
 */
private void loadProcesses(boolean hrSWRunTableExists) throws IOException {
    List list = new ArrayList();
    SnmpTable table = null;
    SnmpTable perf = null;
    String oid = "";

    if(hrSWRunTableExists){
        oid = ".1.3.6.1.2.1.25.4.2";
        table = session.snmpGetTable(oid);
        if(table != null) table.setTranslateValue(true);

        oid = ".1.3.6.1.2.1.25.5.1";
        perf = session.snmpGetTable(oid);
    }

    if(table != null){
        int rowCount = table.getRowCount();
        int perfCount = (perf != null) ? perf.getRowCount() : 0;

        for(int i = 0; i < rowCount; i++){
            ProcessEntry en = new ProcessEntry();
            String index = setNullValue(table.getValueAt(i, 0));
            String name = setNullValue(table.getValueAt(i, 1));      // .1.3.6.1.2.1.25.4.2.1.2
            String type = setNullValue(table.getValueAt(i, 5));      // .1.3.6.1.2.1.25.4.2.1.6
            String status = setNullValue(table.getValueAt(i, 6));     // .1.3.6.1.2.1.25.4.2.1.7
            String perfCPU = "";
            String perfMem = "";
            // Process rows beyond the performance table's row count keep empty CPU and memory
            // values.
            if(perfCount > i){
                perfCPU = setNullValue(perf.getValueAt(i, 0));    // .1.3.6.1.2.1.25.5.1.1.1
                perfMem = setNullValue(perf.getValueAt(i, 1));    // .1.3.6.1.2.1.25.5.1.1.2
            }
            en.setIndex(index);
            en.setName(name);
            en.setType(type);
            en.setStatus(status);
            en.setPerfCPU(perfCPU);
            en.setPerfMem(perfMem);

            list.add(en);
        }
    }

    panelSet.getProcessPanel().buildContent(list, hrSWRunTableExists);
}

/**
 * Name, type and date columns are read at the same positions as the index column, so they must be
 * at least as long.
 */
private void loadInstalled() {

    List list = new ArrayList();
    if(installIndexes == null) {
        panelSet.getInstallPanel().buildContent(list);
        return;
    }

    for(int i = 0, m = installIndexes.length; i < m; i++){
        FileEntry en = new FileEntry();
        String index = getValue(installIndexes[i]);
        String name = getValue(installNames[i]);
        String type = getValue(installTypes[i]);
        String date = getValue(installDates[i]);
        en.setIndex(index);
        en.setName(name);
        en.setType(type);
        en.setDate(date);
        list.add(en);
    }

    panelSet.getInstallPanel().buildContent(list);
}

/**
 * Only rows whose type matches the disk or RAM OIDs are kept, and each gets a matching display
 * name. Size and used stay strings, which StorageChartPanel parses later. The unit is parsed only
 * when it is non-empty; a non-numeric unit throws, and initData shows the storage error.
 */
private void loadStorage() {
    List list = new ArrayList();
    if(storageDescrs == null) {
        panelSet.getStoragePanel().buildContent(list);
        return;
    }

    for(int i = 0, m = storageDescrs.length; i < m; i++){
        StorageInfo info = new StorageInfo();
        String type = getValue(storageTypes[i]);
        // hrStorageFixedDisk or hrStorageRam
        if(type.equals(".1.3.6.1.2.1.25.2.1.4") || type.equals(".1.3.6.1.2.1.25.2.1.2") || type.equals(".1.3.6.1.2.1.25.2.1.4")){
            if(type.equals(".1.3.6.1.2.1.25.2.1.4"))
                info.setName(MibBrowserUtil.getString("Hard Disk"));
            if(type.equals(".1.3.6.1.2.1.25.2.1.2"))
                info.setName(MibBrowserUtil.getString("Memory"));
            String descr = getValue(storageDescrs[i]);
            String size = getValue(storageSizes[i]);
            String used = getValue(storageUsed[i]);
            String unit = getValue(storageUnits[i]);
            if((unit != null) && (unit.length() > 0))
                info.setUnit(Integer.parseInt(unit));
            if(descr == null) descr = "";
            info.setDescr(descr);
            info.setSize(size);
            info.setUsed(used);
            list.add(info);
        }
    }
    panelSet.getStoragePanel().buildContent(list);
}

/**
 * Matches on the OID suffix "." + index, and the first match wins. Index "3" matches a name ending
 * ".3" but not one ending ".13". Returns "" when nothing matches.
 */
private static String findValue(VarBind[] vbs, String index){
    String id = "." + index;
    for(int i = 0; i < vbs.length; i++) {
        Oid out = vbs[i].getName();
        if(out.endsWith(id))
            return getValue(vbs[i]);
    }
    return "";
}

private void loadInterfaces() throws Exception{
    List list = new ArrayList();

    if(ifIndexes != null) {
        for(int i = 0, m = ifIndexes.length; i < m; i++){
            InterfaceEntry ie = new InterfaceEntry();

            String addr = getValue(ipAddresses[i]);
            // Loopback addresses are left out of the interface list.
            if(addr.equals("127.0.0.1")) continue;

            String index = getValue(ifIndexes[i]);
            ie.setIfIndex(index);
            ie.setIPAddress(addr);
            // Finds the ifTable row whose index value equals this address's interface index, then
            // looks up the physical address by OID suffix; if several rows match, the last one
            // wins.
            for(int j = 0, mm = ifTableIndexes.length; j < mm; j++){
                String curr = ifTableIndexes[j].getValue().toString();
                if(index.equals(curr)){
                    ie.setPhyAddress(findValue(ifPhysAddresses, curr));
                }
            }

            list.add(ie);
        }
    }

    panelSet.getInterfacePanel().buildContent(list);
}
}
