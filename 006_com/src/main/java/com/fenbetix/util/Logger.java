/*
 * Logging contract with fatal, error, debug, warn and info methods, each taking a message with an
 * optional throwable, plus a numeric level getter and setter.
 */
package com.fenbetix.util;

interface Logger {
    void fatal(Object message);

    void fatal(Object message, Throwable throwable);

    void error(Object message);

    void error(Object message, Throwable throwable);

    void error(Throwable throwable);

    void debug(Object message);

    void debug(Object message, Throwable throwable);

    void warn(Object message);

    void warn(Object message, Throwable throwable);

    void info(Object message);

    void info(Object message, Throwable throwable);

    void setLevel(int level);

    int getLevel();
}
