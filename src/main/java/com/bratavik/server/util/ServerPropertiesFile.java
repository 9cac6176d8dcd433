package com.bratavik.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.jboss.logging.Logger;

/**
 * The server's properties file: the edition flags read at start (MSP edition, master or probe)
 * and the settings ServerConfig keeps. The file is the "bratavik.server.properties" system
 * property, or data/server.properties beside the embedded database; a missing file reads as empty.
 * Keys: "msp.edition" ("false" for the plain edition; the MSP edition is the default, whose ids,
 * a block of 100000 a probe with the master's below 100000, are what the monitor readers and the
 * web tier take), "msp.master" ("false" on a probe).
 */
public class ServerPropertiesFile {
    private static final Logger _logger = Logger.getLogger(ServerPropertiesFile.class.getName());

    public static final String FILE_PROPERTY = "bratavik.server.properties";
    public static final String DEFAULT_FILE = "data" + File.separator + "server.properties";
    public static final String MSP_EDITION = "msp.edition";
    public static final String MSP_MASTER = "msp.master";

    private static Properties _properties;

    private ServerPropertiesFile() {
    }

    public static File getFile() {
        return new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
    }

    /** The file's properties, read once; ServerConfig changes them and calls store. */
    public static synchronized Properties getProperties() {
        if (_properties == null) {
            _properties = new Properties();
            File file = getFile();
            if (file.exists()) {
                InputStream in = null;
                try {
                    in = new FileInputStream(file);
                    _properties.load(in);
                } catch (IOException e) {
                    _logger.error("cannot read " + file, e);
                } finally {
                    close(in);
                }
            }
        }
        return _properties;
    }

    /** Writes the properties back; false when the file cannot be written. */
    public static synchronized boolean store() {
        File file = getFile();
        OutputStream out = null;
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            getProperties().store(out, "server properties");
            return true;
        } catch (IOException e) {
            _logger.error("cannot write " + file, e);
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean isMspEdition() {
        return !"false".equalsIgnoreCase(getProperties().getProperty(MSP_EDITION));
    }

    public static boolean isMaster() {
        return !"false".equalsIgnoreCase(getProperties().getProperty(MSP_MASTER));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                _logger.debug(e);
            }
        }
    }
}
