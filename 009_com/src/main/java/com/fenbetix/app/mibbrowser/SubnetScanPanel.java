/*
 * Builds a panel where the user enters a subnet and a read community, and whose table lists what
 * SubnetPingScanner threads report. Start, or Enter in either text field, validates the subnet,
 * clears the table, disables Start, and launches scanners that each begin at a different host
 * offset. Stop ends every scanner and drops it from the array. _threadCount and _threads are
 * shared with the scanners: _threadCount is package-visible and reset on each start, and
 * getThreads exposes the array. Nothing in this class enables Start again.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.priledor.ConfigTable;
import com.priledor.IconPanel;
import com.priledor.ToolBar;
import com.priledor.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * This class scans a subnet entered by the user and lists the SNMP agents found.
 * 
 */
public class SubnetScanPanel extends JPanel implements ActionListener{

	/**
	 * The order of this array sets the column indices of the table model. Each header goes through
	 * MibBrowserUtil.getString.
	 */
	static final String[] COLUMNNAMES = new String[] { MibBrowserUtil.getString("IP address"),// NOI18N
			MibBrowserUtil.getString("MAC"),// NOI18N
			MibBrowserUtil.getString("sysDescr"), MibBrowserUtil.getString("sysObjectID"), MibBrowserUtil.getString("sysUpTime"),// NOI18N
			MibBrowserUtil.getString("sysContact"), MibBrowserUtil.getString("sysName"), MibBrowserUtil.getString("sysLocation")// NOI18N
	};
	/**
	 * Computed once, when the class loads.
	 */
	static boolean _isWindows = PingTracePanel.isWindows();
	static boolean _isOsX = PingTracePanel.isOsX();

	private JTextField _subnetField;

	private JTextField _readCommunityField;

	ToolbarButton _startButton;

	private ToolbarButton _stopButton;

	ConfigTable _table;

	TrapStatusBar _statusBar;

	/**
	 * Null until the first scan. Stop sets each entry to null.
	 */
	private SubnetPingScanner[] _threads = null;

	int _threadCount = 0;

	public SubnetScanPanel(){
		_subnetField = new JTextField(40);
		_readCommunityField = new JTextField("public", 25);// NOI18N
		_startButton = new ToolbarButton(MibBrowserUtil.getString("Start"));// NOI18N
		_stopButton = new ToolbarButton(MibBrowserUtil.getString("Stop"));// NOI18N
		// The export button is local because only its listener needs it, and that listener is
		// given this panel.
		ToolbarButton _exportButton = new ToolbarButton("Export");

		ToolBar toolBar = new ToolBar();
		toolBar.setFloatable(false);
		IconPanel lbl_subnet = new IconPanel(MibBrowserUtil.getString("Subnet"));
		toolBar.add(lbl_subnet);
		lbl_subnet.setToolTipText("A subnet such as 192.168.1.* ");// NOI18N //NOI18N
		toolBar.add(_subnetField);
		toolBar.add(new IconPanel(MibBrowserUtil.getString(" Read Community ")));// NOI18N
		toolBar.add(_readCommunityField);
		toolBar.add(_startButton);
		toolBar.add(_stopButton);
		toolBar.add(_exportButton);

		DefaultTableModel model = new DefaultTableModel(COLUMNNAMES, 0);
		_table = new ConfigTable(model);
		_table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_table.setRowHeight(24);

		_statusBar = new TrapStatusBar(this);

		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(_table), BorderLayout.CENTER);
		add(_statusBar, BorderLayout.SOUTH);

		_startButton.addActionListener(this);
		_subnetField.addActionListener(this);
		_readCommunityField.addActionListener(this);
		_stopButton.addActionListener(this);
		_exportButton.addActionListener(new TableCsvFileActionListener(this));

	}

	public void actionPerformed(ActionEvent e){

		// Enter in either text field starts a scan the same way the button does.
		if (e.getSource() == _startButton || e.getSource() == _subnetField || e.getSource() == _readCommunityField){
			// A scan is still running while the start button is disabled.
			if (!_startButton.isEnabled())
				return;
			String subnet = _subnetField.getText();
			String readCommunity = new String(_readCommunityField.getText());

			if (!isAvailable(subnet)){
				JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Please enter a subnet such as \"192.168.1.*\"\nor \"192.168.1.0\".") // NOI18N
						, MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);// NOI18N
				return;
			}

			_threadCount = 0;
			_startButton.setEnabled(false);

			// clean the table
			int rowCount = _table.getRowCount();
			// Rows are removed from the last to the first, so removing one never shifts the
			// indices still to be removed.
			for (int i = rowCount - 1; i >= 0; i--){
				((DefaultTableModel) _table.getModel()).removeRow(i);
			}

			// start threads
			_threads = new SubnetPingScanner[1 + (255 / 25)];
			String subetPrefix = subnet.substring(0, subnet.lastIndexOf("."));
			for (int i = 0; i < _threads.length; i++){
				String startIP = subetPrefix + "." + (1 + i * 25);
				_threads[i] = new SubnetPingScanner(this, startIP, readCommunity);
				_threads[i].start();
			}
			return;
		}

		// Does nothing before the first scan. Entries set to null are skipped on a later click.
		if (e.getSource() == _stopButton && _threads != null){
			// stop all the threads
			for (int i = 0; i < _threads.length; i++){
				if (_threads[i] != null){
					_threads[i].end();
					_threads[i] = null;
				}
			}
		}
	}

	private boolean isAvailable(String subnetOid){
		// to check the input, be sure that the input format is valid
		StringTokenizer tokens = new StringTokenizer(subnetOid, ".");// NOI18N
		// Sized from the token count before any token is consumed, so the length check sees the
		// full count.
		String[] tokenArray = new String[tokens.countTokens()];

		if (tokenArray.length != 4)
			return false;

		try{
			for (int i = 0; tokens.hasMoreTokens(); i++){
				tokenArray[i] = tokens.nextToken();

				if (i < 3){
					int address = Integer.parseInt(tokenArray[i]);
					if ((address < 0) || (address > 255)){
						return false;
					}
				}
			}

			boolean valid = tokenArray[3].trim().equals("*");// NOI18N
			if (valid)
				return true;
			valid = tokenArray[3].trim().equals("0");// NOI18N
			if (valid)
				return true;

		} catch (NumberFormatException ee){
			return false;
		}

		return false;
	}

	/**
	 * Returns the live array, not a copy. It may be null, or hold null entries after Stop.
	 */
	public SubnetPingScanner[] getThreads(){
		return _threads;
	}

}
