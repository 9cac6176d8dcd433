/*
 * Builds a settings dialog that lists the configured routers with their communities and holds an
 * edit field for the chart polling interval. The constructor fills data from SwitchConfig, wires
 * the buttons, then lays out the form, in that order. Apply goes to SwitchConfigSaveAction and
 * Cancel to CancelAction, each given this dialog. The Add and Remove buttons beside the router
 * list go to OpenRouterListAction and RemoveRouterAction. check() validates the interval field and
 * reports each problem in a message box.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Settings dialog
 *
 */
public class SettingsDialog extends JDialog {

    JTextField _intervalField = new JTextField();
    private final JButton _applyBtn = new JButton(MibBrowserUtil.getString("Apply"));
    private final JButton _cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
    JComboBox _routers = new JComboBox();

    public SettingsDialog(Frame mibBrowser) {
        super(mibBrowser, MibBrowserUtil.getString("Settings"));
        initData();
        initListener();
        layoutComps();
    }

    private void initData() {
		// With no SwitchConfig instance, the router list and interval field stay empty.
		if (SwitchConfig.getInstance() == null)
			return;
		String[] hosts = SwitchConfig.getInstance().getHosts();
		String[] communities = SwitchConfig.getInstance().getCommunities();
		// Hosts and communities are paired by index, so the communities array needs at least as
		// many entries as hosts. Each entry shows as "host (community)".
		for (int i = 0; i < hosts.length; i++) {
			String ipAddress = hosts[i];
			String community = communities[i];
			_routers.addItem(ipAddress + " (" + community + ")");
		}
        String polInt = SwitchConfig.getInstance().getInterval();
        _intervalField.setText(polInt);
    }

    private void initListener() {
        _applyBtn.addActionListener(new SwitchConfigSaveAction(this));
        _cancelBtn.addActionListener(new CancelAction(this));
    }

    private void layoutComps() {
        Container c = getContentPane();
        // Five columns hold labels, a gap, a growing column for the inputs, a gap, and a column
        // for buttons or units. Rows are separated by 3dlu gaps.
        FormLayout layout = new FormLayout(
                "left:pref, 3dlu, pref:grow, 3dlu, pref",
                "p, 3dlu, p,3dlu, p,3dlu, p");
        CellConstraints cc = new CellConstraints();
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

		builder.addLabel("Routers (for MAC/IP mapping):", cc.xy(1, 1));
		builder.add(_routers, cc.xy(3, 1));
		JPanel buttonPanel = new JPanel();
		JButton btn = new JButton("Add");
		btn.addActionListener(new OpenRouterListAction(this));
		buttonPanel.add(btn);
		btn = new JButton("Remove");
		btn.addActionListener(new RemoveRouterAction(this));
		buttonPanel.add(btn);
		builder.add(buttonPanel, cc.xy(5, 1));
        builder.addLabel(MibBrowserUtil.getString("msgPollEvery", "Chart Polling Interval:"), cc.xy(1, 3));
        builder.add(_intervalField, cc.xy(3, 3));
        builder.addLabel(MibBrowserUtil.getString("second", "seconds"), cc.xy(5, 3));

        JLabel RiskInfoLbl = new JLabel(MibBrowserUtil.getString("warnTooSmallInterval",
                "<html><font color=red>Note: &nbsp; Too small interval value may result in inaccurate results.</font></html>"));
        FormLayout riskinfoLayout = new FormLayout("pref", "pref");
        PanelBuilder riskinfoBuilder = new PanelBuilder(riskinfoLayout);
        riskinfoBuilder.add(RiskInfoLbl, cc.xy(1, 1));
        // The red warning panel spans all five columns of row 5.
        builder.add(riskinfoBuilder.getPanel(), cc.xywh(1, 5, 5, 1));

        JPanel btnPanel = new JPanel();
        btnPanel.add(_applyBtn);
        btnPanel.add(_cancelBtn);
        // Pressing Enter in the dialog triggers Apply.
        this.getRootPane().setDefaultButton(_applyBtn);
        c.add(builder.getPanel(), BorderLayout.CENTER);
        c.add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * check if the inputted parameters are valid. returns true if they are
     * valid
     */
    final boolean check() {
        String polI = _intervalField.getText().trim();
        String warnMsg = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be an integer.");
        int pooliVal;
        // Blank input, after trimming, is rejected first, and polI is reused to hold the message
        // text.
        if (polI.length() == 0) {
            polI = MibBrowserUtil.getString("IntervalNullError", "Interval can't be null.");
            JOptionPane.showMessageDialog(this.getRootPane().getParent(),
                    polI);
            return false;
        }
        try {
            // A non-integer such as "2.5" throws here and lands in the catch, which shows the
            // integer message still held in warnMsg.
            pooliVal = Integer.valueOf(polI);
            if (pooliVal <= 0) {
                warnMsg = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be a positive value");
                JOptionPane.showMessageDialog(this.getRootPane().getParent(), warnMsg);
                return false;
            }
            // The interval is typed in seconds and compared here as milliseconds against
            // InterfaceMonitor's link time. For example, 2 becomes 2000 and is rejected if the
            // link time is 2500.
            if (pooliVal * 1000 < InterfaceMonitor
                    .getLinkTime()) {
                warnMsg = MibBrowserUtil.getString(
                        "The interval value is smaller than SNMP agent's response time.");

                JOptionPane.showMessageDialog(this.getOwner(),
                        warnMsg, MibBrowserUtil.getString("Warning"),
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this.getRootPane().getParent(),
                    warnMsg);
            return false;
        }
        return true;
    }

}
