/*
 * Declares the operations ConfigFileManager exposes over JMX: reading, writing and querying XML
 * configuration files by name, registering per-file change listeners, and dropping a file from the
 * cache.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.XmlNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.management.NotificationListener;

public interface ConfigFileService
{
	/**
	 * These operation names must match the strings the static helpers in ConfigFileManager pass to
	 * MBeanServer.invoke.
	 */
	void configFileChanged( String pFilePath);
	void setConfigFile( String pFileName, String pContent) throws IOException;
	String getConfigFile ( String pFileName) throws FileNotFoundException;
	void addConfigListener(String pFilePath, NotificationListener pListener) throws FileNotFoundException;
	String getSimpleNodeValue ( String pFileName, String pNodeName) throws FileNotFoundException;
	XmlNode[] getNodes( String pFileName, String pNodeName) throws FileNotFoundException;
	Properties getProperties( String pFileName) throws FileNotFoundException;
	void removeConfig ( String pFileName) throws FileNotFoundException;
}
