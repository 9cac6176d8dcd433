/*
 * Builds a dialog for setting the watch poll interval, an optional duration and an optional export
 * directory, with OK and Cancel buttons at the bottom. The constructor lays out the controls
 * through buildUI, which runs init before the panels are created. init copies the static _prev
 * values into the controls, so every new dialog starts with whatever was last stored in them.
 * Callers read the settings back through the getters, while button and checkbox behaviour comes
 * from separate listener classes that each receive this dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.GridSpacers;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WatchPollSettingsDialog extends JDialog implements Serializable
{
	String _poolInterval = null;
	JTextField _pollIntervalField = new JTextField();
	JTextField _saveResultDirectoryPathField = new JTextField();
	JCheckBox _saveResult = new JCheckBox();
	JCheckBox _durationChx = new JCheckBox();
	JTextField _durationField = new JTextField();
	JButton _browseBtn = new JButton();

	/**
	 * These are static, so one set of remembered values is shared by every instance of the dialog.
	 */
	static String _prevInterval = "";
	static String _prevDuration = "";
	static String _prevPath = "";
	static boolean _prevDurationEnabled = false;
	static boolean _prevExport = false;

	public WatchPollSettingsDialog(Frame frame, boolean b)
	{
		// The boolean is passed to JDialog as its modal flag.
		super(frame, b);
		setTitle("Watch Poll Settings");
		setSize(650, 220);
		buildUI();
	}

	private void init()
	{
		_pollIntervalField.setDocument(new IntegerInputDocument());
		_saveResult.setActionCommand("Export poll results to");
		_saveResult.setText("Export poll results to");
		_saveResultDirectoryPathField.setEditable(false);
		_durationChx.setText("Duration:");
		_durationChx.addActionListener(new DurationToggleListener(this));
		_durationField.setDocument(new IntegerInputDocument());
		_durationField.setEditable(false);
		_browseBtn.setActionCommand("Browse...");
		_browseBtn.setText("Browse...");
		_browseBtn.setEnabled(false);
		_browseBtn.addActionListener(getBrowserBtnListener());
		_saveResult.addActionListener(new ExportToggleListener(this));

		//restore previous
		_pollIntervalField.setText(_prevInterval);
		_durationField.setText(_prevDuration);
		_saveResultDirectoryPathField.setText(_prevPath);
		_durationChx.setSelected(_prevDurationEnabled);
		_saveResult.setSelected(_prevExport);
	}

	public boolean isNeedSaveResultToCSV()
	{
		return _saveResult.isSelected();
	}

	private void buildUI()
	{
		init();
		Container container = getContentPane();
		JPanel panel = createPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 35, 5, 5));
		container.add(panel, BorderLayout.CENTER);
		container.add(createBottomPanel(), BorderLayout.SOUTH);
	}

	private JPanel createBottomPanel()
	{
		JButton b1, b2;
		b1 = new JButton();
		b2 = new JButton();

		b1.setActionCommand("OK");
		b1.setText("Ok");
		b1.addActionListener(new ExportDialogOkListener(this));
		// Pressing Enter in the dialog fires the OK listener.
		getRootPane().setDefaultButton(b1);
		b2.setActionCommand("Cancel");
		b2.setText("Cancel");
		b2.addActionListener(new CancelActionListener2(this));

		JPanel btnPanel = new JPanel();
		btnPanel.add(b1);
		btnPanel.add(b2);
		return btnPanel;
	}

	public String getPollInterval()
	{
		// Returns the stored string as it is, which is null until something assigns the field.
		return _poolInterval;
	}

	/**
	 * Gets duration in minutes
	 */
	public int getDurationMinutes()
	{
		// Worked cases: with the guard array present and the box ticked with "30", the result is
		// 30; unticked gives -1. Empty duration text makes Integer.parseInt throw
		// NumberFormatException.
		Logger2[] appLoggers = MonitorRule.getGuardArray();
		int result = _durationChx.isSelected() ? 1 : 0;
		// without the guard array the checkbox state itself is returned
		if (appLoggers != null)
		{
			if (result != 0)
			{
				return Integer.parseInt(_durationField.getText());
			}
			result = -1;
		}
		return result;
	}

	public String getResultSaveDirectoryPath()
	{
		return _saveResultDirectoryPathField.getText();
	}

	public JPanel createPanel()
	{
		JLabel jLabel0 = new JLabel();
		jLabel0.setText("Poll interval:");
		JLabel jLabel3 = new JLabel();
		jLabel3.setText("seconds");
		Logger2[] appLoggers = MonitorRule.getGuardArray();
		JLabel jLabel5 = new JLabel();
		jLabel5.setText("minutes");
		JPanel jPanel0;
		FormLayout formLayout0;

		jPanel0 = new JPanel();
		// The layout has 22 columns and 8 rows. Row 3 holds the poll interval, row 5 the duration
		// and row 7 the export option. Column 4 holds the labels, column 6 the 153px fields and
		// column 8 the units and Browse button.
		formLayout0 = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:153PX:NONE,FILL:DEFAULT:NONE,FILL:153PX:NONE,FILL:3PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		jPanel0.setLayout(formLayout0);

		// The export checkbox spans columns 2 to 4 and is right-aligned, so its text ends where
		// the other labels do.
		jPanel0.add(_saveResult, new CellConstraints(2, 7, 3, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		jPanel0.add(jLabel0, new CellConstraints(4, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		jPanel0.add(_pollIntervalField, cc.xy(6, 3));
		jPanel0.add(_durationField, cc.xy(6, 5));
		jPanel0.add(jLabel3, cc.xy(8, 3));
		jPanel0.add(jLabel5, cc.xy(8, 5));
		jPanel0.add(_durationChx, new CellConstraints(4, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		jPanel0.add(_saveResultDirectoryPathField, new CellConstraints(6, 7, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
		jPanel0.add(_browseBtn, new CellConstraints(8, 7, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		// These index lists cover every column (1 to 22) and every row (1 to 8) declared above.
		GridSpacers.addFillComponents(jPanel0, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22},
				new int[]{1, 2, 3, 4, 5, 6, 7, 8});
		// Building the panel replaces the guard array with a fresh five-slot array whenever
		// Logger2.getInstances() is non-null. This changes what getDurationMinutes returns
		// afterwards.
		if (Logger2.getInstances() != null)
		{
			MonitorRule.setGuardArray(new Logger2[5]);
		}
		return jPanel0;
	}

	private ActionListener getBrowserBtnListener()
	{
		return new BrowseDirectoryListener(this);
	}


}
