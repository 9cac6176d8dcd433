/*
 * Builds the general trap settings form from the current MibBrowserConfig. The form covers trap
 * ports, transport, bind address, trap forwarding, allowed communities, and the database,
 * message-window, sound and command options. All fields are filled once, in the constructor, and
 * the panel writes nothing back. Other code reads the edited values through the getters. The
 * bind-address list comes from the host's network interfaces as they are at construction time.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.LayoutFiller;
import com.fenbetix.util.MaskedPasswordField;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JPasswordField;

/**
 * This panel contains setting for user to config
 *
 * @see SettingTabs
 * @see MibBrowserConfig
 */
public class GeneralSettingPanel extends JPanel{
    /**
     * Read from MainFrame once; later config changes do not update the fields.
     */
    private MibBrowserConfig config;
    private JTextField portField = new JTextField();
    private JTextField forwardIPField = new JTextField();
    private JTextField forwardPortField = new JTextField();
    /**
     * A JPasswordField, so the forwarding community is not shown as plain text.
     */
    private JPasswordField communityField = new MaskedPasswordField();
    private JCheckBox saveCheckBox = new JCheckBox();
    private JCheckBox showTrapTipsCheckBox = new JCheckBox();
    private JCheckBox playSoundCheckBox = new JCheckBox();
    private JCheckBox executeCmdCheckBox = new JCheckBox();
    private JTextField commandField = new JTextField();
    // index is the config's transport mode: 0 UDP, 1 TCP, 2 UDP and TCP
    private JComboBox transportCombo = new JComboBox(new String[] {"UDP", "TCP", "UDP and TCP"});
    private JComboBox bindAddressCombo = new JComboBox();
    private JTextField allowedCommunityField = new JTextField();

    public GeneralSettingPanel() {
        this.config = MainFrame.getConfig();
        buildLayout();
    }

    /**
     * The getters return the live components, so callers read the user's edits directly from them.
     */
    public JTextField getPortCompoment(){
        return portField;
    }

    public JTextField getForwardIPComponent(){
        return forwardIPField;
    }
    public JTextField getForwardPortComponent(){
        return forwardPortField;
    }

    public JPasswordField getCommunityComponent() {
        return communityField;
    }

    public JCheckBox getIsSaveComponent() {
        return saveCheckBox;
    }

    public JCheckBox getIsShowTrapTipsWindowComponent() {
        return showTrapTipsCheckBox;
    }

    public JCheckBox getIsPlayingSoundComponent() {
        return playSoundCheckBox;
    }

    public JCheckBox getToExecuteCmd() {
        return executeCmdCheckBox;
    }

    public JTextField getCommand() {
        return commandField;
    }

    public JComboBox getTransport() {
        return transportCombo;
    }

    public JComboBox getBindAddress() {
        return bindAddressCombo;
    }

    public JTextField getAllowedCommunities() {
        return allowedCommunityField;
    }

    private void buildLayout(){
        // Components sit at even column and row indices; the odd ones are gaps.
        FormLayout layout = new FormLayout(
                "FILL:28PX:NONE,FILL:166PX:NONE,FILL:DEFAULT:NONE,FILL:109PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:64PX:NONE,FILL:DEFAULT:NONE,FILL:77PX:NONE,FILL:DEFAULT:NONE,FILL:90PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:25PX:NONE,CENTER:30PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

        // Column and row indices are 1-based positions in the specs above, so column 4 is the
        // 109PX column. xywh spans cells: xywh(4, 6, 5, 1) covers columns 4 to 8 of row 6.
        CellConstraints cc = new CellConstraints();
        setLayout(layout);
        JLabel portLabel = new JLabel();
        portLabel.setText("Trap Port:");
        add(portLabel,cc.xy(2,2));

        // several ports are separated by commas
        int[] ports = config.getTrapPortsAsArray();
        StringBuilder portText = new StringBuilder();
        // For example, ports {162, 1162} become "162, 1162"; an empty array leaves the field
        // blank.
        for (int i = 0; i < ports.length; i++) {
            if (i > 0) {
                portText.append(", ");
            }
            portText.append(ports[i]);
        }
        portField.setText(portText.toString());
        add(portField, cc.xy(4, 2));

        add(new JLabel("Transport:"), cc.xy(2, 4));
        // getTransportMode must return 0, 1 or 2, because it is used directly as the combo index.
        transportCombo.setSelectedIndex(config.getTransportMode());
        add(transportCombo, cc.xy(4, 4));

        add(new JLabel("Bind address:"), cc.xy(2, 6));
        // The combo is filled, and the saved address selected, before the combo is placed in the
        // layout.
        fillBindAddresses(config.getBindAddrress());
        add(bindAddressCombo, cc.xywh(4, 6, 5, 1));

        add(new JLabel("Forward traps to "), cc.xy(2, 8));
        forwardIPField.setText(config.getForwardIP());
        add(forwardIPField, cc.xy(4, 8));
        add(new JLabel("Port"), cc.xy(6, 8));
        // Concatenation with an empty string turns the port into text.
        forwardPortField.setText("" + config.getForwardPort());
        add(forwardPortField, cc.xy(8, 8));
        add(new JLabel("Community"), cc.xywh(10, 8, 2, 1));
        communityField.setText(config.getRemoteTrapdCommunity());
        add(communityField, cc.xy(12, 8));

        add(new JLabel("Allowed communities:"), cc.xy(2, 10));
        allowedCommunityField.setText(config.getAllowedCommunity());
        add(allowedCommunityField, cc.xywh(4, 10, 5, 1));

        saveCheckBox.setText("Save trap data to database");
        add(saveCheckBox, cc.xywh(2, 12, 10, 1));
        showTrapTipsCheckBox.setText("Show trap message window");
        add(showTrapTipsCheckBox, cc.xywh(2, 14, 10, 1));
        playSoundCheckBox.setText("Play sound when receiving traps");
        add(playSoundCheckBox, cc.xywh(2, 16, 10, 1));

        executeCmdCheckBox.setText("Execute command when receiving traps:");
        add(executeCmdCheckBox, cc.xywh(2, 18, 10, 1));
        String command = config.getTrapCommand();
        commandField.setText(command);
        // The checkbox is derived from the command, checked only when a non-blank command is
        // saved; a command of "  " leaves it unchecked.
        executeCmdCheckBox.setSelected(command != null && command.trim().length() > 0);
        add(commandField, cc.xywh(2, 20, 11, 1));

        // the window and save options are on unless the setting is "false"; the sound only for "true"
        showTrapTipsCheckBox.setSelected(!"false".equals(config.getIsShowTrapTipsWindow().trim()));
        saveCheckBox.setSelected(!"false".equals(config.getIsSaveTrapToDB().trim()));
        playSoundCheckBox.setSelected("true".equals(config.getIsPlayingSound()));

        // Covers every column (1 to 14) and every row (1 to 22) of the layout defined above.
        LayoutFiller.addFillComponents(this,
                new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 },
                new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22 });
    }

    /**
     * "All" (every interface) and the addresses of the local interfaces; the configured address
     * is selected, and added when no interface holds it now.
     */
    private void fillBindAddresses(String selected) {
        bindAddressCombo.addItem("All");
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            // The null check means an absent enumeration leaves only "All" in the list.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
                Enumeration addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    bindAddressCombo.addItem(((InetAddress) addresses.nextElement()).getHostAddress());
                }
            }
        } catch (Exception e) {
            com.fenbetix.util.Logger2.error(e);
        }
        // A missing or empty setting means "All".
        if (selected == null || selected.length() == 0) {
            selected = "All";
        }
        bindAddressCombo.setSelectedItem(selected);
        // For a non-editable combo, setSelectedItem keeps the previous selection when the item is
        // not in the list. A mismatch therefore means the saved address is absent, so it is
        // appended and then selected.
        if (!selected.equals(bindAddressCombo.getSelectedItem())) {
            bindAddressCombo.addItem(selected);
            bindAddressCombo.setSelectedItem(selected);
        }
    }
}
