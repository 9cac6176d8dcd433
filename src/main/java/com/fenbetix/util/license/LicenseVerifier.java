/*
 * Checks a license file against its signature and against the machine it runs on. verify parses
 * the file written by LicenseGenerator into properties and rebuilds the signed bytes. It then
 * checks their SHA1withDSA signature with the public key stored in the same file. The Properties
 * must be filled by verify before the property checks run on them. propertiesError then tests the
 * expiration time, the host name or a MAC address found in ipconfig or ifconfig output, the login
 * user and the OS name, returning the first failing code.
 */
package com.fenbetix.util.license;

import com.fenbetix.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseVerifier
{
    public static final long ONE_DAY = 0x5265c00L;
    /**
     * Length in milliseconds of the validity window that starts at the license's expiration value.
     */
    public static final long PERIOD = 3024000000L;

    public LicenseVerifier()
    {
    }

    public static void main(String argv[])
    {
    }

    public static boolean isWindows()
    {
        return (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0 ? 1 : 0 & 1) != 0;
    }

    public static boolean isLinux()
    {
        return (System.getProperty("os.name").toUpperCase().indexOf("LINUX") >= 0 ? 1 : 0 & 1) != 0;
    }

    public static boolean isOsX()
    {
        String osName = System.getProperty("os.name").toUpperCase();
        return (osName.indexOf("MAC OS X") >= 0 ? 1 : 0 & 1) != 0;
    }

    public static boolean verfiyProperties(Properties props)
        throws IOException
    {
        return verfiyProperties(props, false);
    }

    public static HashSet getUnixMacAddresses()
        throws IOException
    {
        // Falls back to an ifconfig found on the PATH only when /sbin/ifconfig yields no address.
        HashSet result = readMacAddresses("/sbin/ifconfig");
        if(result.size() == 0)
            result = readMacAddresses("ifconfig");
        return result;
    }

    private static HashSet readMacAddresses(String command)
        throws IOException
    {
        HashSet result = new HashSet();
        Process p = Runtime.getRuntime().exec(command);
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // Six groups of one or two hex digits joined by '-' or ':', which fits both the 00-1A-...
        // and 00:1a:... forms of command output.
        Pattern macPattern = Pattern.compile("(([0-9a-fA-F]){1,2}[-:]){5}([0-9a-fA-F]){1,2}");
        String line;
        while((line = in.readLine()) != null)
        {
            Matcher m = macPattern.matcher(line);
            // Example: on a line holding 00:11:22:33:44:55:66:77 the first six groups match but
            // are followed by ':', so nothing is added; a plain 00:1a:2b:3c:4d:5e becomes
            // 00-1A-2B-3C-4D-5E, the form verifyHostOrMac looks up.
            while(m.find())
            {
                int end = m.end();
                // skip matches that are followed by a further ':' or '-' separated group
                if(end == line.length() || (line.charAt(end) != ':' && line.charAt(end) != '-'))
                    result.add(line.substring(m.start(), end).replace(':', '-').toUpperCase());
            }
        }
        Iterator iterator = result.iterator();
        while(iterator.hasNext())
            Logger.info("Found MACs: " + iterator.next());
        in.close();
        return result;
    }

    public static HashSet getWindowsMacAddresses()
        throws IOException
    {
        return readMacAddresses("ipconfig /all");
    }

    private static boolean osMatches(String os)
    {
        // No os property means any platform is allowed. Otherwise the value only needs to contain
        // win, lin or mac for the current platform, and platforms other than these three always
        // pass.
        if(os == null)
            return true;
        if(isWindows())
        {
            os = os.toLowerCase();
            return (os.indexOf("win") >= 0 ? 1 : 0 & 1) != 0;
        }
        if(isLinux())
        {
            os = os.toLowerCase();
            return (os.indexOf("lin") >= 0 ? 1 : 0 & 1) != 0;
        }
        if(isOsX())
        {
            os = os.toLowerCase();
            return (os.indexOf("mac") >= 0 ? 1 : 0 & 1) != 0;
        } else
        {
            return true;
        }
    }

    public static boolean verifyHostOrMac(String host)
        throws IOException
    {
        // A value of 17 characters with '-' or ':' at positions 2 and 5 is treated as a MAC
        // address, e.g. 00:1A:2B:3C:4D:5E; anything else is compared as a host name.
        if(host.trim().length() == 17 && (host.charAt(2) == '-' || host.charAt(2) == ':') && (host.charAt(5) == '-' || host.charAt(5) == ':'))
        {
            // Normalised to '-' and upper case to match the set readMacAddresses builds; any
            // failure to run or read the command counts as no match.
            String mac = host.replace(':', '-');
            if(isWindows())
            {
                try
                {
                    if(getWindowsMacAddresses().contains(mac.toUpperCase()))
                        return true;
                    Logger.error("Couldn't find MAC:" + mac);
                    return false;
                }
                catch(Exception exception)
                {
                    Logger.error("Can't get local host info");
                    return false;
                }
            } else
            {
                try
                {
                    if(getUnixMacAddresses().contains(mac.toUpperCase()))
                        return true;
                    Logger.error("Couldn't find MAC:" + mac);
                    return false;
                }
                catch(Exception exception)
                {
                    Logger.error("Cant get local host info (linux)");
                    return false;
                }
            }
        }
        String localhost = InetAddress.getLocalHost().getHostName();
        Logger.info("localhost:" + localhost);
        if(localhost == null)
            Logger.error("Can't resolve host name");
        // Both names are cut at the first dot and compared ignoring case, so a license value
        // build01.x matches a local name BUILD01.
        int pos = localhost.indexOf(".");
        if(pos > 0)
            localhost = localhost.substring(0, pos);
        pos = host.indexOf(".");
        if(pos > 0)
            host = host.substring(0, pos);
        if(!host.equalsIgnoreCase(localhost))
        {
            Logger.info("localhost: <" + localhost + ">; name in license: <" + host + ">.");
            return false;
        }
        return true;
    }

    public static boolean verfiyProperties(Properties props, boolean skipName)
        throws IOException
    {
        return propertiesError(props, skipName) == 0;
    }

    /**
     * The form the agent builder calls: 0 when the licence properties fit this machine, else the
     * first check that fails: 1 expiry, 2 host name, 3 user name, 4 OS.
     */
    public static int verifyProperties(Properties props)
        throws IOException
    {
        return propertiesError(props, false);
    }

    private static int propertiesError(Properties props, boolean skipName)
        throws IOException
    {
        String expiration = props.getProperty("expiration");
        // expiration is read as milliseconds since the epoch, and the license fails once more than
        // PERIOD has passed since it. A non-numeric value throws NumberFormatException out of this
        // method.
        if(expiration != null)
        {
            long expiration1 = System.currentTimeMillis() - Long.parseLong(expiration);
            if(expiration1 > PERIOD)
            {
                Logger.info("Expiry time error");
                return 1;
            }
        }
        Properties sysProps = System.getProperties();
        String lhost = props.getProperty("hostname");
        String user = props.getProperty("user");
        if(!verifyHostOrMac(lhost))
        {
            Logger.info("Host names do not match. hostname in license file:" + lhost);
            return 2;
        }
        // skipName bypasses only the user check; the host and OS checks still run.
        if(!skipName)
        {
            String loginUser = sysProps.getProperty("user.name");
            if(!user.equalsIgnoreCase(loginUser))
            {
                Logger.info("User name do not match. User in license:" + user + "; current user:" + loginUser);
                return 3;
            }
        }
        String os = props.getProperty("os");
        if(!osMatches(os))
        {
            Logger.info("OS doesn't match");
            return 4;
        } else
        {
            return 0;
        }
    }

    public static boolean verify(String sigFilename, Properties props)
    {
        try
        {
            // Lines are trimmed and blank or '#' lines dropped, so for text made by
            // LicenseGenerator each kept line plus a newline rebuilds exactly the bytes that were
            // signed.
            BufferedReader reader = new BufferedReader(new FileReader(sigFilename));
            StringBuffer buffer = new StringBuffer();
            byte content[] = null;
            byte publicKey[] = null;
            byte signature[] = null;
            // sections: signed properties, public key, signature
            int section = 0;
            while(true)
            {
                String line = reader.readLine();
                if(line == null)
                    break;
                line = line.trim();
                if(line.length() == 0)
                    continue;
                if(line.startsWith("#"))
                    continue;
                if(line.startsWith("<!--NEXT-->"))
                {
                    // The first delimiter closes the signed text and the second closes the base64
                    // public key; everything after the second is taken as the signature.
                    if(section == 0)
                    {
                        content = buffer.toString().getBytes("ISO-8859-1");
                    } else
                    if(section == 1)
                    {
                        byte data[] = buffer.toString().getBytes("ISO-8859-1");
                        if(data == null)
                            Logger.error("Verifying. Data is null");
                        publicKey = LicenseKeys.base64Decode(data);
                    }
                    buffer.setLength(0);
                    section++;
                    continue;
                }
                if(section == 0)
                {
                    int p = line.indexOf("=");
                    // Properties are stored before the signature is checked, so props holds the
                    // file's values even when verify returns false; a section-0 line without '='
                    // throws and makes verify return false.
                    props.put(line.substring(0, p).trim(), line.substring(p + 1).trim());
                }
                buffer.append(line).append("\n");
            }
            signature = LicenseKeys.base64Decode(buffer.toString().getBytes("ISO-8859-1"));
            reader.close();
            PublicKey pub = (PublicKey)LicenseKeys.loadKey(publicKey, true);
            Signature sig = Signature.getInstance("SHA1withDSA", "SUN");
            sig.initVerify(pub);
            sig.update(content, 0, content.length);
            // A missing section leaves content, publicKey or signature null, and the resulting
            // exception, like any other, is caught below and reported as false.
            return (sig.verify(signature) ? 1 : 0 & 1) != 0;
        }
        catch(Exception exception)
        {
            return false;
        }
    }
}
