/*
 * Keeps the current ping, trap and port utilization alarms of network beans in memory and turns
 * them into alarm states, colors and HTML tool tips for topology views. Alarms arrive as lists or
 * as AlarmsChange deltas and are filed per bean ID in one shared map of BeanAlarms. Every query
 * reads that map, and subnet and customer queries walk their child nodes down to device bean IDs.
 * Only updateFirstly and updatePortUtilizationAlarms push a refresh to the registered listeners
 * and the console status; the other update and clear methods change the map without notifying
 * anyone. Connection tool tips and colors combine stored port utilization with the port schedule's
 * severity thresholds.
 */
package com.bratavik.mainframe;

import com.bratavik.common.alarm.Alarm;
import com.bratavik.common.alarm.AlarmsChange;
import com.bratavik.common.alarm.BeanAlarms;
import com.bratavik.common.alarm.PortUtilAlarm;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.graph.PortScheduleBean;
import com.bratavik.common.graph.TopologyGraphModel;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceBean;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.Layer2Connection;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.ParentNode;
import com.bratavik.common.model.SubnetNode;
import com.bratavik.common.model.TopoNode;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.graph.GraphScheduleProviderInvoker;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.openide.util.NbBundle;

/**
 * Singleton whose alarm map and listener list are shared by all callers through INSTANCE; apart
 * from the per-call locking of Hashtable and Vector, nothing here synchronizes.
 */
public class AlarmViewController {

    public static final Color WARNING_COLOR = Color.yellow;

    public static final Color CRITICAL_COLOR = Color.red;

    /**
     * Created eagerly when the class loads, which also reads the port schedule from
     * GraphScheduleProviderInvoker at that moment.
     */
    public static final AlarmViewController INSTANCE = new AlarmViewController();

    /**
     * Registered PropertyChangeListeners, called in registration order by notifyListeners.
     */
    private Vector listeners = new Vector();

    /**
     * Maps a bean ID to its BeanAlarms. An entry is created on the bean's first alarm of any kind
     * and is removed only by clearAllAlarms. Hashtable rejects null keys, so adding an alarm with
     * a null bean ID or looking up a null ID throws NullPointerException.
     */
    private Map alarmsByBean = new Hashtable();

    /**
     * Severity thresholds for utilization values, taken at construction and replaced on each
     * updatePortUtilizationAlarms call.
     */
    private PortScheduleBean portSchedule = GraphScheduleProviderInvoker.getInstance().getPortSchedule();

    private AlarmViewController() {

    }

    /**
     * These four helpers answer false when the bean has no entry in the map, so an unknown ID
     * reads as not alarming.
     */
    private boolean hasPingAlarm(String key) {
        BeanAlarms beanAlarm = getBeanAlarms(key);
        if (beanAlarm != null) return beanAlarm.hasPingAlarm();
        return false;
    }

    private boolean hasTrapAlarm(String key) {
        BeanAlarms beanAlarm = getBeanAlarms(key);
        if (beanAlarm != null) return beanAlarm.hasTrapAlarm();
        return false;
    }

    /**
     * The subnet argument is handed to BeanAlarms unchanged as the subnet key.
     */
    private boolean hasPingAlarmInSubnet2(String beanID, String subnetIP) {
        BeanAlarms beanAlarm = getBeanAlarms(beanID);
        if (beanAlarm != null) return beanAlarm.hasPingAlarmInSubnet(subnetIP);
        return false;
    }

    private boolean hasTrapAlarmInSubnet2(String beanID, String subnetIP) {
        BeanAlarms beanAlarm = getBeanAlarms(beanID);
        if (beanAlarm != null) return beanAlarm.hasTrapAlarmInSubnet(subnetIP);
        return false;
    }

    private BeanAlarms getBeanAlarms(String id) {
        return (BeanAlarms) alarmsByBean.get(id);
    }

    /**
     * Seeds the map with the beans whose ping already failed, then refreshes the views once; a
     * null list still triggers the refresh.
     */
    public void updateFirstly() {
        List alarms = GraphScheduleProviderInvoker.getInstance().getPingFailedBeans();
        addPingAlarms(alarms);
        refreshAlarmViews();
    }

    /**
     * A null list is ignored here and in each of the other list helpers below.
     */
    private void addPingAlarms(List alarms) {
        if (alarms != null) {
            int k = 0, size = alarms.size();
            for (; k < size; k++) {
                Alarm alarm = (Alarm) alarms.get(k);
                addPingAlarm(alarm);
            }
        }
    }

    private void removePingAlarms(List alarms) {
        if (alarms != null) {
            int k = 0, size = alarms.size();
            for (; k < size; k++) {
                Alarm alarm = (Alarm) alarms.get(k);
                removePingAlarm(alarm);
            }
        }
    }

    /**
     * Creates the bean's entry lazily, so later lookups for this bean ID find the alarm.
     */
    private void addPingAlarm(Alarm alarm) {
        String key = alarm.getBeanID();
        BeanAlarms beanAlarm = getBeanAlarms(key);
        if (beanAlarm == null) {
            beanAlarm = new BeanAlarms();
            alarmsByBean.put(key, beanAlarm);
        }
        beanAlarm.addPingAlarm(alarm);
    }

    private void addTrapAlarm(Alarm alarm) {
        String key = alarm.getBeanID();
        BeanAlarms beanAlarm = getBeanAlarms(key);
        if (beanAlarm == null) {
            beanAlarm = new BeanAlarms();
            alarmsByBean.put(key, beanAlarm);
        }
        beanAlarm.addTrapAlarm(alarm);
    }

    /**
     * Removal never creates an entry; an alarm for an unknown bean is ignored.
     */
    private void removePingAlarm(Alarm alarm) {
        BeanAlarms beanAlarm = getBeanAlarms(alarm.getBeanID());
        if (beanAlarm != null) beanAlarm.removePingAlarm(alarm);
    }

    public void removeTrapAlarm(Alarm alarm) {
        BeanAlarms beanAlarm = getBeanAlarms(alarm.getBeanID());
        if (beanAlarm != null) beanAlarm.removeTrapAlarm(alarm);
    }

    /**
     * Public, so trap alarms can be added from outside; this does not refresh the views.
     */
    public void addTrapAlarms(List alarms) {
        if (alarms != null) {
            int k = 0, size = alarms.size();
            for (; k < size; k++) {
                Alarm alarm = (Alarm) alarms.get(k);
                addTrapAlarm(alarm);
            }
        }
    }

    private void removeTrapAlarms(List alarms) {
        if (alarms != null) {
            int k = 0, size = alarms.size();
            for (; k < size; k++) {
                Alarm alarm = (Alarm) alarms.get(k);
                removeTrapAlarm(alarm);
            }
        }
    }

    /**
     * Each element must be a PortUtilAlarm, or the cast throws ClassCastException.
     */
    private void addPortUtilAlarms(List alarms) {
        if (alarms != null) {
            int k = 0, size = alarms.size();
            for (; k < size; k++) {
                PortUtilAlarm alarm = (PortUtilAlarm) alarms.get(k);
                addPortUtilAlarm(alarm);
            }
        }
    }

    private void addPortUtilAlarm(PortUtilAlarm alarm) {
        String key = alarm.getBeanID();
        BeanAlarms beanAlarm = getBeanAlarms(key);
        if (beanAlarm == null) {
            beanAlarm = new BeanAlarms();
            alarmsByBean.put(key, beanAlarm);
        }
        beanAlarm.addUtilAlarm(alarm);
    }

    /**
     * Listeners are told first, then the console status is updated.
     */
    private void refreshAlarmViews() {
        notifyListeners();
        ConsoleComponent.getInstance().updateStatus();
    }

    /**
     * Bean-level check across all subnets, used when a device is not placed under a subnet.
     */
    private boolean hasAlarm(String key) {
        return hasPingAlarm(key) || hasTrapAlarm(key);
    }

    private boolean hasAlarmInSubnet(String key, String ip) {
        return hasPingAlarmInSubnet2(key, ip) || hasTrapAlarmInSubnet2(key, ip);
    }

    /**
     * A subnet alarms when any child has a ping or trap alarm tagged with the subnet's private ID.
     */
    private boolean hasAlarm(SubnetNode subnetNode) {
        return hasPingAlarmInSubnet(subnetNode) || hasTrapAlarmInSubnet(subnetNode);
    }

    /**
     * Goes through isAlarming, so a child customer node is checked to any depth; the walk stops at
     * the first alarming child.
     */
    private boolean hasAlarm(CustomerNode customerNode) {
		for (Iterator itor = customerNode.getChildren().iterator(); itor
				.hasNext();) {
			TopoNode node = (TopoNode) itor.next();
			if (isAlarming(node))
				return true;
		}
		return false;
    }

    /**
     * Dispatches on node type: a device under a subnet is checked only for alarms in that subnet's
     * IP, a device elsewhere for any alarm, and subnets and customers through their children. Any
     * other node type, and a null node, gives false, since instanceof is false for null.
     */
    public boolean isAlarming(TopoNode node) {
        boolean result = false;
        if (node instanceof DeviceNode) {
            ParentNode parentNode = node.getParentNode();
            if (parentNode instanceof SubnetNode) {
                String subnetIP = ((SubnetNode) parentNode).getIP();
                result = hasAlarmInSubnet(node.getID(), subnetIP);
            } else {
                result = hasAlarm(node.getID());
            }
        } else if (node instanceof SubnetNode) {
            result = hasAlarm((SubnetNode) node);
        } else if (node instanceof CustomerNode) {
            result = hasAlarm((CustomerNode) node);
        }
        return result;
    }

    /**
     * Example: with children A and B, the result is true as soon as A has a ping alarm for the
     * subnet's private ID, without looking at B; a subnet without children gives false.
     */
    public boolean hasPingAlarmInSubnet(SubnetNode parent) {
        if (parent.hasChildren()) {
            String id = parent.getPrivateID();
            List list = parent.getChildren();
            int k = 0, size = list.size();
            for (; k < size; k++) {
                TopoNode topoNode = (TopoNode) list.get(k);
                String beanID = topoNode.getID();
                if (hasPingAlarmInSubnet2(beanID, id)) return true;
            }
        }
        return false;
    }

    public boolean hasTrapAlarmInSubnet(SubnetNode parent) {
        if (parent.hasChildren()) {
            String id = parent.getPrivateID();
            List list = parent.getChildren();
            int k = 0, size = list.size();
            for (; k < size; k++) {
                TopoNode node = (TopoNode) list.get(k);
                String key = node.getID();
                if (hasTrapAlarmInSubnet2(key, id)) return true;
            }
        }
        return false;
    }

    /**
     * Looks one level down only: device children are checked at bean level through their bean's
     * ID, subnet children through the subnet walk, and child customer nodes are skipped.
     */
    public boolean hasTrapAlarmInCustomer(CustomerNode parent) {
        if (parent.hasChildren()) {
            List list = parent.getChildren();
            int k = 0, size = list.size();
            for (; k < size; k++) {
                TopoNode topoNode = (TopoNode) list.get(k);
                if (topoNode instanceof DeviceNode) {
                    String beanID = topoNode.getBean().getID();
                    if (hasTrapAlarm(beanID)) return true;
                } else if (topoNode instanceof SubnetNode) {
                    if (hasTrapAlarmInSubnet((SubnetNode) topoNode)) return true;
                }
            }
        }
        return false;
    }

    public boolean hasPingAlarmInCustomer(CustomerNode parent) {
        if (parent.hasChildren()) {
            List list = parent.getChildren();
            int k = 0, size = list.size();
            for (; k < size; k++) {
                TopoNode topoNode = (TopoNode) list.get(k);
                if (topoNode instanceof DeviceNode) {
                    String beanID = topoNode.getBean().getID();
                    if (hasPingAlarm(beanID)) {
                        return true;
                    }
                } else if (topoNode instanceof SubnetNode) {
                    if (hasPingAlarmInSubnet((SubnetNode) topoNode)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears only this bean's ping alarms; its trap and utilization alarms and its map entry stay.
     */
    public void clearPingAlarms(String key) {
        BeanAlarms beanAlarm = getBeanAlarms(key);
        if (beanAlarm != null) beanAlarm.clearPingAlarms();
    }

    public void clearTrapAlarms(String key) {
        BeanAlarms beanAlarm = getBeanAlarms(key);
        if (beanAlarm != null) beanAlarm.clearTrapAlarms();
    }

    /**
     * Entries are kept, so trap and utilization alarms survive, and no listener is notified.
     */
    public void clearAllPingAlarms() {
        for (Iterator itor = alarmsByBean.values().iterator(); itor.hasNext();) {
            BeanAlarms beanAlarm = (BeanAlarms) itor.next();
            beanAlarm.clearPingAlarms();
        }
    }

    /**
     * Drops every entry, utilization alarms included, without notifying listeners.
     */
    public void clearAllAlarms() {
        alarmsByBean.clear();
    }

    /**
     * Red with alarm lines appended when the customer alarms, green otherwise; the given tip is
     * inserted as is, so any markup in it is rendered.
     */
    public String getCustomerToolTip(CustomerNode customerNode, String unalarmedTip) {
        StringBuffer buf = new StringBuffer("<html>");
        if (hasAlarm(customerNode)) {
            buf.append("<strong><font size=3 color=red>");
            buf.append(unalarmedTip);
            buf.append(getCustomerAlarmText(customerNode));
        } else {
            buf.append("<strong><font size=3 color=green>");
            buf.append(unalarmedTip);
        }
        buf.append("</font></strong>");
        buf.append("</html>");
        return buf.toString();
    }

    /**
     * Alarm lines come only from direct device and subnet children, so a customer alarming only
     * through a nested customer gets a red tip with no alarm line.
     */
    private String getCustomerAlarmText(CustomerNode parent) {
        StringBuffer buf = new StringBuffer();
        if (hasPingAlarmInCustomer(parent)) {
            buf.append("<br>");
            buf.append(NbBundle.getMessage(NetworkNode.class, "MSG_ping_failed"));
        }
        if (hasTrapAlarmInCustomer(parent)) {
            buf.append("<br>");
            buf.append(NbBundle.getMessage(NetworkNode.class, "MSG_snmp_trap"));
        }
        return buf.toString();
    }

    /**
     * Same layout as the customer tip, with alarm lines taken from the subnet walks.
     */
    public String getSubnetToolTip(SubnetNode subnetNode, String unalarmedTip) {
        StringBuffer buf = new StringBuffer("<html>");
        if (hasAlarm(subnetNode)) {
            buf.append("<strong><font size=3 color=red>");
            buf.append(unalarmedTip);
            buf.append(getSubnetAlarmText(subnetNode));
        } else {
            buf.append("<strong><font size=3 color=green>");
            buf.append(unalarmedTip);
        }
        buf.append("</font></strong>");
        buf.append("</html>");
        return buf.toString();
    }

    private String getSubnetAlarmText(SubnetNode subnetNode) {
        StringBuffer buf = new StringBuffer();
        if (hasPingAlarmInSubnet(subnetNode)) {
            buf.append("<br>");
            buf.append(NbBundle.getMessage(NetworkNode.class, "MSG_ping_failed"));
        }
        if (hasTrapAlarmInSubnet(subnetNode)) {
            buf.append("<br>");
            buf.append(NbBundle.getMessage(NetworkNode.class, "MSG_snmp_trap"));
        }
        return buf.toString();
    }

    /**
     * One list item per interface, under a header that gives the interface count.
     */
    public String getDeviceToolTipContent(DeviceBean device) {
        StringBuffer buf = new StringBuffer("<html>");
        NetworkInterface[] interfaces = device.getInterfaces();
        buf.append(getInterfaceCountHeader(interfaces.length));
        buf.append("<ol>");
        for (int k = 0; k < interfaces.length; k++) {
            buf.append(getInterfaceToolTip(device, interfaces[k]));
        }
        buf.append("</ol>");
        buf.append("</html>");
        return buf.toString();
    }

    private String getInterfaceCountHeader(int count) {
        StringBuffer buf = new StringBuffer();
        buf.append("<strong><font color=green size=3>");
        buf.append(ICommonBundle.INTERFACES);
        buf.append(" [ ");
        buf.append(count);
        buf.append(" ]:");
        buf.append("</font></strong>");
        return buf.toString();
    }

    /**
     * Every interface must be an EthernetInterface, or the cast throws ClassCastException. Fields
     * appear only when meaningful: a blank IP, a blank or all-zero MAC, an ifIndex of -1 and a
     * non-positive speed are left out.
     */
    private String getInterfaceToolTip(DeviceBean device, NetworkInterface _interface) {
        EthernetInterface ethernetInterface = (EthernetInterface) _interface;
        String ipAddress = ethernetInterface.getIpAddress();
        String macAddress = ethernetInterface.getMacAddress();
        String ifIndex = String.valueOf(ethernetInterface.getIfIndex());
        long ifSpeed = ethernetInterface.getIfSpeed();
        StringBuffer buf = new StringBuffer();
        buf.append("<li><font size=3 color=");
        // The item turns red only for a failed ping or a trap alarm on this IP; utilization alone
        // leaves it green.
        BeanAlarms beanAlarm = getBeanAlarms(device.getID());
        if (beanAlarm != null && (beanAlarm.pingFailed(ipAddress) || beanAlarm.hasTrapAlarm(ipAddress))) {
            buf.append("red>");
        } else {
            buf.append("green>");
        }
        if (ipAddress != null && ipAddress.trim().length() != 0) {
            buf.append("  ").append("IP:").append(" ");
            buf.append(ipAddress);
        }
        if (macAddress != null && macAddress.trim().length() != 0 &&
                !macAddress.equals("00-00-00-00-00-00")) {
            buf.append("<br>").append("  ").append("MAC:").append(" ");
            buf.append(macAddress);
        }
        if (ifIndex != null && ifIndex.length() != 0 && !ifIndex.equals("-1")) {
            buf.append("<br>").append("  ").append("ifIndex:").append(" ");
            buf.append(ifIndex);
        }
        if (ifSpeed > 0) {
            buf.append("<br>").append("  ").append("ifSpeed: ");
            buf.append(ifSpeed).append("Mbps");
        }
        if (beanAlarm != null) {
            // The utilization value is colored by the highest severity recorded for this IP, via
            // getSeverityColor.
            String severityColor = StringUtil.color2String(getSeverityColor(beanAlarm.getMaxSeverity(ipAddress)));
            if (beanAlarm.hasUtilization(ipAddress)) {
                buf.append("<br>");
                buf.append("  ").append(ICommonBundle.BANDWIDTH_UTILIZATION).append(": ");
                buf.append("<font color=").append(severityColor).append(">");
                // At most three fraction digits in the default locale; in an English locale
                // 12.34567 shows as 12.346.
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setMaximumFractionDigits(3);
                buf.append(formatter.format(beanAlarm.getPortAlarm(ipAddress).getPortUtilization())).append("%");
                buf.append("</font>");
            }
            if (beanAlarm.pingFailed(ipAddress)) {
                Alarm pingAlarm = beanAlarm.getPingAlarm(ipAddress);
                buf.append("<br>");
                // Elapsed time since the alarm began; a start 90000 ms ago passes 90000 to
                // getTimeStamp.
                long duration = System.currentTimeMillis() - pingAlarm.getStartTime();
                buf.append(NbBundle.getMessage(NetworkNode.class, "MSG_ping_failed"))
                        .append(" : ").append(StringUtil.getTimeStamp(duration));
            }
            if (beanAlarm.hasTrapAlarm(ipAddress)) {
                // Only the most recent trap alarm for this IP is timed.
                Alarm trapAlarm = beanAlarm.getLastTrapAlarm(ipAddress);
                buf.append("<br>");
                long duration = System.currentTimeMillis() - trapAlarm.getStartTime();
                buf.append(NbBundle.getMessage(NetworkNode.class, "MSG_snmp_trap"))
                        .append(" : ").append(StringUtil.getTimeStamp(duration));
            }
        }
        buf.append("</font><br></li>");
        return buf.toString();
    }

    /**
     * Adds before removing, so an alarm in both lists is passed to removal last; the views are not
     * refreshed here.
     */
    public void updatePingAlarms(AlarmsChange change) {
        addPingAlarms(change.getAddingAlarms());
        removePingAlarms(change.getDeletingAlarms());
    }

    /**
     * Same order as for ping alarms: additions first, then removals, with no refresh.
     */
    public void updateTrapAlarms(AlarmsChange change) {
        addTrapAlarms(change.getAddingAlarms());
        removeTrapAlarms(change.getDeletingAlarms());
    }

    /**
     * For a topology model the bean is mapped to its topo node, so subnet placement counts; for
     * any other model only the bean-level check is used.
     */
    public boolean isAlarming(NetworkNodeBean node, NetworkGraphModel graphModel) {
        if (graphModel instanceof TopologyGraphModel) {
            TopoNode topoNode = ((TopologyGraphModel) graphModel).getTopoNode(node);
            return isAlarming(topoNode);
        }
        return hasAlarm(node.getID());
    }

    // Severity 2 is a warning, 3 is critical.
    private Color getSeverityColor(int severity) {
        switch (severity) {
            case 2:
                return WARNING_COLOR;
            case 3:
                return CRITICAL_COLOR;
            default:
                return null;
        }
    }

    /**
     * Uses the bean's highest severity over all its alarms; null when the bean has no entry or
     * that severity has no color.
     */
    public Color getWarningColor(String key) {
        BeanAlarms beanAlarm = getBeanAlarms(key);
        if (beanAlarm != null) return getSeverityColor(beanAlarm.getMaxSeverity());
        return null;
    }

    /**
     * The schedule is reloaded before the new alarms are filed, so tips use current thresholds;
     * earlier utilization alarms are not cleared first.
     */
    public void updatePortUtilizationAlarms(List portAlarms) {
        this.portSchedule = GraphScheduleProviderInvoker.getInstance().getPortSchedule();
        if (portAlarms != null) addPortUtilAlarms(portAlarms);
        refreshAlarmViews();
    }

    /**
     * Layer 2 connections get an empty tip. Interface names appear only when both ends exist,
     * bandwidth only when it is not -1, and utilization only when above zero, colored by the
     * schedule's severity for that value.
     */
    public String getConnectionToolTip(NetworkConnection connection) {
        if (connection instanceof Layer2Connection) return "";
        StringBuffer buf = new StringBuffer();
        buf.append("<html><strong>");
        if (connection.hasSource() && connection.hasTarget()) {
            buf.append("<font color=blue size=3>");
            buf.append(connection.getNetworkInterface1()).append(" --- ").append(connection.getNetworkInterface2());
            if (connection.getBandwidth() != -1) {
                buf.append("<br>");
                buf.append(ICommonBundle.BANDWIDTH);
                buf.append(": ").append(connection.getBandwidth()).append("Mbps");
            }
            buf.append("</font>");
        }
        if (!connection.hasSource()) {
            buf.append("<br><font color=red size=3>No source interface</font>");
        }
        if (!connection.hasTarget()) {
            buf.append("<br><font color=red size=3>No target interface</font>");
        }
        double utilization = getUtilization(connection);
        // Excludes the -1 that getUtilization returns when neither end has data.
        if (utilization > 0) {
            buf.append("<br>");
            buf.append("<font size=3 color=");
            buf.append("green>").append(ICommonBundle.BANDWIDTH_UTILIZATION).append(": ");
            int severityCode = this.portSchedule.getSeverity(utilization);
            String color = StringUtil.color2String(getSeverityColor(severityCode));
            buf.append("<font color=").append(color).append(">");
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(3);
            buf.append(formatter.format(utilization));
            buf.append("%</font></font>");
        }
        buf.append("</strong>");
        return buf.toString();
    }

    private int getSeverity(NetworkConnection connection) {
        double utilization = getUtilization(connection);
        return portSchedule.getSeverity(utilization);
    }

    public Color getWarningColor(NetworkConnection connection) {
        int severity = getSeverity(connection);
        return getSeverityColor(severity);
    }

    /**
     * Returns -1 when neither end has a stored utilization; the source end is tried first and the
     * target only as a fallback. The scaling uses the source interface's speed even when the value
     * came from the target. Example: 40 with a source speed of 100 and a bandwidth of 1000 gives
     * 40 × 100 / 1000 = 4.
     */
    private double getUtilization(NetworkConnection connection) {
        double utilization = -1;
        EthernetInterface iface1 = (EthernetInterface) connection.getNetworkInterface1();
        if (connection.hasSource()) utilization = getPortUtilization2(iface1);
        if (utilization == -1 && connection.hasTarget()) {
            EthernetInterface iface2 = (EthernetInterface) connection.getNetworkInterface2();
            utilization = getPortUtilization2(iface2);
        }
        long bandwidth = connection.getBandwidth();
        // Scale by the ratio of the source interface speed to the connection bandwidth.
        if (utilization != -1 && bandwidth > 0 && iface1 != null) {
            utilization *= ((double) iface1.getIfSpeed() / bandwidth);
        }
        return utilization;
    }

    /**
     * Only interfaces hosted on a DeviceBean are looked up, first by host ID and then by the
     * interface's IP; anything else gives -1.
     */
    private double getPortUtilization2(EthernetInterface iface) {
        NetworkNodeBean host = iface.getHostNode();
        if (host instanceof DeviceBean) {
            BeanAlarms bean = getBeanAlarms(host.getID());
            if (bean != null) {
                PortUtilAlarm alarm = bean.getPortAlarm(iface.getIpAddress());
                if (alarm != null) return alarm.getPortUtilization();
            }
        }
        return -1;
    }

    /**
     * Vector keeps duplicates, so a listener added twice is notified twice until removed.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.listeners.add(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Each listener receives a null event, so it must react without reading the event.
     */
    private void notifyListeners() {
        for (int k = 0, size = listeners.size(); k < size; k++) {
            ((PropertyChangeListener) listeners.get(k)).propertyChange(null);
        }
    }
}
