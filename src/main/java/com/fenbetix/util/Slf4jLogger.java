package com.fenbetix.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Slf4jLogger delegates to the SLF4J {@link Logger} named "com.fenbetix".
 */
final
class Slf4jLogger implements AppLogger {

    /**
     * One shared instance is created when the class loads.
     */
    static AppLogger instance = new Slf4jLogger();

    public static AppLogger getLogger() {
        return instance;
    }

    Logger logger = LoggerFactory.getLogger("com.fenbetix");

    @Override
    public void fatal(Object arg0) {
        // The message goes in as a "{}" argument so braces inside it are not treated as
        // placeholders.
        logger.error("{}", arg0);
    }

    @Override
    public void fatal(Object arg0, Throwable arg1) {
        // SLF4J treats a trailing Throwable argument as the exception and logs its stack trace.
        logger.error("{}", arg0, arg1);
    }

    @Override
    public void error(Object arg0) {
        logger.error("{}", arg0);
    }

    @Override
    public void error(Object arg0, Throwable arg1) {
        logger.error("{}", arg0, arg1);
    }

    @Override
    public void error(Throwable arg0) {
        logger.error("{}", arg0);
    }

    @Override
    public void debug(Object arg0) {
        logger.debug("{}", arg0);
    }

    @Override
    public void debug(Object arg0, Throwable arg1) {
        logger.debug("{}", arg0, arg1);
    }

    @Override
    public void warn(Object arg0) {
        logger.warn("{}", arg0);
    }

    @Override
    public void warn(Object arg0, Throwable arg1) {
        logger.warn("{}", arg0, arg1);
    }

    @Override
    public void info(Object arg0) {
        logger.info("{}", arg0);
    }

    @Override
    public void info(Object arg0, Throwable arg1) {
        logger.info("{}", arg0, arg1);
    }

    @Override
    public void setLevel(int arg0) {
    }

    @Override
    public int getLevel() {
        boolean standard = MibBrowserUtil.isStandardMode();
        if (!standard)
            return logger.isDebugEnabled() ? 1 : 0;
        // Lower numbers mean more verbose: 0 for debug up to 5 when nothing is enabled.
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
