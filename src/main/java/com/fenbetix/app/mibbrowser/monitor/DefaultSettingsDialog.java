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

/**
 * Edits the stored defaults for the query interval in seconds and the data cleanup span in days.
 */
public class DefaultSettingsDialog extends JDialog {

    JTextField _queryInterval = new JTextField();
    JTextField _cleanupSpan = new JTextField();

    public DefaultSettingsDialog(Frame frame, boolean modal)
    {
        super(frame, modal);

        this.initializePanel();
    }

    /**
     * Values are read from WatchItemStore when the panel is built. The defaults are 300 seconds
     * and 7 days, and a span of 0 means old data is never removed.
     */
    public JPanel createPanel()
    {
        Properties p = WatchItemStore.getProperties();
        JPanel panel2 = new JPanel();
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:167PX:NONE,FILL:DEFAULT:NONE,FILL:100PX:NONE,FILL:DEFAULT:NONE,FILL:130PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        panel2.setLayout(layout);
        JLabel JLabel4 = new JLabel();
        JLabel4.setText("Default Query Interval");
        panel2.add(JLabel4, cc.xy(2, 2));
        panel2.add(_queryInterval, cc.xy(4, 2));
        JLabel JLabel5 = new JLabel();
        JLabel5.setText("seconds");
        panel2.add(JLabel5, cc.xy(6, 2));
        JLabel JLabel6 = new JLabel();
        JLabel6.setText("<html>Remove data older than<br><i>(Value 0 means never removing old data)</i>");
        panel2.add(JLabel6, cc.xy(2, 4));
        panel2.add(_cleanupSpan, cc.xy(4, 4));
        JLabel JLabel7 = new JLabel();
        JLabel7.setText("days");
        panel2.add(JLabel7, cc.xy(6, 4));
        LayoutFiller.addFillComponents(panel2, new int[]
                           { 1, 2, 3, 4, 5, 6, 7, 8 }, new int[]
                           { 1, 2, 3, 4, 5, 6, 7, 8, 9 });

        // 初始化字段
        _queryInterval.setText(p.getProperty("interval", "300"));
        _cleanupSpan.setText(p.getProperty("cleanup", "7"));
        // 初始化字段结束

        return panel2;
    }

    /**
     * Called from the constructor, so an override runs before any subclass field initializers.
     */
    protected void initializePanel()
    {
        this.setTitle("Settings");
        this.setLayout(new BorderLayout());
        JPanel panel2 = this.createPanel();
        this.add(panel2, BorderLayout.CENTER);
        JPanel panel10 = new JPanel();
        this.add(panel10, BorderLayout.SOUTH);
        JButton ok = new JButton("Ok");
        // OK saves through SettingsSaveListener, and Cancel goes through CancelListener2.
        ok.addActionListener(new SettingsSaveListener(this));
        panel10.add(ok);
        JButton cancel = new JButton("Cancel");
        panel10.add(cancel);
        cancel.addActionListener(new CancelListener2(this));
    }
}
