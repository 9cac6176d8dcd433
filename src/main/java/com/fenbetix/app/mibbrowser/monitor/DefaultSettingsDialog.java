/*
 * Shows two defaults read from the WatchItemStore properties: the query interval in seconds and
 * the age in days after which old data is removed. The two text fields have package access. Ok
 * hands the whole dialog to SettingsSaveListener and Cancel goes to CancelListener2. This class
 * itself writes nothing back to the properties.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.LayoutFiller;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DefaultSettingsDialog extends JDialog {

    /**
     * Shows the "interval" property; it stays empty until createPanel fills it.
     */
    JTextField _queryInterval = new JTextField();
    JTextField _cleanupSpan = new JTextField();

    public DefaultSettingsDialog(Frame frame, boolean modal)
    {
        super(frame, modal);

        // Building the panel, which includes reading the stored properties, happens during
        // construction, so a dialog shows the values current when it was created.
        this.initializePanel();
    }

    public JPanel createPanel()
    {
        // Read once per panel build; a missing "interval" key shows 300 and a missing "cleanup"
        // key shows 7.
        Properties p = WatchItemStore.getProperties();
        JPanel panel = new JPanel();
        // Eight columns and nine rows. Content sits only in cells at columns 2, 4 and 6 on rows 2
        // and 4, giving a label, a field and a unit per row.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:167PX:NONE,FILL:DEFAULT:NONE,FILL:100PX:NONE,FILL:DEFAULT:NONE,FILL:130PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);
        JLabel intervalLabel = new JLabel();
        intervalLabel.setText("Default Query Interval");
        panel.add(intervalLabel, cc.xy(2, 2));
        panel.add(_queryInterval, cc.xy(4, 2));
        JLabel secondsLabel = new JLabel();
        secondsLabel.setText("seconds");
        panel.add(secondsLabel, cc.xy(6, 2));
        JLabel cleanupLabel = new JLabel();
        cleanupLabel.setText("<html>Remove data older than<br><i>(Value 0 means never removing old data)</i>");
        panel.add(cleanupLabel, cc.xy(2, 4));
        panel.add(_cleanupSpan, cc.xy(4, 4));
        JLabel daysLabel = new JLabel();
        daysLabel.setText("days");
        panel.add(daysLabel, cc.xy(6, 4));
        LayoutFiller.addFillComponents(panel, new int[]
                           { 1, 2, 3, 4, 5, 6, 7, 8 }, new int[]
                           { 1, 2, 3, 4, 5, 6, 7, 8, 9 });

        // 初始化字段
        _queryInterval.setText(p.getProperty("interval", "300"));
        // The label above tells the user that a cleanup value of 0 means old data is never
        // removed.
        _cleanupSpan.setText(p.getProperty("cleanup", "7"));
        // 初始化字段结束

        return panel;
    }

    protected void initializePanel()
    {
        this.setTitle("Settings");
        this.setLayout(new BorderLayout());
        JPanel settingsPanel = this.createPanel();
        this.add(settingsPanel, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        this.add(buttonPanel, BorderLayout.SOUTH);
        JButton ok = new JButton("Ok");
        ok.addActionListener(new SettingsSaveListener(this));
        buttonPanel.add(ok);
        JButton cancel = new JButton("Cancel");
        buttonPanel.add(cancel);
        cancel.addActionListener(new CancelListener2(this));
    }
}
