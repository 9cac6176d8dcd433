package com.fenbetix.util;

/* Adapts the log4j logger "com.fenbetix" to AppLogger.
 * Level numbers: 0 DEBUG, 1 INFO, 2 WARN, 3 ERROR, 4 FATAL, 5 OFF.
 */
final class Log4jAdapter implements AppLogger {
    /**
     * One shared instance, created when the class loads; getLogger() always returns it.
     */
    static AppLogger _log4j = new Log4jAdapter();
    org.apache.log4j.Logger _logger;

    private Log4jAdapter() {
        // All messages go to the single log4j logger named "com.fenbetix".
        _logger = org.apache.log4j.Logger.getLogger("com.fenbetix");
    }

    public static AppLogger getLogger() {
        return _log4j;
    }

    /**
     * Log a message object in Fatal level.
     */
    @Override
    public void fatal(Object message) {
        _logger.fatal(message);
    }

    /**
     * Log a message at the FATAL level including the stack trace of the
     * Throwable t passed as parameter.
     */
    @Override
    public void fatal(Object message, Throwable t) {
        _logger.fatal(message, t);
    }

    /**
     * Log a message object in Error level.
     */
    @Override
    public void error(Object message) {
        _logger.error(message);
    }

    /**
     * Log a message at the ERROR level including the stack trace of the
     * Throwable t passed as parameter.
     */
    @Override
    public void error(Object message, Throwable t) {
        _logger.error(message, t);
    }

    /**
     * Log a Throwable.
     */
    @Override
    public void error(Throwable t) {
        _logger.error(t);
    }

    /**
     * Log a message object in Debug level.
     */
    @Override
    public void debug(Object message) {
        _logger.debug(message);
    }

    /**
     * Log a message at the DEBUG level including the stack trace of the
     * Throwable t passed as parameter.
     */
    @Override
    public void debug(Object message, Throwable t) {
        _logger.debug(message, t);
    }

    /*
     * Log a message object in warn level.
     */
    @Override
    public void warn(Object message) {
        _logger.warn(message);
    }

    /*
     * Log a warn message and include the stack trace by passing Throwable t as param
     */
    @Override
    public void warn(Object message, Throwable t) {
        _logger.warn(message, t);
    }

    /*
     * Log an info level logging
     */
    @Override
    public void info(Object message) {
        _logger.info(message);
    }

    /*
     * Log info message and include the stack trace of the Throwable t
     */
    @Override
    public void info(Object message, Throwable t) {
        _logger.info(message, t);
    }

    /**
     * Maps the logger's own level to 0-5. A null level, meaning it is inherited from a parent
     * logger, reports 5, the same as OFF. Levels are compared by identity, so any other Level,
     * such as TRACE or ALL, also yields 5. As a result, getLevel() cannot tell "unset" from "off".
     */
    @Override
    public int getLevel() {
        int logLevel = 0;
        org.apache.log4j.Level level = _logger.getLevel();
        if (level == null) {
            return 5;
        }
        if(level != org.apache.log4j.Level.DEBUG) {
            if(level != org.apache.log4j.Level.INFO) {
                if(level != org.apache.log4j.Level.WARN) {
                    if(level != org.apache.log4j.Level.ERROR) {
                        if(level != org.apache.log4j.Level.FATAL) {
                            if(level != org.apache.log4j.Level.OFF)
                                logLevel = 5;
                            else
                                logLevel = 5;
                        } else
                            logLevel = 4;
                    } else
                        logLevel = 3;
                } else
                    logLevel = 2;
            } else
                logLevel = 1;
        } else
            logLevel = 0;

        return logLevel;
    }

    /*
    * Set the level of logger
    * --
    * DEBUG < INFO < WARN < ERROR < FATAL < OFF
    */
    @Override
    public void setLevel(int logLevel) {
        // The checks are independent; a value outside 0-5 leaves the level unchanged.
        if(logLevel == 0)
            _logger.setLevel(org.apache.log4j.Level.DEBUG);
        if(logLevel == 1)
            _logger.setLevel(org.apache.log4j.Level.INFO);
        if(logLevel == 2)
            _logger.setLevel(org.apache.log4j.Level.WARN);
        if(logLevel == 3)
            _logger.setLevel(org.apache.log4j.Level.ERROR);
        if(logLevel == 4)
            _logger.setLevel(org.apache.log4j.Level.FATAL);
        if(logLevel == 5)
            _logger.setLevel(org.apache.log4j.Level.OFF);
    }
}
