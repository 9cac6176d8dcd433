/*
 * Declares the operations ConfigFileManager exposes over JMX. By the standard MBean naming rule
 * this interface is its management interface, and the static helpers in ConfigFileManager invoke
 * these operations by name and parameter types through an MBeanServer. Renaming a method or
 * changing its parameters here breaks those calls.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.XmlNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.management.NotificationListener;

public interface ConfigFileManagerMBean {

  void configFileChanged(String configFileName);

  void setConfigFile(String networkFileName, String localFileName) throws IOException;

  String getConfigFile(String fileName) throws FileNotFoundException;

  void add(String configFileName, NotificationListener listerner) throws FileNotFoundException;

  String getSimpleNodeValue(String fileName, String nodeName) throws FileNotFoundException;

  XmlNode[] getNodes(String fileName, String parentNodeName) throws FileNotFoundException;

  Properties getProperties(String fileName) throws FileNotFoundException;
  
  void setFileStale(String fileName) throws FileNotFoundException;
}
