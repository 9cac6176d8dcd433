/*
 * Holds the switch-port settings: a polling interval and host/community pairs read from
 * switch.conf in the configuration directory and written back by save. getInstance builds one
 * shared instance lazily. If loading throws IOException, getInstance logs it and returns null, and
 * the next call tries again. When the file is absent, the interval is "30", hosts is an empty
 * array and communities stays null.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

public class SwitchConfig implements Serializable {
    /**
     * Assigned in the static block at the end of the class: the config directory plus
     * "switch.conf".
     */
    public static final String CONFIG_FILE;
    private static SwitchConfig instance;
    String configPath;
    String interval;
    String[] hosts;
    String[] communities;

    public static SwitchConfig getInstance() {
        if (instance == null) {
            try {
                instance = new SwitchConfig(CONFIG_FILE);
            } catch (IOException e) {
                Logger2.error("Can't load switch.conf");
            }
        }

        return instance;
    }

    private SwitchConfig(String path) throws IOException {
        this.configPath = CONFIG_FILE;
        this.interval = "30";
        this.hosts = new String[0];
        File file = new File(path);
        // A missing file is not an error. The defaults remain, and save later creates the file at
        // configPath.
        if (file.exists()) {
            this.configPath = path;
            FileInputStream stream = new FileInputStream(this.configPath);
            Properties properties = new Properties();
            properties.load(stream);
            stream.close();
            this.interval = properties.getProperty("interval", "30");
            String hostsValue = properties.getProperty("hosts", "");
            // A blank hosts value gives an empty array and leaves communities null.
            if (hostsValue.trim().length() <= 0) {
                this.hosts = new String[0];
            } else {
                // Entries are "host-community" separated by ';'
                String[] entries = hostsValue.split(";");
                this.hosts = new String[entries.length];
                this.communities = new String[entries.length];

                for(int i = 0; i < entries.length; ++i) {
                    String entry = entries[i];
                    String host = entry;
                    String community = "public";
                    int dashIndex = entry.indexOf("-");
                    if (dashIndex > 0) {
                        host = entry.substring(0, dashIndex);
                        community = entry.substring(dashIndex + 1);
                    }

                    // Trimming removes the space that save writes after each ';' separator.
                    this.hosts[i] = host.trim();
                    this.communities[i] = community.trim();
                }

            }
        }
    }

    public void save() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("interval", this.interval);
        StringBuffer buffer = new StringBuffer();

        // Each pair is written as "host-community", joined by "; ", which the constructor parses
        // back. communities must be non-null and at least as long as hosts.
        for(int i = 0; i < this.hosts.length; ++i) {
            buffer.append(this.hosts[i]).append("-").append(this.communities[i]);
            if (i != this.hosts.length - 1) {
                buffer.append("; ");
            }
        }

        properties.setProperty("hosts", buffer.toString());
        FileOutputStream stream = new FileOutputStream(this.configPath);
        properties.store(stream, "switch port configure file");
        stream.close();
    }

    public String getInterval() {
        return this.interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    /**
     * The two arrays are stored as given and paired by index: communities[i] belongs to hosts[i].
     */
    public void setHosts(String[] hosts, String[] communities) {
        this.hosts = hosts;
        this.communities = communities;
    }

    public String[] getHosts() {
        return this.hosts;
    }

    public String[] getCommunities() {
        return this.communities;
    }

    static {
        CONFIG_FILE = MibBrowserUtil.getConfigDirectory() + File.separator + "switch.conf";
    }
}
