package com.fenbetix.util.config;

/**
 * Management interface of LoggerConfig: reads and changes the logging level and the output stream
 * of a level at run time.
 */
public interface LoggerConfigMBean {
    public void setLevel(String level);

    public String getLevel();

    public void setOutputStream(String level, String stream);

    public String getOutputStream(String level);
}
