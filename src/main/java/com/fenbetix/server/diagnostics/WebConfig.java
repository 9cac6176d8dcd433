/*
 * Loads the web client's settings from a properties file, fills in defaults for absent keys,
 * checks them and writes changes back. The file comes from the mibbrowser.web.config system
 * property when it is non-blank, otherwise from web.properties in the configuration directory.
 * Getters read one shared Properties object; each set-and-save method changes keys in memory,
 * writes the whole set through save, and puts the old values back if writing fails. The
 * constructor does not check values, so validate must be called to reject a bad port or a remote
 * binding without TLS or override.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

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

public final class WebConfig {
    private static final String FILE_NAME = "web.properties";

    private final Properties properties = new Properties();
    private final File file;
    /**
     * True when no regular file existed at construction; it decides the default for web.localOnly.
     */
    private final boolean freshConfiguration;

    public WebConfig() throws IOException {
        String override = System.getProperty("mibbrowser.web.config");
        // An override made only of spaces counts as unset and falls back to the configuration
        // directory.
        this.file = (override == null || override.trim().length() == 0)
                ? new File(MibBrowserUtil.getConfigDirectory(), FILE_NAME)
                : new File(override);
        // A directory at this path is not a file, so it counts as fresh and nothing is loaded.
        freshConfiguration = !this.file.isFile();
        if (this.file.isFile()) {
            FileInputStream input = new FileInputStream(this.file);
            try {
                properties.load(input);
            } finally {
                input.close();
            }
        }
        // Defaults run after loading so values from the file win and only absent keys are filled.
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
        // A new install starts local-only, while an existing file lacking this key gets false.
        setDefault("web.localOnly", freshConfiguration ? "true" : "false");
    }

    private void setDefault(String name, String value) {
        // Only a missing key is filled; a key present with an empty value is kept as is.
        if (properties.getProperty(name) == null) {
            properties.setProperty(name, value);
        }
    }

    public void validate() throws IOException {
        // A non-numeric port makes getPort throw NumberFormatException before this range check.
        int port = getPort();
        if (port < 1 || port > 65535) {
            throw new IOException("web.port must be between 1 and 65535");
        }
        // A host name is resolved here, and an unknown one throws UnknownHostException, which is
        // an IOException.
        InetAddress address = InetAddress.getByName(getBindAddress());
        if (!address.isLoopbackAddress() && !isTlsEnabled() && !isAllowInsecureRemote()) {
            throw new IOException("Refusing non-loopback web binding without TLS; set web.allowInsecureRemote=true to override");
        }
        // The result is discarded; the call only lets any parsing error surface during validation.
        getAllowedIpAddresses();
    }

    public synchronized void save() throws IOException {
        File parent = file.getParentFile();
        // Throws only when the parent is missing and cannot be created; a path with no parent
        // skips this.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create configuration directory " + parent);
        }
        // Write to a temporary file first, then move it over the real one
        File temporary = new File(file.getAbsolutePath() + ".tmp");
        // The temporary file sits next to the target with a .tmp suffix and is overwritten on
        // every save.
        FileOutputStream output = new FileOutputStream(temporary);
        try {
            // Writes every key held in memory, including defaults that were never in the file.
            properties.store(output, "Enterprise MIB Browser web client");
        } finally {
            // Closing before the move makes sure the full contents are on disk when the file is
            // replaced.
            output.close();
        }
        try {
            // An atomic replace means readers see either the old or the new file; the fallback
            // replaces without that guarantee.
            Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignore) {
            Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Restrict read and write access to the owner only
        if (!file.setReadable(false, false) || !file.setReadable(true, true)
                || !file.setWritable(false, false) || !file.setWritable(true, true)) {
            // A failed permission change is only logged; the save itself still counts as
            // successful.
            Logger2.warn("Could not restrict permissions on " + file);
        }
    }

    public boolean isEnabled() {
        return booleanValue("web.enabled");
    }

    public boolean isRequired() {
        return booleanValue("web.required");
    }

    public boolean isTlsEnabled() {
        return booleanValue("web.tls.enabled");
    }

    public boolean isAllowInsecureRemote() {
        return booleanValue("web.allowInsecureRemote");
    }

    public boolean isAllowCommandActions() {
        return booleanValue("web.allowCommandActions");
    }

    public String getBindAddress() {
        // Never null, since applyDefaults always fills this key.
        return properties.getProperty("web.bindAddress").trim();
    }

    public int getPort() {
        // Throws NumberFormatException if the stored value is not a whole number.
        return Integer.parseInt(properties.getProperty("web.port").trim());
    }

    public String getAdminUsername() {
        return "admin";
    }

    public synchronized String getPasswordHash() {
        // Returns an empty string when the key is absent.
        return properties.getProperty("web.admin.passwordHash", "").trim();
    }

    public synchronized void setPasswordHash(String value) {
        // Nothing reaches disk until save runs, and a null value is rejected by Properties.
        properties.setProperty("web.admin.passwordHash", value);
    }

    public synchronized void setPasswordHashAndSave(String value) throws IOException {
        // Saved first so a failed write can restore the value in memory.
        String previous = properties.getProperty("web.admin.passwordHash", "");
        // A null hash is stored as an empty string.
        properties.setProperty("web.admin.passwordHash", value == null ? "" : value);
        try {
            save();
        } catch (IOException e) {
            // The target file is only replaced by the final move in save, so restoring memory
            // keeps it matching the file.
            properties.setProperty("web.admin.passwordHash", previous);
            throw e;
        }
    }

    public synchronized IpAccessList getAllowedIpAddresses() {
        // Parsed again on every call; no parsed list is kept.
        return IpAccessList.parseProperty(properties.getProperty("web.allowedIpAddresses", ""));
    }

    public synchronized void setAllowedIpAddressesAndSave(List<String> values) throws IOException {
        // Parsing happens before any key changes, so if it throws the configuration is untouched.
        IpAccessList list = IpAccessList.parse(values);
        String previous = properties.getProperty("web.allowedIpAddresses", "");
        // The list's own property form is stored, not the raw input strings.
        properties.setProperty("web.allowedIpAddresses", list.toPropertyValue());
        try {
            save();
        } catch (IOException e) {
            properties.setProperty("web.allowedIpAddresses", previous);
            throw e;
        }
    }

    public synchronized boolean isLocalOnly() {
        return booleanValue("web.localOnly");
    }

    public synchronized void setLocalOnlyAndSave(boolean value) throws IOException {
        // Defaults always set this key, so the false fallback applies only if it was removed.
        String previous = properties.getProperty("web.localOnly", "false");
        properties.setProperty("web.localOnly", String.valueOf(value));
        try {
            save();
        } catch (IOException e) {
            properties.setProperty("web.localOnly", previous);
            throw e;
        }
    }

    /**
     * Both keys change together and are written in one save, and both are rolled back if it fails.
     */
    public synchronized void setPasswordAndLocalOnlyAndSave(String passwordHash, boolean localOnly) throws IOException {
        String previousPassword = properties.getProperty("web.admin.passwordHash", "");
        String previousLocalOnly = properties.getProperty("web.localOnly", "false");
        properties.setProperty("web.admin.passwordHash", passwordHash == null ? "" : passwordHash);
        properties.setProperty("web.localOnly", String.valueOf(localOnly));
        try {
            save();
        } catch (IOException e) {
            properties.setProperty("web.admin.passwordHash", previousPassword);
            properties.setProperty("web.localOnly", previousLocalOnly);
            throw e;
        }
    }

    public String getKeyStore() {
        return properties.getProperty("web.tls.keyStore", "").trim();
    }

    public String getKeyStoreType() {
        // Trimmed, and JKS when the key is absent.
        return properties.getProperty("web.tls.keyStoreType", "JKS").trim();
    }

    public String getKeyStorePassword() {
        // Not trimmed, so leading or trailing spaces stay part of the password.
        return properties.getProperty("web.tls.keyStorePassword", "");
    }

    public File getFile() {
        return file;
    }

    private boolean booleanValue(String name) {
        // Only the text true in any letter case gives true; yes, 1 or a missing key all give
        // false.
        return "true".equalsIgnoreCase(properties.getProperty(name, "false").trim());
    }
}
