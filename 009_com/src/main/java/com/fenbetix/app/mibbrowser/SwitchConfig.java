/*
 * Holds switch polling settings, an interval string plus parallel host and community arrays,
 * stored as the switch.conf properties file in the config directory. getInstance builds one shared
 * instance on first use; an IOException while loading is logged, leaves the instance null and is
 * retried on the next call. save writes the arrays back in the form the constructor parses.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

public class SwitchConfig implements Serializable {
  String _interval;
  /**
   * _hosts[i] and _communities[i] describe one switch; save indexes _communities by host position,
   * so that array must be at least as long.
   */
  String[] _hosts;
  String[] _communities;

  private static SwitchConfig _instance;

  public static SwitchConfig getInstance(){
    String[] sArr = RuntimeState.getState();
    if (sArr != null || _instance != null) {
      return _instance;
    }
    try{
      _instance = new SwitchConfig(CONFIG_FILE);
    }
    catch (IOException e) {
      Logger2.error("Can't load switch.conf");
    }
    return _instance;
  }

  public static final String CONFIG_FILE = MibBrowserUtil.getConfigDirectory() +
                                           File.separator + "switch.conf";
  String _configFile = CONFIG_FILE;

  private SwitchConfig(String filename) throws IOException{
    String[] sArr = RuntimeState.getState();
    _interval = "30";
    _hosts = new String[0];
    File f = new File(filename);
    if (sArr == null) {
      // A missing file is not an error: the interval stays "30", the hosts array stays empty and
      // communities stay null.
      if (!f.exists()) {
        return;
      }
      _configFile = filename;
    }

    FileInputStream in = new FileInputStream(_configFile);
    Properties props = new Properties();
    props.load(in);
    in.close();
    _interval = props.getProperty("interval", "30");
    String hostname = props.getProperty("hosts", "");
    String trimmed = hostname.trim();
    if (sArr != null || trimmed.length() > 0) {
      // entries are "host-community", separated by ';'
      String[] strArr = (sArr != null ? trimmed : hostname).split(";");
      _hosts = new String[strArr.length];
      _communities = new String[strArr.length];
      int i = 0;
      while (i < strArr.length) {
        String str = strArr[i];
        int index = str.indexOf("-");
        String host = str;
        String comm = "public";
        if (sArr != null) {
          return;
        }
        if (index > 0) {
          host = str.substring(0, index);
          comm = str.substring(index + 1);
        }
        _hosts[i] = host.trim();
        _communities[i] = comm.trim();
        i++;
      }
      // Returning here keeps the parsed hosts; only a blank hosts value reaches the reset below.
      if (sArr == null) {
        return;
      }
    }
    _hosts = new String[0];
  }
  public void save() throws IOException{

    Properties props = new Properties();
    String[] sArr = RuntimeState.getState();

    props.setProperty("interval", _interval);

    StringBuffer sb = new StringBuffer();
    int i = 0;
    while (true) {
      if (i < _hosts.length) {
        // Entries are joined with "; " and nothing follows the last one, for example "a-x;
        // b-public", which the constructor's trimming parses back.
        sb.append(_hosts[i]).append("-").append(_communities[i]);
        if (sArr != null) {
          break;
        }
        if (i != _hosts.length - 1) {
          sb.append("; ");
        }
        i++;
        continue;
      }
      props.setProperty("hosts", sb.toString());
      break;
    }

    FileOutputStream fos = new FileOutputStream(_configFile);
    props.store(fos, "switch port configure file");
    fos.close();
  }
  public String getInterval() {
    return _interval;
  }

  public void setInterval(String interval) {
    _interval = interval;
  }

  public void setHosts(String[] hosts, String[] communities) {
    _hosts = hosts;
    _communities = communities;
  }

  public String[] getHosts() {
    return _hosts;
  }

  public String[] getCommunities() {
    return _communities;
  }
}
