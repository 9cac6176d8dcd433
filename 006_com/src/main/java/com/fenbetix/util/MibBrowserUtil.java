/*
 * Static helpers for an SNMP MIB browser: finding the install and per-user configuration
 * directories from where this class was loaded, loading translated strings and UI fonts for the
 * Chinese edition, keeping the address combo box of SNMP targets free of repeats, and reading
 * interface speeds from an agent. Directory paths and the loaded Class are computed on first use
 * and cached in static fields. getString reads the table that loadResources fills and falls back
 * to the key or a caller default; the message constants below are looked up once, while the class
 * initializes.
 */
package com.fenbetix.util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import com.widgets.AntiAliasLabel;
import com.fenbetix.net.snmp.Counter64;
import com.fenbetix.net.snmp.Gauge32;
import com.fenbetix.net.snmp.IntegerValue;
import com.fenbetix.net.snmp.PduRequest;
import com.fenbetix.net.snmp.SnmpSession;
import com.fenbetix.net.snmp.SnmpValue;
import com.fenbetix.net.snmp.VarBind;

public class MibBrowserUtil {
    private static String appHomeDirectory;
    private static URI appHomeUri;
    private static Properties strings = new Properties();
    /**
     * True only when the system property edition is exactly "chinese"; an unset property compares
     * as false.
     */
    public static final boolean IS_CHINESE = "chinese".equals(System.getProperty("edition"));
    public static final String CONNECT_ERROR_MSG = getString("Failed to connect to the SNMP agent.");
    public static final String CONNECT_TIME_OUT_MSG = getString("Time out");
    public static final String NO_DATA_AVAILABLE = getString("noDataAvailable", "No data available.");
    public static final String GETTING_DATA = getString("gettingData", "Getting Data...");
    private static boolean resourcesLoaded = false;
    /**
     * The ifHighSpeed column of the IF-MIB ifXTable; appending an interface index addresses that
     * interface's speed in megabits per second.
     */
    public static final String IF_HIGH_SPEED_OID = ".1.3.6.1.2.1.31.1.1.1.15";
    /**
     * Cache for the Class used to find the code location and image resources, loaded by name on
     * first need.
     */
    static Class mibBrowserClass;
    public static int counter;

    static {
        if (IS_CHINESE) {
            // One plain (style 0) 12-point font is pushed into every font-valued UIManager default
            // and then set on each listed key explicitly.
            FontUIResource font = new FontUIResource("\u951f\u65a4\u62f7\u951f\u65a4\u62f7", 0, 12);
            MibBrowserUtil.setAllFonts(font);
            UIManager.put("controlFont", font);
            UIManager.put("Button.font", font);
            UIManager.put("ToggleButton.font", font);
            UIManager.put("RadioButton.font", font);
            UIManager.put("CheckBox.font", font);
            UIManager.put("ColorChooser.font", font);
            UIManager.put("ComboBox.font", font);
            UIManager.put("Label.font", font);
            UIManager.put("List.font", font);
            UIManager.put("MenuBar.font", font);
            UIManager.put("MenuItem.font", font);
            UIManager.put("MenuItem.acceleratorFont", font);
            UIManager.put("RadioButtonMenuItem.font", font);
            UIManager.put("CheckBoxMenuItem.font", font);
            UIManager.put("Menu.font", font);
            UIManager.put("PopupMenu.font", font);
            UIManager.put("OptionPane.font", font);
            UIManager.put("OptionPane.messageFont", font);
            UIManager.put("Panel.font", font);
            UIManager.put("ProgressBar.font", font);
            UIManager.put("ScrollPane.font", font);
            UIManager.put("Viewport.font", font);
            UIManager.put("TabbedPane.font", font);
            UIManager.put("Table.font", font);
            UIManager.put("TableHeader.font", font);
            UIManager.put("TextField.font", font);
            UIManager.put("PasswordField.font", font);
            UIManager.put("TextArea.font", font);
            UIManager.put("TextPane.font", font);
            UIManager.put("EditorPane.font", font);
            UIManager.put("TitledBorder.font", font);
            UIManager.put("ToolBar.font", font);
            UIManager.put("ToolTip.font", font);
            UIManager.put("Tree.font", font);
            UIManager.put("InternalFrame.titleFont", font);
            UIManager.put("windowTitleFont", font);
        }
    }

    /**
     * Returns the code source location of this class as a file path, URL-decoded so escapes such
     * as %20 become spaces again; any failure, including a null code source, is logged and gives
     * null.
     */
    static String getCodeLocation() {
        try {
            Class clazz = MibBrowserUtil.mibBrowserClass;
            if(clazz == null) {
                clazz = MibBrowserUtil.loadClass("com.fenbetix.util.MibBrowserUtil");
                MibBrowserUtil.mibBrowserClass = clazz;
            }

            return URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getFile(), "UTF-8");
        }
        catch(Exception e) {
            Logger2.error(e);
            return null;
        }
    }

    public static URI getAppHomeURI() {
        URI uri = MibBrowserUtil.appHomeUri;
        if(Logger2.mode == 0) {
            if(uri == null) {
                try {
                    String location = MibBrowserUtil.getCodeLocation();
                    // Drops the last two path segments: /opt/app/lib/mib.jar becomes /opt/app, and
                    // a class directory /opt/app/classes/ also becomes /opt/app because its
                    // trailing slash counts as the last separator.
                    String homePath = location.substring(0, location.lastIndexOf("/", location.lastIndexOf("/") - 1));
                    // Only spaces are escaped, as URI rejects them; other characters illegal in a
                    // URI, or a null code location, throw inside the try, which logs and leaves
                    // the cached URI null so the next call tries again.
                    String escapedPath = StringUtil.replaceString(homePath, " ", "%20");
                    MibBrowserUtil.appHomeUri = new URI("file://" + escapedPath);
                }
                catch(Exception e) {
                    Logger2.error(e);
                }
            }

            uri = MibBrowserUtil.appHomeUri;
        }

        return uri;
    }

    /**
     * Without the netbeans.user property the result is .imibrowser under the user's home, created
     * on demand and seeded with mibbrowser.xml, falling back to config under the application home
     * when user.home is unset, the directory cannot be made or any step throws. With netbeans.user
     * set it is a config directory beside that user directory, or null when the user directory
     * does not exist.
     */
    public static String getConfigDirectory() {
        String netbeansUser = System.getProperty("netbeans.user");
        if(netbeansUser == null) {
            String userHome = System.getProperty("user.home");
            if(userHome != null) {
                String configDir = userHome + File.separator + ".imibrowser";
                try {
                    File dir = new File(configDir);
                    if(!dir.exists()) {
                        if(!dir.mkdir()) {
                            return MibBrowserUtil.getAppHomeDirectory() + File.separator + "config";
                        }
                    }

                    File configFile = new File(configDir + File.separator + "mibbrowser.xml");
                    File corruptedMarker = new File(configDir + File.separator + "corrupted");
                    // restore the default configuration when it is missing or marked as corrupted
                    if(corruptedMarker.exists() || !configFile.exists()) {
                        // The default is copied from config/mibbrowser.xml under the application
                        // home; the marker is deleted only after the copy, so if the copy throws
                        // the marker stays and the restore is tried again on the next call.
                        String defaultConfigPath = MibBrowserUtil.getAppHomeDirectory() + File.separator + "config" + File.separator + "mibbrowser.xml";
                        String content = FileIO.readFile(defaultConfigPath);
                        FileIO.writeFile(configFile.getAbsolutePath(), content);
                        if(corruptedMarker.exists()) {
                            corruptedMarker.delete();
                        }
                    }

                    return configDir;
                }
                catch(Exception e) {
                    return MibBrowserUtil.getAppHomeDirectory() + File.separator + "config";
                }
            }

            return MibBrowserUtil.getAppHomeDirectory() + File.separator + "config";
        }

        File userDir = new File(netbeansUser);
        if(userDir == null || !userDir.exists()) {
            System.err.println("User directory doesn\'t exist");
            return null;
        }

        String path = userDir.getAbsolutePath();
        // Takes the parent of the user directory, trying / before \ so either separator style
        // works: /home/u/.app/dev gives /home/u/.app followed by the separator and config.
        int separatorIndex = path.lastIndexOf("/");
        if(separatorIndex < 0) {
            separatorIndex = path.lastIndexOf("\\");
        }

        if(separatorIndex < 0) {
            System.err.println("Cannot get AppData directory");
        }

        return path.substring(0, separatorIndex) + File.separator + "config";
    }

    /**
     * Resolves the install directory once, two levels above the code location via
     * FileUtil.getParentFile and then getParentFile, as a canonical path; on failure it logs and
     * stays null, so each later call tries again.
     */
    public static String getAppHomeDirectory() {
        if(MibBrowserUtil.appHomeDirectory == null) {
            try {
                String location = MibBrowserUtil.getCodeLocation();
                MibBrowserUtil.appHomeDirectory = FileUtil.getParentFile(new File(location)).getParentFile().getCanonicalPath();
            }
            catch(Exception e) {
                Logger2.error(e);
            }
        }

        return MibBrowserUtil.appHomeDirectory;
    }

    public static String getTempDirectory() {
        return MibBrowserUtil.getAppHomeDirectory() + File.separator + "temp";
    }

    /**
     * Looks the image up in the images folder at the root of the classpath; a null name gives
     * null.
     */
    public static ImageIcon getImage(String name) {
        if(name == null) {
            return null;
        }

        Class clazz = MibBrowserUtil.mibBrowserClass;
        if(clazz == null) {
            clazz = MibBrowserUtil.loadClass("com.fenbetix.util.MibBrowserUtil");
            MibBrowserUtil.mibBrowserClass = clazz;
        }

        return new ImageIcon(clazz.getResource("/images/" + name));
    }

    public static String getString(String key, String defaultValue) {
        String value = MibBrowserUtil.strings.getProperty(key);
        if(value == null) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Unlike the two-argument form, a missing entry yields the key itself, so English text used as
     * a key is displayed unchanged.
     */
    public static String getString(String key) {
        String value = MibBrowserUtil.strings.getProperty(key);
        if(value == null) {
            value = key;
        }

        return value;
    }

    /**
     * Replaces only defaults whose current value is a FontUIResource, leaving plain Font values
     * untouched; wrapping the argument keeps it marked as a look-and-feel resource.
     */
    private static void setAllFonts(Font font) {
        FontUIResource resource = new FontUIResource(font);
        Enumeration keys = UIManager.getDefaults().keys();
        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if((UIManager.get(key) instanceof FontUIResource)) {
                UIManager.put(key, resource);
            }
        }
    }

    public static void loadResources() {
        // The flag is set before any work, so the bundle is read at most once, even when the
        // edition is not Chinese, the file is absent or loading fails.
        if(!MibBrowserUtil.resourcesLoaded) {
            MibBrowserUtil.resourcesLoaded = true;
            // Non-Chinese editions load nothing, so getString keeps returning keys or defaults.
            if(!MibBrowserUtil.IS_CHINESE) {
                return;
            }

            String bundlePath = MibBrowserUtil.getAppHomeDirectory() + File.separator + "config" + File.separator + "Bundle.properties";
            if(!new File(bundlePath).exists()) {
                return;
            }

            InputStream stream = null;
            try {
                stream = new FileInputStream(bundlePath);
                Properties bundle = new Properties();
                bundle.load(stream);
                for(Map.Entry entry : bundle.entrySet()) {
                    // For example a bundle key Connect_to_host` is stored as "Connect to host:",
                    // matching the text passed to getString.
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    // Blank translations are skipped so lookups fall back to the key or default
                    // rather than showing empty text.
                    if(value.trim().length() == 0) {
                        continue;
                    }

                    // bundle keys encode spaces as '_' and colons as '`'
                    MibBrowserUtil.strings.put(key.replace('_', ' ').replace('`', ':'), value);
                }
            }
            catch(Exception e) {
                Logger2.error(e);
            }
            finally {
                // The stream is closed on every path, and a failure to close is logged instead of
                // escaping.
                if(stream != null) {
                    try {
                        stream.close();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        Logger2.error(e);
                    }
                }
            }
        }
    }

    /**
     * With Logger2.mode at 0, an unset property means true; otherwise StringUtil.getBool decides
     * from the property's text.
     */
    public static boolean show(String propertyName) {
        String value = System.getProperty(propertyName);
        if(Logger2.mode == 0 && value == null) {
            return true;
        }

        return StringUtil.getBool(value);
    }

    public static void addToAddressCombo(JComboBox box, SnmpTarget[] targets) {
        int mode = Logger2.mode;
        // A null array adds nothing, not even the BrowserOptions target.
        if(targets == null) {
            return;
        }

        int i = 0;
        while(i < targets.length) {
            MibBrowserUtil.addToAddressCombo(box, targets[i]);
            ++i;
            if(mode != 0) {
                return;
            }
        }

        // Because the single-target form moves a repeated target to the end, this target built
        // from BrowserOptions ends up last in the list when isOptions() is true.
        if(BrowserOptions.isOptions()) {
            MibBrowserUtil.addToAddressCombo(box, new SnmpTarget(BrowserOptions.getHost(), BrowserOptions.getPort(), BrowserOptions.getVersion(), BrowserOptions.getCommunity(), null));
        }
    }

    /**
     * Entries are matched with equals, and only the first match is removed before the loop stops;
     * items that are not SnmpTarget are skipped, and the given target is returned.
     */
    public static SnmpTarget addToAddressCombo(JComboBox box, SnmpTarget target) {
        int mode = Logger2.mode;
        int itemCount = box.getItemCount();
        int i = 0;
        while(i < itemCount) {
            Object item = box.getItemAt(i);
            if(mode != 0) {
                return target;
            }

            if(item instanceof SnmpTarget) {
                SnmpTarget existing = (SnmpTarget)item;
                if(target != null && target.equals(existing)) {
                    // remove the old entry so the target is added again at the end
                    box.removeItem(existing);
                    break;
                }
            }

            ++i;
        }

        box.addItem(target);
        return target;
    }

    /**
     * Shows the message as a large grey HTML heading indented by four non-breaking spaces; the
     * Center constraint is meant for a BorderLayout panel, and the message is inserted as HTML, so
     * markup in it is rendered.
     */
    public static void showErrorMessage(JPanel panel, String message) {
        AntiAliasLabel label = new AntiAliasLabel("<HTML><H1><FONT COLOR=\"#666666\">&nbsp;&nbsp;&nbsp;&nbsp;" + message + "</FONT></H1>");
        label.setAntiAlias(true);
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(label, "North");
        panel.add(northPanel, "Center");
    }

    /**
     * Sends one GET for ifHighSpeed of the given interface and returns it as an int, or -1 when
     * the agent reports an error status, the value has an unexpected type or the request throws
     * IOException.
     */
    public static int getIfHighSpeed(int ifIndex, SnmpSession session) {
        int mode = Logger2.mode;
        try {
            PduRequest response = session.snmpGetRequest(".1.3.6.1.2.1.31.1.1.1.15." + ifIndex);
            if(mode == 0 && response.getErrorStatus() != 0) {
                return -1;
            }

            SnmpValue value = response.getFirstVarBind().getValue();
            int type = value.getType();
            if(mode != 0) {
                return type;
            }

            // Types are BER tags: 66 (Gauge32) and 65 (Counter32) are both read through Gauge32,
            // and 2 is INTEGER; a 32-bit unsigned value above Integer.MAX_VALUE turns negative in
            // the int cast.
            if(type == 66 || type == 65) {
                return (int)((Gauge32)value).getValue();
            }

            if(type == 2) {
                return ((IntegerValue)value).getValue();
            }

            Logger2.error("ifHighSpeed. Unkown data type:" + type);
            return -1;
        }
        catch(IOException e) {
            Logger2.error("Can\'t get high speed");
            return -1;
        }
    }

    // Replaces speeds saturated at the maximum value with the interfaces' ifHighSpeed
    public static void getIfHighSpeed(VarBind[] speeds, VarBind[] indexes, SnmpSession session) {
        int mode = Logger2.mode;
        // speeds and indexes are parallel arrays, entry i of indexes naming the interface of entry
        // i of speeds, so indexes must be at least as long as speeds.
        int length = speeds.length;
        List saturatedIndexes = new ArrayList();
        int saturatedCount = 0;
        int i = 0;
        while(i < length) {
            // Values are parsed from their text, so a non-numeric speed or index throws
            // NumberFormatException out of this method.
            long speed = Long.parseLong(speeds[i].getValue().toString());
            int ifIndex = Integer.valueOf(indexes[i].getValue().toString()).intValue();
            // 4294967295 is 2^32 - 1, the largest value a 32-bit ifSpeed can hold, which
            // interfaces faster than that report.
            if(speed == 4294967295L) {
                saturatedIndexes.add(String.valueOf(ifIndex));
                ++saturatedCount;
            }

            ++i;
            if(mode != 0) {
                break;
            }
        }

        String[] oids = new String[saturatedCount];
        int size = saturatedIndexes.size();
        int j = 0;
        while(j < size) {
            oids[j] = ".1.3.6.1.2.1.31.1.1.1.15." + saturatedIndexes.get(j);
            ++j;
            if(mode != 0) {
                break;
            }
        }

        PduRequest response = null;
        // When no speed is saturated, no request is sent and speeds is left as it is.
        if(size > 0) {
            try {
                response = session.snmpGetRequest(oids);
            }
            catch(IOException e) {
                e.printStackTrace();
                Logger2.error("Can\'t get high speed");
                // A failed request logs and returns without changing any speed.
                return;
            }

            // The second pass meets saturated entries in the same order the OIDs were built, so
            // varBindIndex pairs each with its own response value; the response must hold one
            // binding per OID.
            int varBindIndex = 0;
            int k = 0;
            while(k < length) {
                long speed = Long.parseLong(speeds[k].getValue().toString());
                if(speed == 4294967295L) {
                    int highSpeed = MibBrowserUtil.getValue(response.getVarBind(varBindIndex));
                    ++varBindIndex;
                    // A result of 0, or -1 for an unexpected type, keeps the saturated value.
                    if(highSpeed > 0) {
                        // ifHighSpeed is given in megabits per second
                        Counter64 bitsPerSecond = new Counter64(highSpeed * 1000000L);
                        speeds[k].setValue(bitsPerSecond);
                    }
                }

                ++k;
                if(mode != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Decodes a binding the same way as the single-interface getIfHighSpeed, logging and returning
     * -1 for any type other than 2, 65 or 66.
     */
    public static int getValue(VarBind varBind) {
        int mode = Logger2.mode;
        SnmpValue value = varBind.getValue();
        int type = value.getType();
        if(mode != 0) {
            return type;
        }

        if(type == 66 || type == 65) {
            return ((int)((Gauge32)value).getValue());
        }

        if(type == 2) {
            return ((IntegerValue)value).getValue();
        }

        Logger2.error("ifHighSpeed. Unkown data type:" + type);
        return -1;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
