/*
 * Dialog for editing the router list used for MAC/IP mapping and the chart polling interval. The
 * constructor fills the fields from the SwitchConfig singleton, attaches the Apply and Cancel
 * actions, and then lays out a FormLayout grid. Other classes in the package reach the private
 * fields through the static accessors at the end. Through the same accessors they call
 * validateInterval, which both returns the verdict and shows any warning itself.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.interfacestats.InterfaceStatsCollector;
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
 * Components are created as field initializers, so they exist before the constructor's populate,
 * listener and layout steps run.
 */
public class SettingsDialog extends JDialog
{
    /**
     * Text Field for the polling interval
     */
    private JTextField intervalField = new JTextField();

    /**
     * Apply button
     */
    private JButton applyButton = new JButton(MibBrowserUtil.getString("Apply"));

    /**
     * Cancel button
     */
    private JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));

    /**
     * Each item is a "host (community)" string, built the same way here and in
     * ArpEntryAddListener.
     */
    private JComboBox routerBox = new JComboBox();

    /**
     * The constructor.
     *
     * @param owner
     */
    public SettingsDialog(Frame owner)
    {
        super (owner, MibBrowserUtil.getString("Settings"));

        // Fills the field values first. Listeners and layout only attach and place the same field
        // components, so this order does not change their contents.
        populateFields();
        addListeners();
        buildLayout();
    }

    private void populateFields()
    {
        SwitchConfig switchConfig = SwitchConfig.getInstance();
        String intervalStr = switchConfig.getInterval();
        intervalField.setText(intervalStr);

        String[] hosts = switchConfig.getHosts();
        String[] communities = switchConfig.getCommunities();

        // Hosts and communities are paired by index. The communities array must be at least as
        // long as the hosts array, otherwise communities[i] throws ArrayIndexOutOfBoundsException.
        for (int i=0; i<hosts.length; i++)
        {
            routerBox.addItem(hosts[i] + " (" + communities[i] + ")");
        }
    }

    private void addListeners()
    {
        applyButton.addActionListener(new SwitchConfigSaveAction(this));

        cancelButton.addActionListener(new CloseDialogAction(this));
    }

    private void buildLayout()
    {
        Container cp = getContentPane();
        // Five columns: label, gap, growing field, gap, trailing control. Content rows are 1, 3
        // and 5, with 3dlu gaps between them.
        FormLayout layout = new FormLayout("left:pref, 3dlu, pref:grow, 3dlu, pref", "p, 3dlu, p,3dlu, p,3dlu, p");

        CellConstraints cc = new CellConstraints();
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();

        pb.addLabel("Routers (for MAC/IP mapping):", cc.xy(1, 1));
        pb.add(routerBox, cc.xy(3, 1));

        JPanel routerButtons = new JPanel();
        JButton addRouterButton = new JButton("Add");
        addRouterButton.addActionListener(new ShowDialogListener(this));
        routerButtons.add(addRouterButton);
        JButton removeRouterButton = new JButton("Remove");
        removeRouterButton.addActionListener(new RemoveSelectedListener(this));
        routerButtons.add(removeRouterButton);
        pb.add(routerButtons, cc.xy(5, 1));

        // The second argument is the fallback text used by this getString overload, as also seen
        // at 375 and 378.
        String rateMess = MibBrowserUtil.getString("msgPollEvery", "Chart Polling Interval:");
        pb.addLabel(rateMess, cc.xy(1, 3));
        pb.add(intervalField, cc.xy(3, 3));
        rateMess = MibBrowserUtil.getString("second", "seconds");
        pb.addLabel(rateMess, cc.xy(5, 3));

        String noteMess = MibBrowserUtil.getString("warnTooSmallInterval", "<html><font color=red>"
                                                + "Note: &nbsp; Too small interval value may "
                                                + "result in inaccurate results."
                                               + "</font></html>");
        JLabel noteLabel = new JLabel(noteMess);
        FormLayout noteLayout = new FormLayout("pref", "pref");
        PanelBuilder pbNote = new PanelBuilder(noteLayout);
        CellConstraints ccNote = new CellConstraints();
        pbNote.add(noteLabel, ccNote.xy(1, 1));
        // The note panel spans all five columns of row 5 (xywh 1, 5, 5, 1), so it is not squeezed
        // into the label column.
        pb.add(pbNote.getPanel(), cc.xywh(1, 5, 5, 1));

        JPanel btnPanel = new JPanel();
        btnPanel.add(applyButton);
        btnPanel.add(cancelButton);
        // Pressing Enter anywhere in the dialog fires Apply.
        getRootPane().setDefaultButton(applyButton);

        cp.add(pb.getPanel(), BorderLayout.CENTER);
        cp.add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * Checks the interval text for blank, non-integer, non-positive and too-short cases. The
     * too-short check shows its own warning dialog and returns at once. All other failures set
     * errMess and show one message at the end.
     */
    private boolean validateInterval()
    {
        boolean ret = true;
        String errMess = null;
        String interval = intervalField.getText().trim();
        // This is the message kept for the catch block, so a parse failure such as "abc" or "1.5"
        // reports "Interval must be an integer."
        String msg = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be an integer.");
        try
        {
            if (interval.length() == 0)
            {
                msg = MibBrowserUtil.getString("IntervalNullError", "Interval can't be null.");
                ret = false;
                errMess = msg;
            }
            else
            {
                // Integer.valueOf throws NumberFormatException on non-integer text. Control then
                // jumps to the catch block with msg still holding the integer message.
                int intervalInt = Integer.valueOf(interval).intValue();
                // Rejects 0 and negative values such as "-3", which parse fine but are not valid
                // intervals.
                if (intervalInt <= 0)
                {
                    ret = false;
                    msg = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be a positive value");
                    errMess = msg;
                }
                else
                {
                    // Converts seconds to milliseconds, so "5" becomes 5000, and compares the
                    // result with InterfaceStatsCollector.getLinkTime().
                    long timeoutInterval = intervalInt * 1000;
                    long estimatedResponseTime = InterfaceStatsCollector.getLinkTime();
                    int comparison = 0;
                    if (timeoutInterval < estimatedResponseTime)
                        comparison = -1;
                    else if (timeoutInterval == estimatedResponseTime)
                        comparison = 0;
                    else
                        comparison = 1;

                    // Only a strictly smaller value fails. A value equal to the link time is
                    // accepted.
                    if (comparison < 0)
                    {
                        msg = MibBrowserUtil.getString("The interval value is smaller than SNMP agent's response time.");
                        errMess = msg;
                        JOptionPane.showMessageDialog(getOwner(), msg, MibBrowserUtil.getString("Warning"), JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ret = false;
            errMess = msg;
        }

        // errMess is set on every path where ret becomes false, so the dialog always has text to
        // show.
        if (!ret)
            JOptionPane.showMessageDialog(getRootPane().getParent(), errMess);
        return ret;
    }

    /**
     * @return Returns the intervalField.
     */
    static JTextField getIntervalField(SettingsDialog dialog)
    {
        return dialog.intervalField;
    }

    /**
     * @return whether the entered interval is valid
     */
    static boolean isIntervalValid(SettingsDialog dialog)
    {
        // Calling this can show a modal message dialog as a side effect before it returns.
        return dialog.validateInterval();
    }

    /**
     * @return the routerBox
     */
    static JComboBox getRouterBox(SettingsDialog dialog)
    {
        return dialog.routerBox;
    }
}
