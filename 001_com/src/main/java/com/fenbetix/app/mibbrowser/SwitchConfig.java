/*
 * Loads and saves a properties file in the configuration directory that holds a polling interval
 * and a list of host-community pairs. A lazily created shared instance exposes it, with hosts and
 * communities kept as parallel arrays.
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
     * The path is built once, when the class loads.
     */
    public static final String CONFIG_FILE = MibBrowserUtil.getConfigDirectory() + File.separator + "switch.conf";

    String configPath = CONFIG_FILE;

    /**
     * Kept as a string and defaults to 30 when the file or the key is missing.
     */
    String interval = "30";

    String[] hosts = new String[0];

    /**
     * Parallel to hosts by index; it stays null when no hosts were loaded.
     */
    String[] communities;

    private static SwitchConfig instance;

    /**
     * The first call loads the file. An IOException is logged and leaves instance null, so this
     * call returns null and a later call tries again.
     */
    public static SwitchConfig getInstance() {
        if (MainFrame.controlFlag == 0) {
            if (instance != null) {
                return instance;
            }
            try {
                instance = new SwitchConfig(CONFIG_FILE);
            } catch (IOException e) {
                Logger2.error("Can't load switch.conf");
            }
        }
        return instance;
    }

    private SwitchConfig(String configfile) throws IOException {
        boolean bl = MainFrame.controlFlag != 0;
        File f = new File(configfile);
        if (!bl) {
            // A missing file is not an error and leaves the defaults in place.
            if (!f.exists()) {
                return;
            }
            this.configPath = configfile;
        }
        FileInputStream fis = new FileInputStream(this.configPath);
        Properties p = new Properties();
        p.load(fis);
        fis.close();
        this.interval = p.getProperty("interval", "30");
        String str = p.getProperty("hosts", "");
        String trimedStr = str.trim();
        // A blank hosts value gives an empty host array and leaves communities null.
        if (!bl && trimedStr.length() <= 0) {
            this.hosts = new String[0];
            return;
        }
        // entries are "host-community" pairs separated by ';'
        String[] t = str.split(";");
        this.hosts = new String[t.length];
        this.communities = new String[t.length];
        for (int i = 0; i < t.length; i++) {
            if (bl) {
                return;
            }
            String tmp = t[i];
            // Splits at the first dash, so "sw1-private" gives host sw1 and community private. An
            // entry with no dash, or with a leading dash, keeps the whole text as host and uses
            // community public.
            int pos = tmp.indexOf("-");
            String host = tmp;
            String community = "public";
            if (pos > 0) {
                host = tmp.substring(0, pos);
                community = tmp.substring(pos + 1);
            }
            this.hosts[i] = host.trim();
            this.communities[i] = community.trim();
        }
        if (bl) {
            this.hosts = new String[0];
        }
    }

    /**
     * Writes entries as host-community joined by "; ", which the constructor's split and trim read
     * back unchanged. communities must be at least as long as hosts.
     */
    public void save() throws IOException {
        boolean bl = MainFrame.controlFlag != 0;
        Properties p = new Properties();
        p.setProperty("interval", this.interval);
        StringBuffer sb = new StringBuffer();
        boolean complete = true;
        for (int i = 0; i < this.hosts.length; i++) {
            sb.append(this.hosts[i]).append("-").append(this.communities[i]);
            if (bl) {
                complete = false;
                break;
            }
            if (i != this.hosts.length - 1) {
                sb.append("; ");
            }
        }
        if (complete) {
            p.setProperty("hosts", sb.toString());
        }
        // Overwrites the file at configPath, which may be the default path when no file existed at
        // load time.
        FileOutputStream fos = new FileOutputStream(this.configPath);
        p.store(fos, "switch port configure file");
        fos.close();
    }

    public String getInterval() {
        return this.interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    /**
     * Stores both arrays as given; save expects them to have matching lengths.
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
}
