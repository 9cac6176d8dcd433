package com.fenbetix.server.simulator;

import com.fenbetix.protocol.adaptor.AdaptorServer;
import com.fenbetix.jmx.AdaptorServerManager;
import com.fenbetix.server.simulator.tl1.Tl1HandlerFactory;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.XmlNode;
import com.fenbetix.util.config.ConfigFileManager;

import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * <td class="BodyCopy">MIB Simulation Server<p>
 * <p/>
 * This MIB Simulation Server takes the following configuration file:<p>
 *
 * <blockquote class="codesnippet"><pre>
 *     <span class="note"> &lt;TL1Simulator configFile="data/TL1config.xml" dataFile="data/data.xml" alarmFile="data/alarm.xml" alarmPeriod="30" port="9001"/&gt; </span>
 * </pre>
 * </blockquote><p>
 * <p/>
 * The following attributes are required:<p>
 * <blockquote class="codesnippet"><pre>
 * <TABLE cellSpacing=0 cellPadding=8 width="100%" border="1">
 * <TR><TD vAlign="top" width="17%" bgColor=#cccccc><B>Attribute</B></TD>
 * <TD vAlign="top" width="83%" bgColor=#cccccc><B>Description</B></TD></TR>
 * <TR><TD>configFile</TD><TD>This is a XML configuration file. All supported commands, return values
 * and their formats are defined in this file.</TD></TR>
 * <TR><TD>dataFile</TD><TD>XML data file. All return values can come from this file or can be dynamically computed based
 * on these data.</TD></TR>
 * <TR><TD>alarmFile</TD><TD>XML alarm file. Once a client connects the simulation server, the
 * simulation server reads the alarm messages from the file and randomly propagates the alarm messages to the
 * client.</TD></TR>
 * <TR><TD>alarmPeriod</TD><TD>Alarm messages are propagated to clients periodically. AlarmPeriod controls the
 * interval between two propagations. The unit of AlarmPeriod is second.</TD></TR>
 * <TR><TD>port</TD><TD>Port on which TL1 Simulation server runs.</TD></TR>
 * </TABLE>
 * </blockquote></pre>
 * <p/>
 * <p/>
 * After loading the XML configuration file, the server is started by typing the following command at a shell prompt:<p>
 * <p/>
 * </td>
 * </tr>
 * <tr>
 * <td><pre><b>
 * <p/>
 * java <b><font color='#006666'> com.fenbetix.server.simulator.SimulatorServer </font></b> </pre>
 * <p/>
 * </b></pre></td>
 * </tr>
 * <p/>
 * </table>
 * </blockquote>
 */
public class SimulatorServer extends AdaptorServerManager implements NotificationListener {


    /**
     * Stores the running servers.
     * Key is port number.
     * Value is the server type, e.g. "tl1".
     */
    private Hashtable _runningServers = new Hashtable();

    private static final String _configFileName = "Simulator.xml";

    /**
     * Start tl1 simulator
     */
    public static void main(String[] args) {
        // The static initializer has already set this flag to true when the class loaded, so
        // startup goes on unless something cleared it before main ran.
        boolean active = getActive();
        try {
            SimulatorServer simulator = new SimulatorServer();
            if (!active) {
                return;
            }
            // loadConfig returns false for a null name or a file it cannot register, and main then
            // ends without the ready message.
            if (!simulator.loadConfig(_configFileName)) {
                return;
            }
            Logger2.info("Server is ready.");

        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public void handleNotification(Notification notification, Object handback) {
        boolean active = getActive();
        // The notification type carries the name of the config file that changed, and that file is
        // reloaded.
        String filename = notification.getType();
        loadConfig(filename);
        if (Logger2.getState() == 0) {
            return;
        }
        setActive(!active);
    }

    /**
     * Loads the configuration file and adds a TL1 simulator for each port that is not yet in use
     *
     * @return false if the file name is null or the configuration file cannot be registered,
     * otherwise true
     */
    private boolean loadConfig(String configFileName) {
        boolean active = getActive();
        if (configFileName == null) {
            return false;
        }

        //listen for changes of this config file
        if (active && !ConfigFileManager.add(_mbeanServer, configFileName, this)) {
            Logger2.error("Configuration file (" + _configFileName + ") not found in " +
                    Logger2.CONFIG_DIR + " directory.");
            return false;
        }

        XmlNode[] nodes;

        //load tl1 configuration data
        nodes = ConfigFileManager.getNodes(_mbeanServer, configFileName, "TL1Simulator");

        for (int i = 0; i < nodes.length; i++) {
            // A missing or non-numeric port makes parseInt throw NumberFormatException, which
            // leaves loadConfig. main catches and logs it.
            int port = Integer.parseInt(nodes[i].getValue("port"));
            String configFile = nodes[i].getValue("configFile");
            String dataFile = nodes[i].getValue("dataFile");
            String alarmFile = nodes[i].getValue("alarmFile");
            String alarmPeriod = nodes[i].getValue("alarmPeriod");
            // While the flag is clear, no server is added or refreshed.
            if (!active) {
                break;
            }

            // Tl1HandlerFactory passes this order (configFile, dataFile, alarmFile, alarmPeriod)
            // unchanged to every Tl1DataHandler, so it must stay as is.
            Object[] args = new Object[4];
            args[0] = configFile;
            args[1] = dataFile;
            args[2] = alarmFile;
            args[3] = alarmPeriod;

            // A port that is already running is never started a second time. Only its command file
            // is signalled as changed, so a reload does not bind the same port twice.
            if (portExist(port)) {
                ConfigFileManager.configFileChanged(_mbeanServer, configFile);
            } else {
                try {
                    addTL1Server(port, args);
                } catch (Exception e) {
                    Logger2.error(e);
                    // One failed start stops the rest of the file. Servers already started stay
                    // recorded.
                    throw new RuntimeException("Unable to add TL1 simulator at port " + port);
                }
            }
        }

        //load snmp configuration data
        nodes = ConfigFileManager.getNodes(_mbeanServer, configFileName, "SnmpSimulator");
        // SNMP entries are only refreshed for ports already running. No SNMP server is started
        // here.
        for (int i = 0; i < nodes.length; i++) {
            int port = Integer.parseInt(nodes[i].getValue("port"));
            String configFile = nodes[i].getValue("configFile");
            if (!active) {
                break;
            }

            if (portExist(port)) {
                ConfigFileManager.configFileChanged(_mbeanServer, configFile);
            }
        }

        return true;
    }

    /**
     * Check if the port is already occupied by a running simulator.
     *
     * @param port Port number.
     * @return If the port is being used, return true.
     *         If the port is free, return false.
     */
    private boolean portExist(int port) {
        // Keys are port strings, for example 9001 is stored as "9001". Any lookup must convert the
        // port the same way addTL1Server does.
        return _runningServers.containsKey("" + port);
    }

    public String getConfigFileName() {
        return _configFileName;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (!isInactive() && _mbeanServer != null) {
                try {
                    _mbeanServer.removeNotificationListener(ConfigFileManager.OBJECT_NAME, this);
                } catch (Exception e) {
                }
            }
        } finally {
            super.finalize();
        }
    }

    public void stopAllServers() {
        //do nothing
    }

    public void addTL1Server(int port, Object[] args) throws Exception {
        AdaptorServer adaptorServer = new AdaptorServer(_mbeanServer,
                port, 1, new Tl1HandlerFactory(_mbeanServer, args));
        boolean inactive = isInactive();
        // The port is recorded only after the start returns. If the start throws, the port stays
        // unrecorded and a later reload tries it again.
        startAdaptorServer(adaptorServer, "tl1", port);
        _runningServers.put("" + port, "tl1");
        if (inactive) {
            Logger2.setState(Logger2.getState() + 1);
        }
    }

    /**
     * This flag is process-wide and shared by every instance.
     */
    private static boolean active;

    static {
        if (SimulatorServer.isInactive()) {
            SimulatorServer.setActive(true);
        }
    }

    public static void setActive(boolean active) {
        SimulatorServer.active = active;
    }

    public static boolean getActive() {
        return SimulatorServer.active;
    }

    public static boolean isInactive() {
        return ! SimulatorServer.getActive();
    }
}
