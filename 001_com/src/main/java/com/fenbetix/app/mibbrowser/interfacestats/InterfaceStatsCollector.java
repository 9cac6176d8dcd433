/*
 * Loads the device's interface rows once over SNMP, then polls the interface table again and
 * again, keeping per-interface counters from which utilization and error percentages are read. The
 * constructor calls loadInterfaces, which filters rows with isExcluded and fills entriesByIndex
 * with one InterfaceStats per kept ifIndex. Only those indexes are ever updated afterwards. Each
 * updateData call runs fetchIfTable, which stamps lastPollTime, then copies the new counters into
 * the matching entries, with lastFetchFailed carrying a timeout into the next update. The getters
 * look up an entry by index and return a fallback value when it is missing. endUpdate closes the
 * session, after which updateData does nothing.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class collect the IF table information and calculate input / output bandwidth and error
 * utilization.
 *
 */
public class InterfaceStatsCollector implements Serializable
{

    /**
     * Poll timestamp in milliseconds, set by fetchIfTable to the midpoint of the latest request
     * and stored as an entry's cache start time.
     */
    private double lastPollTime;

    /**
     * Set when a fetch times out; the next updateData that receives a table passes it to the stat
     * setters and records timeout octets, then clears it.
     */
    private boolean lastFetchFailed = false;

    /**
     * Becomes null after endUpdate, which stops further polling.
     */
    private SnmpSession snmpSession;

    /**
     * Maps an Integer ifIndex to its InterfaceStats; filled only in loadInterfaces, so later polls
     * never add interfaces.
     */
    private Map entriesByIndex = new HashMap();

    public static final String IF_TABLE_OID = ".1.3.6.1.2.1.2.2";

    public static final String IF_IP_ADDR_TABLE_OID = ".1.3.6.1.2.1.4.20";

    /**
     * Static, so it is shared by all collectors and holds the ifTable fetch time of the most
     * recent loadInterfaces call.
     */
    private static long linkTimeMillis = 0;
    public static final int NULL_SESSION = 1;
    public static final int NO_DATA_AVAILABLE = 2;
    /**
     * Stays 0 unless loadInterfaces records NULL_SESSION or NO_DATA_AVAILABLE.
     */
    private int errorCode = 0;

    /**
     * Constructor
     * @param snmpSession SNMP session used to query data from device
     * @throws Exception when accessing device via SNMP encounters an error
     */
    public InterfaceStatsCollector(SnmpSession snmpSession) throws Exception
    {
        // The session must be set before loadInterfaces runs because that method reads it; a null
        // session records NULL_SESSION instead of throwing.
        this.snmpSession = snmpSession;
        loadInterfaces();
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * The filter runs at load time; updateData processes only the rows whose index was loaded
     * into the map. A non-numeric speed or status throws NumberFormatException.
     */
    private static boolean isExcluded(SnmpTableModel table, int i)
    {

        //filter interfaces by type, we only accept ethernet
        String ifType = String.valueOf(table.getValueAt(i, IfColumns.getIfTypeCol()));
        // Only rows whose type value is the string "6" are kept.
        if (!"6".equals(ifType))
        {
            return true;
        }

        //filter by ifspeed
        String ifSpeedValue = String.valueOf(table.getValueAt(i, IfColumns.getIfSpeedCol()));
        long ifSpeed = Long.parseLong(ifSpeedValue);

        // Rows reporting a speed of 0 are excluded.
        if( ifSpeed == 0 )
        {
            return true;
        }

        //filter by ifOperStatus
        int operStatus = Integer.parseInt(String.valueOf(table.getValueAt(i, IfColumns.getIfOperStatusCol())));
        // Status values 1 and 5 pass, the same two values that count as oper up in loadInterfaces
        // and updateData.
        if (!(operStatus == 1 || operStatus == 5))
        {
            return true;
        }

        return false;
    }

    private void loadInterfaces() throws Exception
    {

        if( snmpSession != null )
        {

            // Only the ifTable request is timed; the address table fetch falls outside the
            // measured span.
            long current = System.currentTimeMillis();
            SnmpTableModel ifTable = snmpSession.snmpGetTable(IF_TABLE_OID, 30);
            linkTimeMillis = System.currentTimeMillis() - current;

            SnmpTableModel ipAddrTable = null;
            try
            {
                ipAddrTable = snmpSession.snmpGetTable(IF_IP_ADDR_TABLE_OID, 30);       //在这里获取ipAddressTable
            } catch (IllegalArgumentException e)
            {
                Logger2.error("Can't get port utilization. RFC1213 (MIB-II) must be loaded first.");
                return;
            }

            // Null tables or an empty ifTable record NO_DATA_AVAILABLE and leave the map empty, so
            // fetchIfTable later returns null without polling.
            if (ifTable == null)
            {
                errorCode = NO_DATA_AVAILABLE;
                return;
            }

            if (ipAddrTable == null)
            {
                errorCode = NO_DATA_AVAILABLE;
                return;
            }

            if (ifTable.getRowCount() == 0)
            {
                errorCode = NO_DATA_AVAILABLE;
                return;
            }

            int ifIndexCol, ifSpeedCol, ifAdminStatusCol, ifOperStatusCol, ifDescrCol, ifTypeCol, ifPhysAddressCol;
            ifIndexCol = IfColumns.getIfIndexCol();
            ifSpeedCol = IfColumns.getIfSpeedCol();
            ifAdminStatusCol = IfColumns.getIfAdminStatusCol();
            ifOperStatusCol = IfColumns.getIfOperStatusCol();
            ifDescrCol = IfColumns.getIfDescrCol();
            ifTypeCol = IfColumns.getIfTypeCol();
            ifPhysAddressCol = IfColumns.getIfPhysAddressCol();
            //columns of the ip address table
            int ipAddrCol = 0;
            // The address table is read by position: column 0 holds the address and column 1 the
            // ifIndex it belongs to.
            int ipIfIndexCol = 1;
            // Rows are parsed again after isExcluded, so every kept row's speed and statuses must
            // parse or the whole load throws NumberFormatException.
            for (int i = 0, rowCount = ifTable.getRowCount(); i < rowCount; i++)
            {
                if (isExcluded(ifTable, i))
                {
                    continue;
                }
                String ifType = String.valueOf(ifTable.getValueAt(i, ifTypeCol));
                long ifSpeed = Long.parseLong(String.valueOf(ifTable.getValueAt(i, ifSpeedCol)));
                int ifAdminStatus = Integer.parseInt(String.valueOf(ifTable.getValueAt(i, ifAdminStatusCol)));
                int ifOperStatus = Integer.parseInt(String.valueOf(ifTable.getValueAt(i, ifOperStatusCol)));
                String ifDescr = String.valueOf(ifTable.getValueAt(i, ifDescrCol));
                String ifPhysAddress = String.valueOf(ifTable.getValueAt(i, ifPhysAddressCol));
                // The index is read through get(...).getValue() rather than getValueAt and becomes
                // the map key.
                int ifIndexOid = Integer.parseInt(String.valueOf(ifTable.get(i, ifIndexCol).getValue()));
                InterfaceStats entry = new InterfaceStats(ifIndexOid);

                //if IfHC, get IfHighSpeed
                long SPEED_TRIGGER = SnmpGauge32.MAX_VALUE.getValue();
                // A speed equal to the Gauge32 maximum triggers a high-speed lookup whose result
                // is multiplied by 1,000,000; for example 10000 becomes 10,000,000,000. The long
                // literal makes the multiply run in long so it cannot overflow int. A non-positive
                // result keeps the Gauge32 value.
                if (ifSpeed == SPEED_TRIGGER)
                {
                    int highSpeed = MibBrowserUtil.getIfHighSpeed(ifIndexOid, snmpSession);
                    if (highSpeed > 0)
                    {
                        ifSpeed = highSpeed * 1000000L;
                    }
                }

                // The first address row with a matching ifIndex wins; with no match, setIpAdderss
                // is not called here.
                for (int j = 0, ipRowCount = ipAddrTable.getRowCount(); j < ipRowCount; j++)
                {
                    if (ipAddrCol != -1
                            && entry.getIfIndex() == Integer.parseInt(String.valueOf(ipAddrTable.getValueAt(j, ipIfIndexCol))))
                    {
                        entry.setIpAdderss(String.valueOf(ipAddrTable.getValueAt(j, ipAddrCol)));
                        break;
                    }
                }

                // Oper status 1 or 5 counts as up, but admin status counts as up only at 1.
                entry.setIfOperUp(ifOperStatus == 1 || ifOperStatus == 5);
                entry.setIfAdminUp(ifAdminStatus == 1);
                entry.setIfDescr(ifDescr);
                entry.setIfType(ifType);
                entry.setIfPhysAddress(ifPhysAddress);
                entry.setIfSpeed(ifSpeed);
                // An ifIndex repeated in the table would replace the earlier entry.
                entriesByIndex.put(entry.getIfIndex(), entry);

            }
        }else
        {
            // No SNMP calls are made and the map stays empty.
            errorCode = NULL_SESSION;
        }
    }

    public List getIfIndex2CheckerMapKeys()
    {
        // Returns a new list holding the keys, in HashMap order rather than sorted.
        return new ArrayList(entriesByIndex.keySet());
    }

    public static long getLinkTime()
    {
        return linkTimeMillis;
    }

    private SnmpTableModel fetchIfTable() throws IOException
    {
        try
        {
            // Returns null, with no request sent, when nothing was loaded, after endUpdate, or
            // while the session reports state 3.
            if (entriesByIndex == null
                    || entriesByIndex.isEmpty()
                    || snmpSession == null
                    || snmpSession.getState() == 3)
            {
                return null;
            }

            SnmpTableModel var;

            // The start time is stored first so the midpoint can be computed; for example, a
            // request sent at 1000 ms that returns at 1400 ms gives 400 / 2.0 + 1000 = 1200. If
            // the request throws, lastPollTime keeps the start time.
            lastPollTime = System.currentTimeMillis();
            var = snmpSession.snmpGetTable(IF_TABLE_OID, 30);
            //use the middle of the request as the poll time
            lastPollTime = (System.currentTimeMillis() - lastPollTime) / 2.0 + lastPollTime;

            return var;
        } catch (SnmpTimeoutException e)
        {
            // The flag makes the next updateData treat its samples as following a timeout; the
            // exception still reaches the caller.
            lastFetchFailed = true;
            throw e;
        } catch (IOException e)
        {
            // Other IO errors are printed and rethrown without setting lastFetchFailed.
            e.printStackTrace();
            throw e;
        }
    }

    public void updateData() throws IOException
    {
        SnmpTableModel var = fetchIfTable();

        // A null table means no poll was made, so no entry changes and lastFetchFailed is kept for
        // a later update.
        if (var == null)
        {
            return;
        }
        for (int i = 0, rowCount = var.getRowCount(); i < rowCount; i++)
        {
            int ifIndex = Integer.parseInt(String.valueOf(var.get(i, IfColumns.getIfIndexCol()).getValue()));
            // Rows excluded at load time are skipped; new Integer(ifIndex) matches the boxed keys
            // by equals.
            if (!entriesByIndex.containsKey(new Integer(ifIndex)))
            {
                continue;
            }
            long ifInOctets = Long.parseLong(String.valueOf(var.get(i, IfColumns.getIfInOctetsCol()).getValue()));
            long ifOutOcets = Long.parseLong(String.valueOf(var.get(i, IfColumns.getIfOutOctetsCol()).getValue()));
            int ifAdminStatus = Integer.parseInt(String.valueOf(var.getValueAt(i, IfColumns.getIfAdminStatusCol())));
            int ifOperStatus = Integer.parseInt(String.valueOf(var.getValueAt(i, IfColumns.getIfOperStatusCol())));

            long inError = Long.parseLong(String.valueOf(var.getValueAt(i, IfColumns.getIfInErrorsCol())));
            long inUcastPkts = Long.parseLong(String.valueOf(var.getValueAt(i, IfColumns.getIfInUcastPktsCol())));
            long outError = Long.parseLong(String.valueOf(var.getValueAt(i, IfColumns.getIfOutErrorsCol())));
            long outUcastPkts = Long.parseLong(String.valueOf(var.getValueAt(i, IfColumns.getIfOutUcastPktsCol())));

            InterfaceStats stat = (InterfaceStats) entriesByIndex.get(new Integer(ifIndex));
            // A cache start time of 0 or less marks the first sample, which only records the poll
            // time and stores counters, so error counters start from the second sample.
            if (stat.getCacheStartTime() > 0)
            {
                //update cache start time only when last sampled != current sampled.
                if ((ifInOctets != stat.getIfInOctets()
                        || ifOutOcets != stat.getIfOutOcets())
                        && !lastFetchFailed)
                {
                    // The start time moves only when either octet counter changed since the last
                    // sample and the previous fetch did not time out; unchanged counters keep the
                    // older start time.
                    stat.setCacheStartTime(lastPollTime);
                }
                updateInputErrors(var, stat, i, inError, inUcastPkts);
                updateOutputErrors(var, stat, i, outError, outUcastPkts);
            } else
            {
                stat.setCacheStartTime(lastPollTime);
            }

            // Stored after the comparison above, so that comparison always sees the previous
            // sample.
            stat.setIfInOctets(ifInOctets);
            stat.setIfOutOctets(ifOutOcets);
            stat.setIfAdminUp(ifAdminStatus == 1);
            stat.setIfOperUp(ifOperStatus == 1 || ifOperStatus == 5);

            //set ifAddress and initialize timeout data
            boolean bNoIp = stat.getIpAdderss().equals("N/A");
            // An entry without an address is resolved only when admin status is 1 and oper status
            // equals it, so oper status 1 and not 5; each such entry costs one extra address table
            // request per update.
            if (bNoIp
                    && ifAdminStatus == 1
                    && ifAdminStatus == ifOperStatus)
            {
                resolveIpAddress(stat);
            }

            if (lastFetchFailed)
            {
                // After a timeout, the octets of this first successful poll are kept as the
                // timeout values.
                stat.setTimeoutIfInputOctets(ifInOctets);
                stat.setTimeoutIfOutputOctets(ifOutOcets);
            }

        }
        // Cleared after all rows, so a timeout affects only the next update that receives a table.
        lastFetchFailed = false;
    }

    public String getIpAdderss(Integer ifIndex)
    {
        // There is no null check, so the index must be one loaded by loadInterfaces.
        return ((InterfaceStats) entriesByIndex.get(ifIndex)).getIpAdderss();
    }

    private void resolveIpAddress(InterfaceStats state) throws IOException
    {

        // Fetches the whole address table on every call; a null table leaves the entry's address
        // unchanged.
        SnmpTableModel addrTable = snmpSession.snmpGetTable(IF_IP_ADDR_TABLE_OID, 20);
        if (addrTable == null)
        {
            return;
        }

        int ipAddrCol = 0;
        int ipIfIndexCol = 1;
        for (int i = 0, rowCount = addrTable.getRowCount(); i < rowCount; i++)
        {
            if (ipAddrCol != -1
                    && state.getIfIndex() == Integer.parseInt(String.valueOf(addrTable.getValueAt(i, ipIfIndexCol))))
            {
                state.setIpAdderss(String.valueOf(addrTable.getValueAt(i, ipAddrCol)));
                break;
            }
        }
    }

    /**
     *
     * @param var The interface table
     * @param state A value object used to store current value and previous fetched value
     * @param rowIndex current row index of the snmp table
     * @param inError the ifInErrors value of the row
     * @param inUcastPkts the ifInUcastPkts value of the row
     */
    private void updateInputErrors(SnmpTableModel var, InterfaceStats state, int rowIndex, long inError, long inUcastPkts)
    {

        //input packets
        String nUcastPktsString = String.valueOf(var.getValueAt(rowIndex, IfColumns.getIfInNUcastPktsCol()));
        long nUcastPkts = -1;
        // A non-digit NUcast value sets the input error percent to -1 and skips both counter
        // setters for this poll, so the stored error counters are not updated.
        if (!StringUtil.isDigit(nUcastPktsString))
        {
            state.setInputErrorPercent(-1);
            return;
        } else
        {
            nUcastPkts = Long.parseLong(nUcastPktsString);
        }

        // Both setters receive lastFetchFailed along with the new counters.
        state.setIfInErrors(inError, lastFetchFailed);
        state.setIfInNUcastPkts(inUcastPkts, nUcastPkts, lastFetchFailed);
    }

    /**
     *
     * @param var The interface table
     * @param state A value object used to store current value and previous fetched value
     * @param rowIndex current row index of the snmp table
     * @param outError the ifOutErrors value of the row
     * @param outUcastPkts the ifOutUcastPkts value of the row
     */
    private void updateOutputErrors(SnmpTableModel var, InterfaceStats state, int rowIndex, long outError, long outUcastPkts)
    {
        long outNUcastPkts = -1;
        String outNUcastPktsString = String.valueOf(var.getValueAt(rowIndex, IfColumns.getIfOutNUcastPktsCol()));
        // Mirrors the input side: a non-digit value sets -1 and skips the two counter setters.
        if (!StringUtil.isDigit(outNUcastPktsString))
        {
            state.setOutputErrorPercent(-1);
            return;
        } else
        {
            outNUcastPkts = Long.parseLong(outNUcastPktsString);
        }

        state.setIfOutErrors(outError, lastFetchFailed);
        state.setIfOutNUcastPkts(outUcastPkts, outNUcastPkts, lastFetchFailed);
    }


    public double getInputUtilizationPercent(Integer ifIndex)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return -1;
        }

        return stats.getInputUtilizationPercent();
    }

    public double getInputUtilizationPercent(Integer ifIndex, long maxSpeedFromTable)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return -1;
        }

        // Scales the entry's own percentage by its speed over the largest speed in the caller's
        // table; for example, 50 on a 100,000,000 link with maxSpeedFromTable 1,000,000,000 gives
        // 50 × 0.1 = 5. The double cast keeps the ratio from truncating to 0.
        return stats.getInputUtilizationPercent()*(stats.getIfSpeed()/(double)(maxSpeedFromTable));
    }

    public double getOutputUtilizationPercent(Integer ifIndex)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return -1;
        }

        return stats.getOutputUtilizationPercent();
    }

    public double getOutputUtilizationPercent(Integer ifIndex, long maxSpeedFromTable)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return -1;
        }

        // Same scaling as the input variant.
        return stats.getOutputUtilizationPercent()*(stats.getIfSpeed()/(double)(maxSpeedFromTable));
    }

    public double getInputErrorPercent(Integer ifIndex)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            // A missing index gives 0 here, while the other percentage getters give -1.
            return 0;
        }

        return stats.getInputErrorPercent();
    }

    public double getOutputErrorPercent(Integer ifIndex)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return -1;
        }

        return stats.getOutputErrorPercent();
    }

    public double getBandwidthPercent(Integer ifIndex, long maxSpeedFromTable)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return -1;
        }

        double inUtilization = stats.getInputUtilizationPercent();
        double outUtilization = stats.getOutputUtilizationPercent();
        // Reports the busier direction, scaled like the input variant; for example, in 30 and out
        // 70 on a link at half the maximum speed gives 35.
        double bigger = inUtilization > outUtilization ? inUtilization : outUtilization;

        return bigger*(stats.getIfSpeed()/(double)(maxSpeedFromTable));
    }

    public double getBandwidthPercent(Integer ifIndex)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return -1;
        }

        double inUtilization = stats.getInputUtilizationPercent();
        double outUtilization = stats.getOutputUtilizationPercent();

        // Larger of the two unscaled percentages; for example, in 30 and out 70 gives 70.
        return inUtilization > outUtilization ? inUtilization : outUtilization;

    }

    public boolean isFirstCount(Integer ifIndex)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return false;
        }

        return stats.isFirstCount();
    }

    public String getIpAddress(Integer ifIndex)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return null;
        }

        return stats.getIpAdderss();
    }

    public boolean isDown(Integer ifIndex)
    {

        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return false;
        }

        // Down means oper status was neither 1 nor 5 at the last load or update; unknown indexes
        // are not reported down.
        return !stats.isIfOperUp();
    }


    public boolean isWorkError(Integer ifIndex)
    {

        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return false;
        }

        // True when the admin and oper flags disagree, such as admin up with oper down, or admin
        // status not 1 while oper status is 5.
        return stats.isIfAdminUp() != stats.isIfOperUp();
    }


    public void endUpdate()
    {
        if (snmpSession == null )
        {
            return;
        }

        // The session is nulled after closing, so fetchIfTable returns null from then on and a
        // second endUpdate call returns early.
        snmpSession.close();
        snmpSession = null;
    }

    public String getIfSpeed(Integer ifIndex)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return "";
        }

        // The speed as stored at load, including the high-speed conversion.
        return String.valueOf(stats.getIfSpeed());
    }

    public String getIfDescr(Integer ifIndex)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return "";
        }

        return stats.getIfDescr();
    }

    public String getIfType(Integer ifIndex) {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return "";
        }

        return stats.getIfType();
    }

    public String getIfPhysAddress(Integer ifIndex)
    {
        InterfaceStats stats = (InterfaceStats) entriesByIndex.get(ifIndex);
        if (stats == null)
        {
            return "";
        }

        return stats.getIfPhysAddress();
    }
}
