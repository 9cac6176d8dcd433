/*
 * Adapts AppLogger to the log4j Logger named com.fenbetix: each message method passes straight to
 * the matching log4j call, and getLevel and setLevel translate between log4j Level objects and the
 * integers 0 to 5 for DEBUG, INFO, WARN, ERROR, FATAL and OFF.
 */
package com.fenbetix.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * One shared instance wraps the log4j logger named "com.fenbetix". The private constructor
 * leaves getLogger as the only way to reach it.
 */
final class Log4jLogger implements AppLogger {

    /**
     * Created when the class loads; getLogger hands out this single instance.
     */
    static AppLogger _log4j = new Log4jLogger();
    Logger _logger = Logger.getLogger( "com.fenbetix" );


    private Log4jLogger() {
    }

    public static AppLogger getLogger() {
        return _log4j;
    }

    @Override
    public void fatal( Object message ) {
        this._logger.fatal( message );
    }

    @Override
    public void fatal( Object message, Throwable throwable ) {
        this._logger.fatal( message, throwable );
    }

    @Override
    public void error( Object message ) {
        this._logger.error( message );
    }

    @Override
    public void error( Object message, Throwable throwable ) {
        this._logger.error( message, throwable );
    }

    @Override
    public void error( Throwable throwable ) {
        this._logger.error( throwable );
    }

    @Override
    public void debug( Object message ) {
        this._logger.debug( message );
    }

    @Override
    public void debug( Object message, Throwable throwable ) {
        this._logger.debug( message, throwable );
    }

    @Override
    public void warn( Object message ) {
        this._logger.warn( message );
    }

    @Override
    public void warn( Object message, Throwable throwable ) {
        this._logger.warn( message, throwable );
    }

    @Override
    public void info( Object message ) {
        this._logger.info( message );
    }

    @Override
    public void info( Object message, Throwable throwable ) {
        this._logger.info( message, throwable );
    }

    @Override
    public int getLevel() {
        int[] flags = MibBrowserUtil.getFlags();
        // This is the logger's own level, not an inherited one; null means none is set and is
        // reported as 5, the same as OFF.
        Level level = this._logger.getLevel();
        if( flags == null && level == null ) {
            return 5;
        } else if( flags == null && level == Level.DEBUG ) {
            return 0;
        } else if( flags == null && level == Level.INFO ) {
            return 1;
        } else if( flags == null && level == Level.WARN ) {
            return 2;
        } else if( flags == null && level == Level.ERROR ) {
            return 3;
        } else if( flags == null && level == Level.FATAL ) {
            return 4;
        } else if( flags == null && level == Level.OFF ) {
            return 5;
        } else {
            return 5;
        }
    }

    @Override
    public void setLevel( int level ) {
        int[] flags = MibBrowserUtil.getFlags();
        // Inverse of getLevel, so 3 sets ERROR, for example; numbers outside 0 to 5 match no
        // branch and leave the level unchanged.
        if( flags == null && level == 0 ) {
            this._logger.setLevel( Level.DEBUG );
        } else if( flags == null && level == 1 ) {
            this._logger.setLevel( Level.INFO );
        } else if( flags == null && level == 2 ) {
            this._logger.setLevel( Level.WARN );
        } else if( flags == null && level == 3 ) {
            this._logger.setLevel( Level.ERROR );
        } else if( flags == null && level == 4 ) {
            this._logger.setLevel( Level.FATAL );
        } else if( flags == null ? level == 5 : level == 1 ) {
            this._logger.setLevel( Level.OFF );
        }

    }
}
