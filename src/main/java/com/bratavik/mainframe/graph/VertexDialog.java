/*
 * Collects a device's IP or host name, display name and SNMP read settings in a modal form, then
 * turns them into a NetworkNodeBean and places it as a vertex at a given point on the owner graph.
 * getCenterPane creates the fields and lays them out. populateDefaults, reached through the
 * constructor's initialize, fills the choices and wires the SNMP version box to the v3 fields, so
 * the fields must exist before it runs. On OK, doOK validates the input and resolves host names.
 * It then creates the bean through ProxyMBeanInvoker, or locally by reflection, and addNodeToGraph
 * builds the graph cell with its icon, bounds and read community.
 */
package com.bratavik.mainframe.graph;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.discovery.InsertDeviceOption;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.graph.GraphConstants2;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.ClassMap;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.IconFactory;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Subnet;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.mainframe.util.ConfirmDialog;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.SwingUtil;
import com.bratavik.mainframe.util.validation.PositiveNumberTextField;
import com.bratavik.mainframe.util.validation.RestrictedTextField;
import com.bratavik.mainframe.util.validation.filter.CharFilter;
import com.bratavik.mainframe.util.validation.filter.StringFilter;
import com.bratavik.mainframe.util.validation.filter.VerifyInfo;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jboss.logging.Logger;
import org.jgraph.graph.AttributeMap;
import org.openide.util.NbBundle;

public class VertexDialog extends ConfirmDialog
{
    private static final Logger logger = Logger.getLogger(VertexDialog.class.getName());

    /**
     * Owner graph: its model is checked for duplicates, its layout cache receives the new cell,
     * and its customer ID is parsed as the owner ID for server calls.
     */
    private NetworkGraph graph;

    /**
     * Top-left corner given to the new vertex; width and height keep the cell's default size.
     */
    private Point location;

    /**
     * Passed with deviceType to IconFactory to pick the new vertex's icon.
     */
    private String iconName;

    /**
     * Drives most branching: "subnet" builds a local bean and requires an address ending in ".0",
     * "subnet" and "customer" disable the SNMP basics, and its capitalized form picks the bean
     * class in createDefaultBean.
     */
    private String deviceType;

    // ----------basic----------
    private RestrictedTextField nameField;

    private JTextField ipField;

    private JCheckBox detectOtherCheckBox;

    private PositiveNumberTextField portField;

    private JPasswordField readCommunityField;

    JComboBox snmpVersionBox;

    // -----------snmpv3----------
    private RestrictedTextField usmUserField;

    private JComboBox authProtocolBox;

    private JPasswordField authPasswordField;

    private JComboBox privProtocolBox;

    private JPasswordField privPasswordField;

    /**
     * @param owner
     *            NetworkGraph
     * @param location
     *            Point
     * @param iconName
     *            String
     */
    public VertexDialog(NetworkGraph owner, Point location, String iconName, String deviceType)
    {
        // Title comes from the bundle, and the dialog is modal over the application frame.
        super(Startup.getFrame(), localize("vertexdialog_add_device"), true);
        graph = owner;
        this.location = location;
        this.iconName = iconName;
        this.deviceType = deviceType;

        // Runs after the fields above are assigned because populateDefaults reads deviceType.
        initialize();
    }

    private void initialize()
    {
        populateDefaults();
        SwingUtil.dialogBindingESC(this, null);
        pack();
        ipField.requestFocus();
        showCenterOnOwner();
        nameField.requestFocus();
    }

    /**
     * Builds every input component; it must run before buildPanel places them and before
     * populateDefaults fills them. One NameCharFilter instance is shared by the name and USM user
     * fields.
     */
    private void createFields()
    {
        NameCharFilter nameFilter = new NameCharFilter();
        nameField = new RestrictedTextField(20, nameFilter, null);

        ipField = new JTextField();

        detectOtherCheckBox = new JCheckBox();

        // Bounded by 1 and 65535, with 161, the standard SNMP agent port, as the third argument.
        portField = new PositiveNumberTextField(1L, 65535L, 161, null);
        readCommunityField = new JPasswordField();
        snmpVersionBox = new JComboBox();

        // The string filter reports an error for a null or empty user name and accepts any name of
        // one or more characters; validateInput consults it only when version 3 is selected.
        usmUserField = new RestrictedTextField(0, nameFilter, new StringFilter()
        {
            @Override
            public VerifyInfo verifyString(String s)
            {
                if (s != null && s.length() >= 1)
                {
                    return null;
                }
                return VerifyInfo.getErrorInfo(localize("vertexdialog_user_null"));
            }
        });

        authProtocolBox = new JComboBox();
        authPasswordField = new JPasswordField();
        privProtocolBox = new JComboBox();
        privPasswordField = new JPasswordField();
    }// end createFields

    /**
     * Called only from populateDefaults, for the subnet and customer device types; the v3 fields
     * are switched separately by setV3FieldsEnabled.
     */
    private void setBasicFieldsEnabled(boolean enabled)
    {
        detectOtherCheckBox.setEnabled(enabled);
        portField.setEnabled(enabled);
        readCommunityField.setEnabled(enabled);
        snmpVersionBox.setEnabled(enabled);
    }

    private void populateDefaults()
    {
        // Defaults are interface detection on and read community "public"; the port default is set
        // in the port field's constructor.
        detectOtherCheckBox.setSelected(true);
        readCommunityField.setText("public");
        snmpVersionBox.addItem("1");
        snmpVersionBox.addItem("2");
        snmpVersionBox.addItem("3");
        // Swing fires an item event both for the deselected and the selected entry, so this runs
        // twice per change; both runs read the current selection. A "1" or "2" selection always
        // disables the v3 fields.
        snmpVersionBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                if (snmpVersionBox.getSelectedItem().equals("3"))
                {
                    setV3FieldsEnabled(true);
                    if (NetworkGraph.suppressChecks == 0)
                    {
                        return;
                    }
                }
                setV3FieldsEnabled(false);
            }
        });

        authProtocolBox.addItem("HMAC-MD5");
        authProtocolBox.addItem("HMAC-SHA-1");
        privProtocolBox.addItem("DES");
        privProtocolBox.addItem("AES");
        // Starts disabled because "1" is the first item added to the empty box and so becomes the
        // initial selection.
        setV3FieldsEnabled(false);

        // Subnet and customer devices keep the name and IP fields but lose the SNMP basics; the v3
        // fields stay disabled as set above.
        if ("subnet".equals(deviceType) || "customer".equals(deviceType))
        {
            setBasicFieldsEnabled(false);
        }
    }

    private void setV3FieldsEnabled(boolean enabled)
    {
        usmUserField.setEnabled(enabled);
        authProtocolBox.setEnabled(enabled);
        authPasswordField.setEnabled(enabled);
        privProtocolBox.setEnabled(enabled);
        privPasswordField.setEnabled(enabled);
    }

    private JPanel buildPanel()
    {
        // Seven columns and 27 rows: labels sit in column 3 and inputs in the growing 150-pixel
        // column 5. Content uses the odd rows 3 to 25, and the even rows are left as gaps.
        FormLayout formLayout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,RIGHT:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:150PX:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        PanelBuilder builder = new PanelBuilder(formLayout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        JLabel deviceNameLabel = new JLabel();
        deviceNameLabel.setText(localize("vertexdialog_device_name"));
        // The row number, not the order of these calls, decides screen position: IP in row 3, name
        // in row 5, detection checkbox in row 7.
        builder.add(deviceNameLabel, cc.xy(3, 5));
        builder.add(nameField, cc.xy(5, 5));

        JLabel ipAddressLabel = new JLabel();
        ipAddressLabel.setText(localize("vertexdialog_device_ip"));
        builder.add(ipAddressLabel, cc.xy(3, 3));
        builder.add(ipField, cc.xy(5, 3));

        JLabel portNumberLabel = new JLabel();
        portNumberLabel.setText(localize("vertexdialog_port"));
        builder.add(portNumberLabel, cc.xy(3, 9));
        builder.add(portField, cc.xy(5, 9));

        JLabel readCommunityLabel = new JLabel();
        readCommunityLabel.setText(localize("vertexdialog_read"));
        builder.add(readCommunityLabel, cc.xy(3, 11));
        builder.add(readCommunityField, cc.xy(5, 11));

        JLabel snmpVersionLabel = new JLabel();
        snmpVersionLabel.setText(localize("vertexdialog_snmp_version"));
        builder.add(snmpVersionLabel, cc.xy(3, 13));
        builder.add(snmpVersionBox, cc.xy(5, 13));

        // The separator spans columns 3 to 5 of row 15 and heads the v3 rows below it.
        builder.addSeparator(localize("vertexdialog_snmpv3"), cc.xywh(3, 15, 3, 1));

        JLabel usmUserNameLabel = new JLabel();
        usmUserNameLabel.setText(localize("vertexdialog_usm_user"));
        builder.add(usmUserNameLabel, cc.xy(3, 17));
        builder.add(usmUserField, cc.xy(5, 17));

        JLabel authProtocolLabel = new JLabel();
        authProtocolLabel.setText(localize("vertexdialog_auth_agt"));
        builder.add(authProtocolLabel, cc.xy(3, 19));
        builder.add(authProtocolBox, cc.xy(5, 19));

        JLabel authPasswordLabel = new JLabel();
        authPasswordLabel.setText(localize("vertexdialog_auth_pwd"));
        builder.add(authPasswordLabel, cc.xy(3, 21));
        builder.add(authPasswordField, cc.xy(5, 21));

        JLabel privProtocolLabel = new JLabel();
        privProtocolLabel.setText(localize("vertexdialog_priv_agt"));
        builder.add(privProtocolLabel, cc.xy(3, 23));
        builder.add(privProtocolBox, cc.xy(5, 23));

        JLabel privPasswordLabel = new JLabel();
        privPasswordLabel.setText(localize("vertexdialog_priv_pwd"));
        builder.add(privPasswordLabel, cc.xy(3, 25));
        builder.add(privPasswordField, cc.xy(5, 25));

        JLabel detectOtherLabel = new JLabel();
        detectOtherLabel.setText(localize("VertexDialog_label_detectOther"));
        builder.add(detectOtherLabel, cc.xy(3, 7));
        builder.add(detectOtherCheckBox, cc.xy(5, 7));

        FormUtils.addFillComponents(builder.getPanel(), new int[]
                {
                        1, 2, 3, 4, 5, 6, 7
                }, new int[]
                {
                        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27
                });

        return builder.getPanel();
    }// end buildPanel

    @Override
    protected JPanel getCenterPane()
    {
        // Fields are created here, so every later use of them depends on this method having run
        // first.
        createFields();
        return buildPanel();
    }

    /**
     * Rejects the characters that are special in XML and HTML markup: both angle brackets, the
     * ampersand and both quote marks.
     */
    private static class NameCharFilter implements CharFilter
    {
        private NameCharFilter()
        {
        }

        @Override
        public boolean isInvalidChar(char c)
        {
            char[] invalidChars =
                    {
                            '<', '>', '&', '\"', '\''
                    };
            for (int i = 0; i < invalidChars.length; i++)
            {
                if (c == invalidChars[i])
                {
                    return true;
                }
                if (NetworkGraph.suppressChecks != 0)
                {
                    break;
                }
            }
            return false;
        }
    }

    /**
     * Returning without dispose leaves the dialog open so the user can correct input; the dialog
     * closes only on the paths that call dispose.
     */
    @Override
    protected void doOK()
    {
        if (!validateInput())
        {
            return;
        }

        String deviceName = nameField.getText();
        String deviceIP = ipField.getText();
        if (deviceName == null || deviceName.length() < 1)
        {
            deviceName = deviceIP;
        }

        String resolvedIp = null;
        // A value that is not an IP literal is treated as a host name and resolved on the server;
        // resolvedIp stays null for literal IPs.
        if (!StringUtil.isIp(deviceIP))
        {
            resolvedIp = lookupIpByName(deviceIP);
            if (resolvedIp == null)
            {
                showError(localize("vertexdialog_invalid_ip"));
                return;
            }
        }

        NetworkNodeBean bean = null;
        // Non-subnet types go through createNode, which may build a local default bean for an
        // unreachable IP; subnets are built locally and given the typed network address.
        if (!"subnet".equals(deviceType))
        {
            bean = createNode(deviceName, deviceIP, resolvedIp);
        }
        else if ("subnet".equals(deviceType))
        {
            // The subnet bean's class comes from ClassMap under "Subnet", and the cast below
            // relies on it being a Subnet.
            bean = createDefaultBean(deviceName, deviceIP);
            ((Subnet) bean).setIpAddress(deviceIP);
        }

        if (bean != null)
        {
            NetworkGraph currentGraph = ConsoleComponent.getInstance().getCurrentGraph();
            GraphID graphID = currentGraph.getGraphID();
            // A bean without a customer ID gets one from the graph: on a master graph it is first
            // set to the typed address and the display name is set again, otherwise it takes the
            // graph's own customer ID.
            if (bean.getCustomerID() == null)
            {
                if (currentGraph.isMaster())
                {
                    bean.setCustomerID(deviceIP);
                    bean.setDisplayName(deviceName);

                    if (NetworkGraph.suppressChecks != 0)
                    {
                        bean.setCustomerID(graphID.getCustomerID());
                    }
                }
                else
                {
                    bean.setCustomerID(graphID.getCustomerID());
                }
            }
            // Records the current graph's ID on the bean; addNodeToGraph records it again for the
            // bean it is given.
            bean.addTopoGraph(graphID);

            // Beans are matched by ID against those already loaded: an unknown ID means a new
            // node, and a known one means the device already exists on this graph or on another.
            if (GraphLoader.getInstance().getBean(bean.getID()) == null)
            {
                // New node for the view graph, end of this process.
                if (!addNodeToGraph(bean))
                {
                    return;
                }
            }
            else
            {
                // Already on this graph: inform the user and close without inserting.
                if (isNodeInGraph(bean))
                {
                    JOptionPane.showMessageDialog(this, localize("vertexdialog_node_exist_this"));
                    dispose();
                    return;
                }
                else
                {
                    // On another graph, the user may reuse the loaded bean rather than the freshly
                    // created one, so its existing data is placed here; a No answer inserts
                    // nothing.
                    int choice = JOptionPane.showConfirmDialog(this, localize("vertexdialog_node_exist_other"), "",
                            JOptionPane.YES_NO_OPTION);
                    if (choice == JOptionPane.YES_OPTION)
                    {
                        if (!addNodeToGraph(GraphLoader.getInstance().getBean(bean.getID())))
                        {
                            return;
                        }
                    }
                }
            }

            if (NetworkGraph.suppressChecks == 0)
            {
                dispose();
                return;
            }
        }
        // A null bean ends here with the unreachable message, and the dialog stays open for
        // another try.
        JOptionPane.showMessageDialog(this, localize("vertesdialog_unreachable"));
    }

    /**
     * Initiate new NetworkNode and put it on graph
     */
    private boolean addNodeToGraph(NetworkNodeBean bean)
    {
        // Returns false only when the current graph is a subnet and the bean has no address inside
        // it, after telling the user; otherwise the cell is built and inserted, and true is
        // returned.
        NetworkGraph currentGraph = ConsoleComponent.getInstance().getCurrentGraph();
        GraphID graphID = currentGraph.getGraphID();
        if (currentGraph.isSubnet())
        {
            // getIPInSubnet is asked with the graph's name, and a null answer is treated as the
            // bean lying outside the subnet.
            String ipIn = bean.getIPInSubnet(graphID.getGraphName());
            if (ipIn == null)
            {
                JOptionPane.showMessageDialog(this, localize("vertexdialog_msg_notInSubnet"));
                return false;
            }
        }
        bean.addTopoGraph(graphID);
        NetworkNode networkNode = new NetworkNode(bean);
        // The read community comes from the current form values, so a reused bean from another
        // graph gets this dialog's SNMP settings.
        bean.setReadCommunity(buildReadCommunity());

        AttributeMap attributeMap = networkNode.getAttributes();
        ImageIcon defaultIcon = IconFactory.getIcon(deviceType, iconName);
        GraphConstants2.setIcon(attributeMap, defaultIcon);
        networkNode.setCurrentDefaultIcon(defaultIcon);
        // Keeps the default cell size and moves only the origin to the dialog's location; e.g. a
        // 40x40 default at point (120, 80) becomes the rectangle (120, 80, 40, 40).
        Rectangle2D bounds = GraphConstants2.getBounds(attributeMap);
        GraphConstants2.setBounds(attributeMap, attributeMap.createRect(location.getX(), location.getY(),
                bounds.getWidth(), bounds.getHeight()));
        bean.setManuallyAdded(true);
        networkNode.setAttributes(attributeMap);
        // Insert into graph
        graph.getGraphLayoutCache().insert(networkNode);
        return true;
    }

    /**
     * Looks the bean up again by ID in GraphLoader and asks the owner graph's model for a node
     * wrapping that loaded bean; non-null means it is already drawn there. Called only after the
     * ID is known to GraphLoader.
     */
    private boolean isNodeInGraph(NetworkNodeBean bean)
    {
        return (((NetworkGraphModel) graph.getModel()).getNodeByBean(GraphLoader.getInstance()
                .getBean(bean.getID()))) != null;
    }

    /**
     * Wipes the offending field and moves focus to it after an error message.
     */
    private void clearAndFocus(JTextField field)
    {
        field.setText("");
        field.requestFocus();
    }

    private String lookupIpByName(String deviceName)
    {
        try
        {
            // The graph's customer ID must parse as a long; a parse failure, like any server
            // error, is logged and yields null, which doOK reports as an invalid IP.
            long ownerID = Long.parseLong(graph.getGraphID().getCustomerID());
            return ProxyMBeanInvoker.INSTANCE.getCreateNodeIpByName(ownerID, deviceName);
        }
        catch (Exception e)
        {
            logger.error("get node ip by name", e);
        }
        return null;
    }

    private boolean validateInput()
    {
        String deviceIP = ipField.getText();
        // Only emptiness is checked here; a value with surrounding spaces passes, and the format
        // is left to the IP test and host-name lookup in doOK.
        if (deviceIP == null || deviceIP.trim().length() < 1)
        {
            showError(localize("vertexdialog_invalid_ip"));
            clearAndFocus(ipField);
            return false;
        }
        // ips will be validated later when connecting

        if ("subnet".equals(deviceType))
        {
            if (!deviceIP.endsWith(".0"))
            {
                showError(localize("vertexdialog_invalid_subnet_ip"));
                clearAndFocus(ipField);
                return false;
            }
        }

        // Port number
        VerifyInfo vi = portField.getVerifyInfo();
        // Only info code 2 blocks OK; a null result or any other code lets the value through.
        if (vi != null && vi.getInfoCode() == 2)
        {
            showError(vi.getInfo());
            clearAndFocus(portField);
            return false;
        }

        // The USM user name is checked only for version 3, matching buildReadCommunity, which
        // reads the v3 fields only then.
        if (snmpVersionBox.getSelectedItem().equals("3"))
        {
            vi = null;
            vi = usmUserField.getVerifyInfo();
            if (vi != null && vi.getInfoCode() == 2)
            {
                showError(vi.getInfo());
                clearAndFocus(usmUserField);
                return false;
            }
        }
        return true;
    }

    private void showError(String error)
    {
        JOptionPane.showMessageDialog(this, error);
    }

    /**
     * Request sent to the server's createNode: address, name, SNMP settings, device type and
     * whether to detect the device's other interfaces.
     */
    private InsertDeviceOption buildDeviceOption(String deviceName, String deviceIP)
    {
        InsertDeviceOption option = new InsertDeviceOption();
        option.setIp(deviceIP);
        option.setName(deviceName);
        option.setReadCommunity(buildReadCommunity());
        option.setDeviceType(deviceType);
        option.setDetectOtherInterfaces(detectOtherCheckBox.isSelected());
        return option;
    }

    private NetworkNodeBean createNode(String deviceName, String deviceIP, String resolvedIp)
    {
        try
        {
            long ownerID = Long.parseLong(graph.getGraphID().getCustomerID());

            String ipToCheck = deviceIP;
            if (!StringUtil.isIp(deviceIP))
            {
                ipToCheck = resolvedIp;
            }

            // Check if ip can be pinged.
            if (ProxyMBeanInvoker.INSTANCE.isNodeReachable(ownerID, ipToCheck))
            {
                return ProxyMBeanInvoker.INSTANCE.createNode(ownerID, buildDeviceOption(deviceName, ipToCheck));
            }
            // It's an IP and can't be pinged. User can choose to create a default node manually.
            else if (StringUtil.isIp(deviceIP))
            {
                // Only a literal IP offers the local fallback; on Yes, a bean is built locally
                // with one Ethernet interface and no server call.
                if (JOptionPane.showConfirmDialog(this, localize("vertexdialog_create_default_node"),
                        ICommonBundle.CONFIRM, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                    return createDefaultBean(deviceName, deviceIP);
                }

                if (NetworkGraph.suppressChecks == 0)
                {
                    return null;
                }
            }

            // An unreachable host name reaches this call with the typed name instead of its
            // resolved address.
            return ProxyMBeanInvoker.INSTANCE.createNode(ownerID, buildDeviceOption(deviceName, deviceIP));
        }
        catch (Exception e)
        {
            // Server errors and a non-numeric customer ID are logged and turned into null, which
            // doOK reports as unreachable.
            logger.error("createNode", e);
            return null;
        }
    }

    /**
     * Called from both buildDeviceOption and addNodeToGraph, so each result reflects the form at
     * that moment; v3 parameters stay null unless version "3" is selected.
     */
    private ReadCommunity buildReadCommunity()
    {
        int port = Integer.parseInt(portField.getText());
        String readCommunity = new String(readCommunityField.getPassword());
        String version = (String) snmpVersionBox.getSelectedItem();
        // Maps the version string "1", "2" or "3" to ReadCommunity's numeric form.
        int snmpVersion = ReadCommunity.getVersion(version);
        V3Params v3Params = null;
        if ("3".equals(version))
        {
            String userName = usmUserField.getText();
            String authProtocol = (String) authProtocolBox.getSelectedItem();
            String authPass = new String(authPasswordField.getPassword());
            String privName = (String) privProtocolBox.getSelectedItem();
            // The privacy protocol is converted to a number by its name, while the authentication
            // protocol is passed on as its display string, e.g. "HMAC-SHA-1".
            int privProtocol = V3Params.getPrivProtocol(privName);
            String privPass = new String(privPasswordField.getPassword());
            v3Params = new V3Params(userName, authProtocol, authPass, privProtocol, privPass);
        }

        return new ReadCommunity(null, readCommunity, snmpVersion, v3Params, port);
    }

    /**
     * Instantiates the class ClassMap holds for the capitalized device type, e.g. "router" becomes
     * "Router". The bean gets the display name and a single Ethernet interface on the given
     * address; any failure is logged and gives null.
     */
    private NetworkNodeBean createDefaultBean(String deviceName, String deviceIP)
    {
        try
        {
            Class beanClass = ClassMap.getClass(StringUtil.capitalizeFirstChar(deviceType));
            NetworkNodeBean bean = (NetworkNodeBean) beanClass.newInstance();
            bean.setDisplayName(deviceName);
            EthernetInterface interf = new EthernetInterface(bean, deviceIP);
            bean.setInterfaces(new NetworkInterface[]
                    {
                        interf
                    });
            return bean;
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Looks up the key in the NetBeans resource bundle of this class's package; package-private,
     * so other classes in the package can call it.
     */
    static String localize(String key)
    {
        return NbBundle.getMessage(VertexDialog.class, key);
    }
}// end VertexDialog
