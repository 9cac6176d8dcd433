/*
 * Forwards logging-level and output-stream settings to the static Logger, so every change applies
 * to the whole process. The setters log the request before applying it, so that message uses the
 * level in force beforehand.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.Logger;

import javax.management.ObjectName;

/**
 * See description in base interface
 *
 */
public class LoggerConfigManager implements LoggerConfigService
{
	public static final String OBJECT_NAME = "fenbeTix:name=LoggerConfigManager";
	/**
	 * Left null when the name cannot be parsed.
	 */
	public static ObjectName objectName = null;
	static
	{
		try { objectName = new ObjectName(OBJECT_NAME); } catch (Exception e){}
	}
	
	@Override
	public void setLevel( String pLevel)
    {
		Logger.info("Set new logging level: "+pLevel);
    	Logger.setLevelByName(pLevel);
    }
    
    @Override
    public String getLevel()
    {
    	return Logger.getLevelName();
    }
    
    @Override
    public void setOutputStream( String pLevel, String pStreamName)
    {
    	Logger.info("setOutputStream for logging level : "+pLevel+", stream : "+pStreamName);
    	Logger.setLevelStream(pLevel, pStreamName);
    }
    
    @Override
    public String getOutputStream ( String pLevel)
    {
    	return Logger.getStreamName(pLevel);
    }
}
