package com.fenbetix.util;

/**
 * Logging contract with one method pair per severity, an error form taking only a throwable, and
 * an integer level that the log4j implementation maps from 0 for DEBUG up to 5 for OFF.
 */
interface AppLogger {

    void fatal( Object message );

    void fatal( Object message, Throwable throwable );

    void error( Object message );

    void error( Object message, Throwable throwable );

    void error( Throwable throwable );

    void debug( Object message );

    void debug( Object message, Throwable throwable );

    void warn( Object message );

    void warn( Object message, Throwable throwable );

    void info( Object message );

    void info( Object message, Throwable throwable );

    void setLevel( int level );

    int getLevel();
}
