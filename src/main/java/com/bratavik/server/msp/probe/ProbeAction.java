package com.bratavik.server.msp.probe;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.performance.Group;
import com.bratavik.common.performance.Timebucket;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stands in for the master-probe link, which no part holds: the probe's requests to its master.
 * Connecting only tries the master's address (host and port of the stored probe settings): when
 * something answers there the probe counts as connected with the status "ok", else it is not
 * connected and the status is "master down". No protocol is spoken, so the master has nothing to
 * give.
 */
public class ProbeAction {
    private static volatile boolean _connected;
    private static volatile String _status;

    /** Whether the probe holds its comet connection to the master (its last try answered). */
    public static boolean isCometConnected() {
        return _connected;
    }

    /** "ok" or "master down" from the last try; null before one or after a disconnect. */
    public static String getCometStatus() {
        return _status;
    }

    /** Tries the master's address, for at most five seconds. */
    public static void connect(Probe master) {
        try (Socket socket = new Socket()) {
            if (master.getIp() == null || master.getIp().trim().length() == 0) {
                throw new IllegalArgumentException("no master host");
            }
            socket.connect(new InetSocketAddress(master.getIp().trim(), Integer.parseInt(master.getPort().trim())), 5000);
            _connected = true;
            _status = "ok";
        } catch (Exception e) {
            _connected = false;
            _status = "master down";
        }
    }

    public static void disconnect() {
        _connected = false;
        _status = null;
    }

    /** The master's group of this id: none can be fetched, so null. */
    public static Group getGroupById(long groupId) {
        return null;
    }

    /** The master's timebucket of this id: none can be fetched, so null. */
    public static Timebucket getTimebucketById(long timebucketId) {
        return null;
    }
}
