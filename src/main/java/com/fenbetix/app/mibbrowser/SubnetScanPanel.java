/*
 * Swing panel that scans a subnet. A toolbar takes a subnet pattern and a read community, a table
 * shows one row per device with the columns in COLUMNNAMES, and a status bar sits below. Start, or
 * Enter in either text field, checks the pattern, clears the table and launches eleven
 * SubnetPingScanner threads, each handed this panel. Stop ends every live thread and forgets it.
 * The thread array is shared state: the start guard and getThreads both read it, and the export
 * button hands the whole panel to a JTableCsvExporter.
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

import com.valnedor.GridTable;
import com.valnedor.DecoratedToolBar;
import com.valnedor.VerticalLabel;
import com.valnedor.ToolbarButton;

/**
 * This class is a simple network scanner. It scans devices in a subnet and
 * tries to get the following information: IP address, MAC address, sysDescr,
 * sysObjectID, sysUpTime, sysContact, sysName and sysLocation.
 */
public class SubnetScanPanel extends JPanel implements ActionListener {

  /**
   * Column headers are localized through MibBrowserUtil, and their order is the order of the
   * table's columns, starting with the IP address.
   */
  static final String[] COLUMNNAMES = {
      MibBrowserUtil.getString("IP address"),
      MibBrowserUtil.getString("MAC"),
      MibBrowserUtil.getString("sysDescr"),
      MibBrowserUtil.getString("sysObjectID"),
      MibBrowserUtil.getString("sysUpTime"),
      MibBrowserUtil.getString("sysContact"),
      MibBrowserUtil.getString("sysName"),
      MibBrowserUtil.getString("sysLocation")};

  static boolean _isWindows = PingTracePanel.isWindows();
  static boolean _isOsX = PingTracePanel.isOsX();

  private JTextField _subnetField = new JTextField(40);
  private JTextField _readCommunityField = new JTextField("public",25);
  ToolbarButton _startButton = new ToolbarButton(MibBrowserUtil.getString("Start"));
  private ToolbarButton _stopButton = new ToolbarButton(MibBrowserUtil.getString("Stop"));
  GridTable _table;
  StatusBar _statusBar;
  /**
   * This stays null until the first scan. After Stop every slot is null, which lets the start
   * guard accept a new scan.
   */
  private SubnetPingScanner[] _threads = null;
  int _threadCount = 0;
  
  public SubnetScanPanel() {

    ToolbarButton exportButton = new ToolbarButton("Export");
    DecoratedToolBar _toolbar = new DecoratedToolBar();

    _toolbar.setFloatable(false);

    VerticalLabel jl = new VerticalLabel(MibBrowserUtil.getString("Subnet"));
    _toolbar.add(jl);    
    jl.setToolTipText("A subnet such as 192.168.1.* ");
    _toolbar.add(_subnetField);
    _toolbar.add(new VerticalLabel(MibBrowserUtil.getString(" Read Community ")));
    _toolbar.add(_readCommunityField);
    _toolbar.add(_startButton);
    _toolbar.add(_stopButton);
    _toolbar.add(exportButton);

    DefaultTableModel tm = new DefaultTableModel(COLUMNNAMES, 0);
    _table = new GridTable(tm);
    _table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _table.setRowHeight(24);

    _statusBar = new StatusBar(this);

    setLayout(new BorderLayout());

    add(_toolbar, BorderLayout.NORTH);

    add(new JScrollPane(_table), BorderLayout.CENTER);
    add(_statusBar, BorderLayout.SOUTH);
    _startButton.addActionListener(this);
    _subnetField.addActionListener(this);
    _readCommunityField.addActionListener(this);
    _stopButton.addActionListener(this);
    exportButton.addActionListener(new JTableCsvExporter(this));
    
  }

  @Override
  public void actionPerformed(ActionEvent e) {
  
    // The start button and both text fields lead to the same scan path, so pressing Enter in a
    // field acts like Start.
    if (e.getSource() == _startButton || e.getSource() == _subnetField || e.getSource() == _readCommunityField) {
    
      // A scan that is still running and was not stopped is left to finish.
      if (!_startButton.isEnabled() && _threads != null && _threads[0] != null)
        return;
      String subnet = _subnetField.getText();
      String readCommunity = new String(_readCommunityField.getText());
      if (!isAvailable(subnet)) {
        JOptionPane.showMessageDialog(
          this,
          MibBrowserUtil.getString("Please enter a subnet such as \"192.168.1.*\"\nor \"192.168.1.0\"."),
          MibBrowserUtil.getString("Error"),
          JOptionPane.ERROR_MESSAGE);
        return;
      }
      _threadCount = 0;
      _startButton.setEnabled(false);
      int rowCount = _table.getRowCount();
      // Rows are removed from the last index down, so each removal leaves the lower indices
      // unchanged.
      for (int i = rowCount - 1; i >= 0; i--)
        ((DefaultTableModel) _table.getModel()).removeRow(i);
      _threads = new SubnetPingScanner[11];
      String prefix = subnet.substring(0, subnet.lastIndexOf("."));
      for (int i = 0; i < _threads.length; i++) {
        // Starting addresses step by 25 from the subnet prefix. For "192.168.1.*" the prefix is
        // "192.168.1", and the eleven threads start at .1, .26, .51 and so on up to .251.
        String addressOfNewThread = prefix + "." + (1 + i * 25);
        _threads[i] = new SubnetPingScanner(this, addressOfNewThread, readCommunity);
        _threads[i].start();
      }
    }
    else if (e.getSource() == _stopButton && _threads != null) {
      for (int i = 0; i < _threads.length; i++) {
        if (_threads[i] != null) {
          _threads[i].end();
          _threads[i] = null;
        }
      }
    }
  }

  private boolean isAvailable(String ip) {
  
    StringTokenizer tokenizer = new StringTokenizer(ip, ".");
    String[] octets = new String[tokenizer.countTokens()];
    if (octets.length != 4)
      return false;
    for (int i = 0; tokenizer.hasMoreTokens(); i++) {
      octets[i] = tokenizer.nextToken();
      // The fourth token is not parsed as a number; it is checked only against the two wildcard
      // forms below.
      if (i >= 3)
        continue;
      try {
        int octet = Integer.parseInt(octets[i]);
        if (octet < 0 || octet > 255)
          return false;
      }
      catch (NumberFormatException nfe) {
        return false;
      }
    }

    if (octets[3].trim().equals("*"))
      return true;
    if (octets[3].trim().equals("0"))
      return true;

    return false;

  }

  public SubnetPingScanner[] getThreads() {
    return _threads;
  }
}
