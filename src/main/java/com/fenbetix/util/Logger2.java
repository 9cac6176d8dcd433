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
 * Static-only logging facade; every public method locks on the class. A call is first gated on
 * _level, then either forwarded to _log4j or written to the per-level PrintStream with a header
 * prefix.
 */
public final class Logger2 {
   //licensed version or not
   public static boolean IS_EVAL = true; //licensing
   /**
    * This field and the static block below must stay above CONFIG_DIR, because static initializers
    * run in textual order and CONFIG_DIR reads _configDir.
    */
   private static String _configDir = null;
   static {
      try {
         // If reading the property is denied, the exception is swallowed, _configDir stays null,
         // and the default directory is used.
         _configDir = System.getProperty("com.fenbetix.configDir");
      } catch (Exception ex) {}
      if (null != _configDir)
         _configDir = _configDir.replace('\\', '/');
      if (_configDir != null && !_configDir.endsWith("/"))
         _configDir = _configDir + "/";
   }
   /**
    * Always ends with '/', so file names can be appended directly; e.g. a property value of C:\cfg
    * gives C:/cfg/Logger.prop, and no property gives ./config/Logger.prop.
    */
   public static final String CONFIG_DIR = (_configDir == null) ? "./config/" : _configDir;
   public static final String LOGGER_CONFIG_FILE = CONFIG_DIR + "Logger.prop";

   // default output streams
   private static PrintStream _fatal = System.err;
   private static PrintStream _error = System.err;
   private static PrintStream _warn = System.out;
   private static PrintStream _debug = System.out;
   private static PrintStream _info = System.out;


    /**
     * When true, level reads and all output go through _log4j, and the local streams are bypassed.
     */
    private static boolean _useLog4j = false;
    static AppLogger _log4j;

    /** level: debug */
   public static final int DEBUG = 0;
   /** level: info */
   public static final int INFO  = 1;
   /** level: warning */
   public static final int WARN  = 2;
   /** level: error */
   public static final int ERROR = 3;
   /** level: fatal */
   public static final int FATAL = 4;
   /** level: none */
   public static final int NONE  = 5;

   /**
    * Stays ERROR unless the config file sets a level.
    */
   private static int _level = ERROR;
   /**
    * Indexed by the level constants, so the order must stay DEBUG..NONE. Names are padded to five
    * characters so headers line up, which is why these differ from the unpadded keys in
    * _stringToLevel.
    */
   private static final String[] LEVEL_TO_STRING = new String[] {
      "DEBUG",
      "INFO ",
      "WARN ",
      "ERROR",
      "FATAL",
      "NONE "
   };

   /**
    * Holds the stream objects the five fields referred to when the class initialised. Later
    * reassignment of _info and the others does not change this array. Its order must match
    * DEBUG..FATAL.
    */
   private static final PrintStream[] LOGGER_STREAM = new PrintStream[] {
      _debug, _info, _warn, _error, _fatal
   };

   /**
    * Values are stored as digit strings and parsed in getLevelFromString, so they must agree with
    * the int constants.
    */
   private static final HashMap _stringToLevel = new HashMap();
   static {
      // create the mapping from string to int for later use
      _stringToLevel.put("DEBUG", "0");
      _stringToLevel.put("INFO", "1");
      _stringToLevel.put("WARN", "2");
      _stringToLevel.put("ERROR", "3");
      _stringToLevel.put("FATAL", "4");
      // This block must follow the stream fields and the maps above, because updateLoggerConfig
      // and info use them during class initialisation.
      _stringToLevel.put("NONE", "5");

      // get the initial settings according to the LOGGER_CONFIG_FILE
      updateLoggerConfig();

      // At this point _useLog4j is still false, so getLevelInt returns _level. The level is raised
      // to INFO just long enough for the notice to pass the gate, then restored.
      if (IS_EVAL) {
         int oldLevel = getLevelInt();
         setLevel(INFO);
         info("You are using an Evaluation version of Sampleware Product");
         setLevel(oldLevel);
      } else {
         // Printed only if the configured level is INFO or DEBUG.
         info("You are using a Licensed version");
      }
      // getPackage may return null, and the implementation version is null when the jar manifest
      // has none, so each step is checked.
      Package p = Logger2.class.getPackage();
      if (p != null) {
         String version = p.getImplementationVersion();
         if (version != null) {
            info("Version:" + version);
         }
      }
   }

   // methods start below

   private Logger2() { }

    public static void setUseLog4j(boolean flag) {
        _useLog4j = flag;
        if(flag) {
            try {
                // Loaded by reflection, so the delegate class is needed only when the flag is
                // true. A failure is printed to stdout and is not thrown.
                _log4j = (AppLogger) Class.forName("com.fenbetix.util.Log4jLogger").getMethod("getLogger", null).invoke(null, null);
            } catch(Exception e) {
                _useLog4j = false;
                System.out.println(e);
            }
        } else {
            _log4j = null;
        }
    }

    /**
     * Shares _useLog4j and _log4j with setUseLog4j, so whichever of the two was called last
     * decides the delegate.
     */
    public static void setUseSlf4j(boolean flag) {
        _useLog4j = flag;
        if(flag) {
            try {
                _log4j = (AppLogger) Class.forName("com.fenbetix.util.Slf4jLog").getMethod("getLogger", null).invoke(null, null);
            } catch(Exception e) {
                _useLog4j = false;
                System.out.println(e);
            }
        } else {
            _log4j = null;
        }
    }

    public static boolean getUseLog4j() {
        return _useLog4j;
    }

   /** 
    Setting the logging level.
    @param level The level is defined as constants in this class: 
    <code>DEBUG</code>, <code>INFO</code>, <code>WARN</code>,
    <code>ERROR</code>, <code>FATAL</code> and <code>NONE</code>.
    @see         #DEBUG
    @see         #INFO
    @see         #ERROR
    @see         #FATAL
    @see         #WARN
    @see         #NONE
    */
   public synchronized static void setLevel(int level) {
      // _level is kept even when delegating, because every logging method gates on _level rather
      // than on the delegate's level.
      _level = level;
      if(_useLog4j) {
          _log4j.setLevel(level);
      }
   }

   /**
    Sets the logging level by its name.
    */
   public synchronized static void setLevel(String level) {
      // Unknown names fall back to INFO, not to the current level.
      setLevel(getLevelFromString(level));
   }

   /**
    * Matching ignores case; e.g. "warn" gives 2 and "verbose" gives 1. A null name throws
    * NullPointerException from toUpperCase.
    */
   private static final int getLevelFromString(String level) {
      final String s = level.toUpperCase();
      String newlevel = (String) _stringToLevel.get(s);
      if (null == newlevel) {
         newlevel = "1"; // default to info
      }
      return Integer.parseInt(newlevel);
   }

   /** Returns the current logging level. */
   public synchronized static String getLevel() {
      // The result is padded to five characters, e.g. "INFO ".
      return LEVEL_TO_STRING[getLevelInt()];
   }

   /** Returns the current logging level. */
   public synchronized static int getLevelInt() {
      // While delegating, the level comes from the delegate and may differ from _level.
      return _useLog4j?_log4j.getLevel():_level;
   }
   /**
    Logs an Object and exception information with severity level <code>FATAL</code>.
    @param message The message Object to be logged
    @param cause The Throwable instance to be logged
    */
   public synchronized static void fatal(Object message, Throwable cause) {
      // The local gate runs before the delegate check, so a message below _level never reaches the
      // delegate, whatever level the delegate has.
      if(_level <= FATAL) {
          if(_useLog4j) {
            _log4j.fatal(message, cause);
            return;
          }
          if (null != message) println(_fatal, header(FATAL) + message);
          if (null != cause) {
            println(_fatal, header(FATAL) + cause);
            cause.printStackTrace(_fatal);
          }
      }
   }

   /**
    Logs an Object with severity level <code>FATAL</code>.
    @param message The message Object to be logged
    */
   public synchronized static void fatal(Object message) {
      if(_level <= FATAL) {
          if(_useLog4j) {
            _log4j.fatal(message);
            return;
          }
          println(_fatal, header(FATAL) + message);
      }
   }

   /**
    Logs an Object, exception information and supporting notes with severity
    level <code>ERROR</code>.
    @param message any Object
    @param cause any Throwable instance (can be null)
    @see         #error(java.lang.Object)
    */
   public synchronized static void error(String message, Throwable cause) {
      // Only swaps the arguments; all the logic is in error(Throwable, String).
      error(cause, message);
   }

   /**
    Logs an Object together with the exception information the throwable instance keeps.
    @param cause any Throwable instance (can be null)
    @see         #error(java.lang.Throwable)
    */
   public synchronized static void error(Throwable cause) {
      error(cause, null);
   }

   /**
    Logs a throwable instance together with a string message
    @param cause A throwable instance
    @param message A string message
    @see         #error(java.lang.Throwable)
    @see         #error(java.lang.String, java.lang.Throwable)
    */
   public synchronized static void error(Throwable cause, String message) {
        // With both arguments null, nothing is written locally.
        if (_level > ERROR) return;
        if(_useLog4j) {
            _log4j.error(message, cause);
            return;
        }
        if (message != null) {
            println(_error, header(ERROR) + message);
        }
        if (cause != null) {
            println(_error, header(ERROR) + cause);
            cause.printStackTrace(_error);
        }
   }

   /**
    Logs an Object with severity level <code>ERROR</code>.
    @param message any Object
    @see         #error(java.lang.Throwable)
    */
   public synchronized static void error(Object message) {
      if (_level > ERROR) return;
        if(_useLog4j) {
            _log4j.error(message);
            return;
        }
      if (null != message) println(_error, header(ERROR) + message);
   }

   /** Dump the binary buffer as hex. */
   public synchronized static void hexDump(byte[] message) {
      // The null check comes after the level gate, so a null buffer is ignored silently at any
      // level.
      if(_level <= DEBUG) {
          if (null == message) return;
          if(_useLog4j) {
              HexDump.hexDump(message, _debug, _log4j);
              return;
          }
          HexDump.hexDump(message, _debug);
      }
   }


   /** Dump the binary buffer as hex. */
   public synchronized static void hexDump(byte[] buffer, int offset, int length) {
       if(_level <= DEBUG) {
          if (null == buffer) return;
           if(_useLog4j) {
               HexDump.hexDump(buffer, offset, length, _debug, _log4j);
               return;
           }
          HexDump.hexDump(buffer, offset, length, _debug);
       }
   }

   /**
    Logs information useful for debugging.
    @param message any Object
    @see         #debug(java.lang.String, int)
    @see         #debug(java.lang.String, double)
    @see         #debug(java.lang.String, boolean)
    @see         #debug(java.lang.String, java.lang.String)
    @see         #debug(java.lang.Object, java.lang.String)
    @see         #debug(java.lang.Throwable)
    @see         #debug(java.lang.Object, java.lang.Throwable)
    @see         #debug(java.lang.Object, java.lang.String, int)
    @see         #debug(java.lang.Object, java.lang.String, double)
    @see         #debug(java.lang.Object, java.lang.String, boolean)
    @see         #debug(java.lang.Object, java.lang.String, java.lang.Object)
    */
   public synchronized static void debug(Object message) {
      // A null message is still forwarded to the delegate, but is dropped on the local streams.
      if(_level <= DEBUG) {
          if(_useLog4j) {
            _log4j.debug(message);
            return;
          }
          if (null == message) return;
          println(_debug, header(DEBUG) + message);
      }
   }

    /**
     Logs information useful for debugging.
     @param name name of a variable
     @param value value of the variable
     @see #debug(java.lang.String, int)
     @see #debug(java.lang.String, double)
     @see #debug(java.lang.String, boolean)
     @see #debug(java.lang.String, java.lang.String)
     @see #debug(java.lang.Object, java.lang.String)
     @see #debug(java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.String, int)
     @see #debug(java.lang.Object, java.lang.String, double)
     @see #debug(java.lang.Object, java.lang.String, boolean)
     @see #debug(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public synchronized static void debug(String name, String value) {
        if(_level <= DEBUG) {
            // String concatenation renders null as "null"; e.g. name "count" and value 3 give
            // "<count> = <3>".
            String s = "<" + name + "> = <" + value + ">";
            if(_useLog4j) {
                _log4j.debug(s);
                return;
            }
            if (null == s) return;
            println(_debug, header(DEBUG) + s);
        }
    }

    /**
     Logs information useful for debugging.
     @param name name of a variable
     @param value value of the variable
     @see #debug(java.lang.String, int)
     @see #debug(java.lang.String, double)
     @see #debug(java.lang.String, boolean)
     @see #debug(java.lang.String, java.lang.String)
     @see #debug(java.lang.Object, java.lang.String)
     @see #debug(java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.String, int)
     @see #debug(java.lang.Object, java.lang.String, double)
     @see #debug(java.lang.Object, java.lang.String, boolean)
     @see #debug(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public synchronized static void debug(String name, double value) {
        if(_level <= DEBUG) {
            String s = "<" + name + "> = <" + value + ">";
            if(_useLog4j) {
                _log4j.debug(s);
                return;
            }
            if (null == s) return;
            println(_debug, header(DEBUG) + s);
        }
    }

    /**
     Logs information useful for debugging.
     @param name name of a variable
     @param value value of the variable
     @see #debug(java.lang.String, int)
     @see #debug(java.lang.String, double)
     @see #debug(java.lang.String, boolean)
     @see #debug(java.lang.String, java.lang.String)
     @see #debug(java.lang.Object, java.lang.String)
     @see #debug(java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.String, int)
     @see #debug(java.lang.Object, java.lang.String, double)
     @see #debug(java.lang.Object, java.lang.String, boolean)
     @see #debug(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public synchronized static void debug(String name, boolean value) {
        if(_level <= DEBUG) {
            String s = "<" + name + "> = <" + value + ">";
            if(_useLog4j) {
                _log4j.debug(s);
                return;
            }
            if (null == s) return;
            println(_debug, header(DEBUG) + s);
        }
    }

    /**
     Logs information useful for debugging.
     @param name name of a variable
     @param value value of the variable
     @see #debug(java.lang.String, int)
     @see #debug(java.lang.String, double)
     @see #debug(java.lang.String, boolean)
     @see #debug(java.lang.String, java.lang.String)
     @see #debug(java.lang.Object, java.lang.String)
     @see #debug(java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.String, int)
     @see #debug(java.lang.Object, java.lang.String, double)
     @see #debug(java.lang.Object, java.lang.String, boolean)
     @see #debug(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public synchronized static void debug(String name, int value) {
        if(_level <= DEBUG) {
            String s = "<" + name + "> = <" + value + ">";
            if(_useLog4j) {
                _log4j.debug(s);
                return;
            }
            if (null == s) return;
            println(_debug, header(DEBUG) + s);
        }
    }

    /**
     Logs information useful for debugging.
     @param source "who" issue such a message 
     @param message extra information
     @see #debug(java.lang.String, int)
     @see #debug(java.lang.String, double)
     @see #debug(java.lang.String, boolean)
     @see #debug(java.lang.String, java.lang.String)
     @see #debug(java.lang.Object, java.lang.String)
     @see #debug(java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.String, int)
     @see #debug(java.lang.Object, java.lang.String, double)
     @see #debug(java.lang.Object, java.lang.String, boolean)
     @see #debug(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public synchronized static void debug(Object source, String message) {
        if(_level <= DEBUG) {
            // source must not be null, since getClass() would throw NullPointerException. The
            // prefix is the runtime class name, e.g. "(java.lang.String) msg".
            String s = "(" + source.getClass().getName() + ") " + message;
            if(_useLog4j) {
                _log4j.debug(s);
                return;
            }
            if (null == s) return;
            println(_debug, header(DEBUG) + s);
        }
    }

    /**
     Logs information useful for debugging.
     @param source "who" issue such a message
     @param name name of a variable
     @param value value of the variable
     @see #debug(java.lang.String, int)
     @see #debug(java.lang.String, double)
     @see #debug(java.lang.String, boolean)
     @see #debug(java.lang.String, java.lang.String)
     @see #debug(java.lang.Object, java.lang.String)
     @see #debug(java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.String, int)
     @see #debug(java.lang.Object, java.lang.String, double)
     @see #debug(java.lang.Object, java.lang.String, boolean)
     @see #debug(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public synchronized static void debug(Object source, String name, Object value) {
        if(_level <= DEBUG) {
            String s = "(" + source.getClass().getName() + ") <" + name + "> = <" + value + ">";
            if(_useLog4j) {
                _log4j.debug(s);
                return;
            }
            if (null == s) return;
            println(_debug, header(DEBUG) + s);
        }
    }

    /**
     Logs information useful for debugging.
     @param source "who" issue such a message
     @param name name of a variable
     @param value value of the variable
     @see #debug(java.lang.String, int)
     @see #debug(java.lang.String, double)
     @see #debug(java.lang.String, boolean)
     @see #debug(java.lang.String, java.lang.String)
     @see #debug(java.lang.Object, java.lang.String)
     @see #debug(java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.String, int)
     @see #debug(java.lang.Object, java.lang.String, double)
     @see #debug(java.lang.Object, java.lang.String, boolean)
     @see #debug(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public synchronized static void debug(Object source, String name, int value) {
        if(_level <= DEBUG) {
            String s = "(" + source.getClass().getName() + ") <" + name + "> = <" + value + ">";
            if(_useLog4j) {
                _log4j.debug(s);
                return;
            }
            if (null == s) return;
            println(_debug, header(DEBUG) + s);
        }
    }

    /**
     Logs information useful for debugging.
     @param source "who" issue such a message
     @param name name of a variable
     @param value value of the variable
     @see #debug(java.lang.String, int)
     @see #debug(java.lang.String, double)
     @see #debug(java.lang.String, boolean)
     @see #debug(java.lang.String, java.lang.String)
     @see #debug(java.lang.Object, java.lang.String)
     @see #debug(java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.String, int)
     @see #debug(java.lang.Object, java.lang.String, double)
     @see #debug(java.lang.Object, java.lang.String, boolean)
     @see #debug(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public synchronized static void debug(Object source, String name, boolean value) {
        if(_level <= DEBUG) {
            String s = "(" + source.getClass().getName() + ") <" + name + "> = <" + value + ">";
            if(_useLog4j) {
                _log4j.debug(s);
                return;
            }
            if (null == s) return;
            println(_debug, header(DEBUG) + s);
        }
    }

    /**
     Logs information useful for debugging.
     @param source "who" issue such a message
     @param name name of a variable
     @param value value of the variable
     @see #debug(java.lang.String, int)
     @see #debug(java.lang.String, double)
     @see #debug(java.lang.String, boolean)
     @see #debug(java.lang.String, java.lang.String)
     @see #debug(java.lang.Object, java.lang.String)
     @see #debug(java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.Throwable)
     @see #debug(java.lang.Object, java.lang.String, int)
     @see #debug(java.lang.Object, java.lang.String, double)
     @see #debug(java.lang.Object, java.lang.String, boolean)
     @see #debug(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public synchronized static void debug(Object source, String name, double value) {
        if(_level <= DEBUG) {
            String s = "(" + source.getClass().getName() + ") <" + name + "> = <" + value + ">";
            if(_useLog4j) {
                _log4j.debug(s);
                return;
            }
            if (null == s) return;
            println(_debug, header(DEBUG) + s);
        }
    }

   /**
    Prints a stack trace.
    @param cause A throwable instance
    @see #debug(java.lang.Object, java.lang.Throwable)
    */
   public synchronized static void debug(Throwable cause) {
       if(_level <= DEBUG) {
           if(_useLog4j) {
               // The delegate receives a null message with the throwable.
               _log4j.debug(null, cause);
               return;
           }
           if (cause != null) {
               println(_debug, header(DEBUG) + cause);
               cause.printStackTrace(_debug);
           }
       }
   }

   /**
    Logs information for debugging.
    @param source any Object
    @param cause any exception
    */
   public synchronized static void debug(Object source, Throwable cause) {
       if(_level <= DEBUG) {
           if(_useLog4j) {
               _log4j.debug(source, cause);
               return;
           }
           if (null != source) println(_debug, header(DEBUG) + source);
           if (cause != null) {
               println(_debug, header(DEBUG) + cause);
               cause.printStackTrace(_debug);
           }
       }
   }

   /**
    Logs a Object with exception information he Throwable instance keeps with 
    severity level <code>WARN</code>.
    @param message Any Object
    @param cause A Throwable instance
    @see         #warn(java.lang.Object)
    @see         #warn(java.lang.Throwable)
    */
   public synchronized static void warn(String message, Throwable cause) {
      if(_level <= WARN) {
          if(_useLog4j) {
            _log4j.warn(message, cause);
            return;
          }
          if (null != message) println(_warn, header(WARN) + message);
          if (null != cause) {
            println(_warn, header(WARN) + cause);
            cause.printStackTrace(_warn);
          }
      }

   }

   /**
    Logs the exception informmation of a Throwable instance with severity level <code>WARN</code>.
    @param cause A Throwable instance.
    */
   public synchronized static void warn(Throwable cause) {
      if(_level <= WARN) {
          if(_useLog4j) {
            _log4j.warn(null, cause);
            return;
          }
          if (null != cause) {
            _warn.print(header(WARN) + cause);
            cause.printStackTrace(_warn);
          }
      }
   }

   /**
    Logs an Object with severity level <code>WARN</code>.
    @param message Any Object
    @see #warn(java.lang.Throwable)
    */
   public synchronized static void warn(Object message) {
      if (_level > WARN) return;
      if(_useLog4j) {
          _log4j.warn(message);
          return;
      }
      if (null != message) println(_warn, header(WARN) + message);
   }

   /**
    Logs information with severity level <code>INFO</code>.
    @param message any Object
    */
   public synchronized static void info(Object message) {
      if (_level > INFO) return;
      if(_useLog4j) {
          _log4j.info(message);
          return;
      }
      if (null != message) println(_info, header(INFO) + message);
   }

   /**
    Logs a message with an exception information that a Thrown instance keeps.
    @param message any Object
    @param cause any Throwable Instance
    @see         #info(java.lang.Object)
    */
   public synchronized static void info(Object message, Throwable cause) {
      if(_level <= INFO) {
          if(_useLog4j) {
            _log4j.info(message, cause);
            return;
          }
          if (null != message) println(_info, header(INFO) + message);
          if (null != cause) {
            println(_info, header(INFO) + cause);
            cause.printStackTrace(_info);
          }
      }
   }

   /**
    Sets an output stream for a given level of output.
    The following predefined keywords are acceptable ids: <i>stdout</i> and <i>stderr</i>.
    @param level the logging level
    @param id the name of an output stream
    */
   public synchronized static void setOutputStream(String level, String id) {
      // The id is "stdout", "stderr" (ignoring case) or a file path. The previous stream is closed
      // unless it is stdout or stderr. "NONE" is accepted and changes nothing. Any other level
      // logs a warning and then throws. A null level throws NullPointerException.
      if (level.equalsIgnoreCase("INFO"))
         _info = getStream(_info, id);
      else if (level.equalsIgnoreCase("DEBUG"))
         _debug = getStream(_debug, id);
      else if (level.equalsIgnoreCase("WARN"))
         _warn = getStream(_warn, id);
      else if (level.equalsIgnoreCase("ERROR"))
         _error = getStream(_error, id);
      else if (level.equalsIgnoreCase("FATAL"))
         _fatal = getStream(_fatal, id);
      else if (!level.equalsIgnoreCase("NONE")) {
         warn("Unknown logging level.");
         throw new IllegalArgumentException("Unknown logging level.");
      }
   }

   /**
    * Set all the logging streams to one stream
    * @param printStream the stream used for every level
    */
   public synchronized static void setAllOutputStreams(PrintStream printStream) {
      // The previous streams are not closed here, and a null argument is stored as is.
      _info = printStream;
      _debug = printStream;
      _warn = printStream;
      _error = printStream;
      _fatal = printStream;
   }

    /**
     Obtains an output stream for a given level of output.
     @param level the logging level
     @see #setOutputStream(String, String)
     */
    public synchronized static PrintStream getOutputStream(String level) {
        if (level.equalsIgnoreCase("INFO"))
            return _info;
        else if (level.equalsIgnoreCase("DEBUG"))
            return _debug;
        else if (level.equalsIgnoreCase("WARN"))
            return _warn;
        else if (level.equalsIgnoreCase("ERROR"))
            return _error;
        else if (level.equalsIgnoreCase("FATAL"))
            return _fatal;
        else if (!level.equalsIgnoreCase("NONE")) {
            warn("Unknown logging level.");
            throw new IllegalArgumentException("Unknown logging level.");
        } else {
            // Only NONE reaches here, and it has no stream.
            return null;
        }
    }


    /**
    Sets an PrintStream instance for a given level of output.
    @param level the logging level
    @param ps the PrintStream instance
    */
   public synchronized static void setOutputStream(String level, PrintStream ps) {
      if (level.equalsIgnoreCase("INFO"))
         _info = ps;
      else if (level.equalsIgnoreCase("DEBUG"))
         _debug = ps;
      else if (level.equalsIgnoreCase("WARN"))
         _warn = ps;
      else if (level.equalsIgnoreCase("ERROR"))
         _error = ps;
      else if (level.equalsIgnoreCase("FATAL"))
         _fatal = ps;
      else if (!level.equalsIgnoreCase("NONE")) {
         warn("Unknown logging level.");
         throw new IllegalArgumentException("Unknown logging level.");
      }
   }

   /**
    * Describes the current output stream of a given level.  It could be stdout, stderr or
    * a file (FileOutputStream).
    *
    * @return one of <i>stdout</i> <i>stderr</i> <i>FileOutputStream</i>
    */
   public synchronized static String getOutputStreamAsString(String level) {
      // Reads the current stream fields, so a stream set later is reported. Unknown names are
      // treated as INFO.
      int l = getLevelFromString(level);
      final PrintStream stream = new PrintStream[] {_debug, _info, _warn, _error, _fatal}[l];
      if (stream == System.out) return "stdout";
      else if (stream == System.err) return "stderr";
      return "FileOutputStream";
   }

   /**
    Reads the Logger configuration file to get the initial settings.
    */
   public synchronized static void updateLoggerConfig() {
      // A missing file raises FileNotFoundException, an IOException, so the defaults stay in
      // place. AccessControlException covers file access denied by a security manager.
      try {
         final FileInputStream file = new FileInputStream(LOGGER_CONFIG_FILE);
         final BufferedInputStream bis = new BufferedInputStream(file);
         final Properties props = new Properties();
         props.load(bis);
         bis.close();

         final String level = props.getProperty("level");
         // Without a level property, the stream properties in the same file are not read either.
         if (level == null) return;

         // if we get to this point, level is not null
         if (level.equalsIgnoreCase("info"))
            _level = INFO;
         else if (level.equalsIgnoreCase("debug"))
            _level = DEBUG;
         else if (level.equalsIgnoreCase("warn"))
            _level = WARN;
         else if (level.equalsIgnoreCase("error"))
            _level = ERROR;
         else if (level.equalsIgnoreCase("fatal"))
            _level = FATAL;
         else if (level.equalsIgnoreCase("none"))
            _level = NONE;

         // Reached even when the level value matched none of the names above; in that case _level
         // keeps its previous value. Each stream key that is absent keeps the current stream.
         String streamDesc = null;
         streamDesc = props.getProperty("info_stream");
         _info = getStream(_info, streamDesc);

         streamDesc = props.getProperty("debug_stream");
         _debug = getStream(_debug, streamDesc);

         streamDesc = props.getProperty("warn_stream");
         _warn = getStream(_warn, streamDesc);

         streamDesc = props.getProperty("error_stream");
         _error = getStream(_error, streamDesc);

         streamDesc = props.getProperty("fatal_stream");
         _fatal = getStream(_fatal, streamDesc);
      } catch (AccessControlException e) {
         // keep the default settings
      } catch (IOException e) {
         // keep the default settings
      }
   }

   /**
    * Flushes after every line so the output appears promptly, even when the stream is a file.
    */
   private static void println(PrintStream os, String msg) {
      os.println(msg);
      os.flush();
   }

   private static String header(int level) {
      // For example "1234567890123 [WARN ]  [main] ": milliseconds since the epoch, the padded
      // level, two spaces, then the thread name.
      return System.currentTimeMillis() + " [" + LEVEL_TO_STRING[level] + "]  [" + Thread.currentThread().getName() + "] ";
   }

   /**
    * null keeps oldStream open and returns it. Any other value opens the new target and then
    * closes oldStream. If a file cannot be opened, oldStream is kept open and returned.
    */
   private static PrintStream getStream(PrintStream oldStream, String streamDesc) {
      // no stream given: keep the current one
      if (streamDesc == null) {
         return oldStream;
      }
      PrintStream stream = null;
      if (streamDesc.equalsIgnoreCase("stdout")) {
         stream = System.out;
      } else if (streamDesc.equalsIgnoreCase("stderr")) {
         stream = System.err;
      } else {
         /* reaching here means that it is most probably a
          file was specified in the properties.
          */
         try {
            final FileOutputStream fos = new FileOutputStream(streamDesc);
            stream = new PrintStream(fos);
         } catch (IOException e) {
            System.err.println("The Log file specified in Logger.xml is not valid:" + streamDesc);
            return oldStream;
         }
      }
      // close the old stream
      close(oldStream);
      return stream;
   }

   /*
    * close the stream, unless it is null, stdout or stderr.
    */
   private static void close(PrintStream p) {
      // System.out and System.err are shared by the whole process, so they are never closed here.
      if (p == null || p == System.out || p == System.err) return;
      p.close();
   }

/**
 * Starts at 111, so getStatusCode returns 0 until setState(0) is called.
 */
private static int state = 111;

public static void setState(int state) {
    // The qualifier is needed because the parameter shadows the field; a plain "state = state"
    // would only assign the parameter to itself.
    Logger2.state = state;
}

public static int getState() {
    return state;
}

/**
 * Returns 43 only when state is exactly 0, and 0 for every other value.
 */
public static int getStatusCode() {
    int state = Logger2.getState();
    return state == 0 ? 43 : 0;
}

    private static boolean enabled;

    /**
     * Sets the enabled flag.
     */
    public static void setEnabled(boolean on) {
        // Not synchronized, unlike the logging methods, which all lock on Logger2.class.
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
        return !isEnabled();
    }

    /**
     * Flow flag read by the older parts' callers (`Logger2.mode == 0`); starts at 0.
     */
    public static int mode;

    /**
     * Starts null; callers test it for null and set it to a new array.
     */
    private static String[] flags;

    public static String[] getFlags() {
        return flags;
    }

    public static void setFlags(String[] values) {
        flags = values;
    }

    /**
     * Starts null; callers test it for null and store a string in it.
     */
    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }

    /**
     * Starts null; callers test it for null and set it to a new array.
     */
    private static Logger2[] instances;

    public static void setInstances(Logger2[] values) {
        instances = values;
    }

    public static Logger2[] getInstances() {
        return instances;
    }

}
