/*
 * Builds the browser's toolbar with address, OID and operation combos plus Advanced and Go
 * buttons, and keeps the combos in static fields that other classes read through the getters.
 * createComboBar must run before hideAllCombo, getOID or the getters give usable values. Address
 * entries come from the saved configuration, from BrowserOptions when present, and last from
 * MainFrame's current address. The OID combo is seeded the same way and then set to MainFrame's
 * OID. Operation choices reach OperationSelectionListener through the combo's action, the Go
 * button and the Enter key.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Operation bar. It contains the address, connection information, oid, operations.
 */
public class OperationBar {
    /**
     * Labels are localized once, when the class loads, and the operation combo uses them as its
     * items.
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

    public static final String SWITCHPORT = MibBrowserUtil.getString("Switch Port View");

    public static final String SENDTRAP = MibBrowserUtil.getString("Send Trap");

    public static final String ADD_WATCH = MibBrowserUtil.getString("Add to Watches");

    /**
     * One set of combos is shared by the whole class rather than per toolbar.
     */
    private static NoActionComboBox operationsCombo;

    private static JComboBox oidCombo;

    private static com.fenbetix.util.ComboBox addressCombo;
    
    /**
     * Needs createComboBar to have run first, since all three combos are null until then.
     */
    public static void hideAllCombo() {
    	operationsCombo.hidePopup();
    	oidCombo.hidePopup();
    	addressCombo.hidePopup();
    	
    }

    public static com.ui.ToolBar createComboBar() {        
        String defaultOid = ".1.3";

        com.fenbetix.util.ComboBox ac = new com.fenbetix.util.ComboBox();
        // On the first call ac becomes the shared address combo; later calls keep the existing
        // one, and the filling steps below act on that stored combo.
        if (addressCombo == null) {
            addressCombo = ac;
        }
        ac.setPreferredSize(new Dimension(150, 20));
        // Configured agents are added first, then the most recently used agent.
        com.fenbetix.util.MibBrowserUtil.addToAddressCombo(addressCombo, MainFrame.getConfig().getAgents());

        SnmpTarget latestAgent = MainFrame.getConfig().getLatestAgent();
        if (latestAgent != null) {
            com.fenbetix.util.MibBrowserUtil.addToAddressCombo(addressCombo, MainFrame
                    .getConfig().getLatestAgent());
        }

        com.ui.IconButton advButton = new com.ui.IconButton(MibBrowserUtil
                .getString("Advanced..."));
        advButton.addActionListener(new AgentAddressAction());
        com.fenbetix.util.ComboBox oc = new com.fenbetix.util.ComboBox();
        oc.setPreferredSize(new Dimension(130, 20));
        // When BrowserOptions holds options, their OID seeds the OID combo. A given host becomes a
        // target filled with default agent properties plus the option port and any community, and
        // it is inserted at the top and selected.
        if (com.fenbetix.util.BrowserOptions.isOptions()) {
            oc.addItem(com.fenbetix.util.BrowserOptions.getOID());

            String host = com.fenbetix.util.BrowserOptions.getHost();
            if (host != null && host.length() > 0) {

                SnmpTarget target = new SnmpTarget(host);

                SnmpTarget agent = com.fenbetix.app.mibbrowser.AgentPropertyManager
                        .getInstance().fillAgentPropWithDefault(target);
                agent.setPort(com.fenbetix.util.BrowserOptions.getPort());

                if (com.fenbetix.util.BrowserOptions.getCommunity() != null) {
                    agent.setCommunity(com.fenbetix.util.BrowserOptions.getCommunity());
                }
                addressCombo.insertItemAt(agent, 0);
                addressCombo.setSelectedItem(agent);
                addressCombo.updateUI();
            }

        } else {
            oc.addItem(defaultOid);
        }
        // Like the address combo, only the first OID combo is kept.
        if (oidCombo == null) {
            oidCombo = oc;
        }
        NoActionComboBox oper = new NoActionComboBox();
        oper.setMaximumRowCount(10);
        // Unlike the other two combos, the operations combo is replaced on every call.
        operationsCombo = oper;
        // Indexes follow this order: 0 Get Next, 1 Get, 2 Get Bulk, 3 Get Subtree, 4 Walk, 5 Set.
        // The BrowserOptions mapping below relies on it, e.g. action "walk" selects index 4.
        oper.addItem(GETNEXT);
        oper.addItem(GET);
        oper.addItem(GETBULK);
        oper.addItem(GETSUBTREE);
        oper.addItem(WALK);
        oper.addItem(SET);

        // An action that matches none of the five names, including "set", leaves the first item,
        // Get Next, selected.
        if (com.fenbetix.util.BrowserOptions.isOptions()) {
            if (com.fenbetix.util.BrowserOptions.getAction().equals("get")) {
                oper.setSelectedIndex(1);
                if (MibBrowserActions.isJDK14()) {
                }
            } else if (com.fenbetix.util.BrowserOptions.getAction().equals("getnext")) {
                oper.setSelectedIndex(0);
                if (MibBrowserActions.isJDK14()) {
                }
            } else if (com.fenbetix.util.BrowserOptions.getAction().equals("getbulk")) {
                oper.setSelectedIndex(2);
                if (MibBrowserActions.isJDK14()) {
                }
            } else if (com.fenbetix.util.BrowserOptions.getAction().equals("getsubtree")) {
                oper.setSelectedIndex(3);
                if (MibBrowserActions.isJDK14()) {
                }
            } else if (com.fenbetix.util.BrowserOptions.getAction().equals("walk")) {
                oper.setSelectedIndex(4);
                if (MibBrowserActions.isJDK14()) {
                }
            } else {
                if (MibBrowserActions.isJDK14()) {
                }
            }
        } else {
            if (MibBrowserActions.isJDK14()) {
            }
        }
        oper.setEditable(false);

        oper.setPreferredSize(new Dimension(70, 20));
        OperationSelectionListener listener;
        // The same listener instance handles the combo's action and both Enter bindings; the Go
        // button's click uses a separate instance.
        oper.addActionListener(listener = new OperationSelectionListener());
        com.ui.IconButton goButton = new com.ui.IconButton(MibBrowserUtil.getString("Go"), com.fenbetix.util.MibBrowserUtil.getImage("go.gif"));
        goButton.setPreferredSize(new Dimension(70, (int) advButton.getPreferredSize().getHeight()));
        goButton.addActionListener(new OperationSelectionListener());

        // map the Enter key to the operation listener
        goButton.getInputMap(1).put(KeyStroke.getKeyStroke("ENTER"), "mibbrowserOperation");
        // Input map 1 is WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Enter triggers the operation while
        // focus is on the component or inside it.
        goButton.getActionMap().put("mibbrowserOperation", listener);
        // map the Enter key to the operation listener
        oper.getInputMap(1).put(KeyStroke.getKeyStroke("ENTER"), "mibbrowserOperation");
        oper.getActionMap().put("mibbrowserOperation", listener);

        com.ui.ToolBar comboBar = new com.ui.ToolBar();
        comboBar.add(new JLabel(MibBrowserUtil.getString("Address") + ": "));
        comboBar.add(addressCombo);

        addressCombo.setToolTipText(MibBrowserUtil.getString("IP address and port of SNMP agent"));
        comboBar.add(advButton);
        advButton.setToolTipText(MibBrowserUtil.getString("More properties of current SNMP agent"));
        comboBar.addSeparator();
        comboBar.add(new JLabel(MibBrowserUtil.getString(" OID: ")));
        comboBar.add(oidCombo);
        oidCombo.setToolTipText(MibBrowserUtil.getString("Object identifier to be queried"));
        ((JTextField) oidCombo.getEditor().getEditorComponent()).addKeyListener(new ResultTableKeyListener());
        comboBar.add(new JLabel("  " + MibBrowserUtil.getString("Operations") + ": "));
        comboBar.add(operationsCombo);

        comboBar.add(goButton);

        // These run last because both read and change the shared combos and add MainFrame's
        // current address and OID.
        updateAddressCombo();
        selectCurrentOid();
        return comboBar;
    }

    public static NoActionComboBox getOperationsCombo() {
        return operationsCombo;
    }

    public static JComboBox getOIDCombo() {
        return oidCombo;
    }

    public static com.fenbetix.util.ComboBox getAddressCombo() {
        return addressCombo;
    }

    /**
     * Reads the editor's text, i.e. what the user typed, even if it was never committed as the
     * selected item; the editor component must be a JTextField.
     */
    public static String getOID() {
        JTextField _textField = (JTextField) oidCombo.getEditor().getEditorComponent();
        return _textField.getText();
    }

    /**
     * getSelectedObjects holds at most the current selection, so MainFrame's OID is added unless
     * it equals the selected item, and is then selected.
     */
    private static void selectCurrentOid() {
        Object[] objs = oidCombo.getSelectedObjects();
        boolean b = false;
        for (int i = 0; i < objs.length; i++) {
            if (MainFrame.getOID() == null) {
                continue;
            }

            if (MainFrame.getOID().equals(objs[i].toString())) {
                b = true;
                break;
            }

        }
        if (!b) {
            oidCombo.addItem(MainFrame.getOID());
        }

        oidCombo.setSelectedItem(MainFrame.getOID());
    }

    private static void updateAddressCombo() {

        // Without a current address in MainFrame, the combo keeps whatever createComboBar put in
        // it.
        if (MainFrame.getAddress() == null) {
            return;
        }
        SnmpTarget agent;
        String address = MainFrame.getAddress();
        if (!MainFrame.getPort().equals("161")) {
            address += ":" + MainFrame.getPort();
            int pos = MainFrame.getAddress().indexOf(":");
            if (pos > 0) {
                pos = MainFrame.getAddress().indexOf(":", pos + 1);
            }
            if (pos > 0) {
                address += "@" + MainFrame.getPort();
            }
        }
        // The target uses MainFrame's address, its port parsed as an int (a non-numeric port
        // throws NumberFormatException), version argument 2 and the community, and it becomes the
        // selected address.
        agent = new SnmpTarget(MainFrame.getAddress(), Integer.parseInt(MainFrame
                .getPort()), 2, MainFrame
                    .getCommunity(), null);
        com.fenbetix.util.MibBrowserUtil.addToAddressCombo(addressCombo, agent);
        addressCombo.setSelectedItem(agent);
    }

    static com.fenbetix.util.ComboBox getAddressComboInternal() {
        return addressCombo;
    }

}//End class OperationBar
