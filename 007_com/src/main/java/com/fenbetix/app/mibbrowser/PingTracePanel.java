/*
 * Runs the system ping or traceroute command against a host the user types and feeds the command's
 * output into a read-only text area. Static helpers run either command into any TextSink or
 * collect the output into a string. The mode passed to the constructor, PING_TYPE or
 * TRACE_ROUTE_TYPE, sets both the action button's label and which command runs. On Windows, ping
 * runs with no count option and tracert is used; elsewhere the commands are ping -c 3 and
 * traceroute.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PingTracePanel
extends JPanel
implements ActionListener {
    /**
     * These mode values are compared against the mode string in the constructor and in
     * actionPerformed.
     */
    public static final String PING_TYPE = "Ping";
    public static final String TRACE_ROUTE_TYPE = "Trace Route";
    private String mode;
    private JTextField hostField;
    private JButton actionButton;
    private JTextArea outputArea;
    private JButton clearButton;
    private JButton exitButton;
    /**
     * The OS check runs once, when the class loads, and every later command choice uses it.
     */
    private static boolean windows = PingTracePanel.isWindows();
    private JDialog dialog;

    public static boolean isWindows() {
        // Each OS check is a case-insensitive substring test on the os.name system property.
        return System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0;
    }

    public static boolean isLinux() {
        return System.getProperty("os.name").toUpperCase().indexOf("LINUX") >= 0;
    }

    public static boolean isMacOs() {
        return System.getProperty("os.name").toUpperCase().indexOf("MAC OS X") >= 0;
    }

    /**
     * The mode must equal one of the two constants; any other value creates no action button.
     */
    public PingTracePanel(JDialog jDialog, String string) {
        this.dialog = jDialog;
        this.mode = string;
        this.hostField = new JTextField(10);
        if (this.mode.equals("Ping")) {
            this.actionButton = new JButton("Ping");
        }
        if (this.mode.equals("Trace Route")) {
            this.actionButton = new JButton("Trace Route");
        }
        this.outputArea = new JTextArea();
        this.outputArea.setEditable(false);
        this.clearButton = new JButton(com.fenbetix.util.AppUtils.getMessage("Clear"));
        this.exitButton = new JButton(com.fenbetix.util.AppUtils.getMessage("Exit"));
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());
        jPanel.add(new JLabel(com.fenbetix.util.AppUtils.getMessage("  Host: ")), "West");
        jPanel.add(this.hostField, "Center");
        jPanel.add(this.actionButton, "East");
        JPanel jPanel2 = new JPanel(new BorderLayout());
        jPanel2.add(new JScrollPane(this.outputArea));
        JPanel jPanel3 = new JPanel();
        jPanel3.add(this.clearButton);
        jPanel3.add(this.exitButton);
        this.setLayout(new BorderLayout());
        this.add(jPanel, "North");
        this.add(jPanel2, "Center");
        this.add(jPanel3, "South");
        this.actionButton.addActionListener(this);
        // Pressing Enter in the host field does the same as the action button.
        this.hostField.addActionListener(this);
        this.clearButton.addActionListener(this);
        this.exitButton.addActionListener(this);
    }

    /**
     * A positive n is passed to the reader's pause, and only the reader is stopped afterwards;
     * this method never destroys the process. When n is zero or negative the method returns right
     * after starting the reader.
     */
    public static void runPing(String string, TextSink textSink, int n) throws IOException {
        Process process = null;
        // The host is passed as a single argument so it cannot add further ones.
        if (windows) {
            process = Runtime.getRuntime().exec(new String[] {"ping", string});
        } else {
            process = Runtime.getRuntime().exec(new String[] {"ping", "-c", "3", string});
        }
        ProcessOutputReader processOutputReader = new ProcessOutputReader(process, textSink);
        processOutputReader.start();
        if (n > 0) {
            processOutputReader.pause(n);
            processOutputReader.stop();
        }
    }

    /**
     * With n zero or negative the method returns once the reader is started, so the returned
     * string may not yet hold the command's output.
     */
    public static String pingOutput(String string, int n) throws IOException {
        StringBuffer stringBuffer = new StringBuffer();
        PingTracePanel.runPing(string, new StringBufferSink(stringBuffer), n);
        return stringBuffer.toString();
    }

    /**
     * Follows the same limit rule as runPing; only the command names differ.
     */
    public static void runTraceRoute(String string, TextSink textSink, int n) throws IOException {
        Process process = null;
        if (windows) {
            process = Runtime.getRuntime().exec(new String[] {"tracert", string});
        } else {
            process = Runtime.getRuntime().exec(new String[] {"traceroute", string});
        }
        ProcessOutputReader processOutputReader = new ProcessOutputReader(process, textSink);
        processOutputReader.start();
        if (n > 0) {
            processOutputReader.pause(n);
            processOutputReader.stop();
        }
    }

    public static String traceRouteOutput(String string, int n) throws IOException {
        StringBuffer stringBuffer = new StringBuffer();
        PingTracePanel.runTraceRoute(string, new StringBufferSink(stringBuffer), n);
        return stringBuffer.toString();
    }

    public void actionPerformed(ActionEvent actionEvent) {
        int n = MainFrame.controlFlag;
        // A null event counts as a run request, so code can start a run directly, for example
        // after setHost.
        if (actionEvent == null || actionEvent.getSource() == this.actionButton || actionEvent.getSource() == this.hostField) {
            String string = this.hostField.getText().trim();
            // An empty or all-blank host shows an error and starts nothing.
            if (string.length() == 0) {
                JOptionPane.showMessageDialog(this, com.fenbetix.util.AppUtils.getMessage("Please enter an IP address"), com.fenbetix.util.AppUtils.getMessage("Error"), 0);
                return;
            }
            try {
                TextAreaSink textAreaSink = new TextAreaSink(this.outputArea);
                if (this.mode.equals("Ping")) {
                    // A limit of -1 starts the command without pausing the event thread.
                    PingTracePanel.runPing(string, textAreaSink, -1);
                }
                if (this.mode.equals("Trace Route")) {
                    PingTracePanel.runTraceRoute(string, textAreaSink, -1);
                }
            }
            catch (IOException iOException) {
                // A failure to start the command is both shown and logged; the panel stays usable.
                JOptionPane.showMessageDialog(MainFrame.getFrame(), iOException.toString(), com.fenbetix.util.AppUtils.getMessage("Error"), 0);
                Logger.error(iOException);
            }
            if (n == 0) return;
        }
        // Clear empties the output area; Exit disposes the dialog passed to the constructor.
        if (actionEvent.getSource() == this.clearButton) {
            this.outputArea.setText("");
            if (n == 0) return;
        }
        if (actionEvent.getSource() != this.exitButton) return;
        this.dialog.dispose();
    }

    /**
     * Lets a caller fill in the host before the user or actionPerformed(null) starts a run.
     */
    public void setHost(String string) {
        this.hostField.setText(string);
    }
}
