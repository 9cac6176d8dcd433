/*
 * Static logging facade that writes level-tagged lines to one PrintStream per level, or hands each
 * call to an AppLogger delegate when delegation is switched on. Class initialisation resolves the
 * config directory, fills the name-to-level map, and loads level and stream settings from
 * Logger.prop before any message is printed. Every public entry point compares the shared
 * threshold _level with the message's level first. It then either calls the delegate or formats a
 * header and prints through println, which flushes. Most methods are static synchronized, so the
 * level, the streams and the delegate change under one class-wide lock.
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

/**
 *
 * This class provides utility methods for logging.<br>
 * By default, all log messages are printed to console.<br>
 * To change this behavior you have to set the output stream to a PrintStream.<br>
 * Log level can be from "DEBUG", "INFO" to "FATAL", or "NONE".<br>
 * Any message with a lower level will not be printed.<br>
 * 
 * 
 */
public final class AppLogger2 {

	/**
	 * Read only in the second static initialiser, so changing it after class loading has no effect
	 * on the startup notice.
	 */
	public static boolean IS_EVAL = true;
	
    /**
     * Working value used only while the static initialiser builds CONFIG_DIR. It stays null if the
     * system property is unset or cannot be read.
     */
    private static String _configDir = null;
    public static final String CONFIG_DIR;
    public static final String LOGGER_CONFIG_FILE;

    static {
        // Any exception here, such as a SecurityException from getProperty, is swallowed, so the
        // default directory is used.
        try {
            setInstances(null);
            _configDir = System.getProperty("com.fenbetix.configDir");
        } catch (Exception e) {
        }

        // Normalises the path so the file name can be appended directly, for example "C:\cfg"
        // becomes "C:/cfg/" and the config file becomes "C:/cfg/Logger.prop".
        if (_configDir != null) {
            _configDir = _configDir.replace('\\', '/');
            if (!_configDir.endsWith("/")) _configDir += "/";
        }

        // The final fields are assigned after the try block so that each is set exactly once on
        // every path.
        CONFIG_DIR = (_configDir == null) ? "./config/" : _configDir;
        LOGGER_CONFIG_FILE = CONFIG_DIR + "Logger.prop";
    }

    /**
     * Default destinations are the console: fatal and error go to stderr, the rest to stdout,
     * until config or a setter replaces them.
     */
    private static PrintStream _fatal = System.err;
    private static PrintStream _error = System.err;
    private static PrintStream _warn = System.out;
    private static PrintStream _debug = System.out;
    private static PrintStream _info = System.out;
    private static boolean _useLog4j = false;
    /**
     * Delegate used instead of the streams while _useLog4j is true. It is null when delegation is
     * off or when loading it failed.
     */
    static AppLogger _log4j;

    /**
     * Levels are ordered, so "level >= _level" decides printing, and these values also index
     * LEVEL_TO_STRING.
     */
    public final static int DEBUG = 0;
    public final static int INFO = 1;
    public final static int WARN = 2;
    public final static int ERROR = 3;
    public final static int FATAL = 4;
    public final static int NONE = 5;
    
    /**
     * Threshold checked by every logging method. Its initial value ERROR lets only error and fatal
     * through until the config file or setLevel changes it.
     */
    private static int _level = ERROR;

    /**
     * Names are padded to five characters so headers line up, for example "[INFO ]" and "[ERROR]".
     */
    private static final String LEVEL_TO_STRING[] = {"DEBUG", "INFO ", "WARN ", "ERROR", "FATAL", "NONE "};

    private static final PrintStream LOGGER_STREAM[] = {
            _debug, _info, _warn, _error, _fatal};

    /**
     * Maps upper-case level names to their numbers stored as strings. getLevelFromString parses
     * them back with Integer.parseInt.
     */
    private static final HashMap _stringToLevel = new HashMap();

    static {
        _stringToLevel.put("DEBUG", "" + DEBUG);
        _stringToLevel.put("INFO", "" + INFO);
        _stringToLevel.put("WARN", "" + WARN);
        _stringToLevel.put("ERROR", "" + ERROR);
        _stringToLevel.put("FATAL", "" + FATAL);
        _stringToLevel.put("NONE", "" + NONE);

        // Runs after the map and stream fields are initialised, because static initialisers run in
        // textual order and the config load reassigns those streams.
        updateLoggerConfig();
        
        // Raises the level to INFO just long enough to print the notice, then restores the
        // previous level, so the notice appears even when the configured level is WARN or higher.
        if(IS_EVAL){
        	int level = getLevelInt();
        	setLevel(INFO);
        	info("You are using an Evaluation version of Example Product");
        	setLevel(level);
        }else{
        	// This goes through the normal level check, so it prints only if the configured level
        	// is DEBUG or INFO.
        	info("You are using a Licensed version");
        }

        // The version comes from the package's manifest metadata. Nothing is printed if the
        // package or its implementation version is unavailable.
        Package p = AppLogger2.class.getPackage();
        if(p != null) {
	        String version = p.getImplementationVersion();
	        if (version != null) {
	            info("Version:" + version);
	        }
        }
    }

    private AppLogger2() {
    }
    
    /**
     * Set whether to use Log4j.<br>
     * Default is false.<br>
     * @param useLog4j 
     */
    public static void setUseLog4j(boolean useLog4j){
    	_useLog4j = useLog4j;
    	
    	if (_useLog4j){    		
    	    try {    	    	
	    		// Loads the class by name and reflectively calls its static no-argument getLogger
	    		// method. The result must be castable to AppLogger, or a ClassCastException is
	    		// thrown.
	    		_log4j = (AppLogger) Class.forName("com.fenbetix.util.av").getMethod("getLogger",(Class[])null).invoke(null,(Object[])null);
	    	} catch(Exception e) {
	    		// On any failure, such as a missing class, missing method or bad cast, the
	    		// exception is printed to stdout and logging falls back to the streams.
	    		_useLog4j = false;
	    		System.out.println(e);
	    	}    		
    	} else {
        	_log4j = null;
        }
    }
    
    /**
     * Set whether to use Slf4j for logging.<br>
     * @param useSlf4j
     */
    public static void setUseSlf4j(boolean useSlf4j){
        // Shares the flag and delegate with setUseLog4j, so whichever call comes last decides
        // which delegate is active.
        _useLog4j = useSlf4j;
        if(useSlf4j) {
        	try {
        		_log4j = (AppLogger) Class.forName("com.fenbetix.util.a0").getMethod("getLogger",(Class[])null).invoke(null,(Object[])null);
			} catch (Exception e) {
				_useLog4j = false;
				System.out.println(e);
			}
        }else{
        	_log4j = null;
        }
        
    }
    
    /**
     * Return true if Log4j is being used.
     * @return true if Log4j is being used.
     */
    public static boolean getUseLog4j(){
    	return _useLog4j;
    }
    
    /**
     * Set log level.<br>
     * @param level Can be DEBUG (0), INFO(1), WARN (2), ERROR (3), FATAL (4) and NONE (5).
     */
    public static synchronized void setLevel(int level) {
    	// The local threshold always changes. The delegate is told too, so that getLevelInt, which
    	// reads the delegate while delegating, reports the same value.
    	_level = level;
    	if (_useLog4j){
    		_log4j.setLevel(level);
    	}
    }

    /**
     * Set log level.<br>
     * @param levelStr Can be "DEBUG", "INFO", "WARN", "ERROR", "FATAL" and "NONE".
     */
    public static synchronized void setLevel(String levelStr) {
        // Unknown names fall back to INFO through getLevelFromString, and a null string throws
        // NullPointerException from toUpperCase.
        setLevel(getLevelFromString(levelStr));
    }
    /**
     * Return current log level.
     */
    public static synchronized String getLevel() {
    	return LEVEL_TO_STRING[getLevelInt()];
    }
    /**
     * While delegating, this returns the delegate's level, which may differ from _level if the
     * delegate was configured separately. The logging methods themselves test only _level.
     */
    public static synchronized int getLevelInt(){
    	if (_useLog4j){
    		return _log4j.getLevel();    		
    	}
    	
    	return _level;
    }
    
    /**
     * Print fatal error message.
     */
    public static synchronized void fatal(Object msg) {
    	// Both alternatives reduce to _level <= FATAL, so fatal messages pass at every level
    	// except NONE.
    	if (   (_useLog4j && _level <= FATAL)
    			||
    		(!_useLog4j && _level <= FATAL)	   			
    	){
    		if(_useLog4j){
    			_log4j.fatal(msg);
    		}else{
    	        println(_fatal, header(FATAL) + msg);
    		}
    		
    	}
    }
    /**
     * Print fatal error message.
     */
    public static synchronized void fatal(Object msg, Throwable t) {
    	// Same gate as fatal(Object). On the stream path, the message, the throwable's text and
    	// its stack trace are each printed only when non-null.
    	if (   (_useLog4j && _level <= FATAL)
    			||
    		(!_useLog4j && _level <= FATAL)	   			
    	){
    		if(_useLog4j){
    			_log4j.fatal(msg, t);
    		}else{
        		if (msg != null) println(_fatal, header(FATAL) + msg);
                if (t != null) {
                	println(_fatal, header(FATAL) + t);
                	t.printStackTrace(_fatal);
                }
    		}    		
    	}
    }

    /**
     * Print error message.
     */
    public static synchronized void error(Object msg) {
        // Unlike fatal, a null message is silently dropped on the stream path but still passed
        // through to the delegate.
        if (_level > ERROR) return;
        if (_useLog4j) {
        	_log4j.error(msg);
        } else {
    		if (msg != null) println(_error, header(ERROR) + msg);
    	}
    }

    /**
     * Print error message.
     */
    public static synchronized void error(Throwable t) {
        // Both shorter overloads route here with the arguments in (Throwable, String) order, so
        // error output has a single implementation.
        error(t, null);
    }

    /**
     * Print error message.
     */
    public static synchronized void error(String msg, Throwable t) {
        error(t, msg);
    }

    /**
     * Print error message.
     */
    public static synchronized void error(Throwable t, String msg) {
        // The message line, if any, is printed before the throwable line and stack trace, all on
        // the error stream.
        if (_level > ERROR) return;
        if (_useLog4j) {
        	_log4j.error(msg, t);
        } else {
    		if (msg != null) println(_error, header(ERROR) + msg);
    		if (t != null) {
    			println(_error, header(ERROR) + t);
    			t.printStackTrace(_error);
    		}
        }
    }

    /**
     * Print debug level hex dump of the bytes.
     */
    public static synchronized void hexDump(byte[] bytes) {
        // The dump runs only at DEBUG with non-null bytes. The debug stream and, while delegating,
        // the delegate are handed to HexDump for the actual output.
        if (_level <= DEBUG) {
            if (bytes != null) {
                if (_useLog4j) {
                	HexDump.hexDump(bytes, _debug, _log4j);
                } else {
                	HexDump.hexDump(bytes, _debug);
                }
            }
        }
    }

    /**
     * Print debug level hex dump of part of the bytes.
     */
    public static synchronized void hexDump(byte[] bytes, int offset, int len) {
        if (_level <= DEBUG) {
            if (bytes != null) {
                if (_useLog4j) {
                	HexDump.hexDump(bytes, offset, len, _debug, _log4j);
                } else {
                	HexDump.hexDump(bytes, offset, len, _debug);
                }
            }
        }
    }

    /**
     * Print debug level message.
     */
    public static synchronized void debug(Object msg) {
    	// Both branches require _level <= DEBUG, so the test passes exactly when the level is
    	// DEBUG, whatever the delegate state. The same holds for the other debug overloads.
    	if (  (_level <= DEBUG)
	    	   		||
	   (_useLog4j && _level <= DEBUG))
    	{
    		if(_useLog4j){
    			_log4j.debug(msg);
    		} else {
    			if (msg != null) println(_debug, header(DEBUG) + msg);
    		}
    	}
    }

    /**
     * Formats a key-value pair as "<key> = <val>", for example key "port" and 8080 give "<port> =
     * <8080>". The int, boolean and double overloads below build the same shape.
     */
    public static synchronized void debug(String key, String val) {
    	if (  (_level<= DEBUG)
		    ||
		    (_log4j != null && _level <= DEBUG))
    	{
    		String msg = "<" + key + "> = <" + val + ">";
    		if(_useLog4j){
    			_log4j.debug(msg);
    		} else {
    			if (msg != null) println(_debug, header(DEBUG) + msg);
    		}
    	}
    }

    public static synchronized void debug(String key, int val) {
    	if (  (_level <= DEBUG)
	    		||
    		 (_log4j != null && _level <= DEBUG))
    	{
    		String msg = "<" + key + "> = <" + val + ">";
    		if(_useLog4j){
    			_log4j.debug(msg);
    		} else {
    			if (msg != null) println(_debug, header(DEBUG) + msg);
    		}
    	}
    }

    public static synchronized void debug(String key, boolean val) {
    	if (  (_level <= DEBUG)
	    		||
    		 (_log4j != null && _level <= DEBUG))
    	{
    		String msg = "<" + key + "> = <" + val + ">";
    		if(_useLog4j){
    			_log4j.debug(msg);
    		} else {
    			if (msg != null) println(_debug, header(DEBUG) + msg);
    		}
    	}
    }
    public static synchronized void debug(String key, double val) {
    	if (  (_level <= DEBUG)
    		 ||
    	   (_log4j != null && _level <= DEBUG))
    	{
    		String msg = "<" + key + "> = <" + val + ">";
    		if(_useLog4j){
    			_log4j.debug(msg);
    		} else {
    			if (msg != null) println(_debug, header(DEBUG) + msg);
    		}
    	}
    }
    public static synchronized void debug(Object obj, String msg) {
    	if (  (_level <= DEBUG)
    		||
    	   (_log4j != null && _level <= DEBUG))
    	{

    		// Prefixes the runtime class name of obj, for example "(java.lang.String) started". A
    		// null obj throws NullPointerException from getClass.
    		msg = "(" + obj.getClass().getName() + ") " + msg;
    		if(_useLog4j){
    			_log4j.debug(msg);
    		} else {
    			if (msg != null) println(_debug, header(DEBUG) + msg);
    		}
    	}
    }
    
    public static synchronized void debug(Object obj, String key, Object val) {
    	if (  (_level <= DEBUG)
    		||
    	  (_log4j != null && _level <= DEBUG))
    	{
    		// Combines the class-name prefix with the key-value form, for example
    		// "(java.lang.Integer) <size> = <3>".
    		String msg = "(" + obj.getClass().getName() + ") " + "<" + key + "> = <" + val + ">";
    		if(_useLog4j){
    			_log4j.debug(msg);
    		} else {
    			if (msg != null) println(_debug, header(DEBUG) + msg);
    		}
    	}
    }
    public static synchronized void debug(Object obj, String key, int val) {
    	if (  (_level <= DEBUG)
    		 ||
    	  (_log4j != null && _level <= DEBUG))
    	{
    		String msg = "(" + obj.getClass().getName() + ") " + "<" + key + "> = <" + val + ">";
    		if(_useLog4j){
    			_log4j.debug(msg);
    		} else {
    			if (msg != null) println(_debug, header(DEBUG) + msg);
    		}
    	}
    }
    public static synchronized void debug(Object obj, String key, boolean val) {
    	if (  (_level <= DEBUG)
    		||
    	 (_log4j != null && _level <= DEBUG))
    	{
    		String msg = "(" + obj.getClass().getName() + ") " + "<" + key + "> = <" + val + ">";
    		if(_useLog4j){
    			_log4j.debug(msg);
    		} else {
    			if (msg != null) println(_debug, header(DEBUG) + msg);
    		}
    	}
    }
    public static synchronized void debug(Object obj, String key, double val) {
    	if (  (_level <= DEBUG)
    		||
    	  (_log4j != null && _level <= DEBUG))
    	{
    		String msg = "(" + obj.getClass().getName() + ") " + "<" + key + "> = <" + val + ">";
    		if(_useLog4j){
    			_log4j.debug(msg);
    		} else {
    			if (msg != null) println(_debug, header(DEBUG) + msg);
    		}
    	}
    }

    public static synchronized void debug(Throwable t) {
    	if (  (_level <= DEBUG)
	    		||
    		 (_log4j != null && _level <= DEBUG))
    	{
    		if(_useLog4j){
    			// The delegate receives a null message with the throwable. On the stream path a
    			// null throwable prints nothing.
    			_log4j.debug(null, t);
    		} else if (t != null) {
    			println(_debug, header(DEBUG) + t);
    			t.printStackTrace(_debug);
    		}
    	}
    }
    public static synchronized void debug(Object obj, Throwable t) {
    	if (   (_level <= DEBUG)
    	    	||
    	   (_log4j != null && _level <= DEBUG))
    	{
    		if(_useLog4j){
    			_log4j.debug(obj, t);
    		} else {
    			if (obj != null) {
    				println(_debug, header(DEBUG) + obj);
    			}
    			if (t != null) {
    				println(_debug, header(DEBUG) + t);
    				t.printStackTrace(_debug);
    			}
    		}
    	}
    }

    /**
     * The gate reduces to _level <= WARN. The message and throwable are printed independently when
     * non-null.
     */
    public static synchronized void warn(String msg, Throwable t) {
    	if ((   (_level <= WARN)
    			||
    			(_useLog4j && _level <= WARN))
    			)
    	{
    		if(_useLog4j){
    			_log4j.warn(msg, t);
    		}else{
	    		if (msg != null) println(_warn, header(WARN) + msg);
	            if (t != null) {
	            	println(_warn, header(WARN) + t);
	            	t.printStackTrace(_warn);
	            }
    		}
    	}
    }

    public static synchronized void warn(Throwable t) {
    	if ((   (_level <= WARN)
    				||
	    		(_useLog4j && _level <= WARN))
	    		)
    	{
    		if(_useLog4j){
    			_log4j.warn(null, t);
    		}else{
	            if (t != null) {
	                // Uses print rather than println, so the header and throwable text run
	                // straight into printStackTrace's own first line with no flush from the
	                // println helper.
	                _warn.print(header(WARN) + t);
	                t.printStackTrace(_warn);
	            }
    		}
    	}
    }

    public static synchronized void warn(Object msg) {
        // Early-return form of the same WARN threshold used by the other warn overloads.
        if (_level > WARN) return;
        if(_useLog4j){
        	_log4j.warn(msg);
        }else{
        	if (msg != null) println(_warn, header(WARN) + msg);
        }
    }
    public static synchronized void info(Object msg) {
        // With level WARN (2), the test 2 > 1 returns before any work, so INFO messages are
        // suppressed.
        if (_level > INFO) return;
        if(_useLog4j){
        	_log4j.info(msg);
        }else{
        	if (msg != null) println(_info, header(INFO) + msg);
        }
    }
    
    public static synchronized void info(Object msg, Throwable t) {
    	// The gate reduces to _level <= INFO. This is the only info overload that also prints a
    	// stack trace.
    	if (   (_level <= INFO)
	    		||
    		 (_log4j != null && _level <= INFO))
    	{
    		if(_useLog4j){
    			_log4j.info(msg, t);
    		} else {
	    		if (msg != null) println(_info, header(INFO) + msg);
	        	if (t != null) {
	            	println(_info, header(INFO) + t);
	            	t.printStackTrace(_info);
	        	}
    		}
    	}
    }

    /**
     * The target is given as "stdout", "stderr" or a file path and is resolved by getStream. That
     * closes the previous file stream only after the new one opens.
     */
    public static synchronized void setOutputStream(String levelStr, String outputStrm) {
        if (levelStr.equalsIgnoreCase("INFO")) {
            _info = getStream(_info, outputStrm);
            return;
        }
        if (levelStr.equalsIgnoreCase("DEBUG")) {
            _debug = getStream(_debug, outputStrm);
            return;
        }
        if (levelStr.equalsIgnoreCase("WARN")) {
            _warn = getStream(_warn, outputStrm);
            return;
        }
        if (levelStr.equalsIgnoreCase("ERROR")) {
            _error = getStream(_error, outputStrm);
            return;
        }
        if (levelStr.equalsIgnoreCase("FATAL")) {
            _fatal = getStream(_fatal, outputStrm);
            return;
        }
        if (levelStr.equalsIgnoreCase("NONE")) {
            return;
        }
        // "NONE" is accepted and ignored above. Any other name is logged as a warning and then
        // rejected with an exception.
        String msg = "Unknown logging level.";
        warn(msg);
        throw new IllegalArgumentException(msg);
    }

   
    /**
     * Replaces all five streams with the same object without closing the old ones. Passing null
     * makes later stream output throw NullPointerException.
     */
    public static synchronized void setAllOutputStreams(PrintStream out) {
        _info   = out;
        _debug  = out;
        _warn   = out;
        _error  = out;
        _fatal  = out;
    }

    /**
     * Level names are matched case-insensitively. "NONE" yields null and an unknown name warns and
     * throws, as in the setters.
     */
    public static synchronized PrintStream getOutputStream(String levelStr) {
        if (levelStr.equalsIgnoreCase("INFO")) {
            return _info;
        }
        if (levelStr.equalsIgnoreCase("DEBUG")) {
            return _debug;
        }
        if (levelStr.equalsIgnoreCase("WARN")) {
            return _warn;
        }
        if (levelStr.equalsIgnoreCase("ERROR")) {
            return _error;
        }
        if (levelStr.equalsIgnoreCase("FATAL")) {
            return _fatal;
        }
        if (levelStr.equalsIgnoreCase("NONE")) {
            return null;
        }
        String msg = "Unknown logging level.";
        warn(msg);
        throw new IllegalArgumentException(msg);
    }

    /**
     * Unlike the String overload, the previous stream is replaced without being closed.
     */
    public static synchronized void setOutputStream(String levelStr, PrintStream out) {
        if (levelStr.equalsIgnoreCase("INFO")) {
            _info = out;
            return;
        }
        if (levelStr.equalsIgnoreCase("DEBUG")) {
            _debug = out;
            return;
        }
        if (levelStr.equalsIgnoreCase("WARN")) {
            _warn = out;
            return;
        }
        if (levelStr.equalsIgnoreCase("ERROR")) {
            _error = out;
            return;
        }
        if (levelStr.equalsIgnoreCase("FATAL")) {
            _fatal = out;
            return;
        }
        if (levelStr.equalsIgnoreCase("NONE")) {
            return;
        }
        String msg = "Unknown logging level.";
        warn(msg);
        throw new IllegalArgumentException(msg);
    }

    public static synchronized String getOutputStreamAsString(String levelStr) {
        // Unknown names resolve to INFO here, so they report the info stream instead of throwing.
        int level = getLevelFromString(levelStr);
        // A fresh array is built so the lookup uses the current streams. The index order matches
        // the level constants DEBUG..FATAL.
        PrintStream selectedStream = new PrintStream[] {_debug, _info, _warn, _error, _fatal}[level];
        if (selectedStream == System.out) {
            return "stdout";
        }
        if (selectedStream == System.err) {
            return "stderr";
        }
        // Any stream other than the two console streams is reported this way, including one set
        // through the PrintStream setters.
        return "FileOutputStream";
    }

    /**
     * Expects the key "level" plus optional keys info_stream, debug_stream, warn_stream,
     * error_stream and fatal_stream. A missing or unreadable file, including
     * FileNotFoundException, is ignored and leaves the current settings.
     */
    public static synchronized void updateLoggerConfig() {
    	try{
	        FileInputStream fi = new FileInputStream(LOGGER_CONFIG_FILE);
	        BufferedInputStream bi = new BufferedInputStream(fi);
	        Properties props = new Properties();
	
	        props.load(bi);
	        bi.close();
	
	
	        String levelStr = props.getProperty("level");
	        // A file without a level key returns here, so its stream keys are not applied either.
	        if (levelStr == null) return;
	
	        // An unrecognised value leaves _level unchanged but continues to the stream settings.
	        // _level is assigned directly, so an active delegate's level is not updated.
	        if (levelStr.equalsIgnoreCase("info")) {
	            _level = INFO;
	        } else if (levelStr.equalsIgnoreCase("debug")) {
	            _level = DEBUG;
	        } else if (levelStr.equalsIgnoreCase("warn")) {
	            _level = WARN;
	        } else if (levelStr.equalsIgnoreCase("error")) {
	            _level = ERROR;
	        } else if (levelStr.equalsIgnoreCase("fatal")) {
	            _level = FATAL;
	        } else if (levelStr.equalsIgnoreCase("none")) {
	            _level = NONE;
	        }
	
	        // Each missing stream key returns the current stream unchanged from getStream. A
	        // stream whose file cannot be opened also keeps its old value.
	        String streamStr = props.getProperty("info_stream");
	        _info = getStream(_info, streamStr);
	
	        streamStr = props.getProperty("debug_stream");
	        _debug = getStream(_debug, streamStr);
	
	        streamStr = props.getProperty("warn_stream");
	        _warn = getStream(_warn, streamStr);
	
	        streamStr = props.getProperty("error_stream");
	        _error = getStream(_error, streamStr);
	
	        streamStr = props.getProperty("fatal_stream");
	        _fatal = getStream(_fatal, streamStr);
    	}catch(AccessControlException ace){

    	}catch(java.io.IOException ioe){
    	}
    }



    /**
     * Prints the message and flushes the stream right away.
     *
     * @param stream stream to print into
     * @param message message to print
     */
    private static void println(PrintStream stream, String message) {
        // Flushing after every line makes output appear at once even when the stream is a buffered
        // file stream.
        stream.println(message);
        stream.flush();
    }

    /**
     * This function is to allow setting logging level with a string.
     */
    private static int getLevelFromString(String levelStr) {
        // Makes lookup case-insensitive, for example "warn" becomes "WARN" and maps to 2, while
        // "verbose" is absent and maps to INFO (1).
        levelStr = levelStr.toUpperCase();
        String level = (String) _stringToLevel.get(levelStr);
        if (level == null) level = "" + INFO;
        return Integer.parseInt(level);
    }

    private static String header(int level){
        // Builds "<epoch millis> [LEVEL]  [thread name] ". The level must be 0..5 to index
        // LEVEL_TO_STRING.
        return System.currentTimeMillis() + " [" + LEVEL_TO_STRING[level] + "]  [" + Thread.currentThread().getName() + "] ";
    }

    /**
     * Resolves a config string to a stream. Callers assign the result back to the same field they
     * passed in.
     */
    private static PrintStream getStream(PrintStream oldStream, String configStr){
        try{
            // A missing setting keeps the old stream. The new stream is opened before the old one
            // is closed, so if opening fails the old stream is kept. A file path is opened with
            // FileOutputStream, which truncates an existing file.
            if (configStr == null) return oldStream;
            PrintStream newStream;
            if (configStr.equalsIgnoreCase("stdout")) newStream = System.out;
            else if (configStr.equalsIgnoreCase("stderr")) newStream = System.err;
            else newStream = new PrintStream(new FileOutputStream(configStr));
            close(oldStream);
            return newStream;
        }catch (java.io.IOException ioe){
            // The error is reported on stderr directly, not through this logger, because the
            // stream being replaced may be the one that would carry it.
            System.err.println("The Log file specified in Logger.xml is not valid:" + configStr);
            return oldStream;
        }
    }

    private static void close(PrintStream out){
    	// The console streams are shared with the rest of the process and are never closed here.
    	// Only file streams opened by getStream are closed.
    	if ((out == null) || (out == System.out) || (out == System.err)){
            return;
        }else{
            out.close();
        }
    }

		/**
		 * Holds whatever array setInstances was given, storing the reference as passed. The first
		 * static initialiser sets it to null.
		 */
		private static AppLogger2[] instances;
		public static void setInstances(AppLogger2[] instances) {
			AppLogger2.instances = instances;
		}
		public static AppLogger2[] getInstances() {
			return instances;
		}
}
