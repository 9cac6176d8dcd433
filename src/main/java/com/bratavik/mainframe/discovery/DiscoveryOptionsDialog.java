package com.bratavik.mainframe.discovery;

import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.ConfirmDialog;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Modal dialog with the options of a discovery run (the seed address, how many hops to go, the
 * timeout and threads, the SNMP read communities to try, what to skip or clean) and turns them
 * into a DiscoveryOptionsData through getOptions(). The services to scan, the filters and each
 * community's version and port are kept as they came.
 */
public class DiscoveryOptionsDialog extends ConfirmDialog {

    /**
     * No initializers on purpose: getCenterPane() fills these while the superclass constructor
     * runs, and an initializer would reset them once super returns.
     */
    private JTextField seedField;
    private JTextField hopsField;
    private JTextField timeoutField;
    private JTextField threadsField;
    private JTextField communitiesField;
    private JCheckBox publicBox;
    private JCheckBox ignoreNonSnmpBox;
    private JCheckBox cleanDiscoveryBox;
    private JCheckBox scanServicesBox;

    private DiscoveryOptionsData options;
    private boolean ok;

    public DiscoveryOptionsDialog(DiscoveryOptionsData options) {
        super(Startup.getFrame(), getBundleMessage("DiscoveryOptionsDialog_title"), true);
        this.options = options;
        seedField.setText(options.getSeed());
        hopsField.setText(String.valueOf(options.getHops()));
        timeoutField.setText(String.valueOf(options.getTimeout() / 1000.0));
        threadsField.setText(String.valueOf(options.getTheadsNumber()));
        StringBuilder sb = new StringBuilder();
        ReadCommunity[] communities = options.getReadCommunities();
        for (int i = 0; communities != null && i < communities.length; i++) {
            sb.append(i > 0 ? ", " : "").append(communities[i].getCommunity());
        }
        communitiesField.setText(sb.toString());
        publicBox.setSelected(options.isDiscoverPublic());
        ignoreNonSnmpBox.setSelected(options.ignoreNonSnmp());
        cleanDiscoveryBox.setSelected(options.cleanDiscovery());
        scanServicesBox.setSelected(options.scanServicesEnabled());
        pack();
    }

    @Override
    protected JPanel getCenterPane() {
        seedField = new JTextField(15);
        hopsField = new JTextField(5);
        timeoutField = new JTextField(5);
        threadsField = new JTextField(5);
        communitiesField = new JTextField(15);
        publicBox = new JCheckBox();
        ignoreNonSnmpBox = new JCheckBox();
        cleanDiscoveryBox = new JCheckBox();
        scanServicesBox = new JCheckBox();
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(panel, "label_seed", seedField);
        add(panel, "label_hops", hopsField);
        add(panel, "label_timeout", timeoutField);
        add(panel, "label_threads", threadsField);
        add(panel, "label_communities", communitiesField);
        add(panel, "label_discoverPublic", publicBox);
        add(panel, "label_ignoreNonSnmp", ignoreNonSnmpBox);
        add(panel, "label_cleanDiscovery", cleanDiscoveryBox);
        add(panel, "label_detectServices", scanServicesBox);
        return panel;
    }

    private static void add(JPanel panel, String labelKey, java.awt.Component field) {
        panel.add(new JLabel(getBundleMessage(labelKey)));
        panel.add(field);
    }

    @Override
    protected void doOK() {
        String error = null;
        if (seedField.getText().trim().length() == 0) {
            error = "DiscoveryOptionsDialog_msg_seedRequired";
        } else if (communities().length == 0) {
            error = "DiscoveryOptionsDialog_msg_communityRequired";
        } else {
            try {
                if (Integer.parseInt(hopsField.getText().trim()) < 0) {
                    error = "DiscoveryOptionsDialog_msg_hopsRange";
                } else if (Double.parseDouble(timeoutField.getText()) < 1.0) {
                    error = "DiscoveryOptionsDialog_msg_timeoutRange";
                } else if (Integer.parseInt(threadsField.getText().trim()) < 1) {
                    error = "DiscoveryOptionsDialog_msg_threadsRange";
                }
            } catch (NumberFormatException e) {
                error = "DiscoveryOptionsDialog_msg_numberRequired";
            }
        }
        if (error != null) {
            JOptionPane.showMessageDialog(this, getBundleMessage(error));
            return;
        }
        ok = true;
        dispose();
    }

    /** The communities typed, comma separated; a known one keeps its version, port and v3 settings. */
    private ReadCommunity[] communities() {
        ReadCommunity[] old = options.getReadCommunities();
        List result = new ArrayList();
        String[] names = communitiesField.getText().split(",");
        for (int i = 0; i < names.length; i++) {
            String name = names[i].trim();
            if (name.length() == 0) {
                continue;
            }
            ReadCommunity community = new ReadCommunity("", name, 1, null);
            for (int j = 0; old != null && j < old.length; j++) {
                if (name.equals(old[j].getCommunity())) {
                    community = old[j];
                    break;
                }
            }
            result.add(community);
        }
        return (ReadCommunity[]) result.toArray(new ReadCommunity[result.size()]);
    }

    public boolean isOK() {
        return ok;
    }

    /** The confirmed options; the timeout goes from seconds to milliseconds. */
    public DiscoveryOptionsData getOptions() {
        DiscoveryOptionsData data = new DiscoveryOptionsData(seedField.getText().trim(), publicBox.isSelected(),
                Integer.parseInt(hopsField.getText().trim()),
                (int) (Double.parseDouble(timeoutField.getText()) * 1000),
                Integer.parseInt(threadsField.getText().trim()), communities(), ignoreNonSnmpBox.isSelected(),
                cleanDiscoveryBox.isSelected(), scanServicesBox.isSelected(), options.getScanServices(),
                options.getFilters());
        data.setProbe(options.getProbe());
        return data;
    }

    private static String getBundleMessage(String key) {
        return NbBundle.getMessage(DiscoveryOptionsDialog.class, key);
    }
}
