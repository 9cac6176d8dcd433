/*
 * Swing panel that runs the system ping or traceroute command against a host the user types and
 * sends the command's output to a read-only text area. The constructor fixes the mode from the
 * type string, lays out the host field, action button, log area and clear and exit buttons, and
 * registers the panel as listener on all four controls. actionPerformed checks the input and calls
 * the static ping or trace method with a negative timeout, so the command keeps running in the
 * background while a TextAreaHandler receives its output. The static methods also work without a
 * panel, either with a handler or returning the collected text.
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

public class PingTracePanel extends JPanel implements ActionListener {
    public static final String PING = "Ping";
    public static final String TRACE = "Trace Route";
    private String _type;
    private JTextField _addressField;
    private JButton _actionButton;
    private JTextArea _resultArea;
    private JButton _clearButton;
    private JButton _exitButton;
    /**
     * Computed once when the class loads; it chooses the Windows command forms (plain ping,
     * tracert) over the Unix ones.
     */
    private static boolean _isWindows = isWindows();
    private JDialog _dialog;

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
     * Type must equal PING or TRACE exactly; otherwise no action button is created and
     * construction fails with a NullPointerException when the button is added.
     */
    public PingTracePanel(JDialog dialog, String Type) {
        _dialog = dialog;
        _type = Type;
        _addressField = new JTextField(10);
        if (_type.equals(PING))
            _actionButton = new JButton(PING);
        else if (_type.equals(TRACE))
            _actionButton = new JButton(TRACE);
        _resultArea = new JTextArea();
        _resultArea.setEditable(false);
        _clearButton = new JButton(MibBrowserUtil.getString("Clear"));
        _exitButton = new JButton(MibBrowserUtil.getString("Exit"));

        JPanel inputPanel = new JPanel();
        inputPanel.setLayout(new BorderLayout());
        inputPanel.add(new JLabel(MibBrowserUtil.getString("  Host: ")), BorderLayout.WEST);
        inputPanel.add(_addressField, BorderLayout.CENTER);
        inputPanel.add(_actionButton, BorderLayout.EAST);

        JPanel logPanel = new JPanel(new BorderLayout());

        logPanel.add(new JScrollPane(_resultArea));


        JPanel buttonPanel = new JPanel();
        buttonPanel.add(_clearButton);
        buttonPanel.add(_exitButton);

        setLayout(new BorderLayout());

        add(inputPanel, BorderLayout.NORTH);
        add(logPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        _actionButton.addActionListener(this);
        _addressField.addActionListener(this);
        _clearButton.addActionListener(this);
        _exitButton.addActionListener(this);
    }

    /**
     * Trims the input and rejects empty text, a leading '-' that the command would read as an
     * option, and embedded spaces or tabs, so the host is always one non-option argument. For
     * example " -c 5" and "a b" both throw IOException, while " host1 " becomes "host1".
     */
    private static String checkHost(String address) throws IOException {
        String host = String.valueOf(address).trim();
        if (host.length() == 0 || host.startsWith("-") || host.indexOf(' ') >= 0 || host.indexOf('\t') >= 0) {
            throw new IOException("Invalid host: " + host);
        }
        return host;
    }

    /**
     * exec gets an argument array, so the host is passed as one argument and no shell parses it; a
     * ProcessOutputReader thread feeds the output to the handler, and only a positive timeout
     * makes this call wait.
     */
    public static void ping(String address, MessageHandler handler, int timeout) throws IOException {
        Process process = null;
        String host = checkHost(address);
        if (_isWindows) {
            process = Runtime.getRuntime().exec(new String[] {"ping", host});
        } else {
            // Elsewhere, -c 3 stops ping after three echo requests, so the command ends on its
            // own.
            process = Runtime.getRuntime().exec(new String[] {"ping", "-c", "3", host});
        }
        ProcessOutputReader reader = new ProcessOutputReader(process, handler);
        reader.start();
        // without a positive timeout the reader keeps running in the background
        if (timeout <= 0) {
            return;
        }
        reader.waitForFinish(timeout);
        reader.exit();
    }

    /**
     * Returns the text gathered in a StringBuffer; with a timeout of zero or less it returns right
     * after starting the reader, so the result holds only what was collected by then.
     */
    public static String ping(String address, int timeout) throws IOException {
        StringBuffer sb = new StringBuffer();
        ping(address, new BufferHandler(sb), timeout);
        return sb.toString();
    }

    /**
     * Same flow as ping, but runs tracert on Windows and traceroute elsewhere, with no hop limit,
     * so only a positive timeout bounds the wait.
     */
    public static void trace(String address, MessageHandler handler, int timeout) throws IOException {
        Process process = null;
        String host = checkHost(address);
        if (_isWindows) {
            process = Runtime.getRuntime().exec(new String[] {"tracert", host});
        } else {
            process = Runtime.getRuntime().exec(new String[] {"traceroute", host});
        }
        ProcessOutputReader reader = new ProcessOutputReader(process, handler);
        reader.start();
        // without a positive timeout the reader keeps running in the background
        if (timeout <= 0) {
            return;
        }
        reader.waitForFinish(timeout);
        reader.exit();
    }

    public static String trace(String address, int timeout) throws IOException {
        StringBuffer sb = new StringBuffer();
        trace(address, new BufferHandler(sb), timeout);
        return sb.toString();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null event counts as pressing the action button, as does pressing Enter in the host
        // field.
        if (e == null || e.getSource() == _actionButton || e.getSource() == _addressField) {
            String address = _addressField.getText().trim();
            if (address.length() == 0) {
                JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Please enter an IP address"), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            try {
                MessageHandler handler = new TextAreaHandler(_resultArea);
                // A timeout of -1 makes these calls return at once, so the event thread is not
                // blocked while the command runs.
                if (_type.equals(PING))
                    ping(address, handler, -1);
                else if (_type.equals(TRACE))
                    trace(address, handler, -1);
            } catch (IOException ex) {
                // Both hosts rejected by checkHost and commands that fail to start arrive here as
                // IOException; they are shown and logged.
                JOptionPane.showMessageDialog(MainFrame.getFrame(), ex.toString(), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                Logger2.error(ex);
            }
        } else if (e.getSource() == _clearButton) {
            _resultArea.setText("");
        } else if (e.getSource() == _exitButton) {
            _dialog.dispose();
        }
    }

    /**
     * Fills in the host field without starting a run.
     */
    public void setAddress(String address) {
        _addressField.setText(address);
    }
}
