/*
 * Builds the command row of address, OID and operation combo boxes plus the Advanced and Go
 * buttons, and keeps the three combos in static fields that the getters, hideAllCombo, getOID and
 * the address parsing all share. createComboBar must run before any of those methods, because each
 * one dereferences the static combos. applyAddressInput turns the address combo's selection into
 * an AgentProperties, opens either the address-group dialog or the agent properties dialog, and,
 * after a confirmed change, moves the agent to the top of the list and stores it in the
 * configuration. The operations combo fires OperationAction on selection, and Enter is bound to
 * the same shared action instance.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.WideMaxSizePanel;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.BrowserComboBox;
import com.fenbetix.util.CommandLineOptions;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class CommandBar {

    /**
     * Localized display strings; only GETNEXT, GET, GETBULK, GETSUBTREE, WALK and SET are put into
     * the operations combo here.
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
     * Static and shared by every method here; each stays null until createComboBar assigns it.
     */
    private static NoActionComboBox operationsCombo;
    private static JComboBox oidCombo;
    private static BrowserComboBox addressCombo;

    /**
     * Pixel height used for the preferred size of all three combos.
     */
    public static final int COMBO_HEIGHT = 25;


    /**
     * Closes any open dropdown list; it needs createComboBar to have run first.
     */
    public static void hideAllCombo() {
        operationsCombo.hidePopup();
        oidCombo.hidePopup();
        addressCombo.hidePopup();
    }

    /**
     * Resolves the address combo's selection into an agent, lets the user confirm it in a dialog,
     * and only then updates the combo and the saved configuration; every early return leaves both
     * untouched.
     */
    private static void applyAddressInput() {
        AgentProperties agentProp = null;
        boolean fillAgentProp = false;
        // The selection is either an AgentProperties picked from the list or typed text, which is
        // cast to String.
        Object data = addressCombo.getSelectedItem();
        if (data instanceof AgentProperties) {
            agentProp = (AgentProperties) data;
        } else {
            String inputString = "";
            if (data != null) {
                inputString = ((String) data).trim();
            }

            int seperator = inputString.indexOf("@");
            int seperator2 = inputString.indexOf(":");
            if (seperator > 0 || seperator2 > 0) {
                String ip = inputString;
                int port = 161;
                try {
                    if (seperator > 0) {
                        ip = inputString.substring(0, seperator);
                        port = Integer.parseInt(inputString.substring(seperator + 1));
                    } else {
                        int seperator3 = inputString.indexOf(":", seperator2 + 1);
                        if (seperator3 < 0) {
                            ip = inputString.substring(0, seperator2);
                            port = Integer.parseInt(inputString.substring(seperator2 + 1));
                        }

                    }
                } catch (NumberFormatException nfe) {
                    // A non-numeric port, such as "host@abc", shows an error and returns with
                    // nothing changed.
                    Logger2.error(nfe);
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            MibBrowserUtil.getString("Invalid value.\nPort should be an Integer."),
                            "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                agentProp = new AgentProperties(ip);
                // Defaults are filled first, so the parsed port and the main frame's community,
                // when it is set, override them.
                agentProp = AgentSettings.getInstance().fillAgentPropWithDefault(agentProp);
                agentProp.setPort(port);
                if (MainFrame.getCommunity() != null)
                    agentProp.setCommunity(MainFrame.getCommunity());
            } else {
                agentProp = new AgentProperties(inputString);
                agentProp = AgentSettings.getInstance().fillAgentPropWithDefault(agentProp);
                if (MainFrame.getCommunity() != null)
                    agentProp.setCommunity(MainFrame.getCommunity());
            }
            // Marks an agent built from typed text; such an agent is always inserted into the
            // combo, even if the dialog reports no change.
            fillAgentProp = true;
        }

        // Captured before the dialog, so a port edited in the dialog also counts as a new entry.
        int oldPort = agentProp.getPort();

        // Covers null, "" and whitespace-only input; focus returns to the combo so the user can
        // retype.
        if (agentProp.getIpAddress() == null || agentProp.getIpAddress().trim().length() < 1) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
            addressCombo.requestFocus();
            return;
        }

        String address = agentProp.getIpAddress();
        // A group address opens the group dialog with only a Close button and then returns without
        // touching the combo or the configuration.
        if (MibBrowserPanel.isGroupAddress(address)) {
            AddressGroupsDialog dialog = new AddressGroupsDialog(MainFrame.getFrame());
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);

            if (address.startsWith("g ")) {
                address = address.substring(2);
            }
            dialog.setSelectedValue(address);
            dialog.showCloseButtonOnly();
            dialog.setVisible(true);
            return;
        }
        AgentPropertiesDialog apd = new AgentPropertiesDialog(MainFrame.getFrame(),
                true, false, agentProp);
        SwingUtils.centerOnFrameTop(MainFrame.getFrame(), apd);
        apd.setVisible(true);
        // A cancelled dialog ends the method, so nothing is inserted or saved.
        if (!apd.isOk()) {
            return;
        }

        agentProp = apd.getAgentProp();

        if (oldPort != agentProp.getPort()) {
            fillAgentProp = true;
        }
        // An entry picked from the list and left unchanged needs no update.
        if (!apd.isChanged() && !fillAgentProp) {
            return;
        }
        // only an entry taken unchanged from the list is replaced
        if (!fillAgentProp) {
            addressCombo.removeItem(agentProp);
        }
        // Index 0 puts the most recent agent first, and it becomes the selection.
        addressCombo.insertItemAt(agentProp, 0);
        addressCombo.setSelectedItem(agentProp);
        addressCombo.updateUI();

        // These fields are cleared on the same object that the combo now holds, so the list entry
        // carries the cleared values as well as the saved copy.
        agentProp.setEngineID("");
        agentProp.setAuthKey("");
        agentProp.setPrivKey("");

        MainFrame.getConfig().addAgent(agentProp);
    }


    /**
     * Creates and lays out the command row, seeds the combos from the agent registry, the config,
     * the command-line options and the main frame, and returns the panel.
     */
    public static WideMaxSizePanel createComboBar() {
        AddressComboBox newAddressCombo = new AddressComboBox();
        // Only the first call stores a new combo; later calls configure and lay out the instance
        // already held.
        if (addressCombo == null) {
            addressCombo = newAddressCombo;
        }
        addressCombo.setPreferredSize(new Dimension(200, COMBO_HEIGHT));
        // Registry agents go in first, then the most recent agent from the configuration, when
        // there is one.
        MibBrowserUtil.addToAddressCombo(addressCombo, AgentRegistry.getInstance().getAgents());

        AgentProperties ap = MainFrame.getConfig().getLatestAgent();
        if (ap != null) {
            MibBrowserUtil.addToAddressCombo(addressCombo, MainFrame.getConfig().getLatestAgent());
        }

        ToolbarButton jbutton =
                new ToolbarButton(MibBrowserUtil.getString("Advanced..."));
        jbutton.addActionListener(new RefreshActionListener());

        BrowserComboBox newOidCombo = new OidComboBox();
        newOidCombo.setPreferredSize(new Dimension(300, COMBO_HEIGHT));
        // With command-line options, their OID and host seed the combos, and that host is selected
        // with its port and community. Otherwise ".1.3" is the initial OID.
        if (CommandLineOptions.isOptions()) {
            newOidCombo.addItem(CommandLineOptions.getOID());
            String host = CommandLineOptions.getHost();
            if (host != null && host.length() > 0) {
                AgentProperties apt = new AgentProperties(host);
                apt = AgentSettings.getInstance().fillAgentPropWithDefault(apt);
                apt.setPort(CommandLineOptions.getPort());
                if (CommandLineOptions.getCommunity() != null)
                    apt.setCommunity(CommandLineOptions.getCommunity());
                addressCombo.insertItemAt(apt, 0);
                addressCombo.setSelectedItem(apt);
                addressCombo.updateUI();
            }
        } else
            newOidCombo.addItem(".1.3");

        // The same first-call-only rule as for the address combo.
        if (oidCombo == null) {
            oidCombo = newOidCombo;
        }
        oidCombo.getEditor().getEditorComponent().addFocusListener(
                new NoOpFocusListener());

        operationsCombo = new NoActionComboBox();
        operationsCombo.setMaximumRowCount(10);
        operationsCombo.setPreferredSize(new Dimension(200, COMBO_HEIGHT));
        operationsCombo.setMaximumSize(new Dimension(250, COMBO_HEIGHT));

        // Insertion order fixes the indexes used below: 0 GETNEXT, 1 GET, 2 GETBULK, 3 GETSUBTREE,
        // 4 WALK, 5 SET.
        operationsCombo.addItem(GETNEXT);
        operationsCombo.addItem(GET);
        operationsCombo.addItem(GETBULK);
        operationsCombo.addItem(GETSUBTREE);
        operationsCombo.addItem(WALK);

        operationsCombo.addItem(SET);

        // Maps the command-line action to an index; any other action leaves the first item added,
        // GETNEXT, selected.
        if (CommandLineOptions.isOptions()) {
            if (CommandLineOptions.getAction().equals("get")) {
                operationsCombo.setSelectedIndex(1);
                if (!MibBrowserPanel.isJDK14()) {
                }
            } else if (CommandLineOptions.getAction().equals("getnext")) {
                operationsCombo.setSelectedIndex(0);
                if (!MibBrowserPanel.isJDK14()) {
                }
            } else if (CommandLineOptions.getAction().equals("getbulk")) {
                operationsCombo.setSelectedIndex(2);
                if (!MibBrowserPanel.isJDK14()) {
                }
            } else if (CommandLineOptions.getAction().equals("getsubtree")) {
                operationsCombo.setSelectedIndex(3);
                if (!MibBrowserPanel.isJDK14()) {
                }
            } else if (CommandLineOptions.getAction().equals("walk")) {
                operationsCombo.setSelectedIndex(4);
                if (!MibBrowserPanel.isJDK14()) {
                }
            } else {
                if (!MibBrowserPanel.isJDK14()) {
                }
            }
        } else {
            if (!MibBrowserPanel.isJDK14()) {
            }
        }

        operationsCombo.setEditable(false);
        // The listener is added only after the preselection, so setSelectedIndex above does not
        // run an operation during startup.
        OperationAction operationAction = new OperationAction();
        operationsCombo.addActionListener(operationAction);

        ToolbarButton goButton =
                new ToolbarButton(MibBrowserUtil.getString("Go"), MibBrowserUtil.getImage(
                        "go.gif"));
        goButton.setPreferredSize(new Dimension(70, jbutton.getPreferredSize().height ));
        goButton.addActionListener(new OperationAction());

        // Enter, while the component or one of its children has focus, runs the shared
        // operationAction instance.
        goButton.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke("ENTER"), "mibbrowserOperation");
        goButton.getActionMap().put("mibbrowserOperation", operationAction);

        operationsCombo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke("ENTER"), "mibbrowserOperation");
        operationsCombo.getActionMap().put("mibbrowserOperation", operationAction);

        WideMaxSizePanel commandPanel = new WideMaxSizePanel();
        commandPanel.add(new JLabel(MibBrowserUtil.getString("Address") + ": "));
        commandPanel.add(addressCombo);
        addressCombo.setToolTipText(MibBrowserUtil.getString("IP address and port of SNMP agent"));

        commandPanel.add(jbutton);
        jbutton.setToolTipText(MibBrowserUtil.getString(
                "More properties of current SNMP agent"));

        commandPanel.addSeparator();

        commandPanel.add(new JLabel(MibBrowserUtil.getString(" OID: ")));
        commandPanel.add(oidCombo);
        oidCombo.setToolTipText(MibBrowserUtil.getString(
                "Object identifier to be queried"));
        oidCombo.getEditor().getEditorComponent().addKeyListener(new KeyHandler());

        commandPanel.add(new JLabel(
                "  " + MibBrowserUtil.getString("Operations") + ": "));
        commandPanel.add(operationsCombo);
        commandPanel.add(goButton);

        // Runs after layout, so the combos already hold their seeded items when the main frame's
        // address and OID are added and selected.
        addCurrentAddress();
        updateOidCombo();

        return commandPanel;
    }


    public static NoActionComboBox getOperationsCombo() {
        return operationsCombo;
    }

    public static JComboBox getOIDCombo() {
        return oidCombo;
    }

    public static BrowserComboBox getAddressCombo() {
        return addressCombo;
    }

    /**
     * Reads the editor text directly, so it returns typed text even when no item has been selected
     * for it.
     */
    public static String getOID() {
        return ((JTextField) oidCombo.getEditor().getEditorComponent()).getText();
    }

    /**
     * getSelectedObjects holds at most the current selection, so the main frame's OID is appended
     * unless it is already selected. For example, with ".1.3" selected and an OID of ".1.3.6",
     * ".1.3.6" is added and then selected.
     */
    private static void updateOidCombo() {
        Object[] os = oidCombo.getSelectedObjects();
        boolean ocon = false;
        for (int i = 0; i < os.length; i++) {
            if (MainFrame.getOID() == null)
                continue;
            if (MainFrame.getOID().equals(os[i].toString())) {
                ocon = true;
                break;
            }
        }

        if (!ocon) {
            oidCombo.addItem(MainFrame.getOID());
        }
        oidCombo.setSelectedItem(MainFrame.getOID());
    }


    /**
     * Does nothing when the main frame has no address; a non-numeric port string makes parseInt
     * throw NumberFormatException.
     */
    private static void addCurrentAddress() {
        if (MainFrame.getAddress() == null) {
            return;
        }

        AgentProperties ap = new AgentProperties(MainFrame.getAddress(),
                Integer.parseInt(MainFrame.getPort()), 2, MainFrame.getCommunity(), null);

        MibBrowserUtil.addToAddressCombo(addressCombo, ap);
        addressCombo.setSelectedItem(ap);
    }

    static NoActionComboBox getOperationsComboInternal() {
        return operationsCombo;
    }

    /**
     * Gives other classes in the package access to the private address-apply logic.
     */
    static void applyAddress() {
        applyAddressInput();
    }

}
