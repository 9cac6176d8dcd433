/*
 * Provides a static, level-filtered logger that writes timestamped lines to a separate print
 * stream per level (DEBUG, INFO, WARN, ERROR, FATAL), or hands every call to an AppLogger delegate
 * when remote mode is on. The static initializer picks the config directory, sets default streams
 * and the ERROR level, and then loads Logger.prop, which may override the level and the per-level
 * streams. Each logging method first compares the local level field with its own level code and
 * returns early when the message is below the threshold. It then either forwards to the delegate
 * or formats the line with formatPrefix and prints and flushes it. Every public method is
 * synchronized on the class, so level changes, stream swaps and writes are serialized.
 */
package com.fenbetix.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.AccessControlException;
import java.util.HashMap;
import java.util.Properties;

public final class Logger {
    public static boolean evaluation = false;
    private static String configDir = null;

    /**
     * Always ends in '/', so that a file name can be appended directly. It falls back to
     * "./config/" when the system property is absent.
     */
    public static final String configDirPath;
    public static final String propertyFile;
    private static PrintStream fatalStream;
    private static PrintStream errorStream;
    private static PrintStream warnStream;
    private static PrintStream debugStream;
    private static PrintStream infoStream;
    /**
     * When true, logging calls go to the delegate. setRemote is the only method here that changes
     * this flag.
     */
    private static boolean remote;


    static AppLogger delegate;

    public static final int LEVEL_DEBUG = 0;

    public static final int LEVEL_INFO = 1;

    public static final int LEVEL_WARN = 2;

    public static final int LEVEL_ERROR = 3;

    public static final int LEVEL_FATAL = 4;

    public static final int LEVEL_NONE = 5;

    /**
     * Holds a level code from 0 (DEBUG) to 5 (NONE). A message is printed only when its own code
     * is at least this value, so 5 suppresses every level.
     */
    private static int level;


    /**
     * Each name is padded to five characters, so the bracketed level in every prefix has the same
     * width. The array is indexed by level code.
     */
    private static final String[] levelNames;


    private static final PrintStream[] levelStreams;


    /**
     * Maps upper-case level names to their codes as strings, for use by levelCode.
     */
    private static final HashMap levelCodes;

    static {
        try {
            // Reading a system property can throw a SecurityException under a security manager. In
            // that case configDir stays null and the default directory is used.
            configDir = System.getProperty("com.fenbetix.configDir");
        } catch (Exception e) {
        }
        if (configDir != null) {
            // A value such as "C:\cfg" becomes "C:/cfg/", which gives the property file path
            // "C:/cfg/Logger.prop".
            configDir = configDir.replace('\\', '/');
            if (!configDir.endsWith("/")) {
                configDir = configDir + "/";
            }
        }
        configDirPath = configDir == null ? "./config/" : configDir;
        propertyFile = configDirPath + "Logger.prop";
        fatalStream = System.err;
        errorStream = System.err;
        warnStream = System.out;
        debugStream = System.out;
        infoStream = System.out;
        remote = false;
        // ERROR (3) is the default until loadConfig reads a "level" property. With this default,
        // the info lines printed below are dropped.
        level = 3;
        levelNames = new String[]{"DEBUG", "INFO ", "WARN ", "ERROR", "FATAL", "NONE "};
        levelStreams = new PrintStream[]{debugStream, infoStream, warnStream, errorStream, fatalStream};
        levelCodes = new HashMap();
        levelCodes.put("DEBUG", "0");
        levelCodes.put("INFO", "1");
        levelCodes.put("WARN", "2");
        levelCodes.put("ERROR", "3");
        levelCodes.put("FATAL", "4");
        levelCodes.put("NONE", "5");
        // This runs only after the streams and the level have their defaults, so a missing or
        // partial property file leaves those defaults in place.
        loadConfig();
        if (evaluation) {
            int c1 = getLevel();
            setLevel(1);
            info("You are using an Evaluation version of Examplesoft Product");
            setLevel(c1);
        } else {
            info("You are using a Licensed version");
        }
        // getPackage or getImplementationVersion may return null, for example when the class is
        // not loaded from a jar with a manifest version, so both are checked before logging.
        Package p1 = Logger.class.getPackage();
        if (p1 != null) {
            String implementationVersion = p1.getImplementationVersion();
            if (implementationVersion != null) {
                info("Version:" + implementationVersion);
            }
        }
    }

    /**
     * Enabling remote mode looks up the delegate by reflection, calling a static no-argument
     * method. If the lookup fails, the exception is printed to stdout and remote mode is switched
     * back off. Disabling remote mode clears the delegate.
     */
    public static void setRemote(boolean remote) {
        Logger.remote = remote;
        if (remote) {
            try {
                delegate = (AppLogger) Class.forName("com.fenbetix.util.qc").getMethod("b", (Class<?>[]) null).invoke(null, (Object[]) null);
                return;
            } catch (Exception e) {
                System.out.println(e);
                Logger.remote = false;
                if (verbose == 0)
                    return;
            }
        }

        delegate = null;

    }

    public static boolean isRemote() {
        return remote;
    }


    private Logger() {
    }

    /**
     * The local field is always updated, because every logging method filters on it, even in
     * remote mode. The delegate gets the same value so that both stay in step.
     */
    public static synchronized void setLevel(int lev) {
        level = lev;
        if (remote) {
            delegate.setLevel(lev);
        }
    }

    public static synchronized void setLevelByName(String name) {
        setLevel(levelCode(name));
    }

    /**
     * Relies on getLevel returning a code from 0 to 5, which are the valid indexes of levelNames.
     */
    public static synchronized String getLevelName() {
        return levelNames[getLevel()];
    }

    /**
     * In remote mode the delegate's own level is reported, not the local field used for filtering.
     */
    public static synchronized int getLevel() {
        if (remote)
            return delegate.getLevel();
        else
            return level;

    }

    /**
     * Like most of the Throwable and debugValue variants below, this returns right after
     * forwarding to the delegate when verbose is 0. Otherwise it also writes locally.
     */
    public static synchronized void fatal(Object msg) {
        if (level > 4) return;
        {
            if (remote) {
                delegate.fatal(msg);
                if (verbose == 0)
                    return;
            }

            printLine(fatalStream, formatPrefix(4) + msg);
        }
    }

    public static synchronized void fatal(Object msg, Throwable e) {
        if (level > 4) return;
        {
            if (remote) {
                delegate.fatal(msg, e);
                if (verbose == 0)
                    return;
            }

            if (msg != null) {
                printLine(fatalStream, formatPrefix(4) + msg);
            }
            if (e != null) {
                printLine(fatalStream, formatPrefix(4) + e);
                e.printStackTrace(fatalStream);
            }
        }
    }

    /**
     * In remote mode only the delegate sees the message. Locally, a null message is silently
     * dropped.
     */
    public static synchronized void error(Object msg) {
        if (level > 3) return;
        if (remote) {
            delegate.error(msg);
        } else if (msg != null) {
            printLine(errorStream, formatPrefix(3) + msg);
        }
    }

    public static synchronized void error(Throwable e) {
        logError(e, (String) null);
    }

    public static synchronized void logError(String msg, Throwable e) {
        logError(e, msg);
    }

    /**
     * Either argument may be null. When both are given, the message is printed first, then the
     * exception's toString line, then its stack trace, all on the error stream.
     */
    public static synchronized void logError(Throwable e, String msg) {
        if (level > 3) return;
        {
            if (remote) {
                delegate.error(msg, e);
            } else {
                if (msg != null) {
                    printLine(errorStream, formatPrefix(3) + msg);
                }
                if (e != null) {
                    printLine(errorStream, formatPrefix(3) + e);
                    e.printStackTrace(errorStream);
                }
            }
        }
    }

    /**
     * Hex dumps are produced only at DEBUG level. A null array is ignored before any output.
     */
    public static synchronized void logBytes(byte[] bytes) {
        if (level > 0) return;
        {
            if (bytes == null) return;
            if (remote) {
                HexDump.hexDump(bytes, debugStream, delegate);
                if (verbose == 0) {
                    return;
                }
            }

            HexDump.hexDump(bytes, debugStream);
        }
    }

    /**
     * The range arguments go unchanged to HexDump, which decides how i and len are checked.
     */
    public static synchronized void logBytesRange(
            byte[] bytes,
            int i,
            int len) {
        if (level > 0) return;
        {
            if (bytes == null) return;
            if (remote) {
                HexDump.hexDump(bytes, i, len, debugStream, delegate);
                if (verbose == 0)
                    return;
            }

            HexDump.hexDump(bytes, i, len, debugStream);


        }
    }

    public static synchronized void debug(Object msg) {
        if (level > 0) return;
        if (remote) {
            delegate.debug(msg);
        } else if (msg != null) {
            printLine(debugStream, formatPrefix(0) + msg);
        }
    }

    /**
     * The output looks like "<name> = <value>". The msg null checks in these methods never fail,
     * because concatenation always yields a string.
     */
    public static synchronized void debugValue(
            String name,
            String value) {
        if (level > 0) return;
        {
            String msg = "<" + name + ">" + " = <" + value + ">";
            if (remote) {
                delegate.debug(msg);
                if (verbose == 0)
                    return;
            }

            if (msg != null) {
                printLine(debugStream, formatPrefix(0) + msg);
            }

        }
    }

    public static synchronized void debugValue(
            String name,
            int value) {
        if (level > 0) return;
        {
            String msg = "<" + name + ">" + " = <" + value + ">";
            if (remote) {
                delegate.debug(msg);
                if (verbose == 0)
                    return;
            }


            if (msg != null) {
                printLine(debugStream, formatPrefix(0) + msg);
            }
        }
    }

    public static synchronized void debugValue(
            String name,
            boolean value) {
        if (level > 0) return;
        {
            String msg = "<" + name + ">" + " = <" + value + ">";
            if (remote) {
                delegate.debug(msg);
                if (verbose == 0)
                    return;
            }


            if (msg != null) {
                printLine(debugStream, formatPrefix(0) + msg);
            }
        }
    }

    public static synchronized void debugValue(
            String name,
            double value) {
        if (level > 0) return;
        {
            String msg = "<" + name + ">" + " = <" + value + ">";
            if (remote) {
                delegate.debug(msg);
                if (verbose == 0)
                    return;
            }

            if (msg != null) {
                printLine(debugStream, formatPrefix(0) + msg);
            }
        }
    }

    /**
     * requester must not be null, since its class name is read. The output looks like
     * "(com.example.Foo) name".
     */
    public static synchronized void debugValue(
            Object requester,
            String name) {
        if (level > 0) return;
        {
            String msg = "(" + requester.getClass().getName() + ") " + name;
            if (remote) {
                delegate.debug(msg);
                if (verbose == 0)
                    return;
            }

            if (msg != null) {
                printLine(debugStream, formatPrefix(0) + msg);
            }
        }
    }

    public static synchronized void debugValue(
            Object requester,
            String name,
            Object value) {
        if (level > 0) return;
        {
            String msg =
                    "("
                            + requester.getClass().getName()
                            + ") "
                            + "<"
                            + name
                            + ">"
                            + " = <"
                            + value
                            + ">";
            if (remote) {
                delegate.debug(msg);
                if (verbose == 0)
                    return;
            }

            if (msg != null) {
                printLine(debugStream, formatPrefix(0) + msg);
            }
        }
    }

    public static synchronized void debugValue(
            Object requester,
            String name,
            int value) {
        if (level > 0) return;
        {
            String msg =
                    "("
                            + requester.getClass().getName()
                            + ") "
                            + "<"
                            + name
                            + ">"
                            + " = <"
                            + value
                            + ">";
            if (remote) {
                delegate.debug(msg);
                if (verbose == 0)
                    return;
            }

            if (msg != null) {
                printLine(debugStream, formatPrefix(0) + msg);
            }
        }
    }

    public static synchronized void debugValue(
            Object requester,
            String name,
            boolean value) {
        if (level > 0) return;
        {
            String msg =
                    "("
                            + requester.getClass().getName()
                            + ") "
                            + "<"
                            + name
                            + ">"
                            + " = <"
                            + value
                            + ">";
            if (remote) {
                delegate.debug(msg);
                if (verbose == 0)
                    return;
            }

            if (msg != null) {
                printLine(debugStream, formatPrefix(0) + msg);
            }
        }
    }

    public static synchronized void debugValue(
            Object requester,
            String name,
            double value) {
        if (level > 0) return;
        {
            String msg =
                    "("
                            + requester.getClass().getName()
                            + ") "
                            + "<"
                            + name
                            + ">"
                            + " = <"
                            + value
                            + ">";
            if (remote) {
                delegate.debug(msg);
                if (verbose == 0)
                    return;
            }

            if (msg != null) {
                printLine(debugStream, formatPrefix(0) + msg);
            }
        }
    }

    /**
     * A null Throwable prints nothing locally, but in remote mode the delegate is still called.
     */
    public static synchronized void debug(Throwable e) {
        if (level > 0) return;
        {
            if (remote) {
                delegate.debug(null, e);
                if (verbose == 0) {
                    return;
                }
            }

            if (e != null) {
                printLine(debugStream, formatPrefix(0) + e);
                e.printStackTrace(debugStream);
            }
        }
    }

    public static synchronized void debug(Object msg, Throwable e) {
        if (level > 0) return;
        {
            if (remote) {
                delegate.debug(msg, e);
                if (verbose == 0)
                    return;
            }

            if (msg != null) {
                printLine(debugStream, formatPrefix(0) + msg);
            }
            if (e != null) {
                printLine(debugStream, formatPrefix(0) + e);
                e.printStackTrace(debugStream);
            }
        }
    }

    public static synchronized void warn(String msg, Throwable e) {
        if (level > 2) return;
        {
            if (remote) {
                delegate.warn(msg, e);
                if (verbose == 0)
                    return;
            }

            if (msg != null) {
                printLine(warnStream, formatPrefix(2) + msg);
            }
            if (e != null) {
                printLine(warnStream, formatPrefix(2) + e);
                e.printStackTrace(warnStream);
            }
        }
    }

    public static synchronized void warn(Throwable e) {
        if (level > 2) return;
        {
            if (remote) {
                delegate.warn(null, e);
                if (verbose == 0) {
                    return;
                }
            }

            // Unlike the other variants, this prints the prefix and the exception with print
            // rather than printLine, so the text is not followed by a line break or a flush.
            if (e != null) {
                warnStream.print(formatPrefix(2) + e);
                e.printStackTrace(warnStream);
            }
        }
    }

    public static synchronized void warn(Object msg) {
        if (level > 2) return;
        if (remote) {
            delegate.warn(msg);
        } else if (msg != null) {
            printLine(warnStream, formatPrefix(2) + msg);
        }
    }

    public static synchronized void info(Object msg) {
        if (level > 1) return;
        if (remote) {
            delegate.info(msg);
        } else if (msg != null) {
            printLine(infoStream, formatPrefix(1) + msg);
        }
    }

    public static synchronized void info(Object msg, Throwable e) {
        if (level > 1) return;
        {
            if (remote) {
                delegate.info(msg, e);
                if (verbose == 0) {
                    return;
                }
            }

            if (msg != null) {
                printLine(infoStream, formatPrefix(1) + msg);
            }
            if (e != null) {
                printLine(infoStream, formatPrefix(1) + e);
                e.printStackTrace(infoStream);
            }
        }
    }

    /**
     * Replaces one level's stream with "stdout", "stderr" or a file opened by name. The old stream
     * is closed first unless it is a standard stream. The level name is matched without regard to
     * case. "NONE" is accepted and changes nothing, while an unknown name logs a warning and
     * throws IllegalArgumentException.
     */
    public static synchronized void setLevelStream(String levelName, String fileName) {
        if (levelName.equalsIgnoreCase("INFO")) {
            infoStream = openStream(infoStream, fileName);
            if (verbose == 0)
                return;
        }
        if (levelName.equalsIgnoreCase("DEBUG")) {
            debugStream = openStream(debugStream, fileName);
            if (verbose == 0)
                return;
        }
        if (levelName.equalsIgnoreCase("WARN")) {
            warnStream = openStream(warnStream, fileName);
            if (verbose == 0)
                return;
        }
        if (levelName.equalsIgnoreCase("ERROR")) {
            errorStream = openStream(errorStream, fileName);
            if (verbose == 0)
                return;
        }
        if (levelName.equalsIgnoreCase("FATAL")) {
            fatalStream = openStream(fatalStream, fileName);
            if (verbose == 0)
                return;
        }
        if (levelName.equalsIgnoreCase("NONE")) return;
        {
            warn("Unknown logging level.");
            throw new IllegalArgumentException("Unknown logging level.");
        }
    }

    /**
     * Points all five levels at one shared stream and does not close the streams being replaced.
     */
    public static synchronized void setAllStreams(PrintStream stream) {
        infoStream = stream;
        debugStream = stream;
        warnStream = stream;
        errorStream = stream;
        fatalStream = stream;
    }

    /**
     * Returns null for "NONE". An unknown name is warned about and then rejected with
     * IllegalArgumentException.
     */
    public static synchronized PrintStream getStream(String levelName) {
        if (levelName.equalsIgnoreCase("INFO")) {
            return infoStream;
        }
        if (levelName.equalsIgnoreCase("DEBUG")) {
            return debugStream;
        }
        if (levelName.equalsIgnoreCase("WARN")) {
            return warnStream;
        }
        if (levelName.equalsIgnoreCase("ERROR")) {
            return errorStream;
        }
        if (levelName.equalsIgnoreCase("FATAL")) {
            return fatalStream;
        }
        if (levelName.equalsIgnoreCase("NONE")) {
            return null;
        }
        warn("Unknown logging level.");
        throw new IllegalArgumentException("Unknown logging level.");
    }

    /**
     * Unlike setLevelStream, this installs the given stream as is and does not close the previous
     * one.
     */
    public static synchronized void setStream(String levelName, PrintStream stream) {
        if (levelName.equalsIgnoreCase("INFO")) {
            infoStream = stream;
            if (verbose == 0)
                return;
        }
        if (levelName.equalsIgnoreCase("DEBUG")) {
            debugStream = stream;
            if (verbose == 0)
                return;
        }
        if (levelName.equalsIgnoreCase("WARN")) {
            warnStream = stream;
            if (verbose == 0)
                return;
        }
        if (levelName.equalsIgnoreCase("ERROR")) {
            errorStream = stream;
            if (verbose == 0)
                return;
        }
        if (levelName.equalsIgnoreCase("FATAL")) {
            fatalStream = stream;
            if (verbose == 0)
                return;
        }
        if (levelName.equalsIgnoreCase("NONE")) return;
        {
            warn("Unknown logging level.");
            throw new IllegalArgumentException("Unknown logging level.");
        }
    }

    public static synchronized String getStreamName(String levelName) {
        // The result is not used. The call makes an unknown name fail with levelCode's exception
        // before getStream is reached.
        int c = levelCode(levelName);

        PrintStream s = getStream(levelName);

        // Streams are compared by identity, so any stream other than System.out and System.err is
        // reported as "FileOutputStream", even one installed through setStream.
        if (s == System.out) return "stdout";

        if (s == System.err) return "stderr";

        return "FileOutputStream";
    }


    /**
     * A missing or unreadable file raises an IOException, which is ignored, as is an
     * AccessControlException, so the current settings stay. Level values are matched without
     * regard to case, and an unrecognised value leaves the level unchanged.
     */
    public static synchronized void loadConfig() {

        try {


            FileInputStream is = new FileInputStream(propertyFile);

            BufferedInputStream bis = new BufferedInputStream(is);

            Properties props = new Properties();

            props.load(bis);

            bis.close();

            String value = props.getProperty("level");
            // Without a "level" key the method returns here, so none of the *_stream keys are read
            // either.
            if (value == null) return;

            if (value.equalsIgnoreCase("info")) {
                level = 1;
            } else if (value.equalsIgnoreCase("debug")) {
                level = 0;
            } else if (value.equalsIgnoreCase("warn")) {
                level = 2;
            } else if (value.equalsIgnoreCase("error")) {
                level = 3;
            } else if (value.equalsIgnoreCase("fatal")) {
                level = 4;
            } else if (value.equalsIgnoreCase("none")) {
                level = 5;
            }

            value = props.getProperty("info_stream");
            // An absent key returns null, which keeps the current stream. Any other value closes
            // the old stream before opening the new one.
            infoStream = openStream(infoStream, value);

            value = props.getProperty("debug_stream");
            debugStream = openStream(debugStream, value);

            value = props.getProperty("warn_stream");
            warnStream = openStream(warnStream, value);

            value = props.getProperty("error_stream");
            errorStream = openStream(errorStream, value);

            value = props.getProperty("fatal_stream");
            fatalStream = openStream(fatalStream, value);

        } catch (AccessControlException ace) {

        } catch (IOException e) {

        }

    }

    /**
     * The flush after each line means every message is written out at once, even to a buffered
     * file stream.
     */
    private static void printLine(PrintStream stream, String msg) {

        stream.println(msg);
        stream.flush();

    }

    /**
     * Matching ignores case: "warn" becomes "WARN", which maps to "2" and returns 2. A name not in
     * levelCodes throws IllegalArgumentException.
     */
    private static int levelCode(String levelName) {
        String level = levelName.toUpperCase();
        String s = (String) levelCodes.get(level);
        if (s == null) {
            throw new IllegalArgumentException("Unknown logging level: " + level);
        }
        return Integer.parseInt(s);
    }

    /**
     * Builds the prefix "<epoch millis> [WARN ]  [main] " from the current time, the padded level
     * name and the calling thread's name. There are two spaces between the bracketed groups.
     */
    private static String formatPrefix(int level) {

        return "" +
                System.currentTimeMillis() +
                " [" +
                levelNames[level] +
                "] " +
                " [" +
                Thread.currentThread().getName() +
                "] ";
    }

    private static PrintStream openStream(
            PrintStream oldStream,
            String streamName) {
        // no stream configured: keep the current one
        if (streamName == null) {
            return oldStream;
        }
        // Closing happens before the new target is opened, so the old stream is closed even if
        // opening the file then fails.
        closeStream(oldStream);

        if (streamName.equalsIgnoreCase("stdout")) {
            return System.out;
        }
        if (streamName.equalsIgnoreCase("stderr")) {
            return System.err;
        }

        // FileOutputStream opened this way truncates an existing file rather than appending. On
        // failure, a note goes to stderr and null is returned as the new stream.
        try {
            FileOutputStream fos = new FileOutputStream(streamName);
            return new PrintStream(fos);
        } catch (IOException e) {
            System.err.println("The Log file specified in Logger.xml is not valid:" + streamName);
            return null;
        }
    }

    /**
     * The shared System.out and System.err streams are never closed. Only other streams, such as
     * file streams, are closed here.
     */
    private static void closeStream(PrintStream os) {
        if (os == null || os == System.out || os == System.err) {
            return;
        }

        os.close();
    }

    public static int verbose;
}
