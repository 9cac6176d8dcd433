package com.bratavik.server.performance;

import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.util.SshConnection;

import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.telnet.TelnetClient;

/**
 * Open connections of the executors to remote hosts, one per remote host and monitor: an
 * FTPClient logged in (FTP), a TelnetClient connected (Telnet; the executor logs in) or an
 * SshConnection logged in (SSH), chosen by the constant name of the host's protocol. Port 0 means
 * the host's port_number parameter, or the protocol's standard port.
 */
public class OpenConnectionsCache {
    static final int TIMEOUT = 30 * 1000;

    private static final Map _connections = new Hashtable();

    private OpenConnectionsCache() {
    }

    private static String key(RemoteHost host, int monitorId) {
        return host.getHostId() + ":" + monitorId;
    }

    /** The open connection of the host and monitor, opened when there is none. */
    public static synchronized Object getConnection(RemoteHost host, int port, int monitorId) throws Exception {
        String key = key(host, monitorId);
        Object connection = _connections.get(key);
        if (connection != null && isOpen(connection))
            return connection;
        if (connection != null)
            removeConnection(host, monitorId, false);
        connection = open(host, port);
        _connections.put(key, connection);
        return connection;
    }

    /**
     * Takes the connection of the host and monitor out of the cache and closes it unless keepOpen;
     * a failure to close is ignored.
     */
    public static synchronized void removeConnection(RemoteHost host, int monitorId, boolean keepOpen) {
        Object connection = _connections.remove(key(host, monitorId));
        if (connection != null && !keepOpen) {
            try {
                close(connection);
            } catch (Exception e) {
                // the connection is dropped either way
            }
        }
    }

    private static Object open(RemoteHost host, int port) throws Exception {
        String protocol = ExecutorHelper.getName(host.getProtocol()).toUpperCase();
        String password = host.getValue(RemoteHost.PASSWORD) == null ? "" : host.getValue(RemoteHost.PASSWORD).toString();
        if (protocol.indexOf("SSH") != -1) {
            return new SshConnection(host.getHostName(), port(host, port, 22), host.getUser(), password, TIMEOUT);
        }
        if (protocol.indexOf("TELNET") != -1) {
            TelnetClient telnet = new TelnetClient();
            telnet.setConnectTimeout(TIMEOUT);
            telnet.connect(host.getHostName(), port(host, port, 23));
            telnet.setSoTimeout(TIMEOUT);
            return telnet;
        }
        if (protocol.indexOf("FTP") != -1) {
            FTPClient ftp = new FTPClient();
            ftp.setConnectTimeout(TIMEOUT);
            ftp.connect(host.getHostName(), port(host, port, 21));
            ftp.setSoTimeout(TIMEOUT);
            if (!ftp.login(host.getUser(), password)) {
                ftp.disconnect();
                throw new Exception("FTP login refused by " + host.getHostName());
            }
            ftp.enterLocalPassiveMode();
            return ftp;
        }
        throw new IllegalArgumentException("No connection for protocol " + protocol);
    }

    private static int port(RemoteHost host, int port, int standard) {
        if (port > 0)
            return port;
        Object value = host.getValue(RemoteHost.PORT);
        if (value != null && value.toString().trim().length() > 0)
            return Integer.parseInt(value.toString().trim());
        return standard;
    }

    private static boolean isOpen(Object connection) {
        if (connection instanceof SshConnection)
            return ((SshConnection) connection).isConnected();
        if (connection instanceof FTPClient)
            return ((FTPClient) connection).isConnected();
        return ((TelnetClient) connection).isConnected();
    }

    private static void close(Object connection) throws Exception {
        if (connection instanceof SshConnection) {
            ((SshConnection) connection).close();
        } else if (connection instanceof FTPClient) {
            FTPClient ftp = (FTPClient) connection;
            try {
                ftp.logout();
            } finally {
                ftp.disconnect();
            }
        } else {
            ((TelnetClient) connection).disconnect();
        }
    }
}
