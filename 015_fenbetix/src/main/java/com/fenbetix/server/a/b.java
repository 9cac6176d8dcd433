/*
 * Starts TL1 simulator servers from an XML configuration and reloads that configuration when
 * notified. main builds the object and loads Simulator.xml. loadConfig starts a server for each
 * TL1Simulator port not yet in _runningServers and reports a configuration change for each port
 * that is. SnmpSimulator elements only ever produce change reports. handleNotification passes the
 * notification type as the file name and repeats the load.
 */
package com.fenbetix.server.a;

import com.fenbetix.b.a.c;
import com.fenbetix.b.a.e;
import com.fenbetix.util.a.f;
import com.fenbetix.util.gf;
import com.fenbetix.util.Logger2;

import java.util.Hashtable;

import javax.management.Notification;
import javax.management.NotificationListener;

public class b extends e implements NotificationListener {
    /**
     * Maps port text such as "4000" to the tag "tl1"; an entry is added only after a server start
     * returns without an exception.
     */
    private Hashtable _runningServers = new Hashtable();
    
    private static final String _configFileName = "Simulator.xml";
	public static boolean z;

	public static void main(String[] args) {
        try {
			b simulator = new b();
            if (z) return;
			if (simulator.loadConfig(_configFileName)) {
				Logger2.info("Server is ready.");
            }
		} catch (Exception e) {
			Logger2.error(e);
        }
    }

	public void handleNotification(Notification notification, Object handback) {
        boolean b = z;
		// A null notification type makes loadConfig return false without reading anything.
		loadConfig(notification.getType());
		if (Logger2.mode != 0) z = !b;
    }
	
	/**
	 * Reloads the configuration file.
	 * If no server is running at a configured port, a new one is created at that port.
	 * If a server is running at the port already, the configuration change is reported instead.
	 */
	private boolean loadConfig(String configFileName) {
        boolean b = z;
		if(configFileName == null) {
			return false;
        }

		if(!b && !f.add(_mbeanServer, configFileName, this)) {
			Logger2.error("Configuration file (" + _configFileName + ") not found in " + Logger2.CONFIG_DIR + " directory.");
			return false;
        }
        
		gf[] simulatorElems = (gf[]) f.getNodes(_mbeanServer, configFileName, "TL1Simulator");
        int i = 0;
        int port;
        String configFile;
        String dataFile;
        String alarmFile;
        String alarmPeriod;
		
        while (i < simulatorElems.length) {
            // parseInt throws NumberFormatException for a missing or non-numeric port attribute,
            // which ends the whole load.
            port = Integer.parseInt(simulatorElems[i].getValue("port"));
            configFile = simulatorElems[i].getValue("configFile");
            dataFile = simulatorElems[i].getValue("dataFile");
            alarmFile = simulatorElems[i].getValue("alarmFile");
            alarmPeriod = simulatorElems[i].getValue("alarmPeriod");
            if (b) {
            break;
            }
            // Port 4000 already in _runningServers gives n = 1, so its configFile is reported as
            // changed instead of a second server being started.
            int n = portExist(port) ? 1 : 0;
            Object[] params;
            if (!b) {
            if (n != 0) {
                f.configFileChanged(_mbeanServer, configFile);
            } else {
            params = new Object[4];
            params[0] = configFile;
            params[1] = dataFile;
            params[2] = alarmFile;
            params[3] = alarmPeriod;
            try {
				addTL1Server(port, params);
            } catch (Exception e) {
                Logger2.error(e);
                // Rethrowing stops the loop, so later TL1 elements and all SnmpSimulator elements
                // go unprocessed.
                throw new RuntimeException("Unable to add TL1 simulator at port " + port);
            }
            }
            }
            i++;
        }
		
		// A port that is not running is skipped here, since nothing in this loop starts a server.
		simulatorElems = (gf[]) f.getNodes(_mbeanServer, configFileName, "SnmpSimulator");
        i = 0;
        while (i < simulatorElems.length) {
            port = Integer.parseInt(simulatorElems[i].getValue("port"));
            configFile = simulatorElems[i].getValue("configFile");
            if (b) {
            break;
            }
            int n = portExist(port) ? 1 : 0;
            if (n != 0) {
				f.configFileChanged(_mbeanServer, configFile);
            }
            i++;
        }
		
		return true;
    }
	
	private boolean portExist(int port) {
		return _runningServers.containsKey("" + port);
    }
	
	public String getConfigFileName() {
		return _configFileName;
    }

    protected void finalize() throws Throwable {
        try {
            if (!z) {
                if (_mbeanServer != null) {
                	// remove this from NotificationListener
                    try {
						// Exceptions while detaching are swallowed so that super.finalize in the
						// finally block still runs.
						_mbeanServer.removeNotificationListener(f.OBJECT_NAME, this);
                    } catch (Exception e) {
                    }
                }
                return;
            }
        } finally {
			super.finalize();
        }
    }

	public void stopAllServers() {
    }

	public void addTL1Server(int port, Object[] params) throws Exception {
        boolean b = z;
		startAdaptorServer(new c(_mbeanServer, port, 1, new com.fenbetix.server.a.a.b(_mbeanServer, params)), "tl1",
				port);
		// Recorded only after startAdaptorServer returns, so a port whose start threw stays
		// unregistered and a later reload tries it again.
		_runningServers.put("" + port, "tl1");
		if (b) {
			Logger2.mode += 1;
        }
    }
}
