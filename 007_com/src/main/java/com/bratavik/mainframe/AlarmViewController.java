/*
 * Keeps, per bean ID, the ping, trap and port-utilization alarms held in BeanAlarms objects, and
 * answers alarm queries and builds HTML tooltips for the topology views from them. Alarms enter
 * through updateFirstly, updatePingAlarms, updateTrapAlarms, addTrapAlarms and
 * updatePortUtilizationAlarms, and every query method reads the same map. Node checks walk the
 * tree: a customer asks each of its children, and a subnet asks each child device for alarms on
 * the subnet's address. A device inside a subnet is checked only against that subnet's address.
 * Severities 2 and 3 map to the warning and alarm colors used in tooltips and on connections.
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

public class AlarmViewController {

	public static final Color warningColor = Color.yellow;
	public static final Color alarmColor = Color.red;

	/**
	 * Created eagerly when the class loads, so the constructor's call to
	 * GraphScheduleProviderInvoker runs at that moment and the provider must already be usable
	 * then.
	 */
	public static final AlarmViewController instance = new AlarmViewController();

	/**
	 * PropertyChangeListeners told of every refresh; as a Vector, each add, remove and get is
	 * synchronized on its own.
	 */
	private Vector listeners;
	/**
	 * Bean ID to BeanAlarms, filled lazily by the add methods. As a Hashtable it throws
	 * NullPointerException for a null bean ID on both get and put.
	 */
	private Map beanAlarms;
	/**
	 * Thresholds that turn a connection utilization into a severity; re-read each time
	 * updatePortUtilizationAlarms runs.
	 */
	private PortScheduleBean portSchedule;

	private AlarmViewController() {
		this.listeners = new Vector();
		this.beanAlarms = new Hashtable();
		this.portSchedule = GraphScheduleProviderInvoker.getInstance()
				.getPortSchedule();
	}

	private boolean hasPingAlarm(String beanID) {
		BeanAlarms alarms = getBeanAlarms(beanID);
		if (alarms != null) {
			return alarms.hasPingAlarm();
		}
		return false;
	}

	private boolean hasTrapAlarm(String beanID) {
		BeanAlarms alarms = getBeanAlarms(beanID);
		if (alarms != null) {
			return alarms.hasTrapAlarm();
		}
		return false;
	}

	/**
	 * Asks the bean's alarms whether any ping alarm falls on the given subnet address; a bean with
	 * no entry in the map has none.
	 */
	private boolean hasPingAlarmForIp(String beanID, String ipAddress) {
		BeanAlarms alarms = getBeanAlarms(beanID);
		if (alarms != null) {
			return alarms.hasPingAlarmInSubnet(ipAddress);
		}
		return false;
	}

	private boolean hasTrapAlarmForIp(String beanID, String ipAddress) {
		BeanAlarms alarms = getBeanAlarms(beanID);
		if (alarms != null) {
			return alarms.hasTrapAlarmInSubnet( ipAddress);
		}
		return false;
	}

	private BeanAlarms getBeanAlarms(String beanID) {
		return (BeanAlarms) beanAlarms.get(beanID);
	}

	/**
	 * Seeds the map with the beans whose ping had already failed before any change events arrive,
	 * then repaints the listeners and the console status.
	 */
	public void updateFirstly() {
		addPingAlarms(GraphScheduleProviderInvoker.getInstance()
				.getPingFailedBeans());
		refreshAlarmViews();
	}

	private void addPingAlarms(List alarms) {
		if (alarms != null) {
			for (int i = 0, n = alarms.size(); i < n; i++) {
				Alarm alarm = (Alarm) alarms.get(i);
				addPingAlarm(alarm);
			}
		}
	}

	private void removePingAlarms(List alarms) {
		if (alarms != null) {
			for (int i = 0, n = alarms.size(); i < n; i++) {
				Alarm alarm = (Alarm) alarms.get(i);
				removePingAlarm(alarm);
			}
		}
	}

	/**
	 * Creates the bean's BeanAlarms on first use so that later queries find it; the trap and
	 * utilization adders follow the same pattern.
	 */
	private void addPingAlarm(Alarm alarm) {
		String beanID = alarm.getBeanID();
		BeanAlarms alarms = getBeanAlarms(beanID);
		if (alarms == null) {
			alarms = new BeanAlarms();
			beanAlarms.put(beanID, alarms);
		}
		alarms.addPingAlarm(alarm);
	}

	private void addTrapAlarm(Alarm alarm) {
		String beanID = alarm.getBeanID();
		BeanAlarms alarms = getBeanAlarms(beanID);
		if (alarms == null) {
			alarms = new BeanAlarms();
			beanAlarms.put(beanID, alarms);
		}
		alarms.addTrapAlarm(alarm);
	}

	/**
	 * Removing never creates an entry, so for an unknown bean it does nothing.
	 */
	private void removePingAlarm(Alarm alarm) {
		BeanAlarms alarms = getBeanAlarms(alarm.getBeanID());
		if (alarms != null) {
			alarms.removePingAlarm(alarm);
		}
	}

	public void removeTrapAlarm(Alarm alarm) {
		BeanAlarms alarms = getBeanAlarms(alarm.getBeanID());
		if (alarms != null) {
			alarms.removeTrapAlarm(alarm);
		}
	}

	public void addTrapAlarms(List alarms) {
		if (alarms != null) {
			for (int i = 0, n = alarms.size(); i < n; i++) {
				Alarm alarm = (Alarm) alarms.get(i);
				addTrapAlarm(alarm);
			}
		}
	}

	private void removeTrapAlarms(List alarms) {
		if (alarms != null) {
			for (int i = 0, n = alarms.size(); i < n; i++) {
				Alarm alarm = (Alarm) alarms.get(i);
				removeTrapAlarm(alarm);
			}
		}
	}

	private void addPortUtilAlarms(List alarms) {
		if (alarms != null) {
			for (int i = 0, n = alarms.size(); i < n; i++) {
				PortUtilAlarm alarm = (PortUtilAlarm) alarms.get(i);
				addPortUtilAlarm(alarm);
			}
		}
	}

	private void addPortUtilAlarm(PortUtilAlarm alarm) {
		String beanID = alarm.getBeanID();
		BeanAlarms alarms = getBeanAlarms(beanID);
		if (alarms == null) {
			alarms = new BeanAlarms();
			beanAlarms.put(beanID, alarms);
		}
		alarms.addUtilAlarm(alarm);
	}

	/**
	 * Listeners are notified before the console status is updated.
	 */
	private void refreshAlarmViews() {
		notifyListeners();
		ConsoleComponent.getInstance().updateStatus();
	}

	private boolean hasAlarm(String beanID) {
		return hasPingAlarm(beanID) || hasTrapAlarm(beanID);
	}

	private boolean hasAlarmOnIp(String beanID, String ipAddress) {
		return hasPingAlarmForIp(beanID, ipAddress)
				|| hasTrapAlarmForIp(beanID, ipAddress);
	}

	private boolean hasAlarmInSubnet(SubnetNode subnetNode) {
		return hasPingAlarmInSubnet(subnetNode) || hasTrapAlarmInSubnet(subnetNode);
	}

	/**
	 * Goes through isAlarming, so nested customers and subnets are searched depth first. It
	 * returns at the first alarming child, and returns false for a customer with no children.
	 */
	private boolean hasAlarmInCustomer(CustomerNode custmerNode) {
		List children = custmerNode.getChildren();
		for (int i = 0, n = children.size(); i < n; i++) {
			TopoNode node = (TopoNode) children.get(i);
			if (isAlarming(node)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A device under a subnet counts only alarms on that subnet's IP, so the same device can be
	 * red under one subnet and green under another. A device anywhere else counts every ping or
	 * trap alarm of its bean, and nodes of any other type are never alarming.
	 */
	public boolean isAlarming(TopoNode topoNode) {
		if (topoNode instanceof DeviceNode) {
			ParentNode parent = topoNode.getParentNode();
			if (parent instanceof SubnetNode) {
				String ip = ((SubnetNode) parent).getIP();
				return hasAlarmOnIp(topoNode.getID(), ip);
			} else {
				String beanID = topoNode.getID();
				return hasAlarm(beanID);
			}
		} else if (topoNode instanceof SubnetNode) {
			return hasAlarmInSubnet((SubnetNode) topoNode);
		} else if (topoNode instanceof CustomerNode) {
			return hasAlarmInCustomer((CustomerNode) topoNode);
		}

		return false;
	}

	/**
	 * Passes the subnet's private ID as the address to each child device's check and stops at the
	 * first child with a ping alarm there.
	 */
	public boolean hasPingAlarmInSubnet(SubnetNode subnetNode) {
		if (subnetNode.hasChildren()) {
			String subnetIP = subnetNode.getPrivateID();
			List children = subnetNode.getChildren();
			for (int i = 0, n = children.size(); i < n; i++) {
				TopoNode device = (TopoNode) children.get(i);
				String beanID = device.getID();
				if (hasPingAlarmForIp(beanID, subnetIP)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasTrapAlarmInSubnet(SubnetNode subnetNode) {
		if (subnetNode.hasChildren()) {
			String subnetIP = subnetNode.getPrivateID();
			List children = subnetNode.getChildren();
			for (int i = 0, n = children.size(); i < n; i++) {
				TopoNode device = (TopoNode) children.get(i);
				String beanID = device.getID();
				if (hasTrapAlarmForIp(beanID, subnetIP)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Direct device children are checked across all their addresses by bean ID, while subnet
	 * children are checked only on the subnet address; other child types are skipped.
	 */
	public boolean hasTrapAlarmInCustomer(CustomerNode customerNode) {
		if (customerNode.hasChildren()) {
			List children = customerNode.getChildren();
			for (int i = 0, n = children.size(); i < n; i++) {
				TopoNode child = (TopoNode) children.get(i);
				if (child instanceof DeviceNode) {
					String beanID = ((DeviceNode) child).getBean().getID();
					if (hasTrapAlarm(beanID)) {
						return true;
					}
				} else if (child instanceof SubnetNode) {
					if (hasTrapAlarmInSubnet((SubnetNode) child)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean hasPingAlarmInCustomer(CustomerNode customerNode) {
		if (customerNode.hasChildren()) {
			List children = customerNode.getChildren();
			for (int i = 0, n = children.size(); i < n; i++) {
				TopoNode child = (TopoNode) children.get(i);
				if (child instanceof DeviceNode) {
					String beanID = ((DeviceNode) child).getBean().getID();
					if (hasPingAlarm(beanID)) {
						return true;
					}
				} else if (child instanceof SubnetNode) {
					if (hasPingAlarmInSubnet((SubnetNode) child)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void clearPingAlarms(String beanID) {
		BeanAlarms alarms = getBeanAlarms(beanID);
		if (alarms != null) {
			alarms.clearPingAlarms();
		}
	}

	public void clearTrapAlarms(String beanID) {
		BeanAlarms alarms = getBeanAlarms(beanID);
		if (alarms != null) {
			alarms.clearTrapAlarms();
		}
	}

	/**
	 * Keeps every BeanAlarms entry along with its trap and utilization alarms; only the ping
	 * alarms are emptied.
	 */
	public void clearAllPingAlarms() {
		for (Iterator i = beanAlarms.values().iterator(); i.hasNext();) {
			BeanAlarms alarms = (BeanAlarms) i.next();
			alarms.clearPingAlarms();
		}
	}

	public void clearAllAlarms() {
		this.beanAlarms.clear();
	}

	/**
	 * Gives a red label followed by one line per alarm kind when the customer is alarming, and a
	 * green label otherwise; the label is inserted as is, so any HTML in it is rendered.
	 */
	public String getCustomerToolTip(CustomerNode node, String label) {
		StringBuffer sb = new StringBuffer("<html>");
		if (hasAlarmInCustomer(node)) {
			sb.append("<strong><font size=3 color=red>").append(label);
			sb.append(getCustomerAlarmMessages(node));
		} else {
			sb.append("<strong><font size=3 color=green>").append(label);
		}
		sb.append("</font></strong>");
		sb.append("</html>");

		return sb.toString();
	}

	/**
	 * Each kind found adds a br and the localized message, so a customer with both ping and trap
	 * alarms gets two lines.
	 */
	private String getCustomerAlarmMessages(CustomerNode node) {
		StringBuffer sb = new StringBuffer();
		if (hasPingAlarmInCustomer(node)) {
			sb.append("<br>").append(
					NbBundle
							.getMessage(NetworkNode.class, "MSG_ping_failed"));
		}
		if (hasTrapAlarmInCustomer(node)) {
			sb.append("<br>").append(
					NbBundle.getMessage(NetworkNode.class, "MSG_snmp_trap"));
		}
		return sb.toString();
	}

	public String getSubnetToolTip(SubnetNode node, String label) {

		StringBuffer sb = new StringBuffer("<html>");

		if (hasAlarmInSubnet(node)) {
			sb.append("<strong><font size=3 color=red>").append(label);
			sb.append(getSubnetAlarmMessages(node));
		} else {
			sb.append("<strong><font size=3 color=green>").append(label);
		}
		sb.append("</font></strong>");
		sb.append("</html>");

		return sb.toString();
	}

	private String getSubnetAlarmMessages(SubnetNode node) {
		StringBuffer sb = new StringBuffer();
		if (hasPingAlarmInSubnet(node)) {
			sb.append("<br>").append(
					NbBundle
							.getMessage(NetworkNode.class, "MSG_ping_failed"));
		}
		if (hasTrapAlarmInSubnet(node)) {
			sb.append("<br>").append(
					NbBundle.getMessage(NetworkNode.class, "MSG_snmp_trap"));
		}
		return sb.toString();
	}

	/**
	 * Writes a header with the interface count, then one list item per interface. Every entry of
	 * getInterfaces must be an EthernetInterface, because getInterfaceToolTip casts it.
	 */
	public String getDeviceToolTipContent(DeviceBean bean) {

		StringBuffer sb = new StringBuffer("<html>");
		NetworkInterface[] networkInterfaces = bean.getInterfaces();

		sb.append(getInterfacesHeader(networkInterfaces.length));

		sb.append("<ol>");
		for (int i = 0; i < networkInterfaces.length; i++) {
			sb.append(getInterfaceToolTip(bean, networkInterfaces[i]));
		}
		sb.append("</ol>");

		sb.append("</html>");

		return sb.toString();
	}

	private String getInterfacesHeader(int nbInterfaces) {
		StringBuffer sb = new StringBuffer();
		sb
				.append("<strong><font color=green size=3>")
				.append(ICommonBundle.INTERFACES)
				.append(" [ ").append(nbInterfaces).append(" ]:")
				.append("</font></strong>");
		return sb.toString();
	}

	/**
	 * Builds one list item. It is red when the bean has a failed ping or a trap alarm on this
	 * interface's IP, and green otherwise. IP, MAC, ifIndex and speed are added only where they
	 * hold real values, followed by utilization and the alarm ages from the bean's alarms.
	 */
	private String getInterfaceToolTip(DeviceBean bean,
			NetworkInterface networkInterface) {
		EthernetInterface iface = (EthernetInterface) networkInterface;

		String ipAddress = iface.getIpAddress();
		String macAddress = iface.getMacAddress();
		String interfaceIndex = String.valueOf(iface.getIfIndex());
		long ifSpeed = iface.getIfSpeed();

		StringBuffer sb = new StringBuffer();

		sb.append("<li>").append("<font size=3 color=");
		BeanAlarms alarms = getBeanAlarms(bean.getID());

		if (alarms != null
				&& (alarms.pingFailed(ipAddress) || alarms
						.hasTrapAlarm(ipAddress))) {
			sb.append("red>");
		} else {
			sb.append("green>");
		}

		if (ipAddress != null && ipAddress.trim().length() != 0) {
			sb.append("  ").append("IP:").append(" ");
			sb.append(ipAddress);
		}
		// An all-zero MAC is treated as absent and left out.
		if (macAddress != null && macAddress.trim().length() != 0
				&& !macAddress.equals("00-00-00-00-00-00")) {
			sb.append("<br>").append("  ").append("MAC:").append(" ");
			sb.append(macAddress);
		}
		// An ifIndex of -1 is treated as unknown and left out.
		if (interfaceIndex != null && interfaceIndex.length() != 0
				&& !interfaceIndex.equals("-1")) {
			sb.append("<br>").append("  ").append("ifIndex:").append(" ");
			sb.append(interfaceIndex);
		}

		if (ifSpeed > 0) {
			sb.append("<br>").append("  ").append("ifSpeed: ");
			sb.append(ifSpeed).append("Mbps");
		}

		if (alarms != null) {
			// The severity of this address picks the utilization text color through severityColor;
			// for a severity other than 2 or 3 the color is null and is passed to
			// StringUtil.color2String as null.
			int severityLevel = alarms.getMaxSeverity(ipAddress);
			String color = StringUtil.color2String(severityColor(severityLevel));
			if (alarms.hasUtilization(ipAddress)) {
				sb.append("<br>");
				sb.append("  ").append(ICommonBundle.BANDWIDTH_UTILIZATION)
					.append(": ");
				sb.append("<font color=").append(color).append(">");
				// Up to three fraction digits, so 12.34567 shows as 12.346 in an English locale.
				NumberFormat format = NumberFormat.getInstance();
				format.setMaximumFractionDigits(3);
				sb.append(format.format(alarms.getPortAlarm(ipAddress)
						.getPortUtilization())).append("%");
				sb.append("</font>");
			}
			if (alarms.pingFailed(ipAddress)) {
				Alarm alarm = alarms.getPingAlarm(ipAddress);
				sb.append("<br>");
				// Age of the ping alarm in milliseconds since it started, formatted by
				// StringUtil.getTimeStamp; the trap branch below does the same with the latest
				// trap alarm.
				long diff = System.currentTimeMillis() - alarm.getStartTime();
				sb.append(NbBundle.getMessage(NetworkNode.class, "MSG_ping_failed"))
					.append(" : ").append(StringUtil.getTimeStamp(diff));
			}
			if (alarms.hasTrapAlarm(ipAddress)) {
				Alarm alarm = alarms.getLastTrapAlarm(ipAddress);
				sb.append("<br>");
				long diff = System.currentTimeMillis() - alarm.getStartTime();
				sb.append(NbBundle.getMessage(NetworkNode.class, "MSG_snmp_trap"))
					.append(" : ").append(StringUtil.getTimeStamp(diff));
			}
		}

		sb.append("</font>").append("<br>").append("</li>");
		return sb.toString();
	}

	/**
	 * Adds come before removals, so removals are applied last; neither this method nor
	 * updateTrapAlarms refreshes the views.
	 */
	public void updatePingAlarms(AlarmsChange change) {
		addPingAlarms(change.getAddingAlarms());
		removePingAlarms(change.getDeletingAlarms());
	}

	public void updateTrapAlarms(AlarmsChange change) {
		addTrapAlarms(change.getAddingAlarms());
		removeTrapAlarms(change.getDeletingAlarms());
	}

	/**
	 * With a topology model the bean is resolved to its topo node, so the subnet and customer
	 * rules apply; in any other model the bean's own ping or trap alarms decide.
	 */
	public boolean isAlarming(NetworkNodeBean bean,
			NetworkGraphModel networkGraphMode) {
		if (networkGraphMode instanceof TopologyGraphModel) {
			TopoNode topoNode = ((TopologyGraphModel) networkGraphMode)
					.getTopoNode(bean);
			return isAlarming(topoNode);
		} else {
			return hasAlarm(bean.getID());
		}
	}

	/**
	 * Maps severity 2 to the warning color and 3 to the alarm color; any other value gives null,
	 * meaning no highlight.
	 */
	private Color severityColor(int severity) {
		switch (severity) {
		case 2:
			return warningColor;
		case 3:
			return alarmColor;
		default:
			return null;
		}
	}

	/**
	 * Uses the bean's highest severity across all its alarms, and returns null when the bean has
	 * no entry.
	 */
	public Color getWarningColor(String beanId) {
		BeanAlarms alarms = getBeanAlarms(beanId);
		if (alarms != null) {
			int severityLevel = alarms.getMaxSeverity();
			return severityColor(severityLevel);
		}
		return null;
	}

	/**
	 * Re-reads the port schedule first so that utilization severities use the current thresholds,
	 * then adds the alarms, and refreshes the views even when the list is null.
	 */
	public void updatePortUtilizationAlarms(List portUtilAlarms) {
		this.portSchedule = GraphScheduleProviderInvoker.getInstance()
				.getPortSchedule();
		if (portUtilAlarms != null) {
			this.addPortUtilAlarms(portUtilAlarms);
		}
		refreshAlarmViews();
	}

	/**
	 * Layer 2 connections get an empty tooltip. Otherwise the endpoints and bandwidth appear when
	 * both ends exist, a red line appears for each missing end, and a utilization line appears
	 * when one is known and above zero.
	 */
	public String getConnectionToolTip(NetworkConnection connection) {
		if (connection instanceof Layer2Connection)
			return "";

		StringBuffer sb = new StringBuffer();
		sb.append("<html><strong>");

		if (connection.hasSource() && connection.hasTarget()) {
			sb.append("<font color=blue size=3>");
			sb.append(connection.getNetworkInterface1()).append(" --- ")
					.append(connection.getNetworkInterface2());
			if (connection.getBandwidth() != -1) {
				sb.append("<br>").append(ICommonBundle.BANDWIDTH).append(": ")
					.append(connection.getBandwidth()).append("Mbps");
			}
			sb.append("</font>");
		}
		if (!connection.hasSource()) {
			sb.append("<br>").append(
					"<font color=red size=3>" + "No source interface</font>");
		}
		if (!connection.hasTarget()) {
			sb.append("<br>").append(
					"<font color=red size=3>" + "No target interface</font>");
		}
		double portUtilization = getConnectionUtilization(connection);
		if (portUtilization > 0) {
			sb.append("<br>").append("<font size=3 color=green>")
					.append(ICommonBundle.BANDWIDTH_UTILIZATION).append(": ");
			// The severity from the port schedule thresholds colors only the number; the
			// surrounding font stays green.
			int gradeIndex = portSchedule.getSeverity(portUtilization);
			sb.append("<font color=").append(
					StringUtil.color2String(severityColor(gradeIndex)))
					.append(">");
			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(3);
			sb.append(format.format(portUtilization));
			sb.append("%</font>").append("</font>");
		}

		sb.append("</strong>");

		return sb.toString();
	}

	private int getConnectionSeverity(NetworkConnection connection) {
		double portUtilization = getConnectionUtilization(connection);
		return portSchedule.getSeverity(portUtilization);
	}

	public Color getWarningColor(NetworkConnection connection) {
		int severity = getConnectionSeverity(connection);
		return severityColor(severity);
	}

	/**
	 * Takes the source interface's utilization and falls back to the target's when the source
	 * gives -1. It then scales the value by the source interface speed over the link bandwidth.
	 * Example: 40% on a 100 Mbps interface over a 1000 Mbps link gives 40 * 100 / 1000 = 4%.
	 * Scaling is skipped when the bandwidth is not positive or there is no source interface, and
	 * -1 comes back when neither end has a utilization alarm.
	 */
	private double getConnectionUtilization(NetworkConnection connection) {
		double portUtilization =  -1;
		EthernetInterface iface1 = (EthernetInterface) connection
				.getNetworkInterface1();
		if (connection.hasSource()) {
			portUtilization = getPortUtilization2(iface1);
		}
		if (portUtilization == -1 && connection.hasTarget()) {
			EthernetInterface iface2 = (EthernetInterface) connection
					.getNetworkInterface2();
			portUtilization = getPortUtilization2(iface2);
		}
		long bandwidth = connection.getBandwidth();
		if (portUtilization != -1 && bandwidth > 0 && iface1 != null) {
			portUtilization = portUtilization
					* ((double) iface1.getIfSpeed() / bandwidth);
		}
		return portUtilization;
	}

	/**
	 * Reads the utilization alarm stored under the interface's IP for its host device; returns -1
	 * when the host is not a DeviceBean or has no such alarm.
	 */
	private double getPortUtilization2(EthernetInterface iface) {
		NetworkNodeBean bean = iface.getHostNode();
		if (bean instanceof DeviceBean) {
			BeanAlarms beanAlarms = getBeanAlarms(bean.getID());
			if (beanAlarms != null) {
				PortUtilAlarm alarm = beanAlarms.getPortAlarm(iface
						.getIpAddress());
				if (alarm != null)
					return alarm.getPortUtilization();
			}
		}
		return -1;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Each listener receives a null event, so listeners must not dereference it; the size is read
	 * once before the loop.
	 */
	private void notifyListeners() {
		for (int i = 0, n = listeners.size(); i < n; i++) {
			PropertyChangeListener listener = (PropertyChangeListener) listeners
					.get(i);
			listener.propertyChange(null);
		}
	}
}
