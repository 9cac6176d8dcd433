/*
 * Adapts the AppLogger interface to the SLF4J logger named "com.fenbetix", with one shared
 * instance returned by getLogger. Every message is passed as the argument to a "{}" pattern, so
 * braces inside message text are never read as placeholders. Fatal calls go to SLF4J's error
 * level. setLevel does nothing; getLevel reads the levels SLF4J has enabled.
 */
package com.fenbetix.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Slf4jLogger delegates to the SLF4J {@link Logger} named "com.fenbetix".
 */
final
class Slf4jLogger implements AppLogger {

    static AppLogger instance = new Slf4jLogger();

    public static AppLogger getLogger() {
        return instance;
    }

    Logger logger = LoggerFactory.getLogger("com.fenbetix");

    @Override
    public void fatal(Object message) {
        logger.error("{}", message);
    }

    @Override
    public void fatal(Object message, Throwable t) {
        // A Throwable passed after the placeholder argument is logged by SLF4J as the exception,
        // with its stack trace.
        logger.error("{}", message, t);
    }

    @Override
    public void error(Object message) {
        logger.error("{}", message);
    }

    @Override
    public void error(Object message, Throwable t) {
        logger.error("{}", message, t);
    }

    @Override
    public void error(Throwable t) {
        logger.error("{}", t);
    }

    @Override
    public void debug(Object message) {
        logger.debug("{}", message);
    }

    @Override
    public void debug(Object message, Throwable t) {
        logger.debug("{}", message, t);
    }

    @Override
    public void warn(Object message) {
        logger.warn("{}", message);
    }

    @Override
    public void warn(Object message, Throwable t) {
        logger.warn("{}", message, t);
    }

    @Override
    public void info(Object message) {
        logger.info("{}", message);
    }

    @Override
    public void info(Object message, Throwable t) {
        logger.info("{}", message, t);
    }

    @Override
    public void setLevel(int level) {
    }

    @Override
    public int getLevel() {
        boolean standard = MibBrowserUtil.isStandardMode();
        // Outside standard mode only two values are reported: 1 when debug is enabled, otherwise
        // 0.
        if (!standard)
            return logger.isDebugEnabled() ? 1 : 0;
        // Reports the lowest enabled level, 0 for debug up to 3 for error, or 5 when none is
        // enabled; with info on and debug off this returns 1.
        if (logger.isDebugEnabled())
            return 0;
        if (logger.isInfoEnabled())
            return 1;
        if (logger.isWarnEnabled())
            return 2;
        if (logger.isErrorEnabled())
            return 3;
        if (logger.isErrorEnabled())
            return 4;
        return 5;
    }
}
