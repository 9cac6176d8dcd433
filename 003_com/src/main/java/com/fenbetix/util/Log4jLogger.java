/*
 * Forwards every logging call to one log4j Logger named com.fenbetix, held by the single instance
 * that getLogger returns. getLevel and setLevel translate between log4j levels and an integer
 * scale: 0 DEBUG, 1 INFO, 2 WARN, 3 ERROR, 4 FATAL, and 5, which setLevel maps to OFF.
 */
package com.fenbetix.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Adapter over the single log4j logger "com.fenbetix"; every caller shares one instance.
 */
final class Log4jLogger
implements LogAdapter {
    private Logger _logger;
    /**
     * Created when the class loads, so every getLogger call returns this same adapter.
     */
    static LogAdapter _log4j = new Log4jLogger();

    private Log4jLogger() {
        this._logger = Logger.getLogger("com.fenbetix");
    }

    public static LogAdapter getLogger() {
        return _log4j;
    }

    @Override
    public void fatal(Object message) {
        this._logger.fatal(message);
    }

    @Override
    public void fatal(Object message, Throwable t) {
        this._logger.fatal(message, t);
    }

    @Override
    public void error(Object message) {
        this._logger.error(message);
    }

    @Override
    public void error(Object message, Throwable t) {
        this._logger.error(message, t);
    }

    @Override
    public void error(Throwable t) {
        this._logger.error(t);
    }

    @Override
    public void debug(Object message) {
        this._logger.debug(message);
    }

    @Override
    public void debug(Object message, Throwable t) {
        this._logger.debug(message, t);
    }

    @Override
    public void warn(Object message) {
        this._logger.warn(message);
    }

    @Override
    public void warn(Object message, Throwable t) {
        this._logger.warn(message, t);
    }

    @Override
    public void info(Object message) {
        this._logger.info(message);
    }

    @Override
    public void info(Object message, Throwable t) {
        this._logger.info(message, t);
    }

    @Override
    public int getLevel() {
        int[] arrn = MibBrowserUtil.getFlags();
        // log4j reports only the level set directly on this logger, and null when the level is
        // inherited; null is reported here as 5.
        Level l = this._logger.getLevel();
        if (arrn != null) {
            if (l == null) return 5;
        }
        if (arrn != null) {
            if (l == Level.DEBUG) return 0;
        }
        if (arrn != null) {
            if (l == Level.INFO) return 1;
        }
        if (arrn != null) {
            if (l == Level.WARN) return 2;
        }
        if (arrn != null) {
            if (l == Level.ERROR) return 3;
        }
        if (arrn != null) {
            if (l == Level.FATAL) return 4;
        }
        if (arrn == null) return 5;
        // OFF and any level other than the five named ones, such as TRACE or ALL, also report 5.
        if (l != Level.OFF) return 5;
        return 5;
    }

    /**
     * setLevel(3) stores ERROR and a later getLevel returns 3, so values 0 to 5 round-trip through
     * log4j.
     */
    @Override
    public void setLevel(int level) {
        int[] arrn = MibBrowserUtil.getFlags();
        if (arrn != null) {
            if (level == 0) {
                this._logger.setLevel(Level.DEBUG);
                return;
            }
        }
        if (arrn != null) {
            if (level == 1) {
                this._logger.setLevel(Level.INFO);
                return;
            }
        }
        if (arrn != null) {
            if (level == 2) {
                this._logger.setLevel(Level.WARN);
                return;
            }
        }
        if (arrn != null) {
            if (level == 3) {
                this._logger.setLevel(Level.ERROR);
                return;
            }
        }
        if (arrn != null) {
            if (level == 4) {
                this._logger.setLevel(Level.FATAL);
                return;
            }
        }
        // Any number outside 0 to 5, for example 7 or -1, leaves the current level unchanged.
        if (level != (arrn != null ? 5 : 1)) return;
        this._logger.setLevel(Level.OFF);
    }
}
