/*
 * Builds a settings dialog with two text fields, the query interval in seconds and the age in days
 * after which old data is removed, pre-filled from WatchStore's properties. The constructor
 * creates both fields before initializePanel, which calls createPanel to place and fill them. Ok
 * is handled by SaveSettingsListener and Cancel by CloseDialogListener2, each given this dialog so
 * it can read the fields or close it.
 */
package com.fenbetix.app.mibbrowser.monitor;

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

import com.fenbetix.util.FormUtil;

public class SettingsDialog extends JDialog
{
    JTextField intervalField;
    JTextField cleanupField;
    
    public SettingsDialog(final Frame parent, final boolean modal) {
        super(parent, modal);
        this.intervalField = new JTextField();
        this.cleanupField = new JTextField();
        // The fields must exist before this call, because createPanel, reached through it, adds
        // them to the form and sets their text.
        this.initializePanel();
    }
    
    public JPanel createPanel() {
        final Properties watchProperties = WatchStore.getProperties();
        final JPanel jPanel1 = new JPanel();
        // Eight columns and nine rows; the labels, fields and unit labels sit in columns 2, 4 and
        // 6 of rows 2 and 4, and the other cells hold no components here.
        final FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:167PX:NONE,FILL:DEFAULT:NONE,FILL:100PX:NONE,FILL:DEFAULT:NONE,FILL:73PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        final CellConstraints constraints = new CellConstraints();
        jPanel1.setLayout(layout);
        final JLabel intervalLabel = new JLabel();
        intervalLabel.setText("Query Interval");
        jPanel1.add(intervalLabel, constraints.xy(2, 2));
        jPanel1.add(this.intervalField, constraints.xy(4, 2));
        final JLabel secondLabel = new JLabel();
        secondLabel.setText("seconds");
        jPanel1.add(secondLabel, constraints.xy(6, 2));
        final JLabel cleanupLabel = new JLabel();
        cleanupLabel.setText("<html>Remove data older than<br><i>(Value 0 means never removing old data)</i>");
        jPanel1.add(cleanupLabel, constraints.xy(2, 4));
        jPanel1.add(this.cleanupField, constraints.xy(4, 4));
        final JLabel turnLabel = new JLabel();
        turnLabel.setText("days");
        jPanel1.add(turnLabel, constraints.xy(6, 4));
        // Passes every column index 1 to 8 and every row index 1 to 9, matching the grid declared
        // above.
        FormUtil.addFillComponents(jPanel1, new int[] { 1, 2, 3, 4, 5, 6, 7, 8 }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });
        // Missing keys fall back to 60 seconds and 7 days; the label above tells the user that a
        // cleanup value of 0 means old data is never removed.
        this.intervalField.setText(watchProperties.getProperty("interval", "60"));
        this.cleanupField.setText(watchProperties.getProperty("cleanup", "7"));
        return jPanel1;
    }
    
    protected void initializePanel() {
        this.setTitle("Settings");
        this.setLayout(new BorderLayout());
        // Settings form in the centre, with the Ok and Cancel buttons in a separate panel along
        // the bottom.
        this.add(this.createPanel(), "Center");
        final JPanel panel = new JPanel();
        this.add(panel, "South");
        final JButton btnOK = new JButton("Ok");
        btnOK.addActionListener(new SaveSettingsListener(this));
        panel.add(btnOK);
        final JButton btnCancel = new JButton("Cancel");
        panel.add(btnCancel);
        btnCancel.addActionListener(new CloseDialogListener2(this));
    }
}
