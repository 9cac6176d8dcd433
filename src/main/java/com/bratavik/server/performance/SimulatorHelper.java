package com.bratavik.server.performance;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jboss.logging.Logger;

/**
 * The settings of the performance test mode (Simulator, -Dtestp=fix|stat): the test data lines,
 * expected values and the thresholds of the test monitor, read once from the server's
 * conf/simulator.properties.
 */
public class SimulatorHelper {
    private static final Logger _logger = Logger.getLogger(SimulatorHelper.class.getName());
    private static final Properties _settings = new Properties();

    static {
        String path = XmlPath.getConfXmlPath("simulator.properties");
        try {
            InputStream in = new FileInputStream(path);
            try {
                _settings.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            _logger.error("Read " + path, e);
        }
    }

    private SimulatorHelper() {
    }

    /** The setting of the key, or null when it is not set. */
    public static String getValue(String key) {
        return _settings.getProperty(key);
    }
}
