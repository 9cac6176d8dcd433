package com.fenbetix.util.config;

/**
 * Management interface of the logger configuration: level and output stream of each logging level.
 */
public interface LoggerConfigService {
    void setLevel(String pLevel);

    String getLevel();

    void setOutputStream(String pLevel, String pStreamName);

    String getOutputStream(String pLevel);
}
