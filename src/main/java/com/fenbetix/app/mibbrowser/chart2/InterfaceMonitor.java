package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.app.mibbrowser.chart.IfTableColumns;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * InterfaceMonitor will monitor all the specified interface via snmp interface
 * tables.
 */
public class InterfaceMonitor implements Serializable
{
    /**
     * Maps the Integer ifIndex to its PortStatistics. It is filled once by config and never pruned.
     * Interfaces that appear later are skipped in updateData.
     */
    private Map _ifIndex2CheckerMap = new HashMap();

    public static final String IF_TABLE_OID = ".1.3.6.1.2.1.2.2"; //interface tables 
    public static final String IF_IP_ADDR_TABLE_OID = ".1.3.6.1.2.1.4.20"; //ip address tables


    /**
     * Static, so it holds the ifTable fetch time of the most recently configured monitor across
     * all instances.
     */
    private static long _linkTime = 0;
    private int _errorCode = 0;
    public static final int NULL_SESSION = 1;
    public static final int NO_DATA_AVAILABLE = 2;

    /**
     * Constructor of InterfaceMonitor class.
     *
     * @param session the session used to query the agent
     */
    public InterfaceMonitor(SnmpSession session) throws Exception
    {
        _session = session;
        // When the session is null, the monitor is built empty with NULL_SESSION as the error code
        // rather than throwing.
        config();
    }

    public int getErrorCode()
    {
        return _errorCode;
    }


    /**
     * Verify the specified interface via its index whetehr is invalid.
     * @param table the interface table
     * @param rowIndex the row of the interface
     * @return true if the interface should not be monitored
     */
    private static boolean isInvalid(SnmpTableModel table, int rowIndex)
    {
        // Only rows whose ifType is 6, whose ifSpeed is non-zero and whose ifOperStatus is 1 or 5
        // are kept. A non-numeric speed or status throws NumberFormatException to the caller.
        int type = IfTableColumns.getIfTypeCol();
        String ifType = String.valueOf(table.getValueAt(rowIndex, type));

        if ("6".equals(ifType))
        {
            long speed = Long.parseLong(String.valueOf(table.getValueAt(rowIndex, IfTableColumns.getIfSpeedCol())));
            if (speed == 0)
                return true;

            int status = Integer.parseInt(String.valueOf(table.getValueAt(rowIndex, IfTableColumns.getIfOperStatusCol())));
            if (status == 1 || status == 5) // up or dormant
            {
                return false;
            }

        }

        return true;
    }

    /**
     * Get all the network interfaces' `ifIndex' value and collect them together
     * into a collection set.
     */
    private void config() throws Exception
    {
        if (_session == null)
        {
            _errorCode = NULL_SESSION;
            return;
        }

        long start = System.currentTimeMillis();
        SnmpTableModel ifTable = _session.snmpGetTable(IF_TABLE_OID, 30);
        // Only the ifTable fetch is timed; the ip address table query is not included.
        _linkTime = System.currentTimeMillis() - start;
        SnmpTableModel ipAddrTable = null;

        try
        {
            ipAddrTable = _session.snmpGetTable(IF_IP_ADDR_TABLE_OID, 30);
        }
        catch (IllegalArgumentException e)
        {
            Logger2.error("Can't get port utilization. RFC1213 (MIB-II) must be loaded first.");
            return;
        }

        // An empty ip address table is accepted; its interfaces simply keep their default address.
        // Only a missing table or an empty ifTable sets NO_DATA_AVAILABLE.
        if (ifTable == null || ipAddrTable == null || ifTable.getRowCount() == 0)
        {
            _errorCode = NO_DATA_AVAILABLE;
            return;
        }

        int i_ifIndex = IfTableColumns.getIfIndexCol();
        int i_ifSpeed = IfTableColumns.getIfSpeedCol();
        int i_ifAdminStatus = IfTableColumns.getIfAdminStatusCol();
        int i_ifOperStatus = IfTableColumns.getIfOperStatusCol();
        int i_ifDescr = IfTableColumns.getIfDescrCol();
        int i_ifType = IfTableColumns.getIfTypeCol();
        int i_ifPhysAddress = IfTableColumns.getIfPhysAddressCol();

        // columns of the ip address table
        int ipAddrCol = 0;
        int ipIfIndexCol = 1;

        for (int i = 0, cnt = ifTable.getRowCount(); i < cnt; i++)
        {
            // Only the rows kept here get a key in the map; updateData follows those keys.
            if (isInvalid(ifTable, i))
                continue;

            String ifType = String.valueOf(ifTable.getValueAt(i, i_ifType));

            long ifSpeed = Long.parseLong(String.valueOf(ifTable.getValueAt(i, i_ifSpeed)));
            int ifAdminStatus = Integer.parseInt(String.valueOf(ifTable.getValueAt(i, i_ifAdminStatus)));
            int ifOperStatus = Integer.parseInt(String.valueOf(ifTable.getValueAt(i, i_ifOperStatus)));
            String ifDescr = String.valueOf(ifTable.getValueAt(i, i_ifDescr));
            String ifPhysAddress = String.valueOf(ifTable.getValueAt(i, i_ifPhysAddress));

            //set the ifIndex of the network interface
            int intIfIndex = Integer.parseInt(String.valueOf(ifTable.get(i, i_ifIndex).getValue()));
            PortStatistics checker = new PortStatistics(intIfIndex);

            // An ifSpeed equal to the Gauge32 maximum means the agent could not report the real
            // speed, so ifHighSpeed is queried. The speed is changed only when that value is
            // positive.
            if (ifSpeed == SnmpGauge32.MAX_VALUE.getValue())
            {
                int highSpeed = MibBrowserUtil.getIfHighSpeed(intIfIndex, _session);
                if (highSpeed > 0)
                    ifSpeed = highSpeed * 1000000L;
            }

            // Column 0 is read as the address and column 1 as the ifIndex. When an interface has
            // several rows, the first match wins.
            String ip = null;
            int endIp = ipAddrTable.getRowCount();
            for (int k = 0; k < endIp; k++)
            {
                if (ipAddrCol != -1
                    && checker.getIfIndex().intValue() == Integer.parseInt(String.valueOf(ipAddrTable.getValueAt(k, ipIfIndexCol))))
                {
                    ip = String.valueOf(ipAddrTable.getValueAt(k, ipAddrCol));
                    checker.setIpAdderss(ip);
                    break;
                }
            }

            boolean up = false;
            if (ifOperStatus == 1
                || ifOperStatus == 5)
            {
                up = true;
            }

            checker.setIfOperUp(up);
            checker.setIfAdminUp((ifAdminStatus == 1) ? true : false);
            checker.setIfDescr(ifDescr);
            checker.setIfType(ifType);
            checker.setIfPhysAddress(ifPhysAddress);
            checker.setIfSpeed(ifSpeed);

            // The key is the Integer returned by getIfIndex. Lookups in updateData build an equal
            // Integer from the row.
            _ifIndex2CheckerMap.put(checker.getIfIndex(), checker);
        }

    }

    /**
     * return the collection of the ifIndex value
     * @return the ifIndex values of the monitored interfaces
     */
    public List getIfIndex2CheckerMapKeys()
    {
        // Returns a copy, so callers can change the list without affecting the map.
        return new ArrayList(this._ifIndex2CheckerMap.keySet());
    }

    public static long getLinkTime()
    {
        return _linkTime;
    }

    /**
     * In order to calculate the utilization percent of input or output octets
     * of a network interface to a tested agent via SNMP,
     * at least one pair of in/out octets values of the network interface
     * must be snmp queried and stored in the cache, that is during the
     * first time to query the agent, the counts are stored into the cache
     * but no utilization percent meaning. During the next time to query the agent,
     * the counts of in/out octets are still cached and utilization percent can be
     * calculated. That sequence continues.
     */
    private double _currentTime;

    private SnmpTableModel getNewData() throws IOException
    {
        // No query is made when nothing is monitored, after endUpdate has dropped the session, or
        // while the session is in state 3. updateData then does nothing.
        if (_ifIndex2CheckerMap != null)
        {
            if (_ifIndex2CheckerMap.isEmpty())
                return null;
        }
        else
        {
            return null;
        }


        if (_session == null)
            return null;

        // no query while the session is in state 3
        if (_session.getState() == 3)
            return null;

        SnmpTableModel result = null;
        try
        {
            // Kept as a double so the midpoint keeps fractions. For example, a request sent at
            // 1000 ms and answered at 1045 ms is stamped 1022.5 ms.
            _currentTime = System.currentTimeMillis();

            result = _session.snmpGetTable(IF_TABLE_OID, 30);

            // the current time be adjusted. cut the half time
            // which is consumed on network-wires
            _currentTime += ((System.currentTimeMillis() - _currentTime) / 2.0);
        }
        catch (SnmpException ste)
        {
            // The flag carries over to the next updateData call. There the node setters and the
            // timeout octets receive it, and the cache start time is not moved. If getNewData
            // returns null before then, the flag stays set until a real sample is processed.
            _hadBeenTimeout = true;
            throw ste;
        }
        catch (IOException nsse)
        {
            nsse.printStackTrace();
            throw nsse;
        }

        return result;
    }

    private boolean _hadBeenTimeout = false;

    /**
     * According to current the actual snmp-get data, update the related
     * data in network interface nodes.
     * @throws IOException if the interface table can't be queried
     */
    public void updateData() throws IOException
    {
        SnmpTableModel ifTable = getNewData();

        if (ifTable == null)
            return;

        int totalRow = ifTable.getRowCount();
        for (int i = 0; i < totalRow; i++)
        {
            //set the ifIndex of the network interface
            int intIfIndex = Integer.parseInt(String.valueOf(ifTable.get(i, IfTableColumns.getIfIndexCol()).getValue()));

            // Lookup uses the ifIndex value, not the row position, so rows reordered between
            // queries still reach the right node.
            PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(new Integer(intIfIndex));

            // interfaces that were not monitored at configuration time are skipped; monitored
            // ones are updated even when they went down since
            if (node == null)
                continue;

            //the count of input octets from an interface
            long ifInOctets = Long.parseLong(String.valueOf(ifTable.get(i, IfTableColumns.getIfInOctetsCol()).getValue()));

            //the count of output octets from an interface
            long ifOutOctets = Long.parseLong(String.valueOf(ifTable.get(i, IfTableColumns.getIfOutOctetsCol()).getValue()));

            //the current admin status value of the interface.
            int ifAdminStatus = Integer.parseInt(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfAdminStatusCol())));

            //the current operation status value of the interface
            int ifOperStatus = Integer.parseInt(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfOperStatusCol())));

            long ifInErrors = Long.parseLong(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfInErrorsCol())));
            long ifInUcastPkts = Long.parseLong(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfInUcastPktsCol())));

            long ifOutErrors = Long.parseLong(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfOutErrorsCol())));
            long ifOutUcastPkts = Long.parseLong(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfOutUcastPktsCol())));

            //in order to make the percentage of utilization calculation right
            if (!(node.getCacheStartTime() > 0.0))
            {
                node.setCacheStartTime(_currentTime);

            }
            else
            {
                // The comparison has to run before setIfInOctets and setIfOutOctets below, because
                // it reads the node's previous counters. The start time moves only when a counter
                // changed and the previous query did not time out, so a gap after a timeout stays
                // inside the measured interval.
                if ((ifInOctets != node.getIfInOctets() || ifOutOctets != node.getIfOutOcets())
                    && !_hadBeenTimeout)
                {
                    node.setCacheStartTime(_currentTime);
                }

                calculateInputErrorPercentage(ifTable, node, i, ifInErrors, ifInUcastPkts);
                calculateOutputErrorPercentage(ifTable, node, i, ifOutErrors, ifOutUcastPkts);
            }

            //set the input and output octets values just obtained from agent
            node.setIfInOctets(ifInOctets);
            node.setIfOutOctets(ifOutOctets);

            boolean up = false;
            if (ifAdminStatus == 1)
            {
                up = true;
            }

            node.setIfAdminUp(up);

            up = false;
            if (ifOperStatus == 1
                || ifOperStatus == 5)
            {
                up = true;
            }
            node.setIfOperUp(up);

            // look the IP address up again for an interface that is up but has none yet
            if (node.getIpAdderss().equals("N/A") &&
                ifAdminStatus == 1 && ifAdminStatus == ifOperStatus)
                resetIpAddress(node);

            if (_hadBeenTimeout)
            {
                node.setTimeoutIfInputOctets(ifInOctets);
                node.setTimeoutIfOutputOctets(ifOutOctets);
            }

        } // end for

        // Cleared only after every row has seen the flag, so all interfaces in one sample are
        // treated alike.
        _hadBeenTimeout = false;
    }

    public String getIpAdderss(Integer ifIndex)
    {
        // No null check here, unlike getIpAddress; the ifIndex must be one of the monitored keys.
        return ((PortStatistics) this._ifIndex2CheckerMap.get(ifIndex)).getIpAdderss();
    }


    /**
     * Reset the IP address of an PortStatistics,
     * when the IP address cann't be found in the local record
     * @param node the interface node to update
     */
    private void resetIpAddress(PortStatistics node) throws IOException
    {
        //IP Address table
        SnmpTableModel ipAddrTable = _session.snmpGetTable(IF_IP_ADDR_TABLE_OID, 20);
        if (ipAddrTable == null)
            return;
        int ipAddrCol = 0;
        int ipIfIndexCol = 1;
        // The node keeps its current address when no row matches.
        for (int j = 0, endIp = ipAddrTable.getRowCount(); j < endIp; j++)
        {
            String ip = null;
            if (ipAddrCol != -1
                && node.getIfIndex().intValue() == Integer.parseInt(String.valueOf(ipAddrTable.getValueAt(j, ipIfIndexCol))))
            {
                ip = String.valueOf(ipAddrTable.getValueAt(j, ipAddrCol));
                node.setIpAdderss(ip);
                break;
            }
        }

    }

    /**
     * Update the input error counters of a PortStatistics instance at the present
     * sample time. The input error percentage is set to -1 when the
     * ifInNUcastPkts value is not numeric.
     * @param table the interface table
     * @param node the interface node
     * @param rowIndex the row of the interface
     * @param inErrors ifInErrors value
     * @param inUcastPkts ifInUcastPkts value
     */
    private void calculateInputErrorPercentage(SnmpTableModel table, PortStatistics node, int rowIndex, long inErrors, long inUcastPkts)
    {
        // Counters are passed to the node only when the value is numeric. Otherwise the node keeps
        // its earlier counts, and only the percentage is set to -1.
        String nucastPkts = String.valueOf(table.getValueAt(rowIndex, IfTableColumns.getIfInNUcastPktsCol()));

        long inNUcastPkts = -1;

        if (StringUtil.isDigit(nucastPkts))
        {
            inNUcastPkts = Long.parseLong(nucastPkts);

            node.setIfInErrors(inErrors, _hadBeenTimeout);

            node.setIfInNUcastPkts(inUcastPkts, inNUcastPkts, _hadBeenTimeout);
        }
        else
        {
            node.setInputErrorPercent(-1);
        }
    }

    /**
     * Update the output error counters of a PortStatistics instance at the present
     * sample time. The output error percentage is set to -1 when the
     * ifOutNUcastPkts value is not numeric.
     * @param table the interface table
     * @param node the interface node
     * @param rowIndex the row of the interface
     * @param outErrors ifOutErrors value
     * @param outUcastPkts ifOutUcastPkts value
     */
    private void calculateOutputErrorPercentage(SnmpTableModel table, PortStatistics node, int rowIndex, long outErrors, long outUcastPkts)
    {
        // Counters are passed to the node only when the value is numeric. Otherwise the node keeps
        // its earlier counts, and only the percentage is set to -1.
        String nucastPkts = String.valueOf(table.getValueAt(rowIndex, IfTableColumns.getIfOutNUcastPktsCol()));

        long outNUcastPkts = -1;

        if (StringUtil.isDigit(nucastPkts))
        {
            outNUcastPkts = Long.parseLong(nucastPkts);

            node.setIfOutErrors(outErrors, _hadBeenTimeout);

            node.setIfOutNUcastPkts(outUcastPkts, outNUcastPkts, _hadBeenTimeout);
        }
        else
        {
            node.setOutputErrorPercent(-1);
        }
    }

    /**
     * return the input utilization percentage of an interface. From which
     * interface the octets are input into the agent.
     * @param ifIndex the interface index
     * @return the percentage, or -1 if the interface is unknown
     */
    public double getInputUtilizationPercent(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);

        if (node == null)
            return -1;

        return node.getInputUtilizationPercent();
    }

    public double getInputUtilizationPercent(Integer ifIndex, long standardSpeed)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);

        if (node == null)
            return -1;

        return node.getInputUtilizationPercent() * (node.getIfSpeed() / (double) standardSpeed);
    }

    /**
     * return the output utilization percentage of an interface
     * @param ifIndex the interface index
     * @return the percentage, or -1 if the interface is unknown
     */
    public double getOutputUtilizationPercent(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);
        if (node == null)
            return -1;

        return node.getOutputUtilizationPercent();
    }

    public double getOutputUtilizationPercent(Integer ifIndex, long standardSpeed)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);

        if (node == null)
            return -1;

        return node.getOutputUtilizationPercent() * (node.getIfSpeed() / (double) standardSpeed);
    }

    public double getInputErrorPercent(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);
        // An unknown ifIndex returns 0 here, while the other percentage getters return -1.
        if (node == null)
            return 0;

        return node.getInputErrorPercent();
    }

    public double getOutputErrorPercent(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);
        if (node == null)
            return -1;

        return node.getOutputErrorPercent();
    }

    /**
     * return the larger of the input and output utilization percentages,
     * scaled by the interface speed relative to standardSpeed.
     *
     * @param ifIndex the interface index
     * @param standardSpeed the speed to scale to
     * @return the percentage, or -1 if the interface is unknown
     */
    public double getBandwidthPercent(Integer ifIndex, long standardSpeed)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);

        if (node == null)
            return -1;

        double iup = node.getInputUtilizationPercent();
        double oup = node.getOutputUtilizationPercent();

        double max = iup;
        if (max > oup)
            max = iup;
        else
            max = oup;

        // The larger of the two directions is scaled by the ratio of the interface speed to
        // standardSpeed.
        return max * (node.getIfSpeed() / (double) standardSpeed);
    }

    public double getBandwidthPercent(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);

        if (node == null)
            return -1;

        double iup = node.getInputUtilizationPercent();
        double oup = node.getOutputUtilizationPercent();
        double max;

        // Returns the larger of the input and output percentages, without scaling.
        return max = iup > oup ? iup : oup;
    }

    public boolean isFirstCount(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);

        // An unknown ifIndex is reported as not being a first count.
        if (node == null)
            return false;

        return node.isFirstCount();
    }

    public String getIpAddress(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);
        if (node == null)
            return null;

        return node.getIpAdderss();
    }

    public boolean isDown(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);
        if (node == null) //not exist
            return false;

        // Dormant counts as up, so only statuses other than 1 and 5 report down. An unknown
        // ifIndex reports not down.
        return !node.isIfOperUp(); //if oper-down
    }

    public boolean isWorkError(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);
        if (node == null) //not exist
            return false;

        // True when the admin and operational flags disagree. Since dormant (5) counts as
        // operationally up, an admin-up dormant interface is not reported.
        return node.isIfAdminUp() != node.isIfOperUp();
    }

    /**
     * Closes the session used by this monitor.
     */
    public void endUpdate()
    {
        if (_session == null)
            return;

        _session.close();
        // Nulling the session makes later updateData calls return without querying, and a second
        // call does nothing.
        _session = null;
    }

    private SnmpSession _session;

    public String getIfSpeed(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);
        if (node == null)
            return "";

        return String.valueOf(node.getIfSpeed());
    }

    public String getIfDescr(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);
        if (node == null)
            return "";

        return node.getIfDescr();
    }


    public String getIfType(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);
        if (node == null)
            return "";

        return node.getIfType();
    }

    public String getIfPhysAddress(Integer ifIndex)
    {
        PortStatistics node = (PortStatistics) _ifIndex2CheckerMap.get(ifIndex);
        if (node == null)
            return "";

        return node.getIfPhysAddress();
    }

    public SnmpSession getSession()
    {
        return _session;
    }


}
