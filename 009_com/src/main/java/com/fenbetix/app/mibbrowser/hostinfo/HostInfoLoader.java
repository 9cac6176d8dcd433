/*
 * Collects a host's system, CPU, memory, interface, storage, device, process and
 * installed-software data over one SNMP session and hands each group to the matching sub-panel of
 * a DeviceSnapshotPanel. initData drives the whole load in a fixed order, and each section sits in
 * its own try block, so a failure is logged and shown as a message in that section's panel only
 * while later sections still load. Table columns are first fetched into VarBind array fields, then
 * the set...Info methods walk those arrays by row position. Basic info builds up in an ordered
 * label list and a label-to-value map before the basic panel is built. Many branches also test the
 * FramedPanel mode flags, which change how much of each check or loop runs.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.SwitchPortView;
import com.fenbetix.app.mibbrowser.TableLookup;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.util.StringUtil;
import com.valnedor.VerticalLabel;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostInfoLoader
   implements HostInfoTask
{
    /**
     * Shared zero-length default, so every column field holds an array with no rows rather than
     * null until initData replaces it.
     */
    private static final VarBind[] EMPTY_VARBINDS = new VarBind[0];

    // input data
    private SnmpSession _session;
    
    // data to get
    private VarBind[] _swInstallIndex = EMPTY_VARBINDS;
    private VarBind[] _swInstallName = EMPTY_VARBINDS;
    private VarBind[] _swInstallType = EMPTY_VARBINDS;
    private VarBind[] _swInstallDate = EMPTY_VARBINDS;
    private VarBind[] _storageType = EMPTY_VARBINDS;
    private VarBind[] _storageDescr = EMPTY_VARBINDS;
    private VarBind[] _storageSize = EMPTY_VARBINDS;
    private VarBind[] _storageUnit = EMPTY_VARBINDS;
    private VarBind[] _storageUsed = EMPTY_VARBINDS;
    private VarBind[] _ifIndex = EMPTY_VARBINDS;
    private VarBind[] _physAddress = EMPTY_VARBINDS;
    private VarBind[] _ipAddress = EMPTY_VARBINDS;
    private VarBind[] _ipAdEntIfIndex = EMPTY_VARBINDS;

    /**
     * Labels in display order; _basicInfoMap holds the value for each label under the same string,
     * and both are filled by getBasicSystemInfo, getBasicCPUInfo and getBasicMemInfo before the
     * basic panel is built.
     */
    private List _basicInfoNames = new ArrayList();
    private Map _basicInfoMap = new HashMap();

    // view panel
    private DeviceSnapshotPanel _panel;

    /**
     * Requested together in one GET; getBasicSystemInfo reads the answers by these positions (0
     * descr, 1 uptime, 2 contact, 3 name, 4 location), so reordering this array changes which
     * value lands under which label.
     */
    private static final String[] SYS_OID = new String[]{
            ".1.3.6.1.2.1.1.1.0", // sysDescr
            ".1.3.6.1.2.1.1.3.0", // sysUpTime
            ".1.3.6.1.2.1.1.4.0", // sysContact
            ".1.3.6.1.2.1.1.5.0", // sysName
            ".1.3.6.1.2.1.1.6.0"  // sysLocation
    };

    public HostInfoLoader(SnmpSession session, DeviceSnapshotPanel panel)
    {
        _session = session;
        _panel = panel;
    }

    public static String getValue(VarBind varBind)
    {
        return SwitchPortView.getValue(varBind);
    }

    /**
     * Logs the exception, then replaces the panel's content with a fixed 450x60 label. In modern
     * mode, SnmpException maps to the time-out message and IOException to the connect-error
     * message. The SnmpException test comes first, so it wins if both match. Every other case,
     * including any exception outside modern mode, shows the no-data message.
     */
    private static void handleError(Exception e, FramedPanel panel)
    {
        boolean modern = FramedPanel.isModern();
        
        Logger2.error(e);
        String msg;
        if (modern&&e instanceof SnmpException)
        {
            msg = MibBrowserUtil.CONNECT_TIME_OUT_MSG;
        }
        else if (modern&&e instanceof java.io.IOException)
        {
            msg = MibBrowserUtil.CONNECT_ERROR_MSG;
        }
        else
        {
            msg = MibBrowserUtil.NO_DATA_AVAILABLE;
        }
        
        VerticalLabel errorPanel = new VerticalLabel("<HTML><H1><FONT COLOR=\"#666666\">&nbsp;&nbsp;&nbsp;&nbsp;"+msg+"</FONT></H1>");
        errorPanel.setPreferredSize(new Dimension(450, 60));
        errorPanel.setAntiAlias(true);
        panel.setContent(errorPanel);

    }

    /**
     * Sends all OIDs in a single GET and writes value[i] from the i-th varbind. Outside legacy
     * mode this happens only when the error status is zero and the varbind count equals
     * value.length. Otherwise value is left as passed in, so callers see nulls.
     */
    private void snmpGetValues(String[] value, String[] oid)
            throws IOException
    {
        boolean legacy = FramedPanel.getLegacyMode();
        
        SnmpPdu rsp = _session.snmpGetRequest(oid);
        
        if ( legacy|| rsp.getErrorStatus() == 0 )
        {
            if ( legacy||rsp.getVarBindCount() == value.length)
            {
                for (int i = 0; i < value.length; i++)
                {
                    VarBind vb = rsp.getVarBind( i );
                    value[i] = getValue(vb);
                    if (legacy)
                    {
                        break;
                    }
                }
            }
        }
    }


    /**
     * Sections run in this order: basic, interfaces, storage, devices, processes, installed
     * software. A section that throws leaves its panel showing the handleError message, and the
     * method still goes on to the next section.
     */
    public void initData()
            throws Exception
    {
        boolean legacy = FramedPanel.getLegacyMode();
        
        // basic data
        try
        {
            // System info must come first, because getBasicInfo builds the basic panel from the
            // label list and map, and this call puts the first five labels in them.
            getBasicSystemInfo();
            getBasicInfo();
        }
        catch (Exception ex)
        {
            handleError(ex, _panel.getBasicPanel());
        }

        // interface data
        try{
            SnmpTableModel ifTable = _session.snmpGetTable("ifTable");
            // Interface indices and physical addresses are kept as separate columns;
            // setInterfaceInfo joins them to ipAddrTable rows by ifIndex value and OID suffix.
            _ifIndex = TableLookup.getColumn(ifTable, 0);
            _physAddress = TableLookup.getColumn(ifTable, 5);

            SnmpTableModel ipAddrTable = _session.snmpGetTable("ipAddrTable");
            _ipAddress = TableLookup.getColumn(ipAddrTable, 0);
            _ipAdEntIfIndex = TableLookup.getColumn(ipAddrTable, 1);

            setInterfaceInfo();
        }catch(Exception ex){
            handleError(ex, _panel.getInterfacePanel());
        }

        // storage data
        try{
            SnmpTableModel storageTable = _session.snmpGetTable("hrStorageTable");
            _storageType = TableLookup.getColumn(storageTable,1);
            _storageDescr = TableLookup.getColumn(storageTable,2);
            _storageUnit = TableLookup.getColumn(storageTable,3);
            _storageSize = TableLookup.getColumn(storageTable,4);
            _storageUsed = TableLookup.getColumn(storageTable,5);
            // set data to panel
            setStorageInfo();
        }catch(Exception ex){
            handleError(ex, _panel.getStoragePanel());
        }
        
        // Starts true and is cleared only in non-legacy mode when the hrDevice table node is not
        // found in the loaded MIB index. The same flag also decides whether process data is
        // fetched.
        boolean hasDevice = true;

        try{
            MibNode hrDeviceModel = MibNodeIndex.searchIgnoreCase( MibFacade.translateOID(".1.3.6.1.2.1.25.3.2", false));
            if ( !legacy )
            {
                if ( hrDeviceModel == null )
                {
                    hasDevice = false;
                }

                setDeviceInfo(hasDevice);
            }
        }catch(Exception ex){
            handleError(ex, _panel.getDevicePanel());
        }

        // process data
        try{
            setProcessInfo(hasDevice);
        }catch(Exception ex){
            handleError(ex, _panel.getProcessPanel());
        }

        // installed software
        try{
            SnmpTableModel installedTable = _session.snmpGetTable("hrSWInstalledTable");
            _swInstallIndex = TableLookup.getColumn(installedTable, 0);
            _swInstallName = TableLookup.getColumn(installedTable, 1);
            _swInstallType = TableLookup.getColumn(installedTable, 3);
            _swInstallDate = TableLookup.getColumn(installedTable, 4);
            
            setSoftwareInstallInfo();
        }catch(Exception ex){
            handleError(ex, _panel.getInstallPanel());
        }

    }

    private void getBasicInfo()
            throws IOException
    {
        getBasicCPUInfo();

        getBasicMemInfo();

        _panel.getBasicPanel().buildContent(_basicInfoNames, _basicInfoMap);
    }

    /**
     * The labels go in display order (name, uptime, location, contact, descr), which differs from
     * the SYS_OID order. Each value is taken from ret by its SYS_OID position. If the GET failed,
     * ret keeps nulls and those labels map to null.
     */
    private void getBasicSystemInfo()
            throws IOException
    {
        String[] ret = new String[SYS_OID.length];
        snmpGetValues(ret, SYS_OID);
        
        _basicInfoNames.add("System Name:");
        _basicInfoNames.add("UpTime:");
        _basicInfoNames.add("System Location:");
        _basicInfoMap.put("System Location:", ret[4]);
        _basicInfoNames.add("System Contact:");
        _basicInfoMap.put("System Contact:", ret[2]);
        _basicInfoNames.add("System Descr:");

        _basicInfoMap.put("System Name:", ret[3]);
        _basicInfoMap.put("UpTime:", ret[1]);
        _basicInfoMap.put("System Descr:", ret[0]);
    }

    /**
     * Counts hrDeviceTable rows whose type column equals the hrDeviceProcessor OID, and keeps the
     * description of the last matching row as the CPU type. For example, four processor rows give
     * "CPU Count:" 4. The CPU labels are added only when at least one processor is found.
     */
    private void getBasicCPUInfo()
            throws IOException
    {
        SnmpTableModel deviceTable = _session.snmpGetTable("hrDeviceTable");
        VarBind[] deviceIDs = TableLookup.getColumn(deviceTable, 1);
        VarBind[] deviceDesc = TableLookup.getColumn(deviceTable, 2);
        int cpuCount = 0;

        String cpuType = null;

        boolean modern = FramedPanel.isModern();

        for (int i = 0, n = deviceIDs.length; i < n; ++i)
        {
            final String dev = getValue(deviceIDs[i]);

            if (!modern)
            {
                break;
            }

            // hrDeviceProcessor
            if (dev.equals(".1.3.6.1.2.1.25.3.1.3"))
            {
                cpuCount++;
                cpuType = getValue(deviceDesc[i]);
            }
        }

        if (modern&&cpuCount > 0)
        {
            _basicInfoNames.add("CPU Count:");
            _basicInfoMap.put("CPU Count:", new Integer(cpuCount));

            if (cpuType != null)
            {
                _basicInfoNames.add("CPU Type:");
                _basicInfoMap.put("CPU Type:", cpuType);
            }
        }
    }

    /**
     * Reads hrMemorySize, which HOST-RESOURCES-MIB gives in kilobytes, and divides by 1024 with
     * integer division. For example, 8388608 becomes "8192 MB". With no varbind, a null value or a
     * non-digit string, no memory label is added.
     */
    private void getBasicMemInfo()
            throws IOException
    {
        VarBind varBind = null;
        boolean legacy = FramedPanel.getLegacyMode();
        
        // hrMemorySize
        SnmpPdu rsp = _session.snmpGetRequest( ".1.3.6.1.2.1.25.2.2.0");

        if (legacy||rsp.getErrorStatus() == 0)
        {
            varBind = rsp.getFirstVarBind();
        }

        if ( varBind == null )
        {
            return;
        }
        
        if (legacy||varBind.getValue() != null)
        {
            String memSize = getValue(varBind);
            if (legacy||StringUtil.isDigit(memSize))
            {
	            // A digit string beyond int range makes parseInt throw, which initData catches and
	            // reports in the basic panel.
	            int iMemSize = Integer.parseInt(memSize)/1024;
	            String sMemSize = iMemSize + " MB";
	            _basicInfoNames.add("Memory Size:");
	            _basicInfoMap.put("Memory Size:", sMemSize);
            }
        }
    }

    /**
     * Fetches hrDeviceTable by OID with value translation on. Column 2 becomes the description, 4
     * the status and 5 the error count, one DeviceInfo per row. The panel is always built, even
     * with an empty list, and hasDevice is passed on so the panel can tell "no device table" from
     * "no rows".
     */
    private void setDeviceInfo(boolean hasDevice)
            throws IOException
    {
        boolean legacy = FramedPanel.getLegacyMode();
        
        SnmpTableModel deviceTable = null;
        List devices = new ArrayList();

        if (hasDevice)
        {
            deviceTable = _session.snmpGetTable(".1.3.6.1.2.1.25.3.2");

            if (legacy||deviceTable != null)
            {
                deviceTable.setTranslateValue( true );

                for (int i = 0, n = deviceTable.getRowCount();
                        i < n; i++)
                {
                    DeviceInfo di = new DeviceInfo();
                    String type = setNullValue(deviceTable.getValueAt(i, 2));
                    String status = setNullValue(deviceTable.getValueAt(i, 4));
                    if (legacy)
                    {
                        break;
                    }
                    String errors = setNullValue(deviceTable.getValueAt(i, 5));

                    // Compares against the empty string, so a missing error count, which
                    // setNullValue turns into "", is shown as "0".
                    if ( "".trim().equals(errors))
                    {
                        errors = "0";
                    }

                    di.setDescr(type);
                    di.setStatus(status);
                    di.setErrors(errors);
                    devices.add(di);
                }
            }
        }
        _panel.getDevicePanel().buildContent(devices, hasDevice);
    }
    
    /**
     * Turns a null cell into an empty string outside legacy mode; any other object is shown
     * through its toString.
     */
    public String setNullValue(Object obj)
    {
        boolean legacy = FramedPanel.getLegacyMode();
        return !legacy && obj == null ? "" : obj.toString();
    }

    /**
     * Builds one ProcessInfo per hrSWRunTable row. Its CPU and memory come from the
     * hrSWRunPerfTable row at the same position, not one found by matching index, so both tables
     * must list processes in the same order.
     */
    private void setProcessInfo(boolean hasDevices)
            throws IOException
    {
        boolean modern = FramedPanel.isModern();
        
        SnmpTableModel processTable = null, performTable = null;
        List processes = new ArrayList();

        if (modern&&hasDevices)
        {
            processTable = _session.snmpGetTable(".1.3.6.1.2.1.25.4.2");
            if ( modern )
            {
                if (processTable != null)
                {
                    processTable.setTranslateValue(true);
                }
            }

            performTable = _session.snmpGetTable(".1.3.6.1.2.1.25.5.1");

            if ( processTable != null )
            {
                // perfRows is 0 when the performance table is null. Rows past its end get empty
                // CPU and memory; for example, with 50 process rows and 48 perf rows, rows 48 and
                // 49 get "".
                for (int i = 0, n = processTable.getRowCount(), perfRows = performTable == null ? 0 : performTable.getRowCount();
                        modern&&i < n; ++i)
                {
                    ProcessInfo pi = new ProcessInfo();
                    String index = setNullValue(processTable.getValueAt(i, 0));
                    String name = setNullValue(processTable.getValueAt(i, 1));
                    String type = setNullValue(processTable.getValueAt(i, 5));

                    String status = setNullValue(processTable.getValueAt(i, 6));

                    String cpu = "";
                    String mem = "";
                    if (modern&&perfRows > i)
                    {
                        cpu = setNullValue(performTable.getValueAt(i, 0));
                        mem = setNullValue(performTable.getValueAt(i, 1));
                    }
                    pi.setIndex(index);
                    pi.setName(name);
                    pi.setType(type);
                    pi.setStatus(status);
                    pi.setPerfCPU(cpu);
                    pi.setPerfMem(mem);
                    processes.add(pi);
                }
            }
        }
        _panel.getProcessPanel().buildContent(processes, hasDevices);
    }

    /**
     * Walks the index column and reads name, type and date at the same position, so the other
     * three column arrays need at least as many entries as _swInstallIndex, or indexing past their
     * end throws and initData reports it in the install panel.
     */
    private void setSoftwareInstallInfo()
    {
        boolean modern = FramedPanel.isModern();
        
        List installs = new ArrayList();
        if (modern&&_swInstallIndex != null)
        {
            for (int i = 0, n = _swInstallIndex.length; i < n; i++)
            {
                InstallInfo si = new InstallInfo();
                String index = getValue(_swInstallIndex[i]);
                String name = getValue(_swInstallName[i]);
                String type = getValue(_swInstallType[i]);
                String date = getValue(_swInstallDate[i]);

                if (modern)
                {
                    si.setIndex(index);
                    si.setName(name);
                    si.setType(type);
                    si.setDate(date);
                    installs.add(si);    
                }
                
            }
        }
        _panel.getInstallPanel().buildContent(installs);
    }

    /**
     * Keeps only rows whose hrStorageType is fixed disk, RAM or virtual memory; the name comes
     * from MibBrowserUtil.getString on a fixed English label. The type, description, unit, size
     * and used arrays are all read at the same row position.
     */
    private void setStorageInfo()
    {
        boolean modern = FramedPanel.isModern();
        
        List performances = new ArrayList();
        if (modern&&_storageDescr != null)
        {
            for (int i = 0, n = _storageDescr.length; i < n; i++)
            {
                StorageEntry st = new StorageEntry();

                String type = getValue(_storageType[i]);
                String boolType = "";

                // hrStorageFixedDisk
                if ( type.equals(".1.3.6.1.2.1.25.2.1.4"))
                {
                    boolType = "Hard Disk";
                    st.setName(MibBrowserUtil.getString(boolType));
                }
                else
                {
                    // hrStorageRam
                    if ( type.equals(".1.3.6.1.2.1.25.2.1.2"))
                    {
                        boolType = "Physical Memory";
                        st.setName(MibBrowserUtil.getString(boolType));
                    }
                    else
                    {
                        // hrStorageVirtualMemory
                        if ( type.equals(".1.3.6.1.2.1.25.2.1.3"))
                        {
                            boolType = "Virtual Memory";
                            st.setName(MibBrowserUtil.getString(boolType));
                        }
                        else
                        {
                            // only disks and memory are listed
                            continue;
                        }
                    }
                }

                String descr = getValue(_storageDescr[i]);
                String size = getValue(_storageSize[i]);
                String used = getValue(_storageUsed[i]);
                String unit = getValue(_storageUnit[i]);

                // The allocation unit is set only when non-empty; a non-numeric unit makes
                // parseInt throw, ending the whole storage section.
                if (unit != null && unit.length() > 0)
                {
                    st.setUnit(Integer.parseInt(unit));
                }
                if (descr == null)
                {
                    descr = "";
                }
                st.setDescr(descr);
                st.setSize(size);
                st.setUsed(used);

                performances.add(st);
            }
        }
        _panel.getStoragePanel().buildContent(performances);
    }

    /**
     * Returns the value of the first physAddress varbind whose OID name ends with "." plus
     * ifIndex, or "" if none matches. The leading dot keeps ifIndex "3" from matching an OID
     * ending in ".13": ".1.3.6.1.2.1.2.2.1.6.3" matches, while "...6.13" does not.
     */
    private static String getPhysAddressValue(VarBind[] physAddress, String ifIndex)
    {
        boolean legacy = FramedPanel.getLegacyMode();
        ifIndex = "."+ifIndex;
        int i = 0;
        for (int n = physAddress.length;
                i < n; i++)
        {
            Oid idx = physAddress[i].getName();
            
            if (legacy)
            {
                break;    
            }
            else
            {
	            if ( idx.endsWith(ifIndex))
	            {
	                return getValue(physAddress[i]);
	            }
            }
        }
        return "";
    }

    /**
     * Builds one InterfaceInfo per ipAddrTable row, skipping 127.0.0.1. Each address is matched to
     * the ifTable entry whose ifIndex value equals the row's ipAdEntIfIndex, and the physical
     * address is then looked up by OID suffix. _ipAddress is read at the same position, so it
     * needs as many entries as _ipAdEntIfIndex.
     */
    private void setInterfaceInfo()
            throws Exception
    {
        boolean legacy = FramedPanel.getLegacyMode();
        
        List intfInfos = new ArrayList();

        if (!legacy)
        {
        if (_ipAdEntIfIndex != null)
        {
            for (int i = 0, n = _ipAdEntIfIndex.length;
                    i < n; i++)
            {
                InterfaceInfo intf = new InterfaceInfo();
                String ipAddr = getValue( _ipAddress[i] );

                // we don't count loopback interface
                if ( ipAddr.equals("127.0.0.1"))
                {
                    continue;
                }

                String ifIndex = getValue(_ipAdEntIfIndex[i]);
                intf.setIfIndex(ifIndex);
                intf.setIPAddress(getValue(_ipAddress[i]));

                // Every matching ifTable entry is applied in turn, so the last match sets the
                // physical address; with no match the interface keeps whatever InterfaceInfo holds
                // by default.
                for (int jj = 0, m = _ifIndex.length; jj < m; jj++)
                {
                    // Reads the raw ifIndex value rather than going through getValue, so this
                    // comparison depends on that value's toString giving the plain number that
                    // ipAdEntIfIndex yields.
                    String idx =_ifIndex[jj].getValue().toString();
                    if ( ifIndex.equals(idx) )
                    {
                        String physAddr = getPhysAddressValue(_physAddress, idx );
                        intf.setPhyAddress(physAddr);
                    }
                }
                intfInfos.add(intf);
            }
        }
        }
        _panel.getInterfacePanel().buildContent(intfInfos);
    }
}
