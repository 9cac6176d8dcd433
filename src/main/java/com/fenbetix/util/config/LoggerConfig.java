/*
 * Exposes the Logger2 level and per-level output stream settings as a JMX management bean, logging
 * each change before passing it on to Logger2.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.Logger2;

import javax.management.ObjectName;

public class LoggerConfig implements LoggerConfigMBean
{
	public LoggerConfig()
    {
    }

    @Override
    public void setLevel(String level)
    {
        Logger2.info("Set new logging level: " + level);
        Logger2.setLevel(level);
    }

    @Override
    public String getLevel()
    {
        return Logger2.getLevel();
    }
    
    @Override
    public void setOutputStream(String level, String stream)
    {
        Logger2.info("setOutputStream for logging level : " + level + ", stream : " + stream);
        Logger2.setOutputStream(level, stream);
    }

    @Override
    public String getOutputStream(String level)
    {
    	return Logger2.getOutputStreamAsString(level);
    }

    public static final String OBJECT_NAME_STR =  "fenbeTix:name=LoggerConfigManager";
    public static ObjectName OBJECT_NAME = null;
    
    static{
    	// ObjectName rejects a malformed name with an exception; it is swallowed here, which
    	// leaves OBJECT_NAME null for callers.
    	try{
    		OBJECT_NAME = new ObjectName(OBJECT_NAME_STR);
    	}catch(Exception e){
    		
    	}
    }
}
