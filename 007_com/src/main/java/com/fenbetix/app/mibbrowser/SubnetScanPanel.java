/*
 * Swing panel that scans one subnet for SNMP agents. The user enters a pattern whose last octet is
 * * or 0, together with a read community. Start then creates IpScanThread workers, each beginning
 * at a different offset in the last octet, and gives each one the panel so it can report back into
 * resultTable. The panel listens to its own buttons and to both text fields, so pressing Enter in
 * a field acts like Start. A disabled Start button marks a running scan, scanThreads keeps the
 * workers so Stop can cancel them, and finishedCount restarts at zero for each scan.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.belvario.ExtendedTable;
import com.belvario.HeaderLabel;
import com.belvario.SeparatedToolBar;
import com.belvario.ToolBarButton;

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
import javax.swing.table.DefaultTableModel;

public class SubnetScanPanel extends JPanel implements ActionListener {
    /**
     * Column headers are localized once when the class loads. They fix the eight-column shape of
     * the result table model.
     */
    static final String[] columnNames = {AppUtils.getMessage("IP address"), AppUtils.getMessage("MAC"), AppUtils.getMessage("sysDescr"), AppUtils.getMessage("sysObjectID"), AppUtils.getMessage("sysUpTime"), AppUtils.getMessage("sysContact"), AppUtils.getMessage("sysName"), AppUtils.getMessage("sysLocation")};
    static boolean shortcutEnabled = PingTracePanel.isWindows();
    static boolean legacyMode = PingTracePanel.isMacOs();
    private JTextField subnetField;
    private JPasswordField communityField;
    ToolBarButton startButton;
    private ToolBarButton stopButton;
    private ToolBarButton exportButton;
    ExtendedTable resultTable;
    StatusPanel statusPanel;
    /**
     * Null until the first Start. Stop cancels each worker and sets its slot to null.
     */
    private IpScanThread[] scanThreads;
    /**
     * Set back to 0 at each Start. The field is package-visible, so other classes in the package
     * can update it.
     */
    int finishedCount;

    public SubnetScanPanel() {
        this.scanThreads = null;
        this.finishedCount = 0;
        this.subnetField = new JTextField(30);
        this.subnetField.setMaximumSize(new Dimension(100, 20));
        // The community defaults to "public"; the password field keeps it masked on screen.
        this.communityField = new JPasswordField("public", 10);
        this.communityField.setMaximumSize(new Dimension(100, 20));
        this.startButton = new ToolBarButton(AppUtils.getMessage("Start"));
        this.stopButton = new ToolBarButton(AppUtils.getMessage("Stop"));
        this.exportButton = new ToolBarButton("Export");
        SeparatedToolBar toolbar = new SeparatedToolBar();
        toolbar.add(new HeaderLabel(AppUtils.getMessage("Subnet ( such as 192.168.1.* ) ")));
        toolbar.add(this.subnetField);
        toolbar.add(new HeaderLabel(AppUtils.getMessage(" Read Community ")));
        toolbar.add(this.communityField);
        toolbar.add(this.startButton);
        toolbar.add(this.stopButton);
        toolbar.add(this.exportButton);
        DefaultTableModel tm = new DefaultTableModel(columnNames, 0);
        this.resultTable = new ExtendedTable(tm);
        // Mode 0 is ListSelectionModel.SINGLE_SELECTION.
        this.resultTable.getSelectionModel().setSelectionMode(0);
        this.statusPanel = new StatusPanel(this);
        this.setLayout(new BorderLayout());
        this.add(toolbar, "North");
        this.add(new JScrollPane(this.resultTable), "Center");
        this.add(this.statusPanel, "South");
        // All five sources share this one handler, which tells them apart by event source.
        this.startButton.addActionListener(this);
        this.subnetField.addActionListener(this);
        this.communityField.addActionListener(this);
        this.stopButton.addActionListener(this);
        this.exportButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        int debug = MainFrame.controlFlag;
        if (e.getSource() == this.startButton || e.getSource() == this.subnetField || e.getSource() == this.communityField) {
            // A scan is still running while the start button is disabled.
            if (!this.startButton.isEnabled()) {
                return;
            }
            String subnet = this.subnetField.getText();
            String community = new String(this.communityField.getPassword());
            if (!this.isValidSubnet(subnet)) {
                // Message type 0 is JOptionPane.ERROR_MESSAGE.
                JOptionPane.showMessageDialog(this, AppUtils.getMessage("Please enter a subnet such as \"192.168.1.*\"\nor \"192.168.1.0\"."), AppUtils.getMessage("Error"), 0);
                return;
            }
            this.finishedCount = 0;
            // Start is disabled before any worker launches, so a second Start press or Enter key
            // returns early instead of launching an overlapping scan.
            this.startButton.setEnabled(false);
            // Rows are removed from the last one backward, so the indices still to be removed stay
            // valid.
            for(int i = this.resultTable.getRowCount() - 1; i >= 0; --i) {
                ((DefaultTableModel)this.resultTable.getModel()).removeRow(i);
                if (debug != 0) {
                    break;
                }
            }

            // eleven threads, each starting 25 addresses after the previous one
            this.scanThreads = new IpScanThread[11];

            for(int ip = 0; ip < this.scanThreads.length; ++ip) {
                // The prefix is everything before the last dot, so "192.168.1.*" gives
                // "192.168.1". Worker k starts at 1 + 25k, which gives .1, .26, .51 and so on up
                // to .251 for k = 10.
                String base = subnet.substring(0, subnet.lastIndexOf("."));
                String fullIp = base + "." + (1 + ip * 25);
                this.scanThreads[ip] = new IpScanThread(this, fullIp, community);
                this.scanThreads[ip].start();
                if (debug != 0) {
                    break;
                }
            }

            if (debug == 0) {
                return;
            }
        }

        if (e.getSource() == this.stopButton) {
            // Pressing Stop before any scan has started finds no workers and does nothing.
            if (this.scanThreads == null) {
                return;
            }

            // The fixed count of 11 matches the array size created on Start.
            for(int i = 0; i < 11; ++i) {
                if (this.scanThreads[i] != null) {
                    this.scanThreads[i].cancel();
                    this.scanThreads[i] = null;
                }

                if (debug != 0) {
                    break;
                }
            }

            if (debug == 0) {
                return;
            }
        }

        if (e.getSource() == this.exportButton) {
            (new TableTextLines(this, this)).exportTable();
        }

    }

    private boolean isValidSubnet(String str) {
        int debug = MainFrame.controlFlag;
        StringTokenizer st = new StringTokenizer(str, ".");
        int i = st.countTokens();
        if (i != 4) {
            return false;
        } else {
            String[] octets = new String[i];

            for(int j = 0; st.hasMoreTokens(); ++j) {
                octets[j] = st.nextToken();
                // Only the first three tokens are range-checked inside the loop; the fourth is
                // checked after it.
                if (j < 3) {
                    try {
                        int num = Integer.parseInt(octets[j]);
                        if (num < 0 || num > 255) {
                            return false;
                        }
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }

                if (debug != 0) {
                    break;
                }
            }

            if (!octets[3].trim().equals("*") && !octets[3].trim().equals("0")) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns the panel's own array rather than a copy, including any slots nulled by Stop.
     */
    public IpScanThread[] getScanThreads() {
        return this.scanThreads;
    }
}
