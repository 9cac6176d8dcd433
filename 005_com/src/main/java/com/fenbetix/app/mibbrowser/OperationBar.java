/*
 * Builds the toolbar holding the address, OID and operation combo boxes and keeps them in static
 * fields that other classes read through the getters. createComboBar must run first, since
 * hideAllCombo, getOID's editor lookup and editAgent all dereference those fields. Text typed as
 * an address is parsed by toAgentProperties into AgentProperties seeded from AgentDefaults.
 * editAgent, reached through performAddressAction, opens the properties dialog, moves a changed
 * agent to the top of the address combo and stores it in the config. Many branches depend on
 * MainFrame.controlFlag, and the behaviour described below is for flag 0 unless stated.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.CommandLineOptions;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.UrlComboBox;
import com.valnedor.SplitButton;
import com.valnedor.SwingUtils;
import com.valnedor.ToolbarButton;
import com.valnedor.DecoratedToolBar;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * MIB browser's Operation toolbar.
 *
 */
public class OperationBar {

    /**
     * Labels are localized once at class load, so the operations combo holds these translated
     * strings and any comparison against its items must use these same constants.
     */
    public static final String GET = MibBrowserUtil.getString("Get");

    public static final String GETNEXT = MibBrowserUtil.getString("Get Next");

    public static final String GETBULK = MibBrowserUtil.getString("Get Bulk");

    public static final String GETSUBTREE = MibBrowserUtil.getString("Get Subtree");

    public static final String SET = MibBrowserUtil.getString("Set");

    public static final String WALK = MibBrowserUtil.getString("Walk");

    public static final String TABLEVIEW = MibBrowserUtil.getString("Table View");

    public static final String GRAPH = MibBrowserUtil.getString("Graph View");

    public static final String PORTVIEW = MibBrowserUtil.getString("Port View");

    public static final String SWITCHPORT = MibBrowserUtil.getString("Switch Port Mapper");

    public static final String ADD_WATCH = MibBrowserUtil.getString("Add to Watches");

    /**
     * All three stay null until createComboBar assigns them.
     */
    private static ActionAwareComboBox operationsCombo;

    private static JComboBox oidCombo;

    private static UrlComboBox addressCombo;

    /**
     * Height of combo boxes on Mac OS.
     */
    public static final int MAC_HEIGHT = 21;

    /**
     * Equals MAC_HEIGHT (21) on Mac and 25 elsewhere.
     */
    public static final int COMBO_HEIGHT = MainFrame.IS_MAC ? 21 : 25;

    /**
     * Needs createComboBar to have run, because all three fields are dereferenced.
     */
    public static void hideAllCombo() {
        operationsCombo.hidePopup();
        oidCombo.hidePopup();
        addressCombo.hidePopup();
    }

    /**
     * Parses "host@port" or "host:port" into agent properties filled with the
     * default values.
     *
     * @param addressStr String
     * @return AgentProperties, or null if the port is not a number
     */
    private static AgentProperties toAgentProperties(String addressStr) {
        int m = MainFrame.controlFlag;
        // '@' wins when it sits past index 0; otherwise the first ':' is used. A separator at
        // index 0, as in ":161" or "@161" with no colon, fails the > 0 test, and the whole string
        // becomes the address.
        int at = addressStr.indexOf("@");
        int colon = addressStr.indexOf(":");
        int separator = at;
        if (m == 0) {
            if (separator <= 0) {
                separator = colon;
            }
        }

        if (m == 0) {
            if (separator > 0) {
                String address = addressStr;
                int port = 161;

                try {
                    if (at > 0) {
                        address = addressStr.substring(0, at);
                        port = Integer.parseInt(addressStr.substring(at + 1));
                    } else {
                        // A second colon, as in "fe80::1", leaves the whole string as the address
                        // and keeps port 161.
                        int firstColonPos = addressStr.indexOf(":", colon + 1);

                        if (firstColonPos < 0) {
                            address = addressStr.substring(0, colon);
                            port = Integer.parseInt(addressStr.substring(colon + 1));
                        }
                    }
                } catch (NumberFormatException exp) {
                    // A non-numeric port shows an error dialog and yields null, which editAgent
                    // treats as "do nothing".
                    Logger2.error(exp);
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            MibBrowserUtil.getString("Invalid value.\nPort should be an Integer."),
                            "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }

                AgentProperties agent = new AgentProperties(address);

                agent = AgentDefaults.getInstance().fillAgentPropWithDefault(agent);
                // The parsed port overrides the one copied from AgentDefaults, and a community set
                // on MainFrame overrides the default community.
                agent.setPort(port);
                if (MainFrame.getCommunity() != null) {
                    agent.setCommunity(MainFrame.getCommunity());
                }
                return agent;
            }
        }

        // Without a usable separator the whole text is the address and the port is whatever
        // AgentDefaults.getPort supplies, 161 when unset.
        AgentProperties agent = new AgentProperties(addressStr);
        agent = AgentDefaults.getInstance().fillAgentPropWithDefault(agent);

        if (m == 0) {
            if (MainFrame.getCommunity() != null) {
                agent.setCommunity(MainFrame.getCommunity());
            }
        }

        return agent;
    }

    /**
     * Opens a dialog for viewing and editing the properties of the selected
     * SNMP agent.
     */
    private static void editAgent() {
        // Works out which agent to edit and whether it is new (needAdd), then shows either the
        // group dialog or the agent dialog.
        int m = MainFrame.controlFlag;
        Object o = addressCombo.getSelectedItem();
        AgentProperties prop = null;
        boolean needAdd = false;
        if (m == 0) {
            // On Mac the typed editor text is parsed and matched against AgentGroupManager: a
            // known agent is reused, and an unknown one is marked to be added.
            if (MainFrame.IS_MAC) {
                Component c = addressCombo.getEditor().getEditorComponent();
                AgentProperties tmpProp = toAgentProperties(((JTextField) c).getText());
                boolean exists = AgentGroupManager.getInstance().agentExists(tmpProp);
                if (m == 0) {
                    if (exists) {
                        prop = AgentGroupManager.getInstance().getAgent(tmpProp);
                    } else {
                        prop = tmpProp;
                        needAdd = true;
                    }
                } else {
                    prop = tmpProp;
                    needAdd = exists;
                }
            } else if (m == 0) {
                // Elsewhere the selection is either a stored AgentProperties or a typed String,
                // which is parsed and always marked as new.
                if (!(o instanceof AgentProperties)) {
                    String address = "";
                    if (m == 0) {
                        if (o != null) {
                            address = ((String) o).trim();
                        }
                    } else {
                        address = ((String) o).trim();
                    }
                    prop = toAgentProperties(address);
                    needAdd = true;
                } else {
                    prop = (AgentProperties) o;
                }
            }
        } else {
            // With a non-zero controlFlag this branch only picks prop, since the address check
            // below returns before any dialog opens.
            if (!MainFrame.IS_MAC) {
                String address = "";
                if (m == 0) {
                    if (o != null) {
                        address = ((String) o).trim();
                    }
                } else {
                    address = ((String) o).trim();
                }
                prop = toAgentProperties(address);
                needAdd = true;
            } else {
                prop = (AgentProperties) o;
            }
        }
        // Null when parsing failed; the error dialog has already been shown.
        if (prop == null) {
            return;
        }
        // Captured before the dialog so a port change can be detected afterwards.
        final int port = prop.getPort();
        if (m == 0) {
            if (prop.getIpAddress() == null || prop.getIpAddress().trim().length() < 1) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
                addressCombo.requestFocus();
                return;
            }
        } else {
            return;
        }

        // Group addresses open the group dialog instead of the agent dialog, preselecting the
        // group name with any "g " prefix removed, e.g. "g core" becomes "core".
        if (MibBrowserViews.isGroupAddress(prop.getIpAddress())) {
            AddressGroupDialog dlg = new AddressGroupDialog(MainFrame.getFrame());

            SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
            if (m == 0) {
                String groupName = prop.getIpAddress();
                if (groupName.startsWith("g ")) {
                    groupName = groupName.substring(2);
                }
                dlg.setSelectedValue(groupName);

                dlg.showCloseButtonOnly();

                dlg.setVisible(true);
            }
            return;
        }

        AgentPropertiesDialog dlg = new AgentPropertiesDialog(MainFrame.getFrame(), true, false, prop);

        SwingUtils.centerOnFrameTop(MainFrame.getFrame(), dlg);
        dlg.setVisible(true);

        if (dlg.isOk()) {
            prop = dlg.getAgentProp();
            if (m == 0) {
                // A changed port makes the edited agent a new entry, so the old entry is left in
                // the combo.
                if (port != prop.getPort()) {
                    needAdd = true;
                }
            }

            if (m == 0) {
                // Nothing is stored when the dialog changed nothing and the agent already existed.
                if (!dlg.isChanged() && !needAdd) {
                    return;
                }
            }

            // An edited existing entry is moved to the top of the combo box
            if (!needAdd) {
                addressCombo.removeItem(prop);
            }

            addressCombo.insertItemAt(prop, 0);
            addressCombo.setSelectedItem(prop);
            addressCombo.updateUI();

            // Engine ID, auth key and privacy key are emptied before the agent is saved, so the
            // stored entry carries none from before the edit.
            prop.setEngineID("");
            prop.setAuthKey("");
            prop.setPrivKey("");

            MainFrame.getConfig().addAgent(prop);
        }
    }

    /**
     * Creates the toolbar containing the address, OID and operation combo boxes.
     *
     * @return the toolbar
     */
    public static DecoratedToolBar createComboBar() {
        // Calling this again reuses the existing address and OID combos but always builds a new
        // operations combo.
        int m = MainFrame.controlFlag;
        MaxWidthPanel newAddressCombo = new MaxWidthPanel();
        UrlComboBox address = addressCombo;

        if (m == 0) {
            if (address == null) {
                addressCombo = newAddressCombo;
            }

            // With flag 0 the address combo is created only on the first call.
            addressCombo.setPreferredSize(new Dimension(200, COMBO_HEIGHT));
            address = addressCombo;
        }

        // Fills the address list from AgentGroupManager, then adds the config's latest agent.
        MibBrowserUtil.addToAddressCombo(address, AgentGroupManager.getInstance().getAgents());
        // Add latest agent to combo box
        AgentProperties agent = MainFrame.getConfig().getLatestAgent();
        if (m == 0) {
            if (agent != null) {
                MibBrowserUtil.addToAddressCombo(addressCombo, MainFrame.getConfig().getLatestAgent());
            }
        }

        ToolbarButton btnAd = new ToolbarButton(MibBrowserUtil.getString("Advanced..."));

        btnAd.addActionListener(new RefreshAddressListener());
        UrlComboBox newOidCombo = new OidComboBox();
        if (m == 0) {
            newOidCombo.setPreferredSize(new Dimension(300, COMBO_HEIGHT));

            // With command-line options the OID combo starts with the given OID, and a given host
            // becomes the first, selected address with the command-line port and community.
            if (CommandLineOptions.isOptions()) {
                newOidCombo.addItem(CommandLineOptions.getOID());
                String host = CommandLineOptions.getHost();
                if (host != null && host.length() > 0) {
                    AgentProperties a = new AgentProperties(host);
                    a = AgentDefaults.getInstance().fillAgentPropWithDefault(a);
                    a.setPort(CommandLineOptions.getPort());
                    if (m == 0) {
                        if (CommandLineOptions.getCommunity() != null) {
                            a.setCommunity(CommandLineOptions.getCommunity());
                        }

                        addressCombo.insertItemAt(a, 0);
                        addressCombo.setSelectedItem(a);
                    }
                    addressCombo.updateUI();
                }
                if (m != 0)
                    newOidCombo.addItem(".1.3");
            } else {
                newOidCombo.addItem(".1.3");
            }
        } else {
            newOidCombo.addItem(".1.3");
        }

        // oidCombo is replaced only when null, so on later calls the freshly built newOidCombo is
        // not used.
        Component oidComp = oidCombo;
        if (m == 0) {
            if (oidCombo == null) {
                oidCombo = newOidCombo;
            }
            oidComp = oidCombo.getEditor().getEditorComponent();
        }
        oidComp.addFocusListener(new EmptyFocusListener());
        operationsCombo = new ActionAwareComboBox();
        operationsCombo.setMaximumRowCount(10);

        operationsCombo.setPreferredSize(new Dimension(200, COMBO_HEIGHT));
        operationsCombo.setMaximumSize(new Dimension(250, COMBO_HEIGHT));

        // The order matters: the setSelectedIndex calls below rely on GETNEXT=0, GET=1, GETBULK=2,
        // GETSUBTREE=3 and WALK=4.
        operationsCombo.addItem(GETNEXT);
        operationsCombo.addItem(GET);
        operationsCombo.addItem(GETBULK);
        operationsCombo.addItem(GETSUBTREE);
        operationsCombo.addItem(WALK);
        operationsCombo.addItem(SET);

        // With flag 0, every path ends with jdk = MibBrowserViews.isJDK14(), so GRAPH is added
        // exactly when that returns true. The command-line action only picks the first selection,
        // e.g. "getbulk" selects index 2, and an unknown action keeps GETNEXT.
        boolean jdk = CommandLineOptions.isOptions();
        if (m == 0) {
            if (jdk) {
                jdk = CommandLineOptions.getAction().equals("get");
                if (m == 0) {
                    if (jdk) {
                        operationsCombo.setSelectedIndex(1);
                        if (m == 0) {
                            jdk = MibBrowserViews.isJDK14();
                        }
                    } else {
                        jdk = CommandLineOptions.getAction().equals("getnext");
                        if (m == 0) {
                            if (jdk) {
                                operationsCombo.setSelectedIndex(0);
                                if (m == 0) {
                                    jdk = MibBrowserViews.isJDK14();
                                }
                            } else {
                                jdk = CommandLineOptions.getAction().equals("getbulk");
                                if (m == 0) {
                                    if (jdk) {
                                        operationsCombo.setSelectedIndex(2);
                                        if (m == 0) {
                                            jdk = MibBrowserViews.isJDK14();
                                        }
                                    } else {
                                        jdk = CommandLineOptions.getAction().equals("getsubtree");
                                        if (m == 0) {
                                            if (jdk) {
                                                operationsCombo.setSelectedIndex(3);
                                                if (m == 0) {
                                                    jdk = MibBrowserViews.isJDK14();
                                                }
                                            } else {
                                                jdk = CommandLineOptions.getAction().equals("walk");
                                                if (m == 0) {
                                                    if (jdk) {
                                                        operationsCombo.setSelectedIndex(4);
                                                    }
                                                    jdk = MibBrowserViews.isJDK14();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                jdk = MibBrowserViews.isJDK14();
            }
        }

        if (jdk) {
            operationsCombo.addItem(GRAPH);
        }

        operationsCombo.setEditable(false);

        OperationActionListener olstener = new OperationActionListener();

        // The combo and the ENTER bindings share one listener instance, while a click on Go uses a
        // separate OperationActionListener.
        operationsCombo.addActionListener(olstener);
        
        ToolbarButton goBtn = new ToolbarButton(MibBrowserUtil.getString("Go"), MibBrowserUtil.getImage("go.gif"));

        goBtn.setPreferredSize(new Dimension(70, btnAd.getPreferredSize().height));
        goBtn.addActionListener(new OperationActionListener());

        // ENTER is bound on the Go button and again on the operations combo, so either one, when
        // focused or holding a focused child, runs the selected operation.
        InputMap im = goBtn.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke enter = KeyStroke.getKeyStroke("ENTER");

        im.put(enter, "mibbrowserOperation");
        goBtn.getActionMap().put("mibbrowserOperation", olstener);

        /**
         * Add Enter shortcut
         */
        im = operationsCombo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        enter = KeyStroke.getKeyStroke("ENTER");
        im.put(enter, "mibbrowserOperation");
        operationsCombo.getActionMap().put("mibbrowserOperation", olstener);

        DecoratedToolBar tb = new DecoratedToolBar();
        // The "Address:" label is a split button whose popup offers the address group action.
        SplitButton lab = new SplitButton(MibBrowserUtil.getString("Address") + ": ");
        lab.setPreferredSize(new Dimension(100, MainFrame.IS_MAC ? MAC_HEIGHT : btnAd.getPreferredSize().height));
        lab.setMinimumSize(new Dimension(95, MainFrame.IS_MAC ? MAC_HEIGHT : btnAd.getPreferredSize().height));
        lab.setMaximumSize(new Dimension(105, MainFrame.IS_MAC ? MAC_HEIGHT : btnAd.getPreferredSize().height));
        lab.setSeparateButton(false);
        lab.setSubButtonBorder(null);
        lab.setBorder(null);
        
        JPopupMenu addressGroupPopupMenu = new JPopupMenu();
        lab.setPopupMenu(addressGroupPopupMenu);
        JMenuItem addGroupMenuItem = new JMenuItem("Address Group");
        addGroupMenuItem.addActionListener(new AddGroupActionListener());
        addressGroupPopupMenu.add(addGroupMenuItem);
        
        tb.add(lab);
        tb.add(addressCombo);
        addressCombo.setToolTipText(MibBrowserUtil.getString("IP address and port of SNMP agent"));

        tb.add(btnAd);
        btnAd.setToolTipText(
                MibBrowserUtil.getString("More properties of current SNMP agent"));

        tb.addSeparator();
        tb.add(new JLabel(MibBrowserUtil.getString(" OID: ")));
        tb.add(oidCombo);
        oidCombo.setToolTipText(MibBrowserUtil.getString("Object identifier to be queried"));

        // Clear the result table when a key is pressed in the OID field
        oidCombo.getEditor().getEditorComponent().addKeyListener(new ClearResultKeyAdapter());
        // A wide preferred width with the address combo's height, so the OID field keeps the same
        // row height.
        oidCombo.setPreferredSize(new Dimension(1500, (int) addressCombo.getPreferredSize().getHeight()));

        tb.add(new JLabel("  " + MibBrowserUtil.getString("Operations") + ": "));
        tb.add(operationsCombo);
        tb.add(goBtn);

        // Runs last because both helpers use addressCombo and oidCombo, which must already exist.
        addCurrentAddress();
        updateOidCombo();

        return tb;
    }

    /**
     *
     * @return ActionAwareComboBox the combobox of operations.
     */
    public static ActionAwareComboBox getOperationsCombo() {
        return operationsCombo;
    }

    /**
     * @return JComboBox the combobox of OID
     */
    public static JComboBox getOIDCombo() {
        return oidCombo;
    }

    /**
     *
     * @return UrlComboBox the combobox of IP address
     */
    public static UrlComboBox getAddressCombo() {
        return addressCombo;
    }

    /**
     * Returns the OID typed in the OID combo box, or ".1.3" if it is empty.
     *
     * @return String
     */
    public static String getOID() {
        // Before createComboBar has run, ".1.3" is returned with flag 0.
        int m = MainFrame.controlFlag;
        Component oc = oidCombo;

        if (m == 0) {
            if (oc == null)
                return ".1.3";
            oc = oidCombo.getEditor().getEditorComponent();
        }

        JTextField tf = (JTextField) oc;
        String oid = tf.getText();

        // A null or blank OID becomes ".1.3"; other text is returned untrimmed.
        if (m == 0) {
            if (oid != null) {
                if (oid.trim().length() == 0) {
                    oid = ".1.3";
                }
            } else {
                oid = ".1.3";
            }
        }

        return oid;
    }

    /**
     * Adds the main frame's OID to the OID combo box if needed and selects it.
     */
    private static void updateOidCombo() {
        int m = MainFrame.controlFlag;
        boolean exists = false;
        // getSelectedObjects holds at most the current selection, so MainFrame's OID is compared
        // only with the selected item. With ".1.3" selected and OID ".1.3.6.1", the OID is
        // appended and then selected.
        Object[] oids = oidCombo.getSelectedObjects();

        for (int i = 0; i < oids.length; i++) {
            if (m == 0) {
                if (MainFrame.getOID() == null) {
                    break;
                }
            }
            exists = MainFrame.getOID().equals(oids[i].toString());
            if (m == 0) {
                if (exists) {
                    exists = true;
                    if (m == 0) {
                        break;
                    }
                }
            } else {
                break;
            }
        }

        if (!exists) {
            oidCombo.addItem(MainFrame.getOID());
        }

        oidCombo.setSelectedItem(MainFrame.getOID());
    }

    /**
     * Adds the main frame's agent address to the address combo box and selects it.
     */
    private static void addCurrentAddress() {
        // Builds the agent from MainFrame's address, port string and community with version
        // argument 2; a non-numeric port string throws NumberFormatException out of
        // createComboBar.
        if (MainFrame.getAddress() != null) {
            AgentProperties a = new AgentProperties(MainFrame.getAddress(),
                    Integer.parseInt(MainFrame.getPort()),
                    2, MainFrame.getCommunity(), null);
            MibBrowserUtil.addToAddressCombo(addressCombo, a);
            addressCombo.setSelectedItem(a);
        }
    }

    /**
     * Package-level access to the same field as getOperationsCombo.
     */
    static ActionAwareComboBox getOperationsComboBox() {
        return operationsCombo;
    }

    /**
     * Package-level entry point to the address editing dialog.
     */
    static void performAddressAction() {
        editAgent();
    }

  
    static UrlComboBox getAddressComboBox() {
        return addressCombo;
    }
}
