/*
 * Gathers a host's system, CPU, memory, interface, storage, device, process and installed-software
 * data over one SNMP session and hands each part to its panel in InfoPanelSet. initData drives
 * everything in a fixed order: it fetches scalars and table columns into fields, then each set
 * method turns those fields into entry objects and calls the matching panel's buildContent.
 * Columns of one table are paired by array index, so their lengths must line up.
 */
package com.fenbetix.app.mibbrowser.cisco;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpHelper;
import com.fenbetix.app.mibbrowser.SwitchPortScanner;
import com.fenbetix.protocol.snmp.DataTableModel;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.protocol.snmp.Oid;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.VarBind;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemInfoCollector implements SysInfoSource {


    /**
     * A shared zero-length starting value, so loops over a column that was never fetched run zero
     * times.
     */
    private static final VarBind[] EMPTY = new VarBind[0];

    private SnmpSession snmpSession;

    private VarBind[] installIndexes = EMPTY;
    private VarBind[] installNames = EMPTY;
    private VarBind[] installTypes = EMPTY;
    private VarBind[] installDates = EMPTY;
    private VarBind[] storageTypes = EMPTY;
    private VarBind[] storageDescrs = EMPTY;
    private VarBind[] storageSizes = EMPTY;
    private VarBind[] storageUsed = EMPTY;
    private VarBind[] deviceTypes = EMPTY;
    private VarBind[] deviceDescrs = EMPTY;
    private VarBind[] ifIndexes = EMPTY;
    private VarBind[] ifPhysAddresses = EMPTY;
    private VarBind[] ipAddresses = EMPTY;
    private VarBind[] ipIfIndexes = EMPTY;
    private VarBind memorySize;
    private VarBind memorySizeValue;
    private DataTableModel deviceTable;
    private DataTableModel processTable;
    private DataTableModel processPerfTable;

    private List basicInfoLabels = new ArrayList();
    private Map basicInfoValues = new HashMap();
    private String upTime;
    private String sysName;
    private String sysContact;
    private String sysLocation;
    private String sysDescr;


    public SystemInfoCollector( SnmpSession snmpSession )
    {
        this.snmpSession = snmpSession;
    }


    /**
     * Converts a binding to display text by delegating to SwitchPortScanner.
     */
    public static String getValue(VarBind vb){
        return SwitchPortScanner.getValue(vb);
    }


    /**
     * Builds every section in order. An SNMP exception thrown partway stops the method, so the
     * sections after that point are never built.
     */
    public void initData() throws Exception {        // data model for hr device table

        DataTableModel model  = snmpSession.snmpGetTable("hrDeviceTable");
        model.getColumnCount();

        deviceTypes = SnmpHelper.getColumn(model, 1);
        deviceDescrs = SnmpHelper.getColumn(model, 2);


        // The same scalar is fetched twice: the first binding serves as a presence check and the
        // second is read for its value in addMemoryInfo.
        this.memorySize = snmpSession.snmpGetRequest(".1.3.6.1.2.1.25.2.2.0").getFirstVarBind();
        this.memorySizeValue = snmpSession.snmpGetRequest(".1.3.6.1.2.1.25.2.2.0").getFirstVarBind();


        this.sysName = getValue(snmpSession.snmpGetRequest(".1.3.6.1.2.1.1.5.0").getFirstVarBind() );
        this.upTime = getValue(snmpSession.snmpGetRequest(".1.3.6.1.2.1.1.3.0").getFirstVarBind());
        this.sysLocation = getValue(snmpSession.snmpGetRequest(".1.3.6.1.2.1.1.6.0").getFirstVarBind());
        this.sysContact= getValue(snmpSession.snmpGetRequest(".1.3.6.1.2.1.1.4.0").getFirstVarBind());
        this.sysDescr  = getValue(snmpSession.snmpGetRequest(".1.3.6.1.2.1.1.1.0").getFirstVarBind());


        // Runs after the system scalars, device columns and memory size are in place, because the
        // basic panel is built from them.
        getBasicInfo();

        // data model for ifTable
        model = snmpSession.snmpGetTable("ifTable");
        ifIndexes = SnmpHelper.getColumn(model, 0);
        ifPhysAddresses = SnmpHelper.getColumn(model, 5);

        // data model for IP address table
        model = snmpSession.snmpGetTable("ipAddrTable");
        ipAddresses = SnmpHelper.getColumn(model, 0);
        ipIfIndexes = SnmpHelper.getColumn(model, 1);
        // Pairs each IP row with interface rows, so the ifTable and ipAddrTable columns must
        // already be read.
        setInterfaceInfo();

        model = snmpSession.snmpGetTable("hrStorageTable");
        storageTypes = SnmpHelper.getColumn(model, 1);
        storageDescrs = SnmpHelper.getColumn(model, 2);
        storageSizes = SnmpHelper.getColumn(model, 4);
        storageUsed = SnmpHelper.getColumn(model, 5);
        setStorageInfo();

        this.deviceTable = snmpSession.snmpGetTable(".1.3.6.1.2.1.25.3.2");

        MibNode mibNode;
        boolean bHrDevice = true;
        // When the device table cannot be read, a MIB registry lookup decides what the device
        // panel is told. bHrDevice false means the group is absent altogether; true means the
        // table simply came back empty.
        if (this.deviceTable == null) {
            mibNode = MibRegistry.searchIgnoreCase(MibLoader.
                translateOID(".1.3.6.1.2.1.25.3.2", false));
            if (mibNode == null) { //no hr device
                bHrDevice = false;
            }
            setDeviceInfo(bHrDevice);
            this.processTable = snmpSession.snmpGetTable(".1.3.6.1.2.1.25.4.2");
        }
        else {
             // Value translation is switched on before setDeviceInfo reads cells, so the rows show
             // translated values.
             deviceTable.setTranslateValue(true);
             setDeviceInfo( true );
             this.processTable = snmpSession.snmpGetTable(".1.3.6.1.2.1.25.4.2");
        }

        if (this.processTable != null) {
            this.processTable.setTranslateValue(true);
        }

        this.processPerfTable = snmpSession.snmpGetTable(".1.3.6.1.2.1.25.5.1");
        // bHrDevice comes from the device check above and is passed unchanged to the process
        // panel.
        setProcessInfo(bHrDevice);

        DataTableModel installTable = snmpSession.snmpGetTable("hrSWInstalledTable");
        installIndexes = SnmpHelper.getColumn(installTable, 0);
        installNames = SnmpHelper.getColumn(installTable, 1);
        installTypes = SnmpHelper.getColumn(installTable, 3);
        installDates = SnmpHelper.getColumn(installTable, 4);
        setSoftwareInstallInfo();

        if ( MibBrowserUtil.counter != 0 ){
            MainFrame.state++;
        }
    }


    /**
     * Appends rows to the label list and value map in display order, then pushes them to the basic
     * panel. Nothing here clears them, so a second call adds the rows again.
     */
    public void getBasicInfo() {
        addBasicInfo();
        addCpuInfo();
        addMemoryInfo();
        InfoPanelSet.getBasicPanel().buildContent(basicInfoLabels, basicInfoValues);
    }

    /**
     * Labels set the display order and also serve as keys into the value map, so each label must
     * match its put key exactly.
     */
    private void addBasicInfo() {
        basicInfoLabels.add("System Name:");
        basicInfoLabels.add("UpTime:");
        basicInfoLabels.add("System Location:");
        basicInfoValues.put("System Location:", this.sysLocation);
        basicInfoLabels.add("System Contact:");
        basicInfoValues.put("System Contact:", this.sysContact);
        basicInfoLabels.add("System Descr:");

        basicInfoValues.put("System Name:", this.sysName);
        basicInfoValues.put("UpTime:", this.upTime);
        basicInfoValues.put("System Descr:", this.sysDescr);
    }


    /**
     * Counts device rows whose type value equals the CPU type OID and keeps the description of the
     * last such row as the CPU type. With no CPU rows, neither CPU row is added.
     */
    private void addCpuInfo() {
        String value;
        int ii, len, cpuCount;
        String cpuType;

        cpuCount = 0;
        cpuType = null;

        len = deviceTypes.length;
        for ( ii=0; ii<len; ii++ ){
            value = getValue(deviceTypes[ii]);

            if (value.equals(".1.3.6.1.2.1.25.3.1.3")) {
                cpuType = getValue(deviceDescrs[ii]);
                cpuCount++;
            }
        }

        if (cpuCount > 0) {
            basicInfoLabels.add("CPU Count:");
            basicInfoValues.put("CPU Count:", new Integer(cpuCount));

            if (cpuType != null) {
                basicInfoLabels.add("CPU Type:");
                basicInfoValues.put("CPU Type:", cpuType);
            }
        }
    }

    /**
     * Adds a Memory Size row only when the first fetched binding and its value exist and the
     * second binding's value parses as an int.
     */
    private void addMemoryInfo() {
        String memsize = null;

        if (this.memorySize == null || this.memorySize.getValue() == null) {
            return;
        }
        else {
            memsize = getValue(this.memorySizeValue);
        }

        // Integer division truncates, for example 8388608 / 1024 gives "8192 MB". A non-numeric
        // value leaves the memory row out.
        try {
            memsize = Integer.parseInt(memsize)/1024+" MB";
        }
        catch (NumberFormatException e) {
            return;
        }

        basicInfoLabels.add("Memory Size:");
        basicInfoValues.put("Memory Size:", memsize);

    }

    /**
     * Builds one DeviceEntry per device table row from the third, fifth and sixth columns. Null
     * cells become empty text, and an empty errors cell is shown as 0. A null table still calls
     * buildContent with an empty list, so the panel gets the bHrDevice state.
     */
    public void setDeviceInfo(boolean bHrDevice) {
        DeviceEntry device;
        List deviceList = new ArrayList();

        int ii, size;
        String name, status, errors;

        if (this.deviceTable == null) {
            InfoPanelSet.getDevicePanel().buildContent(deviceList, bHrDevice);
            return;
        }

        size = this.deviceTable.getRowCount();


        for ( ii = 0; ii < size; ii++ ) {
            device = new DeviceEntry();

            name = setNullValue(this.deviceTable.getValueAt(ii, 2));
            status = setNullValue(this.deviceTable.getValueAt(ii, 4));
            errors = setNullValue(this.deviceTable.getValueAt(ii, 5));

            if ("".trim().equals(errors)) {
                errors = "0";
            }
            device.setDescr(name);
            device.setStatus(status);
            device.setErrors(errors);
            deviceList.add(device);
        }
        InfoPanelSet.getDevicePanel().buildContent(deviceList, bHrDevice);
    }

    /**
     * Turns null into an empty string and anything else into its toString text.
     */
    public String setNullValue(Object obj) {
        if (obj == null) {
            return "";
        }
        else {
            return obj.toString();
        }
    }

    /**
     * Pairs process rows with performance rows by row position, not by index value. Rows past the
     * end of the performance table, or all rows when it is null, get empty CPU and memory text.
     * For example, 10 processes and 8 performance rows leave rows 8 and 9 blank.
     */
    public void setProcessInfo(boolean bHrDevice) {
        ProcessEntry process;

        List processList = new ArrayList();
        String index, name, type, status, perfCPU, perfMem;

        int ii, size, perfSize;

        if (this.processTable == null) {
            InfoPanelSet.getProcessPanel().buildContent(processList, bHrDevice);
            return;
        }

        size = this.processTable.getRowCount();
        perfSize = this.processPerfTable == null ? 0 : this.processPerfTable.getRowCount();

        for ( ii = 0; ii<size; ii++ ) {
            process = new ProcessEntry();

            index = setNullValue(this.processTable.getValueAt(ii, 0));
            name = setNullValue(this.processTable.getValueAt(ii, 1));
            type = setNullValue(this.processTable.getValueAt(ii, 5));
            status = setNullValue(this.processTable.getValueAt(ii, 6));
            perfCPU = "";
            perfMem = "";
            if (perfSize > ii) {
                perfCPU = setNullValue(this.processPerfTable.
                                                  getValueAt(ii, 0));
                perfMem = setNullValue(this.processPerfTable.
                                                  getValueAt(ii, 1));
            }
            process.setIndex(index);
            process.setName(name);
            process.setType(type);
            process.setStatus(status);
            process.setPerfCPU(perfCPU);
            process.setPerfMem(perfMem);
            processList.add(process);
        }
        InfoPanelSet.getProcessPanel().buildContent(processList, bHrDevice);
    }

    /**
     * Reads four install columns at the same array position, so each must hold at least as many
     * entries as installIndexes. A null index array sends an empty list.
     */
    public void setSoftwareInstallInfo() {
        InstallEntry entry;
        List installList = new ArrayList();
        String index, name, type, date;
        int ii, length;

        if (this.installIndexes == null) {
            InfoPanelSet.getInstallPanel().buildContent(installList);
            return;
        }
        length = this.installIndexes.length;

        for ( ii = 0; ii<length; ii++ ) {
            entry = new InstallEntry();

            index = getValue(this.installIndexes[ii]);
            name =  getValue(this.installNames[ii]);
            type =  getValue(this.installTypes[ii]);
            date =  getValue(this.installDates[ii] );

            entry.setIndex(index);
            entry.setName(name);
            entry.setType(type);
            entry.setDate(date);
            installList.add(entry);
        }

        InfoPanelSet.getInstallPanel().buildContent(installList);
    }


    /**
     * Keeps only rows whose storage type equals one of two OIDs and names them Hard Disk or Memory
     * through MibBrowserUtil.getString; other types are dropped. Size and used stay strings here,
     * and StoragePanel parses them later.
     */
    public void setStorageInfo() {
        StorageEntry entry;
        List storageList = new ArrayList();
        String type, descr, size, used;
        boolean equal;
        int ii, length;

        if (this.storageDescrs == null) {
            InfoPanelSet.getStoragePanel().buildContent(storageList);
            return;
        }

        length = this.storageDescrs.length;

        for( ii=0; ii<length; ii++) {
            entry = new StorageEntry();

            type = getValue(this.storageTypes[ii]);
            equal = type.equals(".1.3.6.1.2.1.25.2.1.4");

            // only fixed disks and RAM are listed
            if ( equal ||  type.equals(".1.3.6.1.2.1.25.2.1.2") ) {
                equal = type.equals(".1.3.6.1.2.1.25.2.1.4");

                if ( equal ) {
                    entry.setName(MibBrowserUtil.getString("Hard Disk"));
                }

                if (type.equals(".1.3.6.1.2.1.25.2.1.2")) {
                    entry.setName(MibBrowserUtil.getString("Memory"));
                }

                descr =  getValue(this.storageDescrs[ii]);
                size  = getValue(this.storageSizes[ii]);
                used  = getValue(this.storageUsed[ii]);

                entry.setDescr( descr == null ? "" : descr );
                entry.setSize(size);
                entry.setUsed(used);
                storageList.add(entry);
            }
        }

        InfoPanelSet.getStoragePanel().buildContent(storageList);
    }

    /**
     * Returns the value of the first binding whose OID name ends with a dot plus the suffix, or
     * empty text when none does. The added dot stops suffix 1 from matching a name ending in 11.
     */
    private static String findValueBySuffix(VarBind[] vbArray, String suffix) {
        Oid name;
        suffix = "." + suffix;
        VarBind vb;
        int ii,  length;

        length = vbArray.length;
        for ( ii=0; ii<length; ii++ ) {
            vb = vbArray[ii];
            name = vb.getName();
            if ( name.endsWith(suffix) ) {
                return getValue(vb);
            }
        }
        return "";
    }

    /**
     * Skips the loopback address 127.0.0.1. For each other IP row, it finds the interface rows
     * whose index value equals the row's interface index and takes the physical address whose OID
     * ends in that index. If several rows match, the last one wins; if none match, the physical
     * address stays null.
     */
    public void setInterfaceInfo() throws Exception {
        String ipAddress, ifIndex, suffix;
        InterfaceInfo entry;
        List entryList = new ArrayList();
        int ii, jj, length, length1;
        boolean bRet;

        if (this.ipIfIndexes == null) {
            InfoPanelSet.getInterfacePanel().buildContent(entryList);
            return;
        }
        length = this.ipIfIndexes.length;

        for ( ii = 0; ii<length; ii++ ) {
            entry = new InterfaceInfo();

            ipAddress = getValue(ipAddresses[ii]);

            if( !ipAddress.equals("127.0.0.1") ) {
                ifIndex = getValue(this.ipIfIndexes[ii]);
                entry.setIfIndex(ifIndex);
                entry.setIPAddress(getValue(this.ipAddresses[ii]));

                length1 = this.ifIndexes.length;
                for ( jj = 0; jj< length1; jj++ ) {
                    suffix = this.ifIndexes[jj].getValue().toString();
                    bRet = ifIndex.equals(suffix);
                    if (bRet) {
                        entry.setPhyAddress(findValueBySuffix(this.ifPhysAddresses, suffix));
                    }
                }
                entryList.add(entry);
            }
        }
        InfoPanelSet.getInterfacePanel().buildContent(entryList);
    }

}
