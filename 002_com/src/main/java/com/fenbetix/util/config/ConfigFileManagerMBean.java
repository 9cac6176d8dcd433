/*
 * Declares the management interface that ConfigFileManager exposes to JMX, by the MBean naming
 * convention of the class name plus "MBean". Remote callers can use only the operations listed
 * here, and the static helpers in ConfigFileManager invoke them by name, so those helpers must use
 * the same names and parameter types.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.XmlNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.management.NotificationListener;

/**
 * Under the standard MBean convention, each method here becomes an operation or attribute of the
 * registered bean.
 */
public interface ConfigFileManagerMBean {

    /**
     * caller should call this method after a config file has changed.
     * this method may send notification to NotificationListener registered
     * to this MBean.
     * @param filename , name of config file that has changed
     */
    public void configFileChanged(String filename);

    /**
     * set content to given config file.
     * @throws IOException
     */
    public void setConfigFile(String filename,String xmlContent) throws IOException;

    /**
     * get the content of a config file.
     * @throws FileNotFoundException
     */
    public String getConfigFile(String filename) throws FileNotFoundException;

    /**
     * add config file to configFileManager, we need to register NotificationListener so
     * that it can be notified when config file changes.
     * @param filename config file name
     * @throws FileNotFoundException
     */
    public void add(String filename,NotificationListener listener) throws FileNotFoundException;

    /**
     * get the value of a node
     * @throws FileNotFoundException
     */
    public String getSimpleNodeValue(String filename,String xmlExp) throws FileNotFoundException;

    /**
     * get nodes of a xml file from a given xml expression
     * @throws FileNotFoundException
     */
    public XmlNode[] getNodes(String filename,String xmlExp) throws FileNotFoundException;

   /**
    * get Properties of a given config file
    * @throws FileNotFoundException
    */
    public Properties getProperties(String filename) throws FileNotFoundException;

    /**
     * In ConfigFileManager this only forwards to ConfigManager.setFileStale. Unlike
     * configFileChanged, it sends no notification to listeners.
     */
    public void setFileStale(String filename) throws FileNotFoundException;
}
