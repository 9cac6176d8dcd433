/*
 * Static logging facade that keeps one level and one PrintStream per level in static fields. Each
 * message goes either to a delegate Log, loaded by reflection, or to its level's stream behind a
 * header of timestamp, level tag and thread name. Class loading runs the static parts in textual
 * order. The first block fixes the config directory and file. The stream fields are initialized
 * next. The second block fills the level map, applies the properties file and logs a notice. Many
 * methods read a flag from MibBrowserUtil, and its value decides whether the level check runs and
 * which output route is taken.
 */
package com.fenbetix.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.security.AccessControlException;
import java.util.HashMap;
import java.util.Properties;

/**
 * Logger whose level and output streams are read from the Logger.prop
 * file in the config directory when the class is loaded.
 * The config directory is taken from the system property
 * "com.fenbetix.configDir", or "./config/" if it is not set.
 */
public final class Logger2 {

    /**
     * Read only by the second static block while the class loads, so changing it afterwards does
     * not change which notice was logged.
     */
    public static boolean IS_EVAL = true;
    

    /**
     * Scratch value for building CONFIG_DIR; it stays null when the system property is unset or
     * cannot be read.
     */
    private static String _configDir = null;

    /**
     * Both constants are assigned exactly once, in the static block below.
     */
    public static final String CONFIG_DIR;
    public static final String LOGGER_CONFIG_FILE;
    
    static {

        setEnabled(false);

        try {
            // System.getProperty throws SecurityException when a security manager denies access;
            // the empty catch leaves _configDir null, so the default directory is used.
            _configDir = System.getProperty("com.fenbetix.configDir");
        }
        catch(Exception exception) {
        }
        
        if(_configDir!=null) {
            // Normalizes the separators and adds a trailing slash, so "C:\cfg" becomes "C:/cfg/"
            // and a file name can be appended directly.
            _configDir = _configDir.replace('\\', '/');
            if(!_configDir.endsWith("/")) {
                _configDir = _configDir + "/";
            }
        }
        
        // Without the property the directory is relative to the working directory of the process.
        CONFIG_DIR = (_configDir==null) ? "./config/" : _configDir;

        // For example, a configDir of "/opt/app" gives "/opt/app/Logger.prop".
        LOGGER_CONFIG_FILE = CONFIG_DIR + "Logger.prop";
    }

    /**
     * Every member is static, so no instances are created.
     */
    private Logger2() {}

    /**
     * Defaults: fatal and error go to stderr and the rest to stdout. updateLoggerConfig,
     * setOutputStream and setAllOutputStreams replace them.
     */
    private static PrintStream _fatal = System.err;
    private static PrintStream _error = System.err;
    private static PrintStream _warn = System.out;
    private static PrintStream _debug = System.out;
    private static PrintStream _info = System.out;
    
    /**
     * Selects the delegate route in the logging methods. While true, those calls dereference
     * _log4j.
     */
    private static boolean _useLog4j = false;
    
    /**
     * Package-private; setUseLog4j and setUseSlf4j assign it.
     */
    static Log _log4j;

    /**
     * Loads a class by name and calls its static no-argument getLogger through reflection, then
     * casts the result to Log. On success it returns with the delegate installed. On any exception
     * it prints the exception to stdout and turns the delegate route off. With a nonzero flag it
     * then returns and leaves _log4j as it was; otherwise it falls through and clears _log4j.
     * Passing false also clears _log4j.
     */
    public static void setUseLog4j(boolean use) {
        int flag = MibBrowserUtil.getSecondaryFlag();
        _useLog4j = use;
        if(use) {
            try {
                Class c = Class.forName("com.fenbetix.util.av");
                Method m = c.getMethod("getLogger", null);
                _log4j = (Log)m.invoke(null, null);
                return;
            }
            catch(Exception ex) {
                System.out.println(ex);
                _useLog4j = false;
                if(flag != 0) {
                    return;
                }
            }
        }
        _log4j = null;
    }


    /**
     * Same sequence as setUseLog4j with a different class name. It sets the same _useLog4j field,
     * so getUseLog4j reports true for either delegate.
     */
    public static void setUseSlf4j(boolean use) {
        int flag = MibBrowserUtil.getSecondaryFlag();
        _useLog4j = use;
        if(use) {
            try {
                Class c = Class.forName("com.fenbetix.util.aZ");
                Method m = c.getMethod("getLogger", null);
                _log4j = (Log)m.invoke(null, null);
                return;
            }
            catch(Exception ex) {
                System.out.println(ex);
                _useLog4j = false;
                if(flag != 0) {
                    return;
                }
            }
        }
        _log4j = null;
    }


    /**
     * False after a failed setUseLog4j or setUseSlf4j, even though true was requested.
     */
    public static boolean getUseLog4j() {
        return _useLog4j;
    }

    /**
     * Logging level for debug
     */
    public static final int DEBUG = 0;

    /**
     * Logging level for info
     */
    public static final int INFO = 1;

    /**
     * Logging level for warn
     */
    public static final int WARN = 2;

    /**
     * Logging level for error
     */
    public static final int ERROR = 3;

    /**
     * Logging level for fatal
     */
    public static final int FATAL = 4;

    /**
     * Logging level for none
     */
    public static final int NONE = 5;

    /**
     * The default ERROR means only error and fatal output appears until the config file or
     * setLevel changes it.
     */
    private static int _level = ERROR;

    /**
     * Indexed by level number and padded to five characters so the header columns line up; NONE is
     * included so getLevel can name it.
     */
    private static final String[] LEVEL_TO_STRING = {
        "DEBUG", "INFO ", "WARN ", "ERROR", "FATAL", "NONE "
    };

    /**
     * Holds the streams as they were when the class was loaded, before updateLoggerConfig ran.
     * Indexed by level number: DEBUG is 0 and FATAL is 4.
     */
    private static final PrintStream[] LOGGER_STREAM = {
        _debug, _info, _warn, _error, _fatal
    };
    /**
     * Maps upper-case level names to their numbers stored as decimal strings, for example "WARN"
     * to "2"; getLevelFromString parses them back.
     */
    private static final HashMap _stringToLevel = new HashMap();

    static {
        _stringToLevel.put("DEBUG", "" + DEBUG);
        _stringToLevel.put("INFO", "" + INFO);
        _stringToLevel.put("WARN", "" + WARN);
        _stringToLevel.put("ERROR", "" + ERROR);
        _stringToLevel.put("FATAL", "" + FATAL);
        _stringToLevel.put("NONE", "" + NONE);
        // Must run here, after the stream field initializers. If it ran in the first static block,
        // the initializers at the stream fields would overwrite whatever streams it chose.
        updateLoggerConfig();

        // Saves the configured level, forces INFO so the notice prints whatever the config says,
        // then restores the level. At this point _useLog4j is still false, so getLevelInt returns
        // _level.
        if(IS_EVAL) {
            int level = getLevelInt();
            setLevel(INFO);
            info("You are using an Evaluation version of Examplesoft Product");
            setLevel(level);
        }
        else {
           // Unlike the branch above, this notice appears only when the configured level is DEBUG
           // or INFO.
           info("You are using a Licensed version");
        }
        
        // The implementation version comes from the jar manifest and is null when the classes are
        // not loaded from a jar that declares one.
        Package p = Logger2.class.getPackage();
        if(p!=null) {
            String ver = p.getImplementationVersion();
            if(ver!=null) {
                info("Version:"+ver);
            }
        }
        
    }

    /**
     * Sets the logging level.
     */
    synchronized public static void setLevel(int level) {

        // The number is stored without a range check. getLevel indexes LEVEL_TO_STRING with it, so
        // only 0 to 5 have a name.
        try {
            _level = level;

            if(_useLog4j) {
                // Keeps the delegate's level in step, because getLevelInt reports the delegate's
                // level while it is active.
                _log4j.setLevel(level);
            }
        }
        catch(IllegalArgumentException e) {
            throw e;
        }
    }

    synchronized public static void setLevel(String level) {

        // The name is matched case-insensitively through getLevelFromString, so "warn" sets 2.
        setLevel(getLevelFromString(level));
    }

    synchronized public static String getLevel() {

        // For example, level 2 returns "WARN " with its padding space.
        return LEVEL_TO_STRING[getLevelInt()];
    }

    /**
     * Returns current logging level
     */
    synchronized public static int getLevelInt() {

        try {
            // While the delegate is active this reports its level, not _level.
            return _useLog4j ? _log4j.getLevel() : _level;
        }
        catch(IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Logs a fatal event.  The object is converted to a string
     * when it is sent to the log.
     */
    synchronized public static void fatal(Object msg) {

        int flag = MibBrowserUtil.getSecondaryFlag();
        // with a zero flag the level check is skipped and the level itself
        // decides whether the delegate logger is used
        int state = _level;
        if(flag != 0) {
            if(state > FATAL) {
                return;
            }
            // Turns the route choice into 1 (delegate) or 0 (stream) for the shared test below.
            state = _useLog4j ? 1 : 0;
        }

        if(state != 0) {
            _log4j.fatal(msg);

            if(flag != 0) {
                return;
            }
        }

        // At time 12345 on thread "main" this prints "12345 [FATAL]  [main] " followed by the
        // message.
        println(_fatal, header(FATAL) + msg);
    }

    /**
     * Logs a fatal event.  The object is converted to a string
     * when it is sent to the log.  The exception's stack is
     * sent as well.
     */
    synchronized public static void fatal(Object msg, Throwable t) {

        // Uses the primary flag and tests it for zero. With a zero flag: NONE suppresses output,
        // and the delegate route sends both arguments and returns. With a nonzero flag: a nonzero
        // _level sends to the delegate and then also prints.
        int flag = MibBrowserUtil.getPrimaryFlag();
        int state = _level;
        if(flag == 0) {
            if(state > FATAL) {
                return;
            }
            state = _useLog4j ? 1 : 0;
        }

        if(state != 0) {
            _log4j.fatal(msg, t);

            if(flag == 0) {
                return;
            }
        }

        if(msg != null) {
                println(_fatal, header(FATAL) + msg);
        }

        // A zero flag prints the throwable's own line first and returns on a null throwable. A
        // nonzero flag goes straight to the stack trace.
        if(flag == 0) {
            if(t == null) {
                return;
            }
            println(_fatal, header(FATAL) + t);
        }
        t.printStackTrace(_fatal);
    }

    /**
     * Logs an error message.
     */
    synchronized public static void error(Object msg) {

        // FATAL and NONE suppress error output. The delegate receives even a null message, but the
        // stream route skips it.
        if(_level > ERROR) {
            return;
        }

        if(_useLog4j) {
            _log4j.error(msg);
        }
        else {
            if(msg != null) {
                println(_error, header(ERROR) + msg);
            }
        }
    }

    /**
     * Logs an error message.
     */
    synchronized public static void error(Throwable t) {

        // Passes a null message, so only the throwable is reported.
        error(t, null);
    }

    /**
     * Logs an error message.
     */
    synchronized public static void error(String msg, Throwable t) {

        // Reorders the arguments into the (Throwable, String) form that does the work.
        error(t, msg);
    }

    /**
     * Logs an error message.
     */
    synchronized public static void error(Throwable t, String msg) {

        // On the stream route the message line and the throwable line with its stack trace are
        // each skipped when null, so two nulls print nothing.
        if(_level > ERROR) {
            return;
        }

        if(_useLog4j) {
            _log4j.error(msg, t);
        }
        else {

            if(msg != null) {
                println(_error, header(ERROR) + msg);
            }

            if(t != null) {
                println(_error, header(ERROR) + t);
                t.printStackTrace(_error);
            }
        }
    }

    /**
     * Dumps the bytes as hex at debug level.
     */
    synchronized public static void hexDump(byte[] array) {

        // Only DEBUG passes the gate, and a null array is ignored. With the delegate active the
        // dump goes through the delegate. A zero flag stops there; otherwise the dump is also
        // written to the debug stream.
        int flag = MibBrowserUtil.getPrimaryFlag();

        if(_level > DEBUG || array == null) {
            return;
        }

        if(_useLog4j) {
            HexDump.hexDump(array, _debug, _log4j);
            if(flag == 0) {
                return;
            }
        }

        HexDump.hexDump(array, _debug);
    }

    /**
     * Dumps the given range of bytes as hex at debug level.
     */
    synchronized public static void hexDump(byte[] array, int startIndex, int endIndex) {

        // Same as the full-array dump, but it uses the secondary flag and stops after the delegate
        // only when that flag is nonzero. HexDump interprets the range.
        int flag = MibBrowserUtil.getSecondaryFlag();

        if(_level > DEBUG || array == null) {
            return;
        }

        if(_useLog4j) {
            HexDump.hexDump(array, startIndex, endIndex, _debug, _log4j);
            if(flag != 0) {
                return;
            }
        }

        HexDump.hexDump(array, startIndex, endIndex, _debug);
    }

    synchronized public static void debug(Object msg) {

        // Same routing as fatal(Object msg, Throwable t) at DEBUG: a zero primary flag applies the
        // level gate and chooses the delegate or the stream.
        int flag = MibBrowserUtil.getPrimaryFlag();
        int state = _level;
        if(flag == 0) {
            if(state > DEBUG) {
                return;
            }
            state = _useLog4j ? 1 : 0;
        }

        if(state != 0) {
            _log4j.debug(msg);

            if(flag == 0) {
                return;
            }
        }

        if(msg != null) {
            println(_debug, header(DEBUG) + msg);
        }
    }

    /**
     * Prints a name/value pair.
     */
    synchronized public static void debug(String name, String value) {

        // Builds "<name> = <value>"; for example, "port" with a null value gives "<port> =
        // <null>". The delegate gets the text only when the primary flag is zero and the delegate
        // is active; otherwise it is printed.
        int flag = MibBrowserUtil.getPrimaryFlag();

        if(_level > DEBUG) {
            return;
        }

        String toPrint = "<" + name + "> = <" + value + ">";

        if(flag == 0 && _useLog4j) {
            _log4j.debug(toPrint);
            return;
        }

        if(toPrint != null) {
            println(_debug, header(DEBUG) + toPrint);
        }
    }

    /**
     * Prints a name/value pair.
     */
    synchronized public static void debug(String name, int value) {

        // Same as the String variant but gated on a nonzero secondary flag; "count" and 3 give
        // "<count> = <3>".
        int flag = MibBrowserUtil.getSecondaryFlag();

        if(_level > DEBUG) {
            return;
        }

        String toPrint = "<" + name + "> = <" + value + ">";

        if(flag != 0 && _useLog4j) {
            _log4j.debug(toPrint);
            return;
        }

        if(toPrint != null) {
            println(_debug, header(DEBUG) + toPrint);
        }
    }

    /**
     * Prints a name/value pair.
     */
    synchronized public static void debug(String name, boolean value) {

        // Primary-flag variant for booleans, for example "<ok> = <true>".
        int flag = MibBrowserUtil.getPrimaryFlag();

        if(_level > DEBUG) {
            return;
        }

        String toPrint = "<" + name + "> = <" + value + ">";

        if(flag == 0 && _useLog4j) {
            _log4j.debug(toPrint);
            return;
        }

        if(toPrint != null) {
            println(_debug, header(DEBUG) + toPrint);
        }
    }

    /**
     * Prints a name/value pair.
     */
    synchronized public static void debug(String name, double value) {

        // Secondary-flag variant for doubles, for example "<ratio> = <0.5>".
        int flag = MibBrowserUtil.getSecondaryFlag();

        if(_level > DEBUG) {
            return;
        }

        String toPrint = "<" + name + "> = <" + value + ">";

        if(flag != 0 && _useLog4j) {
            _log4j.debug(toPrint);
            return;
        }

        if(toPrint != null) {
            println(_debug, header(DEBUG) + toPrint);
        }
    }

    /**
     * Logs a debug message.
     */
    synchronized public static void debug(Object caller, String msg) {

        int flag = MibBrowserUtil.getSecondaryFlag();

        if(_level > DEBUG) {
            return;
        }

        // Uses the runtime class of caller, so a String caller gives "(java.lang.String) msg". A
        // null caller throws NullPointerException here once the level is DEBUG.
        String toPrint = "(" + caller.getClass().getName() + ") " + msg;

        if(flag != 0 && _useLog4j) {
            _log4j.debug(toPrint);
            return;
        }

        if(toPrint != null) {
            println(_debug, header(DEBUG) + toPrint);
        }
    }

    /**
     * Prints a name/value pair.
     */
    synchronized public static void debug(Object caller, String name, Object value) {

        int flag = MibBrowserUtil.getPrimaryFlag();

        if(_level > DEBUG) {
            return;
        }

        // For example "(java.lang.String) <size> = <4>".
        String toPrint = "(" + caller.getClass().getName()
                            + ") <" + name + "> = <" + value + ">";

        if(flag == 0 && _useLog4j) {
            _log4j.debug(toPrint);
            return;
        }

        if(toPrint != null) {
            println(_debug, header(DEBUG) + toPrint);
        }
    }

    /**
     * Prints a name/value pair.
     */
    synchronized public static void debug(Object caller, String name, int value) {

        // Secondary-flag variant of the caller-and-pair form for int values.
        int flag = MibBrowserUtil.getSecondaryFlag();

        if(_level > DEBUG) {
            return;
        }

        String toPrint = "(" + caller.getClass().getName()
                            + ") <" + name + "> = <" + value + ">";

        if(flag != 0 && _useLog4j) {
            _log4j.debug(toPrint);
            return;
        }

        if(toPrint != null) {
            println(_debug, header(DEBUG) + toPrint);
        }
    }

    /**
     * Prints a name/value pair.
     */
    synchronized public static void debug(Object caller, String name, boolean value) {

        // Secondary-flag variant of the caller-and-pair form for booleans.
        int flag = MibBrowserUtil.getSecondaryFlag();

        if(_level > DEBUG) {
            return;
        }

        String toPrint = "(" + caller.getClass().getName()
                            + ") <" + name + "> = <" + value + ">";

        if(flag != 0 && _useLog4j) {
            _log4j.debug(toPrint);
            return;
        }

        if(toPrint != null) {
            println(_debug, header(DEBUG) + toPrint);
        }
    }

    /**
     * Prints a name/value pair.
     */
    synchronized public static void debug(Object caller, String name, double value) {

        // Primary-flag variant of the caller-and-pair form for doubles.
        int flag = MibBrowserUtil.getPrimaryFlag();

        if(_level > DEBUG) {
            return;
        }

        String toPrint = "(" + caller.getClass().getName()
                            + ") <" + name + "> = <" + value + ">";

        if(flag == 0 && _useLog4j) {
            _log4j.debug(toPrint);
            return;
        }

        if(toPrint != null) {
            println(_debug, header(DEBUG) + toPrint);
        }
    }

    /**
     * Logs an exception
     */
    synchronized public static void debug(Throwable t) {

        // Follows the fatal(Object) pattern at DEBUG with the secondary flag. The delegate
        // receives a null message with the throwable.
        int flag = MibBrowserUtil.getSecondaryFlag();
        int state = _level;
        if(flag != 0) {
            if(state > DEBUG) {
                return;
            }
            state = _useLog4j ? 1 : 0;
        }

        if(state != 0) {
            _log4j.debug(null, t);

            if(flag != 0) {
                return;
            }
        }

        // With a nonzero flag a null throwable ends the call, and the throwable's line precedes
        // the trace. With a zero flag the trace is printed directly.
        if(flag != 0) {
            if(t == null) {
                return;
            }
            println(_debug, header(DEBUG) + t);
        }
        t.printStackTrace(_debug);
    }

    /**
     * Logs an exception
     */
    synchronized public static void debug(Object msg, Throwable t) {

        // Like debug(Throwable), but a non-null message is printed on the stream route before the
        // throwable.
        int flag = MibBrowserUtil.getSecondaryFlag();
        int state = _level;
        if(flag != 0) {
            if(state > DEBUG) {
                return;
            }
            state = _useLog4j ? 1 : 0;
        }

        if(state != 0) {
            _log4j.debug(msg, t);

            if(flag != 0) {
                return;
            }
        }

        if(msg != null) {
            println(_debug, header(DEBUG) + msg);
        }

        if(flag != 0) {
            if(t == null) {
                return;
            }
            println(_debug, header(DEBUG) + t);
        }
        t.printStackTrace(_debug);
    }

    synchronized public static void warn(String msg, Throwable t) {

        // Same routing as debug(Object, Throwable), with WARN as the gate, so ERROR, FATAL and
        // NONE suppress it when the secondary flag is nonzero.
        int flag = MibBrowserUtil.getSecondaryFlag();
        int state = _level;
        if(flag != 0) {
            if(state > WARN) {
                return;
            }
            state = _useLog4j ? 1 : 0;
        }

        if(state != 0) {
            _log4j.warn(msg, t);

            if(flag != 0) {
                return;
            }
        }

        if(msg != null) {
            println(_warn, header(WARN) + msg);
        }

        if(flag != 0) {
            if(t == null) {
                return;
            }
            println(_warn, header(WARN) + t);
        }
        t.printStackTrace(_warn);
    }

    /**
     * Logs a warning message.
     */
    synchronized public static void warn(Throwable t) {

        int flag = MibBrowserUtil.getSecondaryFlag();
        int state = _level;
        if(flag != 0) {
            if(state > WARN) {
                return;
            }
            state = _useLog4j ? 1 : 0;
        }

        if(state != 0) {
            _log4j.warn(null, t);

            if(flag != 0) {
                return;
            }
        }

        if(flag != 0) {
            if(t == null) {
                return;
            }
            // Uses print rather than println, so there is no line break or flush here and the
            // stack trace's first line continues on the same line.
            _warn.print(header(WARN) + t);
        }
        t.printStackTrace(_warn);
    }

    /**
     * Logs a warning message.
     */
    synchronized public static void warn(Object msg) {

        // ERROR, FATAL and NONE suppress warnings. setOutputStream and getOutputStream also send
        // their unknown-level message through this method.
        if(_level > WARN) {
            return;
        }

        if(_useLog4j) {
            _log4j.warn(msg);
        }
        else {
            if(msg != null) {
                println(_warn, header(WARN) + msg);
            }
        }
    }

    /**
     * Logs an informational message.
     */
    synchronized public static void info(Object msg) {

        // Only DEBUG and INFO let informational messages through.
        if(_level > INFO) {
            return;
        }

        if(_useLog4j) {
            _log4j.info(msg);
        }
        else {
            if(msg != null) {
                println(_info, header(INFO) + msg);
            }
        }
    }


    /**
     * Logs an informational message.
     */
    synchronized public static void info(Object msg, Throwable t) {

        // Same routing as debug(Object, Throwable) with INFO as the gate.
        int flag = MibBrowserUtil.getSecondaryFlag();
        int state = _level;
        if(flag != 0) {
            if(state > INFO) {
                return;
            }
            state = _useLog4j ? 1 : 0;
        }

        if(state != 0) {
            _log4j.info(msg, t);

            if(flag != 0) {
                return;
            }
        }

        if(msg != null) {
            println(_info, header(INFO) + msg);
        }

        if(flag != 0) {
            if(t == null) {
                return;
            }
            println(_info, header(INFO) + t);
        }
        t.printStackTrace(_info);
    }

    /**
     * Sets the stream for the specified level.  Level is specified
     * by the String -- "INFO", "DEBUG", "WARN", "ERROR", "FATAL" or "NONE".
     */
    synchronized public static void setOutputStream(String level, String filename) {

        // With a zero flag the name is matched case-insensitively and the level's stream is
        // replaced through getStream, which closes the old one. NONE is accepted and does nothing.
        // With a nonzero flag every name except INFO reaches the warning and exception below. A
        // null level throws NullPointerException.
        int flag = MibBrowserUtil.getPrimaryFlag();

        if(flag != 0) {
            // a nonzero flag only accepts INFO and leaves the streams unchanged
            if(level.equalsIgnoreCase( "INFO" )) {
                return;
            }
        }
        else if(level.equalsIgnoreCase( "INFO" )) {
            _info = getStream(_info, filename);
            return;
        }
        else if(level.equalsIgnoreCase( "DEBUG" )) {
            _debug = getStream(_debug, filename);
            return;
        }
        else if(level.equalsIgnoreCase( "WARN" )) {
            _warn = getStream(_warn, filename);
            return;
        }
        else if(level.equalsIgnoreCase( "ERROR" )) {
            _error = getStream(_error, filename);
            return;
        }
        else if(level.equalsIgnoreCase( "FATAL" )) {
            _fatal = getStream(_fatal, filename);
            return;
        }
        else if(level.equalsIgnoreCase( "NONE" )) {
            return;
        }

        // The warning is logged, subject to the current level, before the exception is thrown.
        String msg = "Unknown logging level.";
        warn( msg );
        throw new IllegalArgumentException( msg );
    }

    /**
     * Sets all of the logging streams to the given stream.
     */
    synchronized public static void setAllOutputStreams(PrintStream os) {

        // All five levels share one instance, so a later getStream call for any single level
        // closes the stream the other levels still use. The previous streams are not closed.
        _info = os;
        _debug = os;
        _warn = os;
        _error = os;
        _fatal = os;
    }

    synchronized public static PrintStream getOutputStream(String level) {

        // With a nonzero flag this returns the current stream for the level and null for NONE.
        // With a zero flag every name except INFO throws below.
        int flag = MibBrowserUtil.getSecondaryFlag();

        if(flag == 0) {
            // a zero flag only accepts INFO and returns no stream for it
            if(level.equalsIgnoreCase( "INFO" )) {
                return null;
            }
        }
        else if(level.equalsIgnoreCase( "INFO" )) {
            return _info;
        }
        else if(level.equalsIgnoreCase( "DEBUG" )) {
            return _debug;
        }
        else if(level.equalsIgnoreCase( "WARN" )) {
            return _warn;
        }
        else if(level.equalsIgnoreCase( "ERROR" )) {
            return _error;
        }
        else if(level.equalsIgnoreCase( "FATAL" )) {
            return _fatal;
        }
        else if(level.equalsIgnoreCase( "NONE" )) {
            return null;
        }

        String msg = "Unknown logging level.";
        warn( msg );
        throw new IllegalArgumentException( msg );
    }

    /**
     * Sets the logging stream for the given level.
     */
    synchronized public static void setOutputStream(String level, PrintStream os) {

        // Same acceptance rules as the filename overload, but the given stream is assigned
        // directly, and the old one is neither closed nor checked.
        int flag = MibBrowserUtil.getPrimaryFlag();

        if(flag != 0) {
            // a nonzero flag only accepts INFO and leaves the streams unchanged
            if(level.equalsIgnoreCase( "INFO" )) {
                return;
            }
        }
        else if(level.equalsIgnoreCase( "INFO" )) {
            _info = os;
            return;
        }
        else if(level.equalsIgnoreCase( "DEBUG" )) {
            _debug = os;
            return;
        }
        else if(level.equalsIgnoreCase( "WARN" )) {
            _warn = os;
            return;
        }
        else if(level.equalsIgnoreCase( "ERROR" )) {
            _error = os;
            return;
        }
        else if(level.equalsIgnoreCase( "FATAL" )) {
            _fatal = os;
            return;
        }
        else if(level.equalsIgnoreCase( "NONE" )) {
            return;
        }

        String msg = "Unknown logging level.";
        warn( msg );
        throw new IllegalArgumentException( msg );
    }

    /**
     * Describes the current stream of the given level as a String:
     * "stdout", "stderr" or "FileOutputStream".  The filename of a
     * FileOutputStream is not known by this class.
     */
    synchronized public static String getOutputStreamAsString(String level) {

        // The level name goes through getLevelFromString. NONE maps to 5, which is past the end of
        // this five-element array and throws ArrayIndexOutOfBoundsException.
        int levelNum = getLevelFromString(level);
        int flag = MibBrowserUtil.getPrimaryFlag();
        // Built in level order, so index 0 is DEBUG and 4 is FATAL. The comparisons below use
        // identity, not equals.
        PrintStream ps = new PrintStream[] {_debug, _info, _warn, _error, _fatal}[levelNum];

        if(flag == 0) {
            if(ps == System.out) {
                return "stdout";
            }
            if(ps == System.err) {
                return "stderr";
            }
        }
        else if(ps == System.out) {
            return "stderr";
        }

        // Any stream not matched above gets this label, including a null stream.
        return "FileOutputStream";
    }

    /**
     * Reads the level and the stream settings from LOGGER_CONFIG_FILE.
     */
    synchronized public static void updateLoggerConfig() {
        try {
            // A missing file raises FileNotFoundException, an IOException, so the catch below
            // leaves the level and streams unchanged.
            FileInputStream fis = new FileInputStream(LOGGER_CONFIG_FILE);
            BufferedInputStream bis = new BufferedInputStream(fis);
            Properties props = new Properties();
            props.load(bis);
            bis.close();

            String value;
            value = props.getProperty("level");
            // Without a level key the method returns here, and the stream keys are ignored as
            // well.
            if(value == null) {
                return;
            }

            // Values match case-insensitively, and an unrecognized value leaves _level as it was
            // while the stream keys below still apply.
            if(value.equalsIgnoreCase("info")) {
                _level = INFO;
            }
            else if(value.equalsIgnoreCase("debug")) {
                _level = DEBUG;
            }

            if(value.equalsIgnoreCase("warn")) {
                _level = WARN;
            }

            if(value.equalsIgnoreCase("error")) {
                _level = ERROR;
            }

            if(value.equalsIgnoreCase("fatal")) {
                _level = FATAL;
            }

            if(value.equalsIgnoreCase("none")) {
                _level = NONE;
            }

            // A missing key yields null, which getStream treats as "keep the current stream". For
            // example, "info_stream=stderr" switches INFO to System.err, and
            // "debug_stream=logs/d.log" opens that file.
            value = props.getProperty("info_stream");
            _info = getStream(_info, value);

            value = props.getProperty("debug_stream");
            _debug = getStream(_debug, value);

            value = props.getProperty("warn_stream");
            _warn = getStream(_warn, value);

            value = props.getProperty("error_stream");
            _error = getStream(_error, value);

            value = props.getProperty("fatal_stream");
            _fatal = getStream(_fatal, value);
        }
        catch(AccessControlException ace) {
            return;
        }
        catch(IOException ioe) {
            return;
        }
    }

    private static void println(PrintStream out, String toPrint) {

        // Flushing after every line keeps file output from waiting in the PrintStream's buffer.
        out.println(toPrint);
        out.flush();
    }

    private static int getLevelFromString(String level) {

        int flag = MibBrowserUtil.getPrimaryFlag();
        // The map keys are upper case, so "Debug" is found as "DEBUG".
        level = level.toUpperCase();
        String toParse = (String) _stringToLevel.get(level);
        // With a zero flag an unknown name falls back to INFO, so "verbose" gives 1. Otherwise
        // parseInt(null) throws NumberFormatException. A null name throws at toUpperCase.
        if(flag == 0 && toParse == null) {
            toParse = "" + INFO;
        }

        return Integer.parseInt(toParse);
    }

    private static String header(int level) {

        // The timestamp is raw milliseconds since the epoch, and two spaces separate the level tag
        // from the thread name.
        return System.currentTimeMillis() + " [" +
            LEVEL_TO_STRING[level] + "]" +
            "  [" + Thread.currentThread().getName() + "] ";
    }

    /**
     * Closes the old stream before choosing the new one, except System.out and System.err, which
     * close() never closes. "stdout" and "stderr" match case-insensitively. Any other name is
     * opened as a file with FileOutputStream, which truncates an existing file. If opening fails
     * the level's stream becomes null. A null name keeps the old stream.
     */
    private static PrintStream getStream(PrintStream orig, String name) {

        if(name == null) {
            return orig;
        }
        try {

            close(orig);
            
            if(name.equalsIgnoreCase("stdout")) {
                return System.out;
            }

            if(name.equalsIgnoreCase("stderr")) {
                return System.err;
            }

            // FileNotFoundException, an IOException, is caught below. The PrintStream has no
            // autoflush, so println supplies the flush.
            FileOutputStream fos = new FileOutputStream(name);
            return new PrintStream(fos);
        }
        catch(IOException ioe) {
            System.err.println("The Log file specified in Logger.xml is not valid:" + name);
            return null;
        }
    }

    private static void close(PrintStream ps) {

        try {
            // Skipping the console streams keeps them open for other levels and for the rest of
            // the process.
            if(ps == null || ps == System.out || ps == System.err) {
                return;
            }

            // PrintStream.close reports failures through its error flag instead of throwing
            // IOException.
            ps.close();
        }
        catch(IllegalArgumentException iae) {
            throw iae;
        }
    }

    /**
     * The first static block assigns false. Because the field has no initializer of its own, that
     * assignment is not overwritten later in class initialization.
     */
    private static boolean enabled;

    /**
     * Sets the enabled flag.
     */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * Returns the enabled flag.
     */
    public static boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Returns the inverse of the enabled flag.
     */
    public static boolean isDisabled() {
        // Always the opposite of isEnabled, since it reads the same field.
        return !isEnabled();
    }    

}
