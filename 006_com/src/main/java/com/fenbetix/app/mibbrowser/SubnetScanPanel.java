/*
 * Builds the subnet scan tab: a toolbar for a subnet pattern and read community, a results table
 * with system columns, and a status bar. Start, or Enter in either field, validates the subnet,
 * clears the table, disables Start and launches eleven SubnetScanThread workers that each receive
 * this panel. Stop ends and drops the workers, and Export writes the table out through
 * CsvExporter. The static accessors give other classes the table, status bar, start button and
 * pollCount, which Start resets to zero.
 */
package com.fenbetix.app.mibbrowser;

import com.ui.AntiAliasLabel;
import com.ui.BrowserTable;
import com.ui.IconButton;
import com.ui.ToolBar;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class SubnetScanPanel extends JPanel implements ActionListener
{
	/**
	 * The headers are localized once, when the class loads.
	 */
	static final String[] columnHeaders = new String[]
	{
		MibBrowserUtil.getString("IP address"), MibBrowserUtil.getString("MAC"), MibBrowserUtil.getString(
				"sysDescr"), MibBrowserUtil.getString("sysObjectID"), MibBrowserUtil
				.getString("sysUpTime"), MibBrowserUtil.getString("sysContact"),
				MibBrowserUtil.getString("sysName"), MibBrowserUtil.getString("sysLocation")
	};

	static boolean isWindows = PingTracePanel.isWindows();
	static boolean isMacOs = PingTracePanel.isOsX();
	private JTextField subnetField;
	private JPasswordField communityField;
	private IconButton startButton;
	private IconButton stopButton;
	private IconButton exportButton;
	private BrowserTable resultTable;
	private StatusBar statusPanel;

	private SubnetScanThread[] threads = null;
	private int pollCount = 0;

	public SubnetScanPanel()
	{
		subnetField = new JTextField(30);
		subnetField.setMaximumSize(new Dimension(100, 20));
		// The community field starts as "public". It is a password field, so its value is read
		// through getPassword.
		communityField = new JPasswordField("public", 10);
		communityField.setMaximumSize(new Dimension(100, 20));
		startButton = new IconButton(MibBrowserUtil.getString("Start"));
		stopButton = new IconButton(MibBrowserUtil.getString("Stop"));
		exportButton = new IconButton("Export");
		ToolBar toolBar = new ToolBar();

		toolBar.add(new AntiAliasLabel(MibBrowserUtil.getString("Subnet ( such as 192.168.1.* ) ")));
		toolBar.add(subnetField);
		toolBar.add(new AntiAliasLabel(MibBrowserUtil.getString(" Read Community ")));
		toolBar.add(communityField);
		toolBar.add(startButton);
		toolBar.add(stopButton);
		toolBar.add(exportButton);
		DefaultTableModel model = new DefaultTableModel(columnHeaders, 0);
		resultTable = new BrowserTable(model);
		resultTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		statusPanel = new StatusBar(this);
		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(resultTable), BorderLayout.CENTER);
		add(statusPanel, BorderLayout.SOUTH);
		startButton.addActionListener(this);
		subnetField.addActionListener(this);
		communityField.addActionListener(this);
		stopButton.addActionListener(this);
		exportButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent event)
	{
		String subnet = subnetField.getText();
		String community = new String(communityField.getPassword());

		if (event.getSource() == startButton || event.getSource() == subnetField
				|| event.getSource() == communityField)
		{
			// A scan is still running while the start button is disabled.
			if (!startButton.isEnabled())
				return;
			if (!isValidSubnet(subnet))
			{
				JOptionPane.showMessageDialog(this, MibBrowserUtil
						.getString("Please enter a subnet such as \"192.168.1.*\"\nor \"192.168.1.0\"."), MibBrowserUtil.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
				return;
			}
			// pollCount is reset for the new scan before any worker starts.
			pollCount = 0;
			startButton.setEnabled(false);

			int count = resultTable.getRowCount();
			// Rows are deleted from the last one down, because removing row i shifts every row
			// after it.
			for (int i = count - 1; i >= 0; i--)
			{
				((DefaultTableModel)resultTable.getModel()).removeRow(i);
			}
			threads = new SubnetScanThread[11];
			// 192.168.1.* --> 192.168.1
			subnet = subnet.substring(0, subnet.lastIndexOf("."));
			for (int i = 0; i < threads.length; i++)
			{
				String ip = subnet + "." + (1 + i * 25);
				threads[i] = new SubnetScanThread(this, ip, community);
				threads[i].start();
			}

		}
		else if (event.getSource() == stopButton)
		{
			// Stop before any Start does nothing. Each worker is ended and its slot set to null,
			// so a second Stop skips it.
			if (threads == null)
				return;
			for (int i = 0; i < threads.length; i++)
			{
				if (threads[i] != null)
				{
					threads[i].end();
					threads[i] = null;
				}
			}
		}
		else if (event.getSource() == exportButton)
		{
			CsvExporter exporter = new CsvExporter(this);
			exporter.exportToCSV(exporter.getCSVData(resultTable));
		}

	}

	private boolean isValidSubnet(String subnet)
	{
		boolean isValid = true;
		StringTokenizer tokenizer = new StringTokenizer(subnet, ".");

		if (tokenizer.countTokens() != 4)
			return false;
		String[] strs = new String[tokenizer.countTokens()];
		int i = 0;
		while (tokenizer.hasMoreTokens())
		{
			strs[i] = tokenizer.nextToken();
			if (i < 3)
			{
				try
				{
					int ptr = Integer.parseInt(strs[i]);
					if (ptr < 0)
						return false;
					if (ptr > 255)
						return false;
				}
				catch (NumberFormatException e)
				{
					return false;
				}
			}
			i++;
		}
		boolean lastBlockIsValid = strs[3].trim().equals("*") || strs[3].trim().equals("0");
		isValid = isValid && lastBlockIsValid;
		return isValid;
	}

	/**
	 * Returns the live array, whose entries Stop sets to null. It is null before the first Start.
	 */
	public SubnetScanThread[] getThreads()
	{
		return threads;
	}

	static BrowserTable getResultTable(SubnetScanPanel panel)
	{
		return panel.resultTable;
	}

	static StatusBar getStatusPanel(SubnetScanPanel panel)
	{
		return panel.statusPanel;
	}

	static int incrementPollCount(SubnetScanPanel panel)
	{
		// Post-increment returns the value before the increment, so the first call after Start
		// yields 0.
		return panel.pollCount++;
	}

	static int getPollCount(SubnetScanPanel panel)
	{
		return panel.pollCount;
	}

	static IconButton getStartButton(SubnetScanPanel panel)
	{
		return panel.startButton;
	}

}
