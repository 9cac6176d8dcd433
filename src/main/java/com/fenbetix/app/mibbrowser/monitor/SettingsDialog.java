/*
 * Shows a Settings dialog with two fields, the default query interval in seconds and the age in
 * days after which old data is removed, prefilled from WatchItemStore's properties. The
 * constructor builds everything through initializePanel. Saving and closing are left to
 * SettingsOkActionListener and CloseActionListener, each given the dialog.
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

public class SettingsDialog extends JDialog {
	JTextField _queryInterval = new JTextField();
	JTextField _cleanupSpan = new JTextField();
	
	public SettingsDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initializePanel();
	}

	public JPanel createPanel() {
        Properties props = WatchItemStore.getProperties();
		JPanel panel = new JPanel();

		// The grid is 8 columns by 9 rows. The widgets sit on columns 2, 4 and 6 of rows 2 and 4,
		// and the other tracks hold no widgets.
		FormLayout layout = new FormLayout(

		"FILL:DEFAULT:NONE,FILL:167PX:NONE,FILL:DEFAULT:NONE,FILL:100PX:NONE,FILL:DEFAULT:NONE,FILL:130PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",



		"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();

		panel.setLayout(layout);
		JLabel period = new JLabel();

        period.setText("Default Query Interval");
        panel.add(period, cc.xy(2, 2));
        panel.add(_queryInterval, cc.xy(4, 2));
        JLabel seconds = new JLabel();
        seconds.setText("seconds");
        panel.add(seconds, cc.xy(6, 2));
        JLabel cleanupSpan = new JLabel();
        cleanupSpan.setText("<html>Remove data older than<br><i>(Value 0 means never removing old data)</i>");
        panel.add(cleanupSpan, cc.xy(2, 4));
        panel.add(_cleanupSpan, cc.xy(4, 4));
        JLabel day = new JLabel();
        day.setText("days");
        panel.add(day, cc.xy(6, 4));

        LayoutFiller.addFillComponents(panel, new int[]{1, 2, 3, 4, 5, 6, 7, 8}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
        // The fields are filled after layout. Missing keys fall back to 300 seconds and 7 days,
        // and per the label, a cleanup value of 0 means old data is never removed.
        _queryInterval.setText(props.getProperty("interval", "300"));
        _cleanupSpan.setText(props.getProperty("cleanup", "7"));
        return panel;
    }

	protected void initializePanel() {
        setTitle("Settings");

        setLayout(new BorderLayout());
        // The form goes in the centre of a BorderLayout and the OK/Cancel row goes in the south.
        add(createPanel(), BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel();
		add(bottomPanel, BorderLayout.SOUTH);
		JButton okBtn = new JButton("Ok");
		
		okBtn.addActionListener(new SettingsOkActionListener(this));
		bottomPanel.add(okBtn);
		JButton cancelBtn = new JButton("Cancel");
		bottomPanel.add(cancelBtn);
		cancelBtn.addActionListener(new CloseActionListener(this));
	}
}
