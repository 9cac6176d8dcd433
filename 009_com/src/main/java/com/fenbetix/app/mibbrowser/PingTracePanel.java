/*
 * Runs the system ping or traceroute command against a host typed into a dialog panel and shows
 * its output in a read-only text area. The Swing panel and the static ping and trace methods share
 * one path: the host is checked by hostArgument, the matching command is launched as an argument
 * array, and a ProcessOutputReader feeds the process output to a LogHandler. The panel passes a
 * TextAreaLogHandler, while the String-returning overloads collect output into a StringBuffer. The
 * Windows flag is read once, when the class loads, and picks the command names.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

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

public class PingTracePanel extends JPanel implements ActionListener
{
    public static final String PING = "Ping";
    public static final String TRACE = "Trace Route";
    private String _type;
    private JTextField _addressField;
    private JButton _actionButton;
    private JTextArea _resultArea;
    private JButton _clearButton;
    private JButton _exitButton;
    private static boolean _isWindows;
    private JDialog _dialog;
    
    /**
     * Matches anywhere in the upper-cased os.name, so a value such as "Windows 10" returns true.
     */
    public static boolean isWindows() {
        return System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0;
    }
    
    public static boolean isLinux() {
        return System.getProperty("os.name").toUpperCase().indexOf("LINUX") >= 0;
    }
    
    public static boolean isOsX() {
        return System.getProperty("os.name").toUpperCase().indexOf("MAC OS X") >= 0;
    }
    
    /**
     * The type must equal PING or TRACE, because the action button is only created for those two
     * values and the listener is attached to it unconditionally below.
     */
    public PingTracePanel(final JDialog dialog, final String type) {
        super();
        this._dialog = dialog;
        this._type = type;
        this._addressField = new JTextField(10);
        if (this._type.equals("Ping")) {
            this._actionButton = new JButton("Ping");
        }
        if (this._type.equals("Trace Route")) {
            this._actionButton = new JButton("Trace Route");
        }
        this._resultArea = new JTextArea();
        this._resultArea.setEditable(false);
        this._clearButton = new JButton(MibBrowserUtil.getString("Clear"));
        this._exitButton = new JButton(MibBrowserUtil.getString("Exit"));
        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel(MibBrowserUtil.getString("  Host: ")), "West");
        panel.add(this._addressField, "Center");
        panel.add(this._actionButton, "East");
        final JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(new JScrollPane(this._resultArea));
        final JPanel panel3 = new JPanel();
        panel3.add(this._clearButton);
        panel3.add(this._exitButton);
        this.setLayout(new BorderLayout());
        this.add(panel, "North");
        this.add(panel2, "Center");
        this.add(panel3, "South");
        this._actionButton.addActionListener(this);
        // Pressing Enter in the host field runs the same action as clicking the button.
        this._addressField.addActionListener(this);
        this._clearButton.addActionListener(this);
        this._exitButton.addActionListener(this);
    }
    
    private static String hostArgument(final String s) throws IOException {
        final String host = (s == null) ? "" : s.trim();
        if (host.length() == 0 || host.startsWith("-") || host.matches(".*\\s.*")) {
            throw new IOException("Invalid host: " + s);
        }
        return host;
    }
    
    public static void ping(final String s, final LogHandler logHandler, final int n) throws IOException {
        final String host = hostArgument(s);
        Process exec;
        if (PingTracePanel._isWindows) {
            // The argument array is passed straight to the process without a shell, so the host
            // stays one argument.
            exec = Runtime.getRuntime().exec(new String[] { "ping", host });
        }
        else {
            // Without a count, ping on these systems keeps sending until it is stopped, so "-c 3"
            // ends it after three requests.
            exec = Runtime.getRuntime().exec(new String[] { "ping", "-c", "3", host });
        }
        final ProcessOutputReader processOutputReader = new ProcessOutputReader(exec, logHandler);
        processOutputReader.start();
        // a positive time limit waits for the output, then stops the process
        if (n > 0) {
            processOutputReader.wait2(n);
            processOutputReader.exit();
        }
    }
    
    /**
     * Pass a positive n so that the call waits before the buffer is read into the returned string.
     */
    public static String ping(final String s, final int n) throws IOException {
        final StringBuffer sb = new StringBuffer();
        ping(s, new StringBufferLogHandler(sb), n);
        return sb.toString();
    }
    
    public static void trace(final String s, final LogHandler logHandler, final int n) throws IOException {
        final String host = hostArgument(s);
        Process exec;
        if (PingTracePanel._isWindows) {
            exec = Runtime.getRuntime().exec(new String[] { "tracert", host });
        }
        else {
            exec = Runtime.getRuntime().exec(new String[] { "traceroute", host });
        }
        final ProcessOutputReader processOutputReader = new ProcessOutputReader(exec, logHandler);
        processOutputReader.start();
        // a positive time limit waits for the output, then stops the process
        if (n > 0) {
            processOutputReader.wait2(n);
            processOutputReader.exit();
        }
    }
    
    public static String trace(final String s, final int n) throws IOException {
        final StringBuffer sb = new StringBuffer();
        trace(s, new StringBufferLogHandler(sb), n);
        return sb.toString();
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // A null event falls through to the ping or trace path, as do the button and the Enter key
        // in the field.
        if (actionEvent != null && actionEvent.getSource() != this._actionButton && actionEvent.getSource() != this._addressField) {
            if (actionEvent.getSource() == this._clearButton) {
                this._resultArea.setText("");
            }
            else if (actionEvent.getSource() == this._exitButton) {
                this._dialog.dispose();
            }
            return;
        }
        final String trim = this._addressField.getText().trim();
        if (trim.length() == 0) {
            // The last argument, 0, is JOptionPane.ERROR_MESSAGE.
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Please enter an IP address"), MibBrowserUtil.getString("Error"), 0);
        }
        else {
            try {
                final TextAreaLogHandler textAreaLogHandler = new TextAreaLogHandler(this._resultArea);
                if (this._type.equals("Ping")) {
                    // A time limit of -1 skips the wait and exit steps, so the event thread
                    // returns at once instead of waiting for the command.
                    ping(trim, textAreaLogHandler, -1);
                }
                else if (this._type.equals("Trace Route")) {
                    trace(trim, textAreaLogHandler, -1);
                }
            }
            catch (IOException ex) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), ex.toString(), MibBrowserUtil.getString("Error"), 0);
                Logger2.error(ex);
            }
        }
    }
    
    public void setAddress(final String text) {
        this._addressField.setText(text);
    }
    
    static {
        // Runs once at class load, after the field declaration, so every ping and trace call sees
        // the flag already set.
        PingTracePanel._isWindows = isWindows();
    }
}
