/*
 * Loads web client settings from a properties file and fills in defaults for any missing keys. The
 * file is either the path given by the mibbrowser.web.config system property or web.properties in
 * the configuration directory. validate enforces the port range and the rule that a non-loopback
 * bind needs TLS or an explicit override. Each setter that ends in AndSave changes the in-memory
 * properties, then writes them through save, and puts the old values back if writing fails. That
 * keeps memory and disk in step, and the synchronized methods share the single Properties
 * instance.
 */
package com.fenbetix.server.access;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;

/**
 * Web-browser client settings.
 */
public final class WebConfig {
    private static final String FILE_NAME = "web.properties";

    private final File file;
    private final Properties properties;
    /**
     * True when no config file existed at construction, which makes web.localOnly default to true
     * on a first run.
     */
    private final boolean freshConfiguration;

    public WebConfig() throws IOException {
        properties = new Properties();
        String configuredPath = System.getProperty("mibbrowser.web.config");
        File configured = null;
        // A blank override falls back to the default location; a non-blank one is used as given
        if (configuredPath != null && configuredPath.trim().length() != 0) {
            configured = new File(configuredPath);
        }
        this.file = configured != null ? configured : new File(MibBrowserUtil.getConfigDirectory(), FILE_NAME);
        // Computed before loading, so it reflects whether a file was on disk rather than what it
        // contained.
        freshConfiguration = !this.file.isFile();
        if (this.file.isFile()) {
            FileInputStream in = new FileInputStream(this.file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        // Runs after loading so values read from the file win, and defaults only cover absent
        // keys.
        applyDefaults();
    }

    private void applyDefaults() {
        setDefault("web.enabled", "true");
        setDefault("web.required", "false");
        setDefault("web.bindAddress", "127.0.0.1");
        setDefault("web.port", "11900");
        setDefault("web.allowInsecureRemote", "false");
        setDefault("web.allowCommandActions", "false");
        setDefault("web.tls.enabled", "false");
        setDefault("web.tls.keyStoreType", "JKS");
        setDefault("web.admin.username", "admin");
        setDefault("web.allowedIpAddresses", "");
        // With no file, localOnly defaults to true. An existing file that lacks the key gets false
        // instead.
        setDefault("web.localOnly", freshConfiguration ? "true" : "false");
    }

    private void setDefault(String key, String value) {
        // Only a missing key is filled; a key present with an empty value keeps that empty value.
        if (properties.getProperty(key) == null) {
            properties.setProperty(key, value);
        }
    }

    public void validate() throws IOException {
        // A non-numeric port makes Integer.parseInt throw NumberFormatException, not IOException.
        // A port of 0 or 70000 is rejected just below.
        int p = getPort();
        if (p < 1 || p > 65535) {
            throw new IOException("web.port must be between 1 and 65535");
        }
        InetAddress bind = InetAddress.getByName(getBindAddress());
        if (!bind.isLoopbackAddress() && !isTlsEnabled() && !isAllowInsecureRemote()) {
            throw new IOException("Refusing non-loopback web binding without TLS; set web.allowInsecureRemote=true to override");
        }
        // The result is discarded; the call is made so any exception from parsing the stored list
        // surfaces from validate.
        getAllowedIpAddresses();
    }

    public synchronized void save() throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create configuration directory " + parent);
        }
        // The data is written fully to a sibling temp file first, so a failure in store leaves the
        // existing file untouched.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            properties.store(out, "Enterprise MIB Browser web client");
        } finally {
            out.close();
        }
        try {
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Order matters: access is cleared for everyone and then re-granted to the owner only. A
        // failure only logs a warning and does not abort the save.
        if (!file.setReadable(false, false) || !file.setReadable(true, true)
                || !file.setWritable(false, false) || !file.setWritable(true, true)) {
            Logger2.warn("Could not restrict permissions on " + file);
        }
    }

    public boolean isEnabled() { return booleanValue("web.enabled"); }
    public boolean isRequired() { return booleanValue("web.required"); }
    public boolean isTlsEnabled() { return booleanValue("web.tls.enabled"); }
    public boolean isAllowInsecureRemote() { return booleanValue("web.allowInsecureRemote"); }
    public boolean isAllowCommandActions() { return booleanValue("web.allowCommandActions"); }

    public String getBindAddress() { return properties.getProperty("web.bindAddress").trim(); }
    public int getPort() { return Integer.parseInt(properties.getProperty("web.port").trim()); }
    /**
     * Always returns "admin", whatever web.admin.username holds.
     */
    public String getAdminUsername() { return "admin"; }
    public synchronized String getPasswordHash() {
        return properties.getProperty("web.admin.passwordHash", "").trim();
    }
    public synchronized void setPasswordHash(String passwordHash) {
        properties.setProperty("web.admin.passwordHash", passwordHash);
    }
    public synchronized void setPasswordHashAndSave(String newPasswordHash) throws IOException {
        String oldPasswordHash = properties.getProperty("web.admin.passwordHash", "");
        // Null becomes an empty string because Properties, as a Hashtable, rejects null values.
        properties.setProperty("web.admin.passwordHash", newPasswordHash == null ? "" : newPasswordHash);
        try {
            save();
        } catch (IOException e) {
            properties.setProperty("web.admin.passwordHash", oldPasswordHash);
            throw e;
        }
    }
    public synchronized IpAccessList getAllowedIpAddresses() {
        return IpAccessList.parseProperty(properties.getProperty("web.allowedIpAddresses", ""));
    }
    public synchronized void setAllowedIpAddressesAndSave(List<String> addresses) throws IOException {
        // Parsing happens before any property changes, so input that makes parse throw leaves the
        // state untouched.
        IpAccessList list = IpAccessList.parse(addresses);
        String old = properties.getProperty("web.allowedIpAddresses", "");
        properties.setProperty("web.allowedIpAddresses", list.toPropertyValue());
        try {
            save();
        } catch (IOException e) {
            properties.setProperty("web.allowedIpAddresses", old);
            throw e;
        }
    }
    public synchronized boolean isLocalOnly() { return booleanValue("web.localOnly"); }
    public synchronized void setLocalOnlyAndSave(boolean value) throws IOException {
        String old = properties.getProperty("web.localOnly", "false");
        properties.setProperty("web.localOnly", String.valueOf(value));
        try {
            save();
        } catch (IOException e) {
            properties.setProperty("web.localOnly", old);
            throw e;
        }
    }
    /**
     * Both values are changed and persisted in a single save, and both are restored together if it
     * fails.
     */
    public synchronized void setPasswordAndLocalOnlyAndSave(String newPasswordHash,
            boolean localOnly) throws IOException {
        String oldPasswordHash = properties.getProperty("web.admin.passwordHash", "");
        String oldLocalOnly = properties.getProperty("web.localOnly", "false");
        properties.setProperty("web.admin.passwordHash", newPasswordHash == null ? "" : newPasswordHash);
        properties.setProperty("web.localOnly", String.valueOf(localOnly));
        try {
            save();
        } catch (IOException e) {
            properties.setProperty("web.admin.passwordHash", oldPasswordHash);
            properties.setProperty("web.localOnly", oldLocalOnly);
            throw e;
        }
    }
    public String getKeyStore() { return properties.getProperty("web.tls.keyStore", "").trim(); }
    public String getKeyStoreType() { return properties.getProperty("web.tls.keyStoreType", "JKS").trim(); }
    /**
     * Unlike the other getters, this value is not trimmed.
     */
    public String getKeyStorePassword() { return properties.getProperty("web.tls.keyStorePassword", ""); }

    public File getFile() { return file; }
    private boolean booleanValue(String key) {
        // Only "true", in any case, counts as true. For example, "yes" or "1" give false.
        return "true".equalsIgnoreCase(properties.getProperty(key, "false").trim());
    }
}
