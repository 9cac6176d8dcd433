/*
 * Loads the web client's key/value settings from a properties file, fills in defaults for missing
 * keys, and writes changes back. The constructor picks the file from the mibbrowser.web.config
 * system property or the configuration directory, loads it if present, then calls applyDefaults,
 * so the getters can read those keys without null checks. validate checks the port, binding and
 * allowlist before use. Each AndSave setter changes the in-memory properties, calls save, and puts
 * the old values back if saving throws, all under the object's lock.
 */
package com.fenbetix.server.web;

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

/**
 * Properties-file backed configuration for the embedded web client.
 */
public final class WebConfig
{
    private static final String FILE_NAME = "web.properties";

    private final File file;
    private final Properties properties = new Properties();
    /**
     * True when no regular file existed at construction; decides the local-only default.
     */
    private final boolean freshConfiguration;

    public WebConfig() throws IOException
    {
        String configured = System.getProperty("mibbrowser.web.config");
        File candidate;
        // A blank or whitespace-only system property counts as unset.
        if (configured == null || configured.trim().length() == 0)
            candidate = new File(MibBrowserUtil.getConfigDirectory(), FILE_NAME);
        else
            candidate = new File(configured);

        this.file = candidate;
        // Computed before loading, so a missing path or a directory counts as fresh and the
        // web.localOnly default becomes true.
        freshConfiguration = !file.isFile();
        if (file.isFile())
        {
            FileInputStream input = new FileInputStream(file);
            try
            {
                properties.load(input);
            }
            finally
            {
                input.close();
            }
        }
        // Runs after load so only keys absent from the file receive defaults.
        applyDefaults();
    }

    private void applyDefaults()
    {
        setDefault("web.enabled", "true");
        setDefault("web.required", "false");
        setDefault("web.bindAddress", "127.0.0.1");
        setDefault("web.port", "11900");
        setDefault("web.allowInsecureRemote", "false");
        setDefault("web.allowCommandActions", "false");
        setDefault("web.allowedIpAddresses", "");
        setDefault("web.tls.enabled", "false");

        // A newly created configuration starts local-only; an existing file
        // without the setting does not
        setDefault("web.localOnly", freshConfiguration ? "true" : "false");
        setDefault("web.tls.keyStoreType", "JKS");
        setDefault("web.admin.username", "admin");
    }

    private void setDefault(String name, String value)
    {
        String current = properties.getProperty(name);
        // An existing value, even an empty one, is kept; only absent keys get the default.
        if (current == null)
            properties.setProperty(name, value);
    }

    public void validate() throws IOException
    {
        // A non-numeric port makes getPort throw NumberFormatException, not IOException.
        int port = getPort();
        if (port < 1 || port > 65535)
            throw new IOException("web.port must be between 1 and 65535");
        InetAddress address = InetAddress.getByName(getBindAddress());
        if (!address.isLoopbackAddress() && !isTlsEnabled() && !isAllowInsecureRemote())
            throw new IOException("Refusing non-loopback web binding without TLS; set web.allowInsecureRemote=true to override");
        // Parse the allowlist so malformed entries fail here
        getAllowedIpAddresses();
    }

    public synchronized void save() throws IOException
    {
        File parent = file.getParentFile();
        // mkdirs is only tried when the parent is not already a directory.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs())
            throw new IOException("Cannot create configuration directory " + parent);
        // Store to a temporary file, then move it over the configuration file
        File temporary = new File(file.getAbsolutePath() + ".tmp");
        FileOutputStream output = new FileOutputStream(temporary);
        try
        {
            // A failure while writing throws before the move, so the existing configuration file
            // keeps its old content.
            properties.store(output, "Enterprise MIB Browser web client");
        }
        finally
        {
            output.close();
        }
        try
        {
            // Replaces the old file in one step where the file system supports it; the fallback
            // replaces it without that guarantee.
            Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        }
        catch (AtomicMoveNotSupportedException fallback)
        {
            Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Clearing read and write for everyone, then granting them to the owner, leaves the file
        // owner-only where the platform supports it; a refusal only logs a warning and does not
        // fail the save.
        if (!file.setReadable(false, false) || !file.setReadable(true, true) ||
                !file.setWritable(false, false) || !file.setWritable(true, true))
            Logger2.warn("Could not restrict permissions on " + file);
    }

    public boolean isEnabled()
    {
        return booleanValue("web.enabled");
    }

    public boolean isRequired()
    {
        return booleanValue("web.required");
    }

    public boolean isTlsEnabled()
    {
        return booleanValue("web.tls.enabled");
    }

    public boolean isAllowInsecureRemote()
    {
        return booleanValue("web.allowInsecureRemote");
    }

    public boolean isAllowCommandActions()
    {
        return booleanValue("web.allowCommandActions");
    }

    public String getBindAddress()
    {
        // The key always exists after applyDefaults, so trim never sees null.
        return properties.getProperty("web.bindAddress").trim();
    }

    public int getPort()
    {
        return Integer.parseInt(properties.getProperty("web.port").trim());
    }

    public String getAdminUsername()
    {
        return "admin";
    }

    public synchronized String getPasswordHash()
    {
        return properties.getProperty("web.admin.passwordHash", "").trim();
    }

    public synchronized void setPasswordHash(String passwordHash)
    {
        properties.setProperty("web.admin.passwordHash", passwordHash);
    }

    /**
     * Stores the password hash and saves the file. A failed save restores
     * the previous value.
     */
    public synchronized void setPasswordHashAndSave(String passwordHash) throws IOException
    {
        // An absent hash is recorded as empty, which getPasswordHash reports the same way, so the
        // rollback is equivalent.
        String previous = properties.getProperty("web.admin.passwordHash", "");
        // A null hash is stored as empty text, since Properties rejects null values.
        properties.setProperty("web.admin.passwordHash", passwordHash == null ? "" : passwordHash);
        try
        {
            save();
        }
        catch (IOException failure)
        {
            // Only the in-memory value is restored; save throws only before or during the move, so
            // the file keeps its earlier content.
            properties.setProperty("web.admin.passwordHash", previous);
            throw failure;
        }
    }

    public synchronized IpAccessList getAllowedIpAddresses()
    {
        // Parsed again on every call, so the result reflects the latest stored list.
        return IpAccessList.parseProperty(properties.getProperty("web.allowedIpAddresses", ""));
    }

    public synchronized void setAllowedIpAddressesAndSave(List<String> tokens) throws IOException
    {
        // Parsing and rendering happen before the property changes, so anything parse throws
        // leaves the settings as they were.
        IpAccessList candidate = IpAccessList.parse(tokens);
        String previous = properties.getProperty("web.allowedIpAddresses", "");
        properties.setProperty("web.allowedIpAddresses", candidate.toPropertyValue());
        try
        {
            save();
        }
        catch (IOException failure)
        {
            properties.setProperty("web.allowedIpAddresses", previous);
            throw failure;
        }
    }

    /** The persisted local-only preference. */
    public synchronized boolean isLocalOnly()
    {
        return booleanValue("web.localOnly");
    }

    public synchronized void setLocalOnlyAndSave(boolean localOnly) throws IOException
    {
        // applyDefaults always sets web.localOnly, so the false fallback is not reached.
        String previous = properties.getProperty("web.localOnly", "false");
        properties.setProperty("web.localOnly", String.valueOf(localOnly));
        try
        {
            save();
        }
        catch (IOException failure)
        {
            properties.setProperty("web.localOnly", previous);
            throw failure;
        }
    }

    /**
     * Stores the password hash and the local-only preference together. A
     * failed save restores both values.
     */
    public synchronized void setPasswordAndLocalOnlyAndSave(String passwordHash, boolean localOnly)
            throws IOException
    {
        // Both old values are captured before either changes, so a failed save restores the pair
        // together.
        String previousPassword = properties.getProperty("web.admin.passwordHash", "");
        String previousLocalOnly = properties.getProperty("web.localOnly", "false");
        properties.setProperty("web.admin.passwordHash", passwordHash == null ? "" : passwordHash);
        properties.setProperty("web.localOnly", String.valueOf(localOnly));
        try
        {
            save();
        }
        catch (IOException failure)
        {
            properties.setProperty("web.admin.passwordHash", previousPassword);
            properties.setProperty("web.localOnly", previousLocalOnly);
            throw failure;
        }
    }

    public String getKeyStore()
    {
        return properties.getProperty("web.tls.keyStore", "").trim();
    }

    public String getKeyStoreType()
    {
        return properties.getProperty("web.tls.keyStoreType", "JKS").trim();
    }

    public String getKeyStorePassword()
    {
        // Returned untrimmed, so leading or trailing spaces stay part of the password.
        return properties.getProperty("web.tls.keyStorePassword", "");
    }

    public File getFile()
    {
        return file;
    }

    private boolean booleanValue(String name)
    {
        // A missing key reads as false; only true in any letter case counts, so yes or 1 read as
        // false.
        String value = properties.getProperty(name, "false").trim();
        return "true".equalsIgnoreCase(value);
    }
}
