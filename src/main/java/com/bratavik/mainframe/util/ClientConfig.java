package com.bratavik.mainframe.util;

import com.bratavik.common.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The desktop client's settings (server address, which windows were open, tips shown), kept in
 * client.properties in the client config directory. Every update is written at once.
 */
public class ClientConfig {
    private static final Logger logger = Logger.getLogger(ClientConfig.class.getName());

    private static Properties properties;

    private ClientConfig() {
    }

    private static File getFile() {
        return new File(AppUtil.getClientConfigDirectory(), "client.properties");
    }

    private static synchronized Properties load() {
        if (properties == null) {
            properties = new Properties();
            File f = getFile();
            if (f.exists()) {
                InputStream in = null;
                try {
                    in = new FileInputStream(f);
                    properties.load(in);
                } catch (IOException e) {
                    logger.error("cannot read " + f, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
        }
        return properties;
    }

    /** The value of the setting, or null when it is not set. */
    public static synchronized String getProperty(String key) {
        return load().getProperty(key);
    }

    /** Sets the setting and saves the file. */
    public static synchronized void updateProperty(String key, String value) {
        load().setProperty(key, value);
        OutputStream out = null;
        try {
            File f = getFile();
            f.getParentFile().mkdirs();
            out = new FileOutputStream(f);
            properties.store(out, null);
        } catch (IOException e) {
            logger.error("cannot save client settings", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
