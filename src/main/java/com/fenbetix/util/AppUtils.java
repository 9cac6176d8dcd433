package com.fenbetix.util;

import java.awt.Font;
import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Static helpers of the browser: localized messages, icons, the application directories, the
 * agent combo boxes and a few shared messages.
 */
public class AppUtils {
    /** Control-flow flag read by the MIB parser's loops; false in a normal run. */
    public static boolean loopBreakFlag;

    private static ResourceBundle bundle;

    static {
        try {
            bundle = ResourceBundle.getBundle("MibBrowser");
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    public static String msgNoData = getMessageOr("msgNoData", "No data available.");
    public static String msgConnectFailed = getMessageOr("msgConnectFailed",
            "Could not connect to the agent.");
    public static String msgGettingData = getMessageOr("msgGettingData", "Getting data, please wait ...");
    public static String msgTimeout = getMessageOr("TimeoutError", "Time out occurred.");

    private AppUtils() {
    }

    /** The localized text of a message, or the key itself when the bundle has none. */
    public static String getMessage(String key) {
        return getMessageOr(key, key);
    }

    /** The localized text of a message, or the given default when the bundle has none. */
    public static String getMessageOr(String key, String defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return defaultValue;
        }
    }

    /** An icon of the images resource folder; an empty icon when the image is missing. */
    public static ImageIcon loadIcon(String name) {
        URL url = AppUtils.class.getResource("/images/" + name);
        if (url == null) {
            url = AppUtils.class.getResource("/" + name);
        }
        if (url == null) {
            return new ImageIcon();
        }
        return new ImageIcon(url);
    }

    /** Whether a browser.* system property is enabled: true unless it is set to "false". */
    public static boolean isPropertyEnabled(String key) {
        return !"false".equalsIgnoreCase(System.getProperty(key));
    }

    /** The directory the program runs from, holding mibs, data and the usm files. */
    public static String getAppDir() {
        return System.getProperty("user.dir");
    }

    /** The user's settings directory, created on first use. */
    public static String getUserConfigDir() {
        String dir = System.getProperty("user.home") + File.separator + ".mibbrowser";
        new File(dir).mkdirs();
        return dir;
    }

    public static String getTempDir() {
        return System.getProperty("java.io.tmpdir");
    }

    /** Adds a text header (HTML allowed) to a panel. */
    public static void addTitleHeader(JPanel panel, String text) {
        JLabel label = new JLabel("<html>" + text + "</html>");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        panel.add(label);
    }

    /**
     * Adds an agent to a combo box unless an equal one is in it already, and returns the
     * combo's item for it.
     */
    public static AgentProperties addAgentToCombo(JComboBox combo, AgentProperties agent) {
        if (agent == null) {
            return null;
        }
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            if (agent.equals(item) || agent.toString().equals(String.valueOf(item))) {
                return (AgentProperties) (item instanceof AgentProperties ? item : agent);
            }
        }
        combo.addItem(agent);
        return agent;
    }

    /** Fills a combo box with the agents of a list. */
    public static void fillAgentCombo(JComboBox combo, Collection agents) {
        if (agents == null) {
            return;
        }
        for (Iterator it = agents.iterator(); it.hasNext();) {
            addAgentToCombo(combo, (AgentProperties) it.next());
        }
    }

    /** Fills a combo box with the agents of an array. */
    public static void fillAgentCombo(JComboBox combo, AgentProperties[] agents) {
        if (agents == null) {
            return;
        }
        for (int i = 0; i < agents.length; i++) {
            addAgentToCombo(combo, agents[i]);
        }
    }

    /** Shows a table loading error over the given component. */
    public static void showTableError(java.awt.Component owner, String message) {
        JOptionPane.showMessageDialog(owner, message, getMessage("Error"), JOptionPane.ERROR_MESSAGE);
    }
}
