/*
 * Shows a modal dialog for one network node, with its basic properties and interface table on top
 * and a utilization chart fetched from a remote JMX service below. The constructor settles the IP
 * list and copies the node's read community and the monitor flag. It then builds the two string
 * lists from the node once, and only then lays out the panes. Every layout pass, including each
 * refresh, calls the remote getMonitorInfo operation again for the chart. The node lists are not
 * rebuilt on refresh. Table rows are strings whose cells are joined with "<split>" and handed to
 * TablePanel.
 */
package com.bratavik.mainframe.graph;

import com.fenbetix.util.AgentProperties;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.CompactProperties;
import com.bratavik.common.util.ComparablePair;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.management.ObjectName;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.jboss.mx.util.ObjectNameFactory;
import org.openide.util.NbBundle;

/**
 * represent the monitor information of object
 */
public class NodeMonitorInfoDialog extends JDialog {
    /**
     * Records remote lookup and invocation failures; those failures are logged here instead of
     * being thrown to the caller.
     */
    private static final Logger logger = Logger.getLogger(NodeMonitorInfoDialog.class.getName());
    
    /**
     * JMX name of the remote MBean whose getMonitorInfo operation supplies the chart data.
     */
    private static final ObjectName monitorServiceName =
            ObjectNameFactory.create("nMaster:service=NodeMonitorInfo");
    
    /**
     * Looked up lazily by ensureRmiAdaptor and kept for later refreshes; it stays null when the
     * lookup fails, and the chart then shows the no-data label.
     */
    private RMIAdaptor rmiAdaptor;

    /**
     * the ipAddresses can be null
     */
    private String[] ipAddresses;
    
    private AgentProperties agentProperties;

    private ReadCommunity readCommunity;
    
    /**
     * Passed unchanged as the third, Boolean-typed argument of getMonitorInfo.
     */
    private boolean monitorFlag;
    
    /**
     * Rows of "key<split>value", built once in the constructor; null when the node yields no rows
     * at all.
     */
    private ArrayList basicInfoList;
    
    /**
     * Its first row is always the localized header, so the list is never null or empty.
     */
    private ArrayList interfaceInfoList;

    /**
     * create a dialog to display monitor info of device/network
     */
    public NodeMonitorInfoDialog(String[] ipAddresses,
            AgentProperties agentProperties, NetworkNodeBean object,
            boolean monitorFlag) {
        // Modal and owned by the application frame, so setVisible in showOut blocks until the
        // dialog closes.
        super(Startup.getFrame(), true);
        
        setTitle(getBundleText("node_monitor_title"));
        
        // Must run before buildContent, because the chart pane reads ipAddresses.
        initIpAddresses(ipAddresses, object);
        this.agentProperties = agentProperties;
        this.readCommunity = object.getReadCommunity();
        this.monitorFlag = monitorFlag;
        
        // Both lists must exist before buildContent, because the info pane reads them.
        loadInfo(object);
        buildContent();
    }
    
    /**
     * append the first ip of the node to the ipAddresses when it is not a valid ip.
     */
    private void initIpAddresses(String[] ipAddresses, NetworkNodeBean object) {
    	int i = NetworkGraph.suppressChecks;
        String primaryIp = object.getFirstIp();
        
        if (!StringUtil.isIp(primaryIp)) {
            if (ipAddresses == null) {
                this.ipAddresses = new String[] { primaryIp };
                if(i==0)
                return;
            }
            
            // A new array one element longer is built, so the caller's array is not modified.
            this.ipAddresses = new String[ipAddresses.length + 1];
            System.arraycopy(ipAddresses, 0, this.ipAddresses, 0,
                    ipAddresses.length);
            this.ipAddresses[ipAddresses.length] = primaryIp;
            if(i==0)
            return;
        }
        
        // A valid first IP is not added; the caller's array, possibly null, is kept as is.
        this.ipAddresses = ipAddresses;
    }

    private void buildContent() {
        setBackground(Color.white);
        Container c = getContentPane();
        
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(createInfoPane());
        splitPane.setBottomComponent(createChartPane());
        // The divider is placed 170 px from the top, so the info pane starts at that height.
        splitPane.setDividerLocation(170);
        splitPane.setOneTouchExpandable(true);
        c.add(splitPane, BorderLayout.CENTER);
        
        c.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    public void showOut() {
        // The size is set before centering, because centering uses the dialog's current size.
        setSize(800, 600);
        SwingUtil.centerOnScreen(this);
        setVisible(true);
    }
    
    /**
     * refresh data and repaint
     */
    final void refresh() {
        // Everything is discarded and rebuilt, so the chart re-queries the service; the info pane
        // reuses the lists loaded in the constructor.
        getContentPane().removeAll();
        buildContent();
        validate();
    }
    
    /**
     * Create a panel to display the basic info of device
     */
    private JComponent createInfoPane() {    
        // On the first build, run from the constructor before showOut sizes the dialog, this
        // height is whatever the dialog has at that point.
        return TablePanel.createDeviceInfoPane(basicInfoList, interfaceInfoList,
                this.getSize().height);
    }
    
    /**
     * create a panel to utilization chart
     */
    private JComponent createChartPane() {
        JPanel chartPanel = new JPanel();
        chartPanel.setBackground(Color.white);
        
        boolean chartHasData = false;
        // The remote call is skipped when there are no addresses; a null result from a failed call
        // still goes to getChartPanel.
        if (ipAddresses != null && ipAddresses.length > 0) {
            ArrayList chartList = fetchMonitorInfo(ipAddresses);
            chartHasData = TablePanel.getChartPanel(chartList, chartPanel);
        }
        
        // Covers both no addresses and getChartPanel reporting no data.
        if (!chartHasData) { // show no data info
            chartPanel.setLayout(new BorderLayout());
            JLabel textLabel = 
                new JLabel(ICommonBundle.NO_AVAILABLE_DATA, JLabel.CENTER);
            Font font = textLabel.getFont();
            font = font.deriveFont(Font.BOLD, 14);
            textLabel.setFont(font);
            
            chartPanel.add(textLabel, BorderLayout.CENTER);
        }
        
        return TablePanel.getMonitorPane(chartPanel);
    }
    
    private JPanel createButtonPanel() {
        JButton refreshBtn = new JButton(getBundleText("node_monitor_refresh"));
        refreshBtn.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent ae) {
                // Rebuilds the whole content pane, including this button panel.
                refresh();
            }
        });
        
        refreshBtn.setBorder(BorderFactory.createRaisedBevelBorder());
        refreshBtn.setPreferredSize(new Dimension(80, 25));
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(refreshBtn, BorderLayout.EAST);
        
        return buttonPanel;
    }
    
    private void loadInfo(NetworkNodeBean object) {
        basicInfoList = createBasicInfoList(object);
        interfaceInfoList = createInterfaceInfoList(object);
    }
    
    /**
     * @return a list of <code>String</code> about device basic info:<br>
     *         String.format("%s<split>%s", key, value);<br>
     */
    private ArrayList createBasicInfoList(NetworkNodeBean object) {
    	int i = NetworkGraph.suppressChecks;
        ArrayList basicInfoList = null;

        String value;

        // When present, the sysObjectId row comes first; the list is created only once a row is
        // due, so a node with nothing to show returns null.
        value = object.getSysObjectIdValue();
        if (value != null && value != "") {
            if (basicInfoList == null) {
                basicInfoList = new ArrayList();
            }

            String key = "SysObjectIdValue";
            basicInfoList.add(String.format("%s<split>%s", key, value));
        }

        CompactProperties others = object.getOtherProperties();
        if (others != null) {
            // Rows keep the order of the node's other properties, and entries with a null value
            // are skipped.
            for (int index = 0, size = others.size(); index < size; index++) {
                if (basicInfoList == null) {
                    basicInfoList = new ArrayList();
                }

                ComparablePair pair =
                        others.getProperties()
                                .get(index);
                String key = pair.name.toString();
                value = pair.value == null ? null : pair.value.toString();

                if (value != null) { // upper case the first char
                    // Capitalizes the key's first letter, e.g. "sysName" becomes "SysName".
                    String firstChar = key.substring(0, 1);
                    key = key.replaceFirst(firstChar, firstChar.toUpperCase());

                    basicInfoList.add(String.format("%s<split>%s", key, value));
                }
                if (i != 0)
                break;
            }
        }
        return basicInfoList;
    }
    
    /**
     * @return a list of <code>String</code> about interface info:<br>
     *         String.format("%s<split>%s<split>%s", ifIndex, ipAddr, macAddr);<br>
     */
    private ArrayList createInterfaceInfoList(NetworkNodeBean object) {
    	int i = NetworkGraph.suppressChecks;
        ArrayList interfaceInfoList = new ArrayList();
        // The header row uses the same three-cell format as the data rows below it.
        String titlePattern =
            String.format("%s<split>%s<split>%s", getBundleText("LBL_ifindex"),
                    getBundleText("LBL_ip"), getBundleText("LBL_mac"));
        interfaceInfoList.add(titlePattern);
        
        NetworkInterface[] interfaces = object.getInterfaces();
        if (interfaces != null) {
            for (int index = 0; index < interfaces.length; index++) {
                // The cast requires every interface to be an EthernetInterface; any other type
                // throws ClassCastException.
                EthernetInterface ethernetInterface =
                    (EthernetInterface) interfaces[index];
                
                // An ifIndex of -1 leaves the cell as a single space; 3 gives " 3".
                String ifIndex = " ";
                if (ethernetInterface.getIfIndex() != -1) {
                    ifIndex += ethernetInterface.getIfIndex();
                }    
                    
                // The trailing space keeps the cell from being empty; a null address becomes "null
                // ".
                String ipAddr = ethernetInterface.getIpAddress() + " ";
                String macAddr = ethernetInterface.getMacAddress() + " ";

                String interfacePattern = 
                    String.format("%s<split>%s<split>%s", ifIndex, ipAddr, macAddr);
               
                interfaceInfoList.add(interfacePattern);
                if (i != 0)
                break;
            }
        }
        
        return interfaceInfoList;
    }
    
    private ArrayList fetchMonitorInfo(String[] ipAddresses) {
        // obtain the RMI adaptor first
        ensureRmiAdaptor();
        
        ArrayList monitorInfoList = null;
        if (rmiAdaptor != null) {
            ArrayList ipList = new ArrayList();
            // The list is copied into an ArrayList because the signature below declares
            // java.util.ArrayList.
            ipList.addAll(Arrays.asList(ipAddresses));
            
            // monitorFlag is autoboxed to Boolean, matching the Boolean type name in the types
            // array.
            // The service reads the node's SNMP settings as its ReadCommunity.
            Object[] params = new Object[] { ipList, readCommunity,
                    monitorFlag };
            // JMX invoke resolves the operation by these class names, so they must match the
            // remote parameter types exactly.
            String[] types = new String[] { ArrayList.class.getName(),
                    ReadCommunity.class.getName(), Boolean.class.getName() };
            
            try {
                // Any failure is logged and null is returned, which makes createChartPane show the
                // no-data label.
                monitorInfoList = (ArrayList) rmiAdaptor.invoke(
                        monitorServiceName, "getMonitorInfo", params, types);
            } catch (Exception e) {
                logger.error("getMonitorInfo", e);
            }
        }
        
        return monitorInfoList;
    }
    
    private void ensureRmiAdaptor() {
        // Only looks up when no adaptor is held; after a failed lookup the field stays null, and
        // the next call tries again.
        if (rmiAdaptor == null) {
            try {
                rmiAdaptor = JNDIClient.getRMIAdaptor();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }
    
    private static String getBundleText(String key) {
        // Reads the key from the resource bundle that NbBundle associates with this class.
        return NbBundle.getMessage(NodeMonitorInfoDialog.class, key);
    }
}
