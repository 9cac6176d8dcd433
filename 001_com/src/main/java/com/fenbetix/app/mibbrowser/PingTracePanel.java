/*
 * A Swing panel that runs the system ping or traceroute command for a typed host and shows the
 * output in a read-only text area. The command string given to the constructor decides which tool
 * the action button runs; Clear empties the output and Exit disposes the hosting dialog. The
 * static ping and trace methods start the process and pass it to a ProcessOutputReader that feeds
 * a StringHandler. For a positive timeout they wait before stopping the reader. The String
 * overloads gather the same output into a buffer. The windows flag chooses between the Windows and
 * Unix command forms.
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

public class PingTracePanel extends JPanel
    implements ActionListener
{
    /**
     * The constructor and actionPerformed compare the command argument against these exact
     * strings, so it must be one of the two.
     */
    public static final String PING = "Ping";
    public static final String TRACE = "Trace Route";

    private String command;
    private JTextField hostField;
    private JButton actionButton;
    private JTextArea outputArea;
    private JButton clearButton;
    private JButton exitButton;

    /**
     * This is read once, when the class loads, and used by every later ping and trace call.
     */
    private static boolean windows = isWindows();
    private JDialog dialog;

    public static boolean isWindows()
    {
        // The test is a case-insensitive substring check: for example, "Windows 10" upper-cases to
        // "WINDOWS 10" and matches.
        return System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0;
    }

    public static boolean isLinux()
    {
        return System.getProperty("os.name").toUpperCase().indexOf("LINUX") >= 0;
    }

    public static boolean isOsX()
    {
    	return System.getProperty("os.name").toUpperCase().indexOf("MAC OS X") >= 0;
    }
    public PingTracePanel(JDialog dlg, String command)
    {
        boolean flag = MainFrame.controlFlag != 0;
        dialog = dlg;
        this.command = command;

        hostField = new JTextField(10);
        if(!flag && command.equals("Ping"))
        {
            actionButton = new JButton("Ping");
        }

        if(!flag && command.equals("Trace Route"))
        {
            actionButton = new JButton("Trace Route");
        }

        outputArea = new JTextArea();
        outputArea.setEditable(false);

        clearButton = new JButton(MibBrowserUtil.getString("Clear"));
        exitButton = new JButton(MibBrowserUtil.getString("Exit"));

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel(MibBrowserUtil.getString("  Host: ")), BorderLayout.WEST);
        panel.add(hostField, BorderLayout.CENTER);
        panel.add(actionButton, BorderLayout.EAST);

        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(new JScrollPane(outputArea));

        JPanel panel3 = new JPanel();
        panel3.add(clearButton);
        panel3.add(exitButton);

        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
        add(panel2, BorderLayout.CENTER);
        add(panel3, BorderLayout.SOUTH);

        // Pressing Enter in the host field reaches the same branch of actionPerformed as the
        // action button.
        actionButton.addActionListener(this);
        hostField.addActionListener(this);
        clearButton.addActionListener(this);
        exitButton.addActionListener(this);
    }

    /**
     * On non-Windows systems, -c 3 stops ping after three echo requests; on Windows, ping uses its
     * own default count.
     */
    public static void ping(String address, StringHandler output, int timeout)
        throws IOException
    {
        Process p = null;
        Runtime rt = Runtime.getRuntime();
        if(windows)
        {
            p = rt.exec(new String[] {"ping", address.trim()});
        } else
        {
            p = rt.exec(new String[] {"ping", "-c", "3", address.trim()});
        }

        ProcessOutputReader reader = new ProcessOutputReader(p, output);
        reader.start();
        // When controlFlag is nonzero, the timeout is ignored and exit is called on the reader
        // straight after start.
        if(MainFrame.controlFlag == 0)
        {
            // without a positive timeout the reader keeps running
            if(timeout <= 0)
            {
                return;
            }
            reader.wait2(timeout);
        }
        reader.exit();
    }

    /**
     * With a timeout of zero or less, this returns as soon as the reader starts, so the string
     * holds only what the handler had received by then.
     */
    public static String ping(String address, int timeout)
        throws IOException
    {
        StringBuffer buffer = new StringBuffer();
        ping(address, new StringBufferHandler(buffer), timeout);
        return buffer.toString();
    }

    /**
     * Runs tracert on Windows and traceroute elsewhere, with only the trimmed address as the
     * argument.
     */
    public static void trace(String address, StringHandler output, int timeout)
        throws IOException
    {
        Process p = null;
        Runtime rt = Runtime.getRuntime();
        if(windows)
        {
            p = rt.exec(new String[] {"tracert", address.trim()});
        } else
        {
            p = rt.exec(new String[] {"traceroute", address.trim()});
        }

        ProcessOutputReader reader = new ProcessOutputReader(p, output);
        reader.start();
        if(MainFrame.controlFlag == 0)
        {
            // without a positive timeout the reader keeps running
            if(timeout <= 0)
            {
                return;
            }
            reader.wait2(timeout);
        }
        reader.exit();
    }

    public static String trace(String address, int timeout)
        throws IOException
    {
        StringBuffer buffer = new StringBuffer();
        trace(address, new StringBufferHandler(buffer), timeout);
        return buffer.toString();
    }

    public void actionPerformed(ActionEvent evt)
    {
        boolean flag = MainFrame.controlFlag != 0;
        // A null event takes the same branch as the action button or Enter in the host field.
        if(!flag && (evt == null ||  evt.getSource() == actionButton || evt.getSource() == hostField))
        {
            // Surrounding whitespace is trimmed; if nothing is left, an error is shown and no
            // process is started.
            String address = hostField.getText().trim();
            if(flag)
            {
                return;
            }
            if(address.length() == 0)
            {
                JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Please enter an IP address"), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            try
            {
                TextAreaMessageHandler handler = new TextAreaMessageHandler(outputArea);
                if(!flag && command.equals("Ping"))
                {

                    // Passing -1 makes ping return right after starting the reader, without
                    // calling wait2 or exit; TextAreaMessageHandler then writes the output into
                    // the text area.
                    ping(address, handler, -1);
                }
                if(!flag && command.equals("Trace Route"))
                {

                    trace(address, handler, -1);
                }

            }
            catch(IOException e)
            {
                // Failures to start the process, such as a missing ping or traceroute executable,
                // are shown and logged, and the panel stays open.
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                              e.toString(),
                                              MibBrowserUtil.getString("Error"),
                                              JOptionPane.ERROR_MESSAGE);
                Logger2.error(e);
            }
            // After a run is started the method returns here, so the Clear and Exit checks below
            // are not reached.
            if(!flag)
            {
                return;
            }
        }
        if(!flag && evt.getSource() == clearButton)
        {
            outputArea.setText("");
            return;
        }

        // When controlFlag is nonzero, any event that reaches this point closes the dialog.
        if(flag || evt.getSource() == exitButton)
        {
            dialog.dispose();
        }
    }

    /**
     * Only fills in the host field; nothing runs until the button is pressed, Enter is typed, or
     * actionPerformed is called.
     */
    public void setAddress(String address)
    {
        hostField.setText(address);
    }

}
