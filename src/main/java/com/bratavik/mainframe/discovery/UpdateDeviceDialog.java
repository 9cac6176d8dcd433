package com.bratavik.mainframe.discovery;

import com.bratavik.common.discovery.DeviceOption;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.ConfirmDialog;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Modal dialog that collects the options of rediscovering one device of a graph (the address to
 * query, its read community and SNMP port, the timeout, whether to detect services) and turns
 * them into a DeviceOption through getOption(), as UpdateSubnetDialog does for a subnet.
 */
public class UpdateDeviceDialog extends ConfirmDialog {

    /**
     * No initializers on purpose: getCenterPane() fills these while the superclass constructor
     * runs, and an initializer would reset them once super returns.
     */
    private JComboBox ipBox;
    private JTextField communityField;
    private JTextField portField;
    private JTextField timeoutField;
    private JCheckBox detectServicesBox;

    private NetworkNodeBean node;
    private boolean ok;

    /**
     * @param model the graph the device is in; the device is looked up in it when the update
     *              is done, so it is not needed here
     */
    public UpdateDeviceDialog(Frame frame, NetworkNodeBean node, NetworkGraphModel model) {
        super(frame, "", true);
        this.node = node;
        setTitle(getBundleMessage("UpdateDevice_title") + ": " + node.getFirstIp());
        String[] ips = node.getAllIpAddress();
        for (int i = 0; ips != null && i < ips.length; i++) {
            ipBox.addItem(ips[i]);
        }
        ReadCommunity rc = node.getReadCommunity();
        communityField.setText(rc == null ? "public" : rc.getCommunity());
        portField.setText(String.valueOf(rc == null ? 161 : rc.getPort()));
        timeoutField.setText("1.0");
    }

    @Override
    protected JPanel getCenterPane() {
        ipBox = new JComboBox();
        communityField = new JTextField(15);
        portField = new JTextField(6);
        timeoutField = new JTextField(6);
        detectServicesBox = new JCheckBox();
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(getBundleMessage("label_ip")));
        panel.add(ipBox);
        panel.add(new JLabel(getBundleMessage("label_community")));
        panel.add(communityField);
        panel.add(new JLabel(getBundleMessage("label_port")));
        panel.add(portField);
        panel.add(new JLabel(getBundleMessage("label_timeout")));
        panel.add(timeoutField);
        panel.add(new JLabel(getBundleMessage("label_detectServices")));
        panel.add(detectServicesBox);
        return panel;
    }

    /** Closes with OK only for an active probe and valid inputs. */
    @Override
    protected void doOK() {
        if (!ClientProxy.getInstance().isActive(Long.parseLong(node.getCustomerID()))) {
            return;
        }
        try {
            double timeout = Double.parseDouble(timeoutField.getText());
            int port = Integer.parseInt(portField.getText().trim());
            if (timeout < 1.0 || port <= 0 || port > 65535 || ipBox.getSelectedItem() == null) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, getBundleMessage("UpdateDevice_msg_invalid"));
            return;
        }
        ok = true;
        dispose();
    }

    public boolean isOK() {
        return ok;
    }

    /** The options of the confirmed dialog; the timeout goes from seconds to milliseconds. */
    public DeviceOption getOption() {
        String ip = (String) ipBox.getSelectedItem();
        ReadCommunity rc = node.getReadCommunity();
        ReadCommunity community = new ReadCommunity(ip, communityField.getText(),
                rc == null ? 1 : rc.getVersion(), rc == null ? null : rc.getV3Params(),
                Integer.parseInt(portField.getText().trim()));
        int timeout = (int) (Double.parseDouble(timeoutField.getText()) * 1000);
        return new DeviceOption(ip, community, timeout, detectServicesBox.isSelected(), null);
    }

    private static String getBundleMessage(String key) {
        return NbBundle.getMessage(UpdateDeviceDialog.class, key);
    }
}
