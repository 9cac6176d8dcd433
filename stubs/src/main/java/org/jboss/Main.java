// Stand-in for org.jboss.Main, the start of the JBoss application server (the host program of the
// com.bratavik server's MBean services, not rebuilt here): deploys the services listed in
// conf/services.properties on the JDK's platform MBeanServer and makes them reachable through a
// JNP naming server (org.jnp.server.Main stand-in) holding the RMI adaptor; then starts the servlet
// container (org.jboss.web.WebContainer).
package org.jboss;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.jboss.jmx.adaptor.rmi.RMIAdaptorImpl;
import org.jboss.logging.Logger;

import com.bratavik.server.util.DefaultConnection;

/**
 * Settings (system properties): jboss.bind.address (127.0.0.1), jnp.port (1099), jnp.haPort
 * (1100, the HA-JNDI port the clients use for the singleton services; the same tree),
 * jboss.server.home.dir (default: the folder holding conf/server-monitor.xml on the class path),
 * bratavik.sql (the schema script, src/main/sql/bratavik.sql), jboss.services (a services file
 * instead of the class path's conf/services.properties), singleServer (yes: no cluster),
 * jboss.web.port (8080, the servlet container's HTTP port, on jboss.bind.address).
 * <p>
 * The services file holds, in deployment order, lines "object name = class" and
 * "object name Attribute = value" (set before the service is created).
 */
public class Main {
    private static final Logger log = Logger.getLogger(Main.class.getName());
    private static final Pattern CREATE_TABLE = Pattern.compile("(?is)\\s*CREATE\\s+TABLE\\s+(\\w+).*");

    public static void main(String[] args) throws Exception {
        start();
        log.info("Started");
        Thread.currentThread().join();
    }

    /** Starts the naming server and the services; returns the naming server. */
    public static org.jnp.server.Main start() throws Exception {
        String bind = System.getProperty("jboss.bind.address", "127.0.0.1");
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", bind);
        }
        if (System.getProperty("singleServer") == null) {
            System.setProperty("singleServer", "yes");
        }
        // as under JBoss, an attribute's getter or setter can also be invoked as an operation
        if (System.getProperty("jmx.invoke.getters") == null) {
            System.setProperty("jmx.invoke.getters", "true");
        }
        URL monitor = Main.class.getResource("/conf/server-monitor.xml");
        if (System.getProperty("jboss.server.home.dir") == null && monitor != null
                && "file".equals(monitor.getProtocol())) {
            File home = new File(monitor.toURI()).getParentFile().getParentFile();
            System.setProperty("jboss.server.home.dir", home.getPath());
        }
        if (System.getProperty("jboss.server.home.dir") != null) {
            // the server's scratch folder (uploads, temporary charts), as the server makes it at start
            new File(System.getProperty("jboss.server.home.dir"), "tmp").mkdirs();
        }
        createSchema(new File(System.getProperty("bratavik.sql", "src/main/sql/bratavik.sql")));

        // the platform MBean server; where the JVM made another one first, that one, as BootFinder takes
        ManagementFactory.getPlatformMBeanServer();
        MBeanServer server = MBeanServerFactory.findMBeanServer(null).get(0);
        InetAddress address = InetAddress.getByName(bind);
        org.jnp.server.Main naming = new org.jnp.server.Main(address);
        naming.rebind(new javax.naming.CompositeName("jmx/invoker/RMIAdaptor"),
                new RMIAdaptorImpl(server, 0, address, 50), null);
        naming.start(Integer.getInteger("jnp.port", 1099).intValue());
        naming.start(Integer.getInteger("jnp.haPort", 1100).intValue());

        List<ObjectName> deployed = deploy(server);
        lifecycle(server, deployed, "create");
        lifecycle(server, deployed, "start");
        try {
            org.jboss.web.WebContainer.start(bind, Integer.getInteger("jboss.web.port", 8080).intValue());
        } catch (Exception e) {
            log.error("cannot start the servlet container", e);
        }
        return naming;
    }

    /** Registers the listed services and sets their attributes; a failing one is logged and left out. */
    private static List<ObjectName> deploy(MBeanServer server) throws Exception {
        List<ObjectName> deployed = new ArrayList<ObjectName>();
        String file = System.getProperty("jboss.services");
        InputStream in = file != null ? Files.newInputStream(new File(file).toPath())
                : Main.class.getResourceAsStream("/conf/services.properties");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null;) {
                line = line.trim();
                int eq = line.indexOf(" = ");
                if (line.startsWith("#") || eq < 0) {
                    continue;
                }
                String[] left = line.substring(0, eq).trim().split("\\s+");
                String value = line.substring(eq + 3).trim();
                try {
                    ObjectName name = new ObjectName(left[0]);
                    if (left.length == 1) {
                        if (server.isRegistered(name)) { // a second start in one JVM redeploys the service
                            lifecycle(server, java.util.Collections.singletonList(name), "stop");
                            server.unregisterMBean(name);
                        }
                        server.registerMBean(Class.forName(value).getDeclaredConstructor().newInstance(), name);
                        deployed.add(name);
                    } else if (deployed.contains(name)) {
                        server.setAttribute(name, new Attribute(left[1], convert(server, name, left[1], value)));
                    }
                } catch (Throwable e) {
                    log.error("cannot deploy: " + line, e);
                }
            }
        }
        return deployed;
    }

    private static Object convert(MBeanServer server, ObjectName name, String attribute, String value)
            throws Exception {
        for (MBeanAttributeInfo a : server.getMBeanInfo(name).getAttributes()) {
            if (a.getName().equals(attribute)) {
                String t = a.getType();
                if (t.equals("int") || t.equals("java.lang.Integer")) {
                    return Integer.valueOf(value);
                } else if (t.equals("long") || t.equals("java.lang.Long")) {
                    return Long.valueOf(value);
                } else if (t.equals("boolean") || t.equals("java.lang.Boolean")) {
                    return Boolean.valueOf(value);
                }
            }
        }
        return value;
    }

    /**
     * Calls the lifecycle step (create, start) on every service that has it, as the service
     * controller does: through jbossInternalLifecycle(step) where the service exposes it (its own
     * create() would hand the step back to the controller), else the operation of that name.
     */
    private static void lifecycle(MBeanServer server, List<ObjectName> names, String operation) {
        for (ObjectName name : names) {
            try {
                for (MBeanOperationInfo op : server.getMBeanInfo(name).getOperations()) {
                    if (op.getName().equals("jbossInternalLifecycle") && op.getSignature().length == 1) {
                        server.invoke(name, op.getName(), new Object[] { operation },
                                new String[] { String.class.getName() });
                        break;
                    }
                    if (op.getName().equals(operation) && op.getSignature().length == 0) {
                        server.invoke(name, operation, null, null);
                        break;
                    }
                }
            } catch (Throwable e) {
                log.error(operation + " " + name + " failed", e);
            }
        }
    }

    /**
     * Runs the schema script's CREATE TABLE statements whose table is missing; the script's other
     * statements run only when it created a table.
     */
    static void createSchema(File script) throws Exception {
        if (!script.isFile()) {
            log.warn("no schema script " + script.getAbsolutePath());
            return;
        }
        StringBuilder sql = new StringBuilder();
        for (String line : Files.readAllLines(script.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().startsWith("--")) {
                sql.append(line).append('\n');
            }
        }
        Connection c = DefaultConnection.getConnection();
        Statement st = c.createStatement();
        try {
            boolean created = false;
            for (String statement : sql.toString().split(";")) {
                if (statement.trim().length() == 0) {
                    continue;
                }
                Matcher m = CREATE_TABLE.matcher(statement);
                if (m.matches()) {
                    try (ResultSet rs = c.getMetaData().getTables(null, null, m.group(1).toUpperCase(), null)) {
                        if (rs.next()) {
                            continue;
                        }
                    }
                    created = true;
                } else if (!created) {
                    continue;
                }
                st.execute(statement);
            }
        } finally {
            DefaultConnection.closeConnection(c, st);
        }
    }
}
