/*
 * Provides a ping or trace-route panel for a dialog, plus static helpers that run the operating
 * system's ping, tracert or traceroute command. The mode, fixed at construction, picks the action
 * button. Pressing that button, or Enter in the host field, runs the command and passes its output
 * lines to a TextAreaMessageHandler on the output area. The static helpers start a
 * ProcessOutputReader on the new process; with a positive timeout they wait and then call exit on
 * it. The String variants collect the lines in a buffer instead.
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
    /**
     * The two mode values the constructor accepts; they also serve as the action button labels.
     */
    public static final String PING = "Ping";
    public static final String TRACE = "Trace Route";
    private String mode;
    private JTextField hostField;
    private JButton actionButton;
    private JTextArea outputArea;
    private JButton clearButton;
    private JButton exitButton;
    /**
     * Evaluated once when the class loads, so the command choice in ping and trace never changes
     * afterwards.
     */
    private static boolean windows = isWindows();
    private JDialog dialog;

    /**
     * The match ignores case and position, so any os.name containing "windows" in any letter case
     * counts.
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
     * mode must equal PING or TRACE: only those two values create actionButton, which the layout
     * and listener code below use.
     */
    public PingTracePanel(JDialog dialog, String mode) {
        super();
        int p = MainFrame.p;
        this.dialog = dialog;
        this.mode = mode;
        this.hostField = new JTextField(10);
        boolean matches = this.mode.equals("Ping");
        JPanel hostPanel;
        components:
        {
            buttonChosen:
            {
                if (p == 0) {
                    if (matches) {
                        this.actionButton = new JButton("Ping");
                        if (p == 0) {
                            break buttonChosen;
                        }
                    }

                    hostPanel = this;
                    if (p != 0) {
                        break components;
                    }

                    matches = ((PingTracePanel) hostPanel).mode.equals("Trace Route");
                }

                if (matches) {
                    this.actionButton = new JButton("Trace Route");
                }
            }

            this.outputArea = new JTextArea();
            this.outputArea.setEditable(false);
            this.clearButton = new JButton(MibBrowserUtil.getString("Clear"));
            this.exitButton = new JButton(MibBrowserUtil.getString("Exit"));
            hostPanel = new JPanel();
        }

        // Host label, field and action button form the top row; the scrolling output area fills
        // the centre, and the Clear and Exit buttons sit at the bottom.
        hostPanel.setLayout(new BorderLayout());
        hostPanel.add(new JLabel(MibBrowserUtil.getString("  Host: ")), "West");
        hostPanel.add(this.hostField, "Center");
        hostPanel.add(this.actionButton, "East");
        JPanel outputPanel = new JPanel(new BorderLayout());
        outputPanel.add(new JScrollPane(this.outputArea));
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(this.clearButton);
        buttonPanel.add(this.exitButton);
        this.setLayout(new BorderLayout());
        this.add(hostPanel, "North");
        this.add(outputPanel, "Center");
        this.add(buttonPanel, "South");
        // The panel itself handles all four sources. actionPerformed tells them apart by event
        // source, and Enter in the host field acts like the action button.
        this.actionButton.addActionListener(this);
        this.hostField.addActionListener(this);
        this.clearButton.addActionListener(this);
        this.exitButton.addActionListener(this);
    }

    /**
     * On Windows, ping runs with its default count; elsewhere "-c 3" limits it to three echo
     * requests. A timeout of zero or less returns right after starting the reader, without waiting
     * or calling exit. A positive timeout waits through wait2 and then calls exit.
     */
    public static void ping(String host, LineHandler handler, int timeout) throws IOException {
        Object unused = null;
        Process process;
        if (windows) {
            process = Runtime.getRuntime().exec(new String[]{"ping", host});
        }else {
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", host});
        }
        ProcessOutputReader reader = new ProcessOutputReader(process, handler);
        reader.start();
        if (MainFrame.p == 0) {
            if (timeout <= 0) {
                return;
            }
            reader.wait2(timeout);
        }
        reader.exit();
    }

    /**
     * Same as the handler form, but the lines go into a StringBuffer whose contents are returned
     * once ping returns.
     */
    public static String ping(String host, int timeout) throws IOException {
        StringBuffer buffer = new StringBuffer();
        ping(host, new BufferLineHandler(buffer), timeout);
        return buffer.toString();
    }

    /**
     * Runs tracert on Windows and traceroute elsewhere. It follows the same timeout rule as ping:
     * a non-positive timeout returns after start, and a positive one waits and then calls exit on
     * the reader.
     */
    public static void trace(String host, LineHandler handler, int timeout) throws IOException {
        Object unusedOutput = null;
        Object unusedError = null;
        Process process;
        if (windows) {
            process = Runtime.getRuntime().exec(new String[]{"tracert", host});
        } else {
            process = Runtime.getRuntime().exec(new String[]{"traceroute", host});
        }

        ProcessOutputReader reader = new ProcessOutputReader(process, handler);
        reader.start();

        if (MainFrame.p == 0) {
            if (timeout <= 0) {
                return;
            }

            reader.wait2(timeout);
        }

        reader.exit();
    }

    /**
     * Same as the handler form, but the lines go into a StringBuffer whose contents are returned
     * once trace returns.
     */
    public static String trace(String host, int timeout) throws IOException {
        StringBuffer buffer = new StringBuffer();
        trace(host, new BufferLineHandler(buffer), timeout);
        return buffer.toString();
    }

    /**
     * 动作执行
     */
    public void actionPerformed(ActionEvent event) {
        // The action button and the host field both run the command; Clear and Exit are checked
        // only when the source is neither of them.
        int p = MainFrame.p;
        Object source = event;
        PingTracePanel panel;
        otherButtons:
        {
            notRunning:
            {
                running:
                {
                    if (p == 0) {
                        if (source == null) {
                            break running;
                        }

                        source = event.getSource();
                    }

                    panel = this;
                    if (p == 0) {
                        if (source == panel.actionButton) {
                            break running;
                        }

                        source = event.getSource();
                        panel = this;
                    }

                    if (p != 0) {
                        break otherButtons;
                    }

                    if (source != panel.hostField) {
                        break notRunning;
                    }
                }

                String host = this.hostField.getText().trim();
                if (p != 0) {
                    return;
                }

                // An empty or blank host stops here with an error dialog and runs nothing.
                if (host.length() == 0) {
                    JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Please enter an IP address"), MibBrowserUtil.getString("Error"), 0);
                    return;
                }

                // Ping或者 Trace 操作
                command:
                {
                    try {
                        TextAreaMessageHandler handler = new TextAreaMessageHandler(this.outputArea);
                        boolean matches = this.mode.equals("Ping");
                        String target;
                        if (p == 0) {
                            if (matches) {
                                // A timeout of -1 makes ping and trace return right after starting
                                // the reader, so this handler does not wait on the command.
                                ping(host, handler, -1);
                                if (p == 0) {
                                    break command;
                                }
                            }

                            target = this.mode;
                            if (p != 0) {
                                trace(target, handler, -1);
                                break command;
                            }

                            matches = target.equals("Trace Route");
                        }

                        if (matches) {
                            target = host;
                            trace(target, handler, -1);
                        }
                    } catch (IOException e) {
                        // An IOException, for example when the command cannot be started, is shown
                        // over the main frame and logged.
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), MibBrowserUtil.getString("Error"), 0);
                        Logger2.error(e);
                    }
                }

                if (p == 0) {
                    return;
                }
            }

            source = event.getSource();
            panel = this;
        }

        // Clear empties the output area; Exit disposes the dialog passed in at construction.
        JButton button = panel.clearButton;
        if (p == 0) {
            if (source == button) {
                this.outputArea.setText("");
                if (p == 0) {
                    return;
                }
            }

            source = event.getSource();
            button = this.exitButton;
        }

        if (source == button) {
            this.dialog.dispose();
        }
    }

    /**
     * Only fills the host field; it does not start a command.
     */
    public void setAddress(String address) {
        this.hostField.setText(address);
    }
}
