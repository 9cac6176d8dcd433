/*
 * Implements the application logger interface by forwarding each call to one shared log4j logger.
 * A single instance is created eagerly and handed out by getLogger. Levels are exchanged as
 * integers from 0 (debug) to 5 (off), mapped to and from log4j level objects.
 */
package com.fenbetix.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** AppLogger implementation that delegates to a log4j logger.
 */
final class Log4jLogger implements AppLogger {
    /**
     * Created eagerly when the class is loaded; the constructor is private, so this is the only
     * instance.
     */
    static AppLogger _log4j = new Log4jLogger();
    /**
     * All messages go to the logger named com.fenbetix, so log4j configuration for that name
     * controls output.
     */
    Logger _logger = Logger.getLogger("com.fenbetix");

    private Log4jLogger() {
    }

    public static AppLogger getLogger() {
        return _log4j;
    }

    @Override
    public void fatal(Object message) {
        _logger.fatal(message);
    }

    @Override
    public void fatal(Object message, Throwable e) {
        _logger.fatal(message, e);
    }

    @Override
    public void error(Object message) {
        _logger.error(message);
    }

    @Override
    public void error(Object message, Throwable e) {
        _logger.error(message, e);
    }

    @Override
    public void error(Throwable e) {
        _logger.error(e);
    }

    @Override
    public void debug(Object message) {
        _logger.debug(message);
    }

    @Override
    public void debug(Object message, Throwable e) {
        _logger.debug(message, e);
    }

    @Override
    public void warn(Object message) {
        _logger.warn(message);
    }

    @Override
    public void warn(Object message, Throwable e) {
        _logger.warn(message, e);
    }

    @Override
    public void info(Object message) {
        _logger.info(message);
    }

    @Override
    public void info(Object message, Throwable e) {
        _logger.info(message, e);
    }

    @Override
    public int getLevel() {
        // log4j returns null when no level has been set on this logger itself, and that case is
        // reported as 5 (off) even though output may still follow an inherited level.
        Level level = _logger.getLevel();
        // levels: 0 debug, 1 info, 2 warn, 3 error, 4 fatal, 5 off
        if (level == null) return 5;
        if (level == Level.DEBUG) return 0;
        else if (level == Level.INFO) return 1;
        else if (level == Level.WARN) return 2;
        else if (level == Level.ERROR) return 3;
        else if (level == Level.FATAL) return 4;
        else if (level == Level.OFF) return 5;
        else return 5;
    }

    @Override
    public void setLevel(int level) {
        // levels: 0 debug, 1 info, 2 warn, 3 error, 4 fatal, 5 off
        if (level == 0) {
            _logger.setLevel(Level.DEBUG);
        }
        if (level == 1) {
            _logger.setLevel(Level.INFO);
        }
        if (level == 2) {
            _logger.setLevel(Level.WARN);
        }
        if (level == 3) {
            _logger.setLevel(Level.ERROR);
        }
        if (level == 4) {
            _logger.setLevel(Level.FATAL);
        }
        if (level == 5) {
            _logger.setLevel(Level.OFF);
        }
    }
}
