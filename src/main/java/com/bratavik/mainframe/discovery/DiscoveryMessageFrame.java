package com.bratavik.mainframe.discovery;

import com.bratavik.common.discovery.StatisticData;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.callback.CallbackClient;
import com.bratavik.common.util.callback.DefaultListener;
import com.bratavik.mainframe.Startup;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * The window that follows a discovery run: a log of what the discovery is doing, the counts of
 * the run's statistics (read from the TopoDiscovery service every few seconds) and its end
 * message. The server reports steps to the listener "DiscoveryMessage" of the client's global
 * callback client, which passes them on to the open frame.
 */
public class DiscoveryMessageFrame extends JFrame {

    private static final Logger logger = Logger.getLogger(DiscoveryMessageFrame.class.getName());

    public static final String LISTENER_ID = "DiscoveryMessage";

    private final JTextArea logArea = new JTextArea();
    private final JLabel statisticLabel = new JLabel(" ");
    private final Timer timer;

    public DiscoveryMessageFrame() {
        super(getBundleMessage("DiscoveryMessageFrame_title"));
        logArea.setEditable(false);
        JButton closeButton = new JButton(ICommonBundle.CLOSE);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel south = new JPanel(new BorderLayout());
        south.add(statisticLabel, BorderLayout.CENTER);
        south.add(closeButton, BorderLayout.EAST);
        getContentPane().add(new JScrollPane(logArea), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        timer = new Timer(3000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showStatistic();
            }
        });
        timer.start();
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                timer.stop();
            }
        });
        CallbackClient client = Startup.getGlobalCallbackClient();
        if (client != null) {
            client.addListener(new Listener(this));
        }
    }

    /** Adds a step of the discovery to the log; callable from any thread. */
    public void showCurrentDoing(final String doing) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                logArea.append(doing + "\n");
            }
        });
    }

    /** Ends the log with the message of the bundle key and stops following the statistics. */
    public void showEndMessage(final String key) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                timer.stop();
                showStatistic();
                logArea.append(getBundleMessage(key) + "\n");
            }
        });
    }

    private void showStatistic() {
        try {
            StatisticData data = TopoDiscoveryMBeanInvoker.getStatisticData();
            if (data != null) {
                statisticLabel.setText(NbBundle.getMessage(DiscoveryMessageFrame.class, "DiscoveryMessageFrame_statistic",
                        new Object[] {Integer.valueOf(data.getDiscoveredNode().size()), Integer.valueOf(data.getPingCount()),
                                Integer.valueOf(data.getPingSuccessCount()), Integer.valueOf(data.getSnmpQuerySuccessCount())}));
            }
        } catch (Exception e) {
            logger.error("getStatisticData", e);
            timer.stop();
        }
    }

    private static String getBundleMessage(String key) {
        return NbBundle.getMessage(DiscoveryMessageFrame.class, key);
    }

    /** The callback listener through which the server reports the run to the frame. */
    public static class Listener extends DefaultListener {
        private final DiscoveryMessageFrame frame;

        Listener(DiscoveryMessageFrame frame) {
            super(LISTENER_ID);
            this.frame = frame;
        }

        public void showCurrentDoing(String doing) {
            frame.showCurrentDoing(doing);
        }

        public void showEndMessage(String key) {
            frame.showEndMessage(key);
        }
    }
}
