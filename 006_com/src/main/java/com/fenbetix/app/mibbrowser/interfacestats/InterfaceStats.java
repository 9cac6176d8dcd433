/*
 * Builds a per-interface snapshot of an SNMP agent from the MIB-II ifTable and ipAddrTable, then
 * refreshes its counters and status on each poll. The constructor walks both tables once and fills
 * a map keyed by ifIndex. Later updateData calls re-walk ifTable and update only the entries
 * already in that map, stamping each poll with the midpoint of the request; ipAddrTable is walked
 * again only for interfaces still lacking an address. A timeout during a poll sets a flag that the
 * next successful poll passes to the per-interface setters before clearing it. The per-index
 * getters read from that map, and endUpdate closes the session, after which polling does nothing.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.protocol.snmp.DataTableModel;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.SnmpTimeoutException;
import com.fenbetix.util.MibBrowserUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to retrieve interface table data via snmp get operations
 */
public class InterfaceStats implements Serializable {
  /**
   * Poll timestamp in milliseconds, set to the midpoint between sending the ifTable request and
   * receiving its reply.
   */
  private double lastPollTime ;

  /**
   * Set when a poll times out; the next successful updateData passes it to InterfaceInfo and then
   * clears it.
   */
  private boolean fetchFailed = false;

  private SnmpSession session;
  /**
   * Filled only by loadInterfaces; polls update these entries but never add or remove keys.
   */
  private Map interfaces = new HashMap(); // Integer=>InterfaceInfo

  public static final String IF_TABLE_OID = ".1.3.6.1.2.1.2.2";
  public static final String IF_IP_ADDR_TABLE_OID = ".1.3.6.1.2.1.4.20";
  /**
   * Static, so it is shared by all instances and holds the duration of the most recent ifTable
   * walk made by any constructor; the ipAddrTable walk is not counted.
   */
  private static long linkTime = 0; /* the time of querying link table (in millisec) */
  private int errorCode = 0;

  public static final String PORT_UTILIZATION_EXPRESSION = "Network Interface Utilization";

  /**
   * error codes
   */
  public static final int NULL_SESSION = 1;
  public static final int NO_DATA_AVAILABLE = 2;

  /**
   * Loads interfaces right away. A null session or missing data is reported through getErrorCode
   * instead of an exception, while exceptions from the walks or from parsing cell values
   * propagate.
   */
  public InterfaceStats(SnmpSession ss) throws Exception {
    this.session = ss;
    loadInterfaces();
  }

  public int getErrorCode() {
    return errorCode;
  }

  /**
   * loads the information of each interface into the interface map, keyed by ifIndex
   */
  private void loadInterfaces() throws Exception {
    if (session == null) {
      errorCode = NULL_SESSION;
      return;
    }

    long t0 = System.currentTimeMillis();
    DataTableModel linkData = session.snmpGetTable(IF_TABLE_OID, 30);
    linkTime = System.currentTimeMillis() - t0;
    DataTableModel ipData = session.snmpGetTable(IF_IP_ADDR_TABLE_OID, 30);

    // A null ipAddrTable aborts the load like a null ifTable, but an empty ipAddrTable is accepted
    // and simply assigns no addresses here.
    if (linkData == null || ipData == null) {
      errorCode = NO_DATA_AVAILABLE;
      return;
    }
    if (linkData.getRowCount() == 0) {
      errorCode = NO_DATA_AVAILABLE;
      return;
    }

    int linkTableIndexCol = IfTableColumns.getIfIndexCol();
    int linkTableSpeedCol = IfTableColumns.getIfSpeedCol();
    int linkTableAdminStatusCol = IfTableColumns.getIfAdminStatusCol();
    int linkTableOperStatusCol = IfTableColumns.getIfOperStatusCol();
    int linkTableIfDescrCol = IfTableColumns.getIfDescrCol();
    int linkTableIfTypeCol = IfTableColumns.getIfTypeCol();
    int linkTableIfPhysAddressCol = IfTableColumns.getIfPhysAddressCol();
    // Positional columns of ipAddrTable: the address is read from column 0 and the owning ifIndex
    // from column 1.
    int ipTableIfIPCol = 0;
    int ipTableIfIndexCol = 1;
    int ifcount = linkData.getRowCount();
    for (int i = 0; i < ifcount; i++) {
      long ifSpeed = Long.parseLong(String.valueOf(linkData.getValueAt(i, linkTableSpeedCol)));
      int ifAdminStatus = Integer.parseInt(String.valueOf(linkData.getValueAt(i, linkTableAdminStatusCol)));
      int ifOperStatus = Integer.parseInt(String.valueOf(linkData.getValueAt(i, linkTableOperStatusCol)));
      String ifDescr = String.valueOf(linkData.getValueAt(i, linkTableIfDescrCol));
      String ifType = String.valueOf(linkData.getValueAt(i, linkTableIfTypeCol));
      String ifPhysAddress = String.valueOf(linkData.getValueAt(i, linkTableIfPhysAddressCol));
      int ifIndex = Integer.parseInt(String.valueOf(linkData.get(i, linkTableIndexCol).getValue()));
      InterfaceInfo inf = new InterfaceInfo(ifIndex);

      // ifSpeed saturates at 2^32-1 on fast links, so ifHighSpeed (in Mbps) is used instead; for
      // example, 10000 becomes 10,000,000,000 bps. A non-positive ifHighSpeed keeps the saturated
      // value.
      if (ifSpeed == 4294967295L) {
        int ifHighSpeed = MibBrowserUtil.getIfHighSpeed(ifIndex, session);
        if (ifHighSpeed > 0)
          ifSpeed = ifHighSpeed * 1000000L;
      }

      // get ip address
      int n = ipData.getRowCount();
      // The first ipAddrTable row with a matching ifIndex wins, so an interface with several
      // addresses keeps only the first one listed.
      for (int j = 0; j < n; ++j) {
        if (ipTableIfIPCol != -1 && inf.getIfIndex().intValue() ==
                Integer.parseInt(String.valueOf(ipData.getValueAt(j, ipTableIfIndexCol)))) {
          inf.setIpAdderss(String.valueOf(ipData.getValueAt(j, ipTableIfIPCol)));
          break;
        }
      }

      // Operational status 1 (up) or 5 (dormant) counts as up, while admin status counts as up
      // only for 1.
      inf.setIfOperUp(ifOperStatus == 1 || ifOperStatus == 5);
      inf.setIfAdminUp(ifAdminStatus == 1);
      inf.setIfDescr(ifDescr);
      inf.setIfType(ifType);
      inf.setIfPhysAddress(ifPhysAddress);
      inf.setIfSpeed(ifSpeed);
      // A repeated ifIndex in the table overwrites the earlier entry.
      interfaces.put(inf.getIfIndex(), inf);
    }
  }

  public List getIfIndex2CheckerMapKeys() {
    // Returns a fresh list of the known ifIndex keys in HashMap iteration order, so callers can
    // change it without affecting the map.
    return new ArrayList(interfaces.keySet());
  }

  public static long getLinkTime() {
    return linkTime;
  }

  private DataTableModel fetchInterfaceTable() throws IOException {
    try {
      // No poll is made when nothing was loaded or after endUpdate has cleared the session;
      // updateData then does nothing.
      if (interfaces == null || interfaces.isEmpty() || session == null) {
        return null;
      }

      if (session.getState() == 3) {
        return null;
      }

      lastPollTime = System.currentTimeMillis();
      DataTableModel result = session.snmpGetTable(IF_TABLE_OID, 30);
      // Moves the timestamp to the request midpoint: a walk that starts at 1000 ms and ends at
      // 1400 ms is stamped 1200 ms.
      lastPollTime = lastPollTime + (System.currentTimeMillis() - lastPollTime) / 2.0 ;
      return result;
    } catch (SnmpTimeoutException e1) {
      // The timeout is remembered for the next updateData and still rethrown, so the current call
      // ends without touching any interface.
      fetchFailed = true;
      throw e1;
    }
    catch (IOException e2) {
      e2.printStackTrace();
      throw e2;
    }
  }

  /**
   * polls the interface table and updates the counters and status of each known interface
   */
  public void updateData() throws IOException {
    DataTableModel ifTable = fetchInterfaceTable();
    if (ifTable != null) {
      int rc = ifTable.getRowCount();
      for (int i = 0; i < rc; i++) {
        int ifIndex = Integer.parseInt(String.valueOf(ifTable.get(i, IfTableColumns.getIfIndexCol()).getValue()));
        long ifInOctets = Long.parseLong(String.valueOf(ifTable.get(i, IfTableColumns.getIfInOctetsCol()).getValue()));
        long ifOutOctets = Long.parseLong(String.valueOf(ifTable.get(i, IfTableColumns.getIfOutOctetsCol()).getValue()));
        int ifAdminStatus = Integer.parseInt(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfAdminStatusCol())));
        int ifOperStatus = Integer.parseInt(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfOperStatusCol())));
        long inputErrors = Long.parseLong(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfInErrorsCol())));
        long inputUnicastPkts = Long.parseLong(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfInUcastPktsCol())));
        long outputErrors = Long.parseLong(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfOutErrorsCol())));
        long outputUnicastPkts = Long.parseLong(String.valueOf(ifTable.getValueAt(i, IfTableColumns.getIfOutUcastPktsCol())));

        Integer key = new Integer(ifIndex);
        InterfaceInfo inf = (InterfaceInfo) interfaces.get(key);
        // Rows for interfaces not seen at construction are ignored.
        if (inf == null) {
          continue;
        }

        // A positive cache start time means an earlier poll exists, so the error and packet
        // counters are passed on; on the first poll only the start time is stamped.
        if (inf.getCacheStartTime() > 0) {
          // The start time restarts when either octet counter moved, except on the first
          // successful poll after a timeout.
          if ((ifInOctets != inf.getIfInOctets() || 
						  ifOutOctets != inf.getIfOutOcets()) &&  
              !fetchFailed) {
						inf.setCacheStartTime(lastPollTime);
          }

          updateInputErrors(ifTable, inf, i, inputErrors, inputUnicastPkts);
          updateOutputErrors(ifTable, inf, i, outputErrors, outputUnicastPkts);
        } else {
          inf.setCacheStartTime(lastPollTime);
        }

        inf.setIfInOctets(ifInOctets); /* update interface input octets */
        inf.setIfOutOctets(ifOutOctets); /* update interface output octets */
        inf.setIfAdminUp(ifAdminStatus == 1); /* update up down status */
        inf.setIfOperUp(ifOperStatus == 1 || ifOperStatus == 5);

        // if no ip address is associated with the interface, try to resolve it
        if (inf.getIpAdderss().equals("N/A") && ifAdminStatus == 1 && ifAdminStatus == ifOperStatus) {
          resolveIpAddress(inf);
        }

        // After a timeout, the octets seen on the first successful poll are also recorded
        // separately in InterfaceInfo.
        if (fetchFailed) {
					inf.setTimeoutIfInputOctets(ifInOctets) ;
					inf.setTimeoutIfOutputOctets(ifOutOctets) ;
        }
      }

      // Cleared only after a successful walk; if the table was null, the flag stays set for the
      // next poll.
      fetchFailed = false;
    }
  }

  public String getIpAdderss(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    return inf.getIpAdderss();
  }

  private void resolveIpAddress(InterfaceInfo inf) throws IOException {
    DataTableModel ipData = session.snmpGetTable(IF_IP_ADDR_TABLE_OID, 20);
    // A null table leaves the address as it was; as in the load, the first matching row wins.
    if (ipData == null) {
      return;
    }
    int ipTableIfIPCol = 0;
    int ipTableIfIndexCol = 1;

    int n = ipData.getRowCount();
    for (int j = 0; j < n; ++j) {
      if (ipTableIfIPCol != -1 && inf.getIfIndex().intValue() ==
              Integer.parseInt(String.valueOf(ipData.getValueAt(j, ipTableIfIndexCol)))) {
        inf.setIpAdderss(String.valueOf(ipData.getValueAt(j, ipTableIfIPCol)));
        return;
      }
    }
  }

  private void updateInputErrors(DataTableModel model, InterfaceInfo inf, int row, long inputErrors,
                                 long unicastPkts) {
    long nUnicastPkts = -1;
    // A missing non-unicast packet cell marks the input error percent as unavailable (-1) and
    // leaves the counters untouched. Otherwise, errors and both packet counts go to InterfaceInfo
    // along with the timeout flag.
    Object value = model.getValueAt(row, IfTableColumns.getIfInNUcastPktsCol());

    if (value == null) {
      inf.setInputErrorPercent(-1);
    }
    else {
      nUnicastPkts = Long.parseLong(String.valueOf(value));

      inf.setIfInErrors(inputErrors, fetchFailed);
      inf.setIfInNUcastPkts(unicastPkts, nUnicastPkts, fetchFailed);
    }
  }

  private void updateOutputErrors(DataTableModel model, InterfaceInfo inf, int row, long outputErrors,
                                  long unicastPkts) {
    long nUnicastPkts = -1;
    // Output counterpart of updateInputErrors, with the same -1 rule for a missing cell.
    Object value = model.getValueAt(row, IfTableColumns.getIfOutNUcastPktsCol());

    if (value == null) {
      inf.setOutputErrorPercent(-1);
    }
    else {
      nUnicastPkts = Long.parseLong(String.valueOf(value));
      inf.setIfOutErrors(outputErrors, fetchFailed);
      inf.setIfOutNUcastPkts(unicastPkts, nUnicastPkts, fetchFailed);
    }
  }

  public double getInputUtilizationPercent(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    // An unknown ifIndex returns -1.0 here and in the other utilization and bandwidth getters.
    if (inf == null)
      return -1.0;

    return inf.getInputUtilizationPercent();
  }

  public double getInputUtilizationPercent(Integer ifIndex, long totalIfSpeed) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null)
      return -1.0;

    // Weights the interface's percentage by its share of totalIfSpeed: 50% on a 100 Mbps link with
    // a 1 Gbps total gives 50 * 0.1 = 5. A zero total divides in double, giving Infinity or NaN.
    return inf.getInputUtilizationPercent() * ((double) inf.getIfSpeed() / totalIfSpeed);
  }

  public double getOutputUtilizationPercent(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null)
      return -1.0;

    return inf.getOutputUtilizationPercent();
  }

  public double getOutputUtilizationPercent(Integer ifIndex, long totalIfSpeed) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null)
      return -1.0;

    return inf.getOutputUtilizationPercent() * ((double) inf.getIfSpeed() / totalIfSpeed);
  }

  public double getInputErrorPercent(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    // Unlike the other percentage getters, an unknown ifIndex yields 0.0 rather than -1.0.
    if (inf == null)
      return 0.0;

    return inf.getInputErrorPercent();
  }

  public double getOutputErrorPercent(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null)
      return -1.0;

    return inf.getOutputErrorPercent();
  }

  public double getBandwidthPercent(Integer ifIndex, long ifSpeed) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null) {
      return -1.0;
    }

    // the larger of reception and transmission utilization
    double inPercent = inf.getInputUtilizationPercent();
    double outPercent = inf.getOutputUtilizationPercent();
    double val = 0;
    if (inPercent > outPercent) {
      val = inPercent;
    }
    else {
      val = outPercent;
    }
    // Scales the busier direction by the interface's share of ifSpeed: in 30 and out 45 on a 100
    // Mbps interface with ifSpeed 1 Gbps give 45 * 0.1 = 4.5.
    return val * ((double) inf.getIfSpeed() / ifSpeed);
  }

  public double getBandwidthPercent(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null) {
      return -1.0;
    }

    // the larger of reception and transmission utilization
    double inPercent = inf.getInputUtilizationPercent();
    double outPercent = inf.getOutputUtilizationPercent();
    double val = 0;
    if (inPercent > outPercent) {
      val = inPercent;
    }
    else {
      val = outPercent;
    }
    return val;
  }

  public boolean isFirstCount(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null) {
      return false;
    }

    return inf.isFirstCount();
  }

  public String getIpAddress(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    // Returns null for an unknown ifIndex.
    if (inf == null) {
      return null;
    }

    return inf.getIpAdderss();
  }

  /**
   * whether this interface is down
   *
   * @return true if interface is operationally down, otherwise return false
   */
  public boolean isDown(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null) {
      // Unknown interfaces are not reported as down.
      return false;
    }

    return !inf.isIfOperUp();
  }

  public boolean isWorkError(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null) {
      return false;
    }

    // Flags any disagreement between the admin and oper flags, such as admin up but oper down, or
    // admin down while oper is up or dormant.
    return inf.isIfAdminUp() != inf.isIfOperUp();
  }

  public void endUpdate() {
    if (session == null) {
      return;
    }

    session.close();
    // Clearing the reference makes repeated calls harmless and turns later updateData calls into
    // no-ops.
    session = null;
  }

  public String getIfSpeed(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    // An unknown ifIndex gives an empty string here and in the other text getters.
    if (inf == null) {
      return "";
    }
    return String.valueOf(inf.getIfSpeed());
  }

  public String getIfDescr(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null) {
      return "";
    }
    return inf.getIfDescr();
  }

  public String getIfType(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null) {
      return "";
    }
    return inf.getIfType();
  }

  public String getIfPhysAddress(Integer ifIndex) {
    InterfaceInfo inf = (InterfaceInfo) interfaces.get(ifIndex);
    if (inf == null) {
      return "";
    }
    return inf.getIfPhysAddress();
  }

  public SnmpSession getSession() {
    return session;
  }
}
