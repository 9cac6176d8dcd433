/*
 * Provides a Swing panel, placed in a dialog supplied by the caller, that runs the operating
 * system's ping or trace-route command for a typed host and streams the output into a read-only
 * text area. The constructor fixes the mode from the type string and wires every button and the
 * host field to actionPerformed. That handler checks the input and calls the static ping or trace
 * method with no timeout. Those methods pick the Windows or non-Windows command from a flag
 * computed once at class load, hand the process to a ProcessRunner feeding an OutputSink, and can
 * wait and stop it. Overloads that return a String collect the same output into a buffer for
 * callers that need text rather than a live view.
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

/**
 * The panel for ping and trace route.
 */

public class PingTracePanel extends JPanel implements ActionListener {

    /**
     * Used both as the mode value passed to the constructor and as the label of the action button.
     */
    public static final String PING = "Ping";
    public static final String TRACE = "Trace Route";
    private String _type;
    private JTextField _addressField;
    private JButton _actionButton;
    private JTextArea _resultArea;
    private JButton _clearButton;
    private JButton _exitButton;
    /**
     * Evaluated once when the class loads, so ping and trace choose the command form without
     * reading the os.name property again.
     */
    private static boolean _isWindows = isWindows();
    private JDialog _dialog;

    /**
     * Case-insensitive substring match on the os.name system property; for example "Windows 10"
     * upper-cases to text containing "WINDOWS" and returns true.
     */
    public static boolean isWindows() {
        return System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0;
    }

    public static boolean isLinux() {
        return System.getProperty("os.name").toUpperCase().indexOf("LINUX") >= 0;
    }
    
    public static boolean isOsX() {
        return System.getProperty("os.name").toUpperCase().indexOf("MAC OS X")>= 0;
    }

    /**
     * type must equal PING or TRACE, because only those values create the action button that the
     * layout and the listener wiring below use.
     */
    public PingTracePanel(JDialog dialog, String type) {
        super();
        _dialog = dialog;
        _type = type;
        _addressField = new JTextField(10);

        if (_type.equals(PING)) {
            _actionButton = new JButton(PING);
        }
        if (_type.equals(TRACE)) {
            _actionButton = new JButton(TRACE);
        }
        _resultArea = new JTextArea();
        _resultArea.setEditable(false);

        _clearButton = new JButton(MibBrowserUtil.getString("Clear"));
        _exitButton = new JButton(MibBrowserUtil.getString("Exit"));

        JPanel top = new JPanel();
        top.setLayout(new BorderLayout());
        top.add(new JLabel(MibBrowserUtil.getString("  Host: ")), BorderLayout.WEST);
        top.add(_addressField, BorderLayout.CENTER);
        top.add(_actionButton, BorderLayout.EAST);

        JPanel resultPanel = new JPanel(new BorderLayout());
        resultPanel.add(new JScrollPane(_resultArea));

        JPanel bottom = new JPanel();
        bottom.add(_clearButton);
        bottom.add(_exitButton);
        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(resultPanel, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);

        _actionButton.addActionListener(this);
        // Pressing Enter in the host field fires the same action as the button.
        _addressField.addActionListener(this);
        _clearButton.addActionListener(this);
        _exitButton.addActionListener(this);
    }

    /**
     * Trims the address and rejects an empty value or one starting with "-", so the host cannot be
     * read as a command-line option by ping or traceroute; String.valueOf turns a null address
     * into the text "null".
     */
    private static String hostArgument(String addr) throws IOException {
        String host = String.valueOf(addr).trim();
        if (host.length() == 0 || host.startsWith("-")) {
            throw new IOException("Invalid host: " + host);
        }
        return host;
    }

    public static void ping(String addr, OutputSink output, int timeout) throws IOException {
        // ping statement
        String[] cmd = null;
        Process proc = null;
        String host = hostArgument(addr);

        if (_isWindows) {
            // Passing an argument array rather than a single command string keeps the host as one
            // argument, with no shell parsing.
            cmd = new String[] {"ping", host};
            proc = Runtime.getRuntime().exec(cmd);
        } else {
            // "-c 3" stops after three echo requests; the Windows form relies on that command's
            // own default count.
            cmd = new String[] {"ping", "-c", "3", host};
            proc = Runtime.getRuntime().exec(cmd);
        }

        // start to read ping output message
        ProcessRunner runner = new ProcessRunner(proc, output);
        runner.start();

        // without a timeout the runner is left running
        if(timeout <= 0) {
            return;
        }
        // With a positive timeout the caller blocks in wait2 before exit is called on the runner.
        runner.wait2(timeout);
        runner.exit();
    }

    /**
     * The returned text holds only what reached the buffer by the time ping returns, so a timeout
     * of zero or less can give partial or empty output.
     */
    public static String ping(String addr, int timeout) throws IOException {
        StringBuffer buffer = new StringBuffer();
        ping(addr,new BufferOutputSink(buffer), timeout);
        return buffer.toString();
    }

    /**
     * Follows the same flow as ping, using tracert on Windows and traceroute elsewhere; no hop or
     * count limit is passed.
     */
    public static void trace(String addr, OutputSink output, int timeout) throws IOException {
        // trace route statement
        String[] cmd = null;
        Process proc = null;
        String host = hostArgument(addr);

        if (_isWindows) {
            cmd = new String[] {"tracert", host};
            proc = Runtime.getRuntime().exec(cmd);
        } else {
            cmd = new String[] {"traceroute", host};
            proc = Runtime.getRuntime().exec(cmd);
        }

        // start to read trace route output message
        ProcessRunner runner = new ProcessRunner(proc, output);
        runner.start();

        // without a timeout the runner is left running
        if(timeout <= 0) {
            return;
        }
        runner.wait2(timeout);
        runner.exit();
    }

    public static String trace(String addr, int timeout) throws IOException {
        StringBuffer buffer = new StringBuffer();
        trace(addr,new BufferOutputSink(buffer), timeout);
        return buffer.toString();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = null;
        if (e != null) {
            source = e.getSource();
        }
        // A null event is treated like a press of the action button, so code can call
        // actionPerformed(null) to run the command for the current field text.
        if (e == null || source == _actionButton || source == _addressField) {
            // validate ip address
            String addr = _addressField.getText().trim();
            // Only emptiness is checked here; hostArgument does the dash check and reports it
            // through the IOException branch below.
            if (addr.length() == 0) {
                JOptionPane.showMessageDialog(this,
                        MibBrowserUtil.getString("Please enter an IP address"),
                        MibBrowserUtil.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            try {
                TextAreaOutputSink output = new TextAreaOutputSink(_resultArea);

                // ping statement
                boolean doing = _type.equals(PING);
                if (doing) {
                    // A timeout of -1 makes ping return right after starting the runner, so this
                    // handler does not wait for the command while output keeps arriving in the
                    // text area.
                    ping(addr, output, -1);
                }

                // trace route
                doing = _type.equals(TRACE);
                if (doing) {
                    trace(addr, output, -1);
                }
            }
            catch (IOException ex) {
                // Failures are shown over the main frame rather than this panel, and are also
                // logged.
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        ex.toString(),
                        MibBrowserUtil.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
                Logger2.error(ex);
            }
        } else if (source == _clearButton) {
            _resultArea.setText("");
        } else if (source == _exitButton) {
            // Closes the owning dialog that was passed to the constructor.
            _dialog.dispose();
        }
    }

    public void setAddress(String addr) {
        _addressField.setText(addr);
    }

}
