/*
 * Dialog for editing the chart's polling interval and viewing the configured hosts, each shown
 * with its community in a combo box; both values are read from SwitchConfig once, when the dialog
 * is built. The constructor fills the fields, attaches the Apply and Cancel listeners and then
 * lays everything out in a JGoodies form, with the Apply/Cancel row below it. Every button
 * listener, including Add and Remove, receives the dialog itself. check validates the interval
 * text and reports each rejection in a message box.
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

public class ChartSettingsDialog extends JDialog {

    JTextField _intervalField = new JTextField();

    private JButton _applyBtn = new JButton(MibBrowserUtil.getString("Apply"));

    private JButton _cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));

    JComboBox _routers = new JComboBox();

    public ChartSettingsDialog(Frame owner) {
        super(owner, MibBrowserUtil.getString("Settings"));
        initData();
        initListener();
        layoutComps();
    }

    private void initData() {

        String[] runtimeState = RuntimeState.getState();
        SwitchConfig switchConfig = SwitchConfig.getInstance();

        String interval = switchConfig.getInterval();
        // The interval is shown exactly as stored; it is parsed only later, in check.
        _intervalField.setText(interval);

        String[] hosts = switchConfig.getHosts();
        String[] cmnties = switchConfig.getCommunities();

        // hosts and communities are parallel arrays, so entry i shows as host then community in
        // parentheses; for example hostA and public give "hostA (public)". The communities array
        // must be at least as long as hosts, or the indexing fails. When RuntimeState.getState()
        // returns non-null the loop stops after the first entry, so at most one router is listed.
        for (int i = 0; i < hosts.length; i++) {
            _routers.addItem(hosts[i] + " (" + cmnties[i] + ")");
            if (runtimeState != null) {
                break;
            }
        }
    }

    private void initListener() {
        _applyBtn.addActionListener(new RouterConfigSaveAction(this));
        _cancelBtn.addActionListener(new DialogCloseListener2(this));
    }

    private void layoutComps() {
        Container contentPane = getContentPane();
        // Five columns hold a label, a gap, a growing field, a gap and a trailing cell for buttons
        // or units; the content rows are 1, 3, 5 and 7, with 3dlu gaps between them.
        FormLayout layout = new FormLayout("left:pref, 3dlu, pref:grow, 3dlu, pref",
                "p, 3dlu, p,3dlu, p,3dlu, p");

        CellConstraints cc = new CellConstraints();
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        // Router setting
        builder.addLabel("Routers (for MAC/IP mapping):", cc.xy(1, 1));
        builder.add(_routers, cc.xy(3, 1));
        JPanel panel = new JPanel();
        JButton b1 = new JButton("Add");
        b1.addActionListener(new RouterListDialogListener(this));
        panel.add(b1);
        JButton b2 = new JButton("Remove");
        b2.addActionListener(new RouterRemoveListener(this));
        panel.add(b2);
        builder.add(panel, cc.xy(5, 1));

        builder.addLabel(MibBrowserUtil.getString("msgPollEvery", "Chart Polling Interval:"),
                cc.xy(1, 3));
        builder.add(_intervalField, cc.xy(3, 3));
        builder.addLabel(MibBrowserUtil.getString("second", "seconds"), cc.xy(5, 3));

        // warning
        JLabel warningLabel = new JLabel(
                MibBrowserUtil.getString("warnTooSmallInterval",
                        "<html><font color=red>Note: &nbsp; Too small interval "
                                + "value may result in inaccurate results.</font></html>"));

        FormLayout warningLayout = new FormLayout("pref", "pref");
        PanelBuilder warningPanel = new PanelBuilder(warningLayout);
        warningPanel.add(warningLabel, cc.xy(1, 1));
        // The warning spans all five columns of row 5, so its long text is not squeezed into the
        // label column.
        builder.add(warningPanel.getPanel(), cc.xywh(1, 5, 5, 1));

        JPanel btnPanel = new JPanel();
        btnPanel.add(_applyBtn);
        btnPanel.add(_cancelBtn);

        // Pressing Enter anywhere in the dialog triggers Apply, and with it the
        // RouterConfigSaveAction.
        this.getRootPane().setDefaultButton(_applyBtn);
        contentPane.add(builder.getPanel(), BorderLayout.CENTER);
        contentPane.add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * This returns true only for a non-blank positive integer whose value times 1000 is at least
     * InterfaceMonitor.getLinkTime(). When getState returns non-null, it returns false without a
     * message.
     */
    final boolean check() {

        String[] runtimeState = RuntimeState.getState();
        String interval = _intervalField.getText().trim();
        // This is preset to the not-an-integer text so the catch block shows it when
        // Integer.valueOf rejects input such as "abc" or "2.5".
        String message = MibBrowserUtil.getString("msgIntervalInvalidNumber",
                "Interval must be an integer.");
        boolean isValid = false;
        try {
            if (runtimeState == null) {
                if (interval.length() == 0) {
                    message = MibBrowserUtil.getString("IntervalNullError", "Interval can't be null.");
                    JOptionPane.showMessageDialog(getRootPane().getParent(), message);
                    return false;
                }
                int intervalInt = Integer.valueOf(interval);

                if (runtimeState == null) {
                    if (intervalInt <= 0) {
                        message = MibBrowserUtil.getString("msgIntervalInvalidNumber",
                                "Interval must be a positive value");
                        JOptionPane.showMessageDialog(getRootPane().getParent(), message);
                        return false;
                    }
                    // The value is scaled by 1000 to compare with InterfaceMonitor.getLinkTime().
                    // For example, with a link time of 3000 an interval of 2 gives 2000 and is
                    // refused with a warning, while 3 gives 3000 and passes, because equality
                    // counts as valid.
                    long intervalSecond = intervalInt * 1000;
                    long validSecond = InterfaceMonitor.getLinkTime();
                    isValid = intervalSecond < validSecond ? false : true;

                }

                if (runtimeState == null) {
                    if (!isValid) {
                        message = MibBrowserUtil.getString("The interval value "
                                + "is smaller than SNMP agent's response time.");
                        // Unlike the other messages, this one is a warning parented to the owner
                        // rather than to the root pane's parent.
                        JOptionPane.showMessageDialog(getOwner(), message,
                                MibBrowserUtil.getString("Warning"), JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                }
                return true;
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(getRootPane().getParent(), message);
            return false;
        }

        // This is reached only when getState returns non-null, where isValid is still false.
        return isValid;
    }
}
