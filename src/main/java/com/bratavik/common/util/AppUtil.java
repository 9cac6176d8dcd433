package com.bratavik.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Where the installation keeps its files, on the server (JBoss) side and on the desktop client
 * side, and a few file helpers both sides use.
 */
public class AppUtil {
    private static final Logger logger = Logger.getLogger(AppUtil.class.getName());

    public static final boolean IS_CHINESE = "chinese".equals(System.getProperty("edition"));

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    private static String appHome;

    private AppUtil() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    /**
     * True inside the application server, which sets jboss.server.home.dir; false in the desktop
     * client.
     */
    public static boolean isServerSide() {
        return System.getProperty("jboss.server.home.dir") != null;
    }

    /**
     * The installation directory: the app.home property when set, else two levels above the jar
     * (or class folder) this class was loaded from.
     */
    public static synchronized String getAppHomeDirectory() {
        if (appHome == null) {
            String home = System.getProperty("app.home");
            if (home == null) {
                try {
                    String path = URLDecoder.decode(AppUtil.class.getProtectionDomain().getCodeSource()
                            .getLocation().getFile(), "UTF-8");
                    File parent = new File(path).getParentFile();
                    home = (parent != null && parent.getParentFile() != null ? parent.getParentFile() : new File("."))
                            .getCanonicalPath();
                } catch (Exception e) {
                    logger.error("cannot find the application home", e);
                    home = new File(".").getAbsolutePath();
                }
            }
            appHome = home;
        }
        return appHome;
    }

    /** The application server's configuration (server/default under the installation). */
    public static String getAppServerHomeDirectory() {
        String home = System.getProperty("jboss.server.home.dir");
        if (home != null) {
            return home;
        }
        return getAppHomeDirectory() + File.separator + "server" + File.separator + "default";
    }

    /** The desktop client's configuration files (log4j.xml, snmp settings...). */
    public static String getClientConfigDirectory() {
        return getAppHomeDirectory() + File.separator + "config";
    }

    /**
     * The desktop client's per-user data (log, cached images and views): the platform's
     * netbeans.user directory when set, else the user's home; created when missing.
     */
    public static String getClientAppDataHomeDirectory() {
        String dir = System.getProperty("netbeans.user");
        if (dir == null) {
            dir = System.getProperty("user.home") + File.separator + ".bratavik";
        }
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir;
    }

    /** Reads a whole file; null when it cannot be read. */
    public static byte[] file2bytes(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            logger.error("cannot read " + path, e);
            return null;
        } finally {
            close(in);
        }
    }

    /** Writes the bytes to the file, creating its directory; false when content is null or writing fails. */
    public static boolean bytes2File(byte[] content, String path) {
        if (content == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            out = new FileOutputStream(f);
            out.write(content);
            return true;
        } catch (IOException e) {
            logger.error("cannot write " + path, e);
            return false;
        } finally {
            close(out);
        }
    }

    /** Extracts every entry of a zip or jar file into the directory. */
    public static void unzip(String zipFile, String destDir) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            File dest = new File(destDir).getCanonicalFile();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                File target = new File(dest, entry.getName()).getCanonicalFile();
                if (!target.getPath().startsWith(dest.getPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    close(in);
                    close(out);
                }
            }
        } finally {
            zip.close();
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
