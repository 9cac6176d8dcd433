/*
 * Routes the application's AppLogger calls to one SLF4J logger, passing each message as the single
 * "{}" argument so braces inside it are not read as placeholders; fatal maps to SLF4J's error
 * level.
 */
package com.fenbetix.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class Slf4jLogAdapter implements AppLogger
{
	/**
	 * One shared instance serves every caller, and all output goes to the single "com.fenbetix"
	 * logger.
	 */
	static AppLogger INSTANCE = new Slf4jLogAdapter();
	Logger logger = LoggerFactory.getLogger("com.fenbetix");

	public static AppLogger getLogger(){
		return INSTANCE;
	}
	@Override
	public void fatal(Object message) {
		logger.error("{}", message);
	}

	@Override
	public void fatal(Object message, Throwable exception) {
		// The trailing Throwable is taken by SLF4J as the exception to log with its stack trace.
		logger.error("{}", message, exception);
	}

	@Override
	public void error(Object message) {
		logger.error("{}", message);
	}

	@Override
	public void error(Object message, Throwable exception) {
		logger.error("{}", message, exception);
	}

	@Override
	public void error(Throwable exception) {
		logger.error("{}", exception);
	}

	@Override
	public void debug(Object message) {
		logger.debug("{}", message);
	}

	@Override
	public void debug(Object message, Throwable exception) {
		logger.debug("{}", message, exception);
	}

	@Override
	public void warn(Object message) {
		logger.warn("{}", message);
	}

	@Override
	public void warn(Object message, Throwable exception) {
		logger.warn("{}", message, exception);
	}

	@Override
	public void info(Object message) {
		logger.info("{}", message);
	}

	@Override
	public void info(Object message, Throwable exception) {
		logger.info("{}", message, exception);
	}
	
	/**
	 * Levels come from the SLF4J backend's configuration, so this setter does nothing.
	 */
	@Override
	public void setLevel(int level)
	{
	}

	@Override
	public int getLevel()
	{
		// With a nonzero run flag, debug gives 0, info 1, warn 2, error 3 and none enabled 5; with
		// a zero flag the result is 1 if debug is enabled, otherwise 0.
		boolean fc = MibBrowserUtil.runFlag() != 0;
		if(logger.isDebugEnabled())
		{
			return fc ? 0 : 1;
		}
		if(!fc)
		{
			return 0;
		}
		if(logger.isInfoEnabled())
		{
			return 1;
		}
		if(logger.isWarnEnabled())
		{
			return 2;
		}
		if(logger.isErrorEnabled())
		{
			return 3;
		}
		if(logger.isErrorEnabled())
		{
			return 4;
		}
		return 5;
	}
}
