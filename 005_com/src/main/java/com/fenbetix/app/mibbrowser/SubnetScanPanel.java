/*
 * Swing panel for scanning a subnet. A toolbar takes a pattern such as 192.168.1.* and a read
 * community. Start, or Enter in either field, validates the pattern, empties the result table and
 * launches 11 PingSweepThread workers, and Stop ends them. Workers receive this panel, and the
 * static accessors at the end expose its table, status bar, start button and thread counter to
 * other classes in the package. Results use the columns in COLUMN_NAMES, and the Export button
 * hands the panel to TableCsvSource.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.minerix.AlternateRowTable;
import com.minerix.AntiAliasedLabel;
import com.minerix.StyledButton;
import com.minerix.ToolBar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("ALL")
public class SubnetScanPanel extends JPanel implements ActionListener {
    private JTextField subnetField;
    private JTextField communityField;
    private StyledButton startButton;
    private StyledButton stopButton;
    private AlternateRowTable resultTable;
    private StatusBar statusPanel;
    /**
     * Holds one slot per worker; it is null until the first scan, and each slot is set to null
     * when Stop ends its worker.
     */
    private PingSweepThread[] scanThreads;
    /**
     * Reset to 0 at each start and handed out through nextThreadIndex.
     */
    private int threadCounter;
    static final String[] COLUMN_NAMES;
    static boolean IS_WINDOWS;
    static boolean IS_MAC;

    public SubnetScanPanel() {
        this.scanThreads = null;
        this.threadCounter = 0;
        this.subnetField = new JTextField(40);
        this.communityField = new JTextField("public", 25);
        this.startButton = new StyledButton(MibBrowserUtil.getString("Start"));
        this.stopButton = new StyledButton(MibBrowserUtil.getString("Stop"));
        StyledButton styledButton = new StyledButton("Export");
        ToolBar toolBar = new ToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new AntiAliasedLabel(MibBrowserUtil.getString("Subnet ( such as 192.168.1.* ) ")));
        toolBar.add(this.subnetField);
        toolBar.add(new AntiAliasedLabel(MibBrowserUtil.getString(" Read Community ")));
        toolBar.add(this.communityField);
        toolBar.add(this.startButton);
        toolBar.add(this.stopButton);
        toolBar.add(styledButton);
        DefaultTableModel defaultTableModel = new DefaultTableModel(COLUMN_NAMES, 0);
        this.resultTable = new AlternateRowTable(defaultTableModel);
        // Selection mode 0 is ListSelectionModel.SINGLE_SELECTION.
        this.resultTable.getSelectionModel().setSelectionMode(0);
        this.statusPanel = new StatusBar(this);
        this.setLayout(new BorderLayout());
        this.add(toolBar, "North");
        this.add(new JScrollPane(this.resultTable), "Center");
        this.add(this.statusPanel, "South");
        // Start and Enter in either text field trigger a scan, and Stop shares this handler;
        // actionPerformed tells them apart by event source.
        this.startButton.addActionListener(this);
        this.subnetField.addActionListener(this);
        this.communityField.addActionListener(this);
        this.stopButton.addActionListener(this);
        // Export gets its own listener, which is given this panel.
        styledButton.addActionListener(new TableCsvSource(this));
    }

    /**
     * With controlFlag 0, the labelled blocks send the start button and both text fields to the
     * scan code after the start block, and any other source to the stop check at the end.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        int flag = MainFrame.controlFlag;
        Object source = actionEvent.getSource();
        SubnetScanPanel panel = this;
        SubnetScanPanel stopPanel;
        stopCheck:
        {
            notStart:
            {
                start:
                {
                    if (flag == 0) {
                        if (source == panel.startButton) {
                            break start;
                        }
                        source = actionEvent.getSource();
                        panel = this;
                    }
                    JTextField field = panel.subnetField;
                    if (flag == 0) {
                        if (source == field) {
                            break start;
                        }
                        source = actionEvent.getSource();
                        stopPanel = this;
                        if (flag != 0) {
                            break stopCheck;
                        }
                        field = stopPanel.communityField;
                    }
                    if (source != field) {
                        break notStart;
                    }
                }
                String string = this.subnetField.getText();
                String string2 = new String(this.communityField.getText());
                // The pattern is checked before anything changes, so an invalid entry leaves a
                // running scan and the table untouched.
                int valid = this.isValidSubnet(string) ? 1 : 0;
                if (flag == 0) {
                    if (valid == 0) {
                        JOptionPane.showMessageDialog(this,
                                MibBrowserUtil.getString("Please enter a subnet such as \"192.168.1.*\"\nor \"192.168.1.0\"."),
                                MibBrowserUtil.getString("Error"), 0);
                        return;
                    }
                    // A scan that is still running and was not stopped is left to finish.
                    if (!this.startButton.isEnabled() && this.scanThreads != null && this.scanThreads[0] != null) {
                        return;
                    }
                    // threadCounter restarts at 0 before any worker starts, and Start stays
                    // disabled; this method never re-enables it, though startButtonOf exposes the
                    // button to other code.
                    this.threadCounter = 0;
                    this.startButton.setEnabled(false);
                    valid = this.resultTable.getRowCount();
                }
                int n = valid;
                // Rows are removed from the last index down, so each removal leaves lower indexes
                // in place; for example, 3 rows go as 2, 1, 0.
                int n2 = n - 1;
                while (true) {
                    if (n2 >= 0) {
                        ((DefaultTableModel) this.resultTable.getModel()).removeRow(n2);
                        n2--;
                        if (flag == 0) {
                            if (flag == 0) {
                                continue;
                            }
                            this.scanThreads = new PingSweepThread[11];
                        }
                    } else {
                        // Eleven slots of 25 addresses cover block starts from 1 to 251.
                        this.scanThreads = new PingSweepThread[11];
                    }
                    String string3 = string.substring(0, string.lastIndexOf("."));
                    // each thread scans its own block of 25 host addresses
                    int index = 0;
                    while (index < this.scanThreads.length) {
                        String string4 = string3 + "." + (1 + index * 25);
                        this.scanThreads[index] = new PingSweepThread(this, string4, string2);
                        this.scanThreads[index].start();
                        index++;
                        if (flag != 0) {
                            return;
                        }
                        if (flag != 0) {
                            break;
                        }
                    }
                    if (flag != 0) {
                        break;
                    }
                    // Returns once all workers are started, so a start event never reaches the
                    // stop check below.
                    return;
                }
            }
            source = actionEvent.getSource();
            stopPanel = this;
        }
        // Stop ends each non-null worker and clears its slot; the array stays allocated but empty,
        // so the running-scan guard above no longer blocks a new start.
        if (source == stopPanel.stopButton && this.scanThreads != null) {
            int index = 0;
            do {
                // 11 matches the length of the array made at start.
                if (index >= 11) {
                    return;
                }
                PingSweepThread thread = this.scanThreads[index];
                if (flag == 0) {
                    if (thread != null) {
                        thread = this.scanThreads[index];
                        thread.end();
                        this.scanThreads[index] = null;
                    }
                } else {
                    thread.end();
                    this.scanThreads[index] = null;
                }
                index++;
            } while (flag == 0);
        }
    }

    private boolean isValidSubnet(String string) {
        int flag = MainFrame.controlFlag;
        // StringTokenizer skips empty tokens, so repeated dots do not add parts and 192..168.1.*
        // still counts as four.
        StringTokenizer stringTokenizer = new StringTokenizer(string, ".");
        int n = stringTokenizer.countTokens();
        int size = n;
        if (flag == 0) {
            if (size != 4) {
                return false;
            }
            size = n;
        }
        String[] stringArray = new String[size];
        int index = 0;
        int result;
        while (true) {
            if (stringTokenizer.hasMoreTokens()) {
                stringArray[index] = stringTokenizer.nextToken();
                if (flag == 0) {
                    result = index;
                    if (flag != 0) {
                        break;
                    }
                    // Only tokens 0 to 2 are range-checked here; the fourth is tested after the
                    // loop.
                    if (result < 3) {
                        try {
                            int n3 = Integer.parseInt(stringArray[index]);
                            int octet = n3;
                            if (flag != 0) {
                                return octet != 0;
                            }
                            if (octet < 0) {
                                octet = 0;
                                return octet != 0;
                            }
                            octet = n3;
                            if (flag != 0) {
                                return octet != 0;
                            }
                            if (octet > 255) {
                                octet = 0;
                                return octet != 0;
                            }
                        } catch (NumberFormatException e) {
                            // Non-numeric octets, including ones with spaces such as " 1", reject
                            // the subnet.
                            return false;
                        }
                    }
                    index++;
                }
                if (flag == 0) {
                    continue;
                }
            }
            result = stringArray[3].trim().equals("*") ? 1 : 0;
            break;
        }
        if (flag == 0) {
            if (result == 0) {
                // A last part that is not * gets a second chance as the literal 0.
                result = stringArray[3].trim().equals("0") ? 1 : 0;
                if (flag != 0) {
                    return result != 0;
                }
                if (result == 0) {
                    return false;
                }
            }
            result = 1;
        }
        return result != 0;
    }

    /**
     * Returns the array itself, so callers see slots cleared by Stop.
     */
    public PingSweepThread[] getThreads() {
        return this.scanThreads;
    }

    static AlternateRowTable resultTableOf(SubnetScanPanel subnetScanPanel) {
        return subnetScanPanel.resultTable;
    }

    static StatusBar statusPanelOf(SubnetScanPanel subnetScanPanel) {
        return subnetScanPanel.statusPanel;
    }

    /**
     * Post-increment, so after a reset the first caller gets 0 and the next gets 1.
     */
    static int nextThreadIndex(SubnetScanPanel subnetScanPanel) {
        return subnetScanPanel.threadCounter++;
    }

    static int threadCounterOf(SubnetScanPanel subnetScanPanel) {
        return subnetScanPanel.threadCounter;
    }

    static StyledButton startButtonOf(SubnetScanPanel subnetScanPanel) {
        return subnetScanPanel.startButton;
    }

    static {
        // Headers are translated through MibBrowserUtil.getString once, when the class loads.
        COLUMN_NAMES = new String[]{MibBrowserUtil.getString("IP address"), MibBrowserUtil.getString("MAC"), MibBrowserUtil.getString("sysDescr"), MibBrowserUtil.getString("sysObjectID"), MibBrowserUtil.getString("sysUpTime"), MibBrowserUtil.getString("sysContact"), MibBrowserUtil.getString("sysName"), MibBrowserUtil.getString("sysLocation")};
        IS_WINDOWS = PlatformUtil.isWindows();
        IS_MAC = PlatformUtil.isOsX();
    }
}
