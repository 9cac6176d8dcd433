/*
 * Provides a Swing panel that scans one IPv4 subnet entered as a.b.c.* or a.b.c.0 with a read
 * community and lists the results in an eight-column table. Start, or Enter in either text field,
 * validates the input, clears the table, strips the last octet and launches eleven om threads,
 * each given this panel, a starting address and the community. Stop calls end() on every running
 * thread and clears its slot. The live thread array is shared through getThreads(), and the table
 * columns and platform flags are set once in the static block.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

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

public class SubnetScanPanel extends JPanel implements ActionListener {
	/**
	 * Localized headers built in the static block: IP address, MAC, and the six system fields.
	 */
	static final String[] COLUMNNAMES;
	static boolean _isWindows;
	static boolean _isOsX;
	private JTextField _subnetField;
	private JTextField _readCommunityField;
	private com.a.ad _startButton;
	private com.a.ad _stopButton;
	private com.a.ne _table;
	private gp _statusBar;
	/**
	 * Null until the first scan; Stop sets each ended slot to null.
	 */
	private om[] _threads = null;
	private int _threadCount = 0;

	public SubnetScanPanel() {
		_subnetField = new JTextField(40);
		_readCommunityField = new JTextField("public", 25);
		_startButton = new com.a.ad(MibBrowserUtil.getString("Start"));
		_stopButton = new com.a.ad(MibBrowserUtil.getString("Stop"));
		final com.a.ad _exportButton = new com.a.ad("Export");
		final com.a.qe _tb = new com.a.qe();
		_tb.setFloatable(false);
		_tb.add(new com.a.gd(MibBrowserUtil.getString("Subnet ( such as 192.168.1.* ) ")));
		_tb.add(_subnetField);
		_tb.add(new com.a.gd(MibBrowserUtil.getString(" Read Community ")));
		_tb.add(_readCommunityField);
		_tb.add(_startButton);
		_tb.add(_stopButton);
		_tb.add(_exportButton);
		DefaultTableModel model = new DefaultTableModel(COLUMNNAMES, 0);
		_table = new com.a.ne(model);
		_table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_statusBar = new gp(this);
		setLayout(new BorderLayout());
		add(_tb, BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(_table);
		add(sp, BorderLayout.CENTER);
		add(_statusBar, BorderLayout.SOUTH);
		_startButton.addActionListener(this);
		_subnetField.addActionListener(this);
		_readCommunityField.addActionListener(this);
		_stopButton.addActionListener(this);
		// Export is handled by a qc that receives this panel.
		_exportButton.addActionListener(new qc(this));
	}

	/**
	 * The labeled block runs the scan start for the Start button and for Enter in either text
	 * field; any other source breaks out to the Stop check below.
	 */
	public void actionPerformed(final ActionEvent e) {
		final Object source = e.getSource();

		startScan: {
			if (source != _startButton) {
				final Object source2 = e.getSource();
				final JTextField subnetField = _subnetField;
				Object o = subnetField;
				if (source2 != o) {
					final Object source2Param = e.getSource();
					final JTextField readCommunityField = _readCommunityField;
					o = readCommunityField;
					if (source2Param != o) {
						break startScan;
					}
				}
			}
			String subnet = _subnetField.getText();
			final String readCommunity = new String(_readCommunityField.getText());
			if (!this.isAvailable(subnet)) {
				JOptionPane.showMessageDialog(this, MibBrowserUtil.getString(
						"Please enter a subnet such as \"192.168.1.*\"\nor \"192.168.1.0\"."),
						MibBrowserUtil.getString("Error"), 0);
				return;
			}
			// A scan that is still running and was not stopped is left to finish.
			if (!_startButton.isEnabled() && _threads != null && _threads[0] != null) {
				return;
			}
			// Reset to zero at the start of every scan.
			_threadCount = 0;
			_startButton.setEnabled(false);
			for (int rowCount = _table.getRowCount(),
					k = rowCount - 1; k >= 0; --k) {
				((DefaultTableModel) _table.getModel()).removeRow(k);
			}
			// Eleven threads at 25 addresses apart cover starts 1, 26, 51 up to 251.
			_threads = new om[11];
			subnet = subnet.substring(0, subnet.lastIndexOf("."));
			// Each thread scans its own block of addresses, starting at 1 + 25 * l
			for (int l = 0; l < this._threads.length; ++l) {
				final String param = subnet + "." + (1 + 25 * l);
				(this._threads[l] = new om(this, param,
						readCommunity)).start();
			}
			return;
		}
		if (e.getSource() == _stopButton && this._threads != null) {
			// The bound of 11 matches the array size set when the scan started.
			for (int m = 0; m < 11; ++m) {
				if (this._threads[m] != null) {
					this._threads[m].end();
					this._threads[m] = null;
				}
			}
		}
	}

	private boolean isAvailable(final String line) {
		final StringTokenizer st = new StringTokenizer(line, ".");
		final int stC = st.countTokens();
		if (stC != 4) {
			return false;
		}
		final String[] teminals = new String[stC];
		int i = 0;
		while (st.hasMoreTokens()) {
			teminals[i] = st.nextToken();
			if (i < 3) {
				try {
					final int value = Integer.parseInt(teminals[i]);
					if (value < 0) {
						return false;
					}
					if (value > 255) {
						return false;
					}
				} catch (NumberFormatException nfe) {
					return false;
				}
			}
			++i;
		}
		return teminals[3].trim().equals("*") || teminals[3].trim().equals("0");
	}

	public om[] getThreads() {
		// Returns the live array itself, which is null before any scan.
		return this._threads;
	}

	static {
		COLUMNNAMES = new String[] { MibBrowserUtil.getString("IP address"), MibBrowserUtil.getString("MAC"),
				MibBrowserUtil.getString("sysDescr"), MibBrowserUtil.getString("sysObjectID"),
				MibBrowserUtil.getString("sysUpTime"), MibBrowserUtil.getString("sysContact"),
				MibBrowserUtil.getString("sysName"), MibBrowserUtil.getString("sysLocation") };
		SubnetScanPanel._isWindows = rp.isWindows();
		SubnetScanPanel._isOsX = rp.isOsX();
	}
}
