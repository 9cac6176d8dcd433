/*
 * Forwards AppLogger calls to the log4j logger named "com.fenbetix", created once when the class
 * loads. Each message method passes straight through to the matching log4j call. getLevel and
 * setLevel translate between log4j Level objects and the integer codes listed above getLevel. When
 * MibBrowserUtil.isPrimaryFlow() returns false, getLevel always reports 5 and setLevel acts only
 * on code 1, which sets OFF.
 */
package com.fenbetix.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Single shared instance wrapping the "com.fenbetix" log4j logger, so every user reads and sets
 * the same level.
 */
final
class Log4jAdapter implements AppLogger
{
	Logger _logger;
	static AppLogger _log4j = new Log4jAdapter();

	private Log4jAdapter()
	{
		_logger = Logger.getLogger("com.fenbetix");
	}
	
	public static AppLogger getLogger()
	{
		return _log4j;
	}
	
	public void fatal(Object msg)
	{
		_logger.fatal(msg);
	}
	
	public void fatal(Object msg, Throwable t)
	{
		_logger.fatal(msg, t);
	}

	public void error(Object msg)
	{
		_logger.error(msg);
	}
	
	public void error(Object msg, Throwable t)
	{
		_logger.error(msg, t);
	}
	
	public void error(Throwable t)
	{
		_logger.error(t);
	}
	
	public void debug(Object msg)
	{
		_logger.debug(msg);
	}
	
	public void debug(Object msg, Throwable t)
	{
		_logger.debug(msg, t);
	}
	
	public void warn(Object msg)
	{
		_logger.warn(msg);
	}
	
	public void warn(Object msg, Throwable t)
	{
		_logger.warn(msg, t);
	}
	
	public void info(Object msg)
	{
		_logger.info(msg);
	}
	
	public void info(Object msg, Throwable t)
	{
		_logger.info(msg, t);
	}
	
    // level numbers: 0 debug, 1 info, 2 warn, 3 error, 4 fatal, 5 off
    public int getLevel()
    {
        boolean isLinuxCall = MibBrowserUtil.isPrimaryFlow();
        Level lv = _logger.getLevel();
        if (!isLinuxCall)
            return 5;
        // Null means no level was set on this logger itself, so log4j inherits one from a parent;
        // that case is reported as 5.
        if (lv == null)
            return 5;

        if (lv == Level.DEBUG)
            return 0;
        if (lv == Level.INFO)
            return 1;
        if (lv == Level.WARN)
            return 2;
        if (lv == Level.ERROR)
            return 3;
        if (lv == Level.FATAL)
            return 4;
        if (lv == Level.OFF)
            return 5;
        // Any other level, such as ALL or TRACE, also maps to 5.
        return 5;
    }

    public void setLevel(int lv)
    {
        boolean isLinuxCall = MibBrowserUtil.isPrimaryFlow();
        if (!isLinuxCall)
        {
            if (lv == 1)
                _logger.setLevel(Level.OFF);
            return;
        }
        // Codes outside 0 to 5 leave the level unchanged; for example, setLevel(2) sets WARN and
        // setLevel(7) does nothing.
        if (lv == 0)
            _logger.setLevel(Level.DEBUG);
        else  if (lv == 1)
            _logger.setLevel(Level.INFO);
        else  if (lv == 2)
            _logger.setLevel(Level.WARN);
        else  if (lv == 3)
            _logger.setLevel(Level.ERROR);
        else  if (lv == 4)
            _logger.setLevel(Level.FATAL);
        else  if (lv == 5)
            _logger.setLevel(Level.OFF);
    }

}
