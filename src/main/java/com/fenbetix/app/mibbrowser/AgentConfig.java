/*
 * Keeps the known SNMP agents and named agent groups in memory and saves them to an XML file, by
 * default agent.xml in the config directory or the path in the agent.conf system property.
 * getInstance only reads the document. Callers then fill the tables with loadAgents and, after
 * that, loadGroups, because group entries are resolved against the loaded agents. save rebuilds
 * every child of the root from the two tables before writing the file, and the loaded instance
 * stays cached until reset.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.XmlUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;

import org.dom4j.Document;
import org.dom4j.Element;

public class AgentConfig implements Serializable {
  private Document _doc;
  private String _fileName;
  /**
   * Maps each AgentProperties to itself, so a lookup key built from just an address and port can
   * return the full stored object. It is null until loadAgents runs.
   */
  private Hashtable _agents;
  private Hashtable _agentGroups; //<String groupName, List<AgentProperties>>

  private static AgentConfig _instance;

  private AgentConfig() {
  }

  /**
   * Returns null when the file cannot be created, read or parsed. A failure is not cached, so the
   * next call tries again.
   */
  public static AgentConfig getInstance() {
    if (_instance != null) {
      return _instance;
    } else {
      try {
        String fileName = createFileName();
        AgentConfig instance = new AgentConfig();
        instance._fileName = fileName;
        boolean loaded = instance.load();
        if (!loaded) { //agent.xml could not be created or read
          return null;
        } else {
          Logger2.info("agent.xml exists:" + fileName);
          _instance = instance;
          return _instance;
        }
      } catch (Exception e) { //Does not exist
        Logger2.info("agent.xml does not exist.");
        return null;
      }
    }
  }

  /**
   * Drops the cached instance so the next getInstance builds a fresh one from the file.
   */
  public static void reset() {
    _instance = null;
  }

  private static String createFileName() {
    String fn = System.getProperty("agent.conf");
    if (fn != null) {
      return fn;
    } else {
      return MibBrowserUtil.getConfigDirectory() + File.separator + "agent.xml";
    }
  }

  public Element getRootElement() {
    return _doc.getRootElement();
  }


  /**
   * Rewrites the document from scratch: it removes the old children, appends one agent element per
   * stored key and one group element per group, then writes the result. Errors are logged, not
   * thrown, so callers get no signal that writing failed.
   */
  public synchronized void save() {
    if (_doc != null) {
      try {
        Element root = _doc.getRootElement();
        for (Iterator iter = root.elements().iterator(); iter.hasNext(); ) {
          Element e = (Element) iter.next();
          root.remove(e);
        }

        for (Iterator iter = _agents.keySet().iterator(); iter.hasNext(); ) {
          AgentProperties ap = (AgentProperties) iter.next();
          addAgent2Root(root, ap);
        }
        for (Iterator iter = getAgentGroups().entrySet().iterator(); iter.hasNext(); ) {
          Map.Entry e = (Map.Entry) iter.next();
          String groupName = (String) e.getKey();
          List agents = (List) e.getValue();

          addGroup2Root(root, groupName, agents);
        }
        XmlUtil.write(_doc, _fileName);
      }
      catch (Exception e) {
        Logger2.error(e);
      }
    }
  }


  /**
   * Requires loadAgents to have run first, because _agents is read without a null check. A group
   * member found in _agents is the same object as the stored agent, so edits to it show in both
   * places; a member not found is kept as a bare address/port object. A missing or non-numeric
   * port throws NumberFormatException out of this method.
   */
  public void loadGroups(Element root) {
    List list = root.elements("group");
    int n = list.size();
    if (_agentGroups == null)
      _agentGroups = new Hashtable();
    for (int i = 0; i < n; i++) {
      Element groupElement = (Element) list.get(i);
      String groupName = XmlUtil.getAttributeValue(groupElement, "name");
      List agentList = groupElement.elements("agent");
      List agents = new ArrayList(agentList.size());
      for (Iterator iterator = agentList.iterator(); iterator.hasNext();) {
        Element agent = (Element) iterator.next();
        String ip = XmlUtil.getAttributeValue(agent, "ipAddress");
        int port = Integer.parseInt(XmlUtil.getAttributeValue(agent, "port"));
        AgentProperties prop = new AgentProperties(ip, port);
        AgentProperties p = (AgentProperties) _agents.get(prop);
        if (p == null) {
          p = prop;
        }
        agents.add(p);
      }
      // A repeated group name replaces the earlier group.
      _agentGroups.put(groupName, agents);
    }
  }

  private void addGroup2Root(Element root, String groupName, List agents) {
    Element groupElement = root.addElement("group");
    groupElement.addAttribute("name", groupName);
    for (Iterator iterator = agents.iterator(); iterator.hasNext(); ) {
      AgentProperties ap = (AgentProperties) iterator.next();
      Element agentElement = groupElement.addElement("agent");
      agentElement.addAttribute("ipAddress", ap.getIpAddress());
      agentElement.addAttribute("port", "" + ap.getPort());
    }
  }


  public void loadAgents(Element root) {
    List agentList = root.elements("agent");
    int n = agentList.size();
    if (_agents == null)
      _agents = new Hashtable();
    for (int i = 0; i < n; i++) {
      Element agentElement = (Element) agentList.get(i);
      AgentProperties ap = getAgent(agentElement);
      _agents.put(ap, ap);
    }
  }

  /**
   * Builds a complete agent from one element. Port and version must parse as integers, or
   * NumberFormatException escapes.
   */
  public AgentProperties getAgent(Element agentElement) {
    String ipAddress = XmlUtil.getAttributeValue(agentElement, "ipAddress");
    int port = Integer.parseInt(XmlUtil.getAttributeValue(agentElement, "port"));
    int version = Integer.parseInt(XmlUtil.getAttributeValue(agentElement, "version"));

    String ws = MibBrowserConfig.getProtected(agentElement, "writeCommunity");
    String rd = MibBrowserConfig.getProtected(agentElement, "readCommunity");
    String user = MibBrowserConfig.getString(agentElement, "user");
    String auth = MibBrowserConfig.getString(agentElement, "auth");
    String authPassword = MibBrowserConfig.getProtected(agentElement, "authPasswd");
    String priv = MibBrowserConfig.getString(agentElement, "priv");
    String contextName = MibBrowserConfig.getString(agentElement, "contextName");
    String privPassword = MibBrowserConfig.getProtected(agentElement, "privPasswd");
    AgentProperties agent = new AgentProperties(ipAddress, port, version, rd, ws);
    agent.setV3Params(user, auth, authPassword, priv, privPassword, contextName);

    String engineID = MibBrowserConfig.getString(agentElement, "engineID");
    String authKey = MibBrowserConfig.getString(agentElement, "authKey");
    String privKey = MibBrowserConfig.getString(agentElement, "privKey");

    // addAgent2Root writes the engine ID as hex text, and it is converted back here. If the
    // conversion gives null, the agent's engine ID is left unset.
    engineID = MibBrowserConfig.convertHexString(engineID);
    if (engineID != null) {
      agent.setEngineID(engineID);
    }

    // A missing key attribute leaves the agent's key untouched.
    if (authKey != null) {
      agent.setAuthKey(authKey);
    }

    if (privKey != null) {
      agent.setPrivKey(privKey);
    }

    boolean keyExpansionWithEngineID = MibBrowserConfig.getBoolean(agentElement, "keyExpansionWithEngineID", true);  //default is true
    agent.setKeyExpansionWithEngineID(keyExpansionWithEngineID);

    return agent;
  }

  /**
   * Replaces any group with the same name; the list reference is stored as given.
   */
  public void addAgentGroup(String name, List agents) {
    _agentGroups.put(name, agents);
  }

  /**
   * Hashtable.put on an equal key keeps the old key object and only swaps the value. Removing
   * first makes ap the key as well, and that matters because save writes keys.
   */
  public void addAgent(AgentProperties ap) {
    _agents.remove(ap);
    _agents.put(ap, ap);
  }

  /**
   * Writes the file at once, but only when something was removed. Returns false when agents were
   * never loaded.
   */
  public synchronized boolean removeAgent(AgentProperties ap) {
    if (_agents == null) {
      return false;
    }
    boolean removed = _agents.remove(ap) != null;
    if (removed) {
      save();
    }
    return removed;
  }

  public AgentProperties getAgent(String ip, int port) {
    return getAgent(new AgentProperties(ip, port));
  }

  /**
   * Never returns null: when nothing is stored, the probe object itself comes back, so use
   * agentExists to tell whether the agent is known.
   */
  public AgentProperties getAgent(AgentProperties ap) {
    Object o = _agents.get(ap);
    if (o == null) {
      return ap;
    }
    return (AgentProperties) o;
  }

  public boolean agentExists(AgentProperties ap) {
    return _agents.get(ap) != null;
  }

  public Hashtable getAgentGroups() {
    return _agentGroups;
  }

  public List getAgentsInGroup(String groupName) {
    return (List) _agentGroups.get(groupName);
  }

  public AgentProperties[] getAgents() {
    if (_agents == null) {
      return new AgentProperties[0];
    } else {
      AgentProperties[] array = new AgentProperties[_agents.size()];
      return (AgentProperties[]) _agents.keySet().toArray(array);
    }
  }


  /**
   * Only adds the combo box's agent items to the in-memory table. The instanceof check skips nulls
   * and any item that is not an agent, and the file is written only by a later save().
   */
  public synchronized void save(JComboBox agentsCombo) {
    int size = agentsCombo.getItemCount();
    for (int i = size; i >= 0; i--) {
      Object agent = agentsCombo.getItemAt(i);
      if (agent instanceof AgentProperties) {
        addAgent((AgentProperties) agent);
      }
    }
  }

  /**
   * Creates a minimal document with an empty MibBrowser root when the file is missing, then parses
   * it. On a write or parse error, the file is marked for deletion at JVM exit and false is
   * returned, so a later run starts again from a newly created file.
   */
  private boolean load() {
    try {
      File f = new File(_fileName);
      if (!f.exists()) {
        FileUtil.writeFile(_fileName, "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <MibBrowser/>");
      }

      // Covers a write that failed without throwing.
      if (!f.exists()) {
        return false;
      }

      _doc = XmlUtil.read(_fileName);
    } catch (Exception e) {
      Logger2.error(e);
      try {
        new File(_fileName).deleteOnExit();
      } catch (Exception e1) {
        Logger2.error("Can't create file");
      }

      return false;
    }

    return true;
  }

  /**
   * Replaces the whole agent table with the model's rows, so agents absent from the model are
   * dropped. Columns 0-4 are address, port, version, read community and write community. Rows for
   * v3 also need columns 5-10: user, auth, auth password, privacy, privacy password and context
   * name.
   */
  public void saveAgents(DefaultTableModel agentsTableModel) {
    Vector data = agentsTableModel.getDataVector();
    Hashtable agentsTable = new Hashtable();
    for (int i = 0; i < data.size(); ) {
      Vector rowData = (Vector) data.get(i);
      try {
        AgentProperties ap = new AgentProperties(rowData.get(0).toString(),
                Integer.parseInt(rowData.get(1).toString()),
                Integer.parseInt(rowData.get(2).toString()),
                rowData.get(3).toString(),
                rowData.get(4).toString());

        if (ap.isSnmpV3()) { //v3
          ap.setV3Params(
                  rowData.get(5).toString(),
                  rowData.get(6).toString(),
                  rowData.get(7).toString(),
                  rowData.get(8).toString(),
                  rowData.get(9).toString(),
                  rowData.get(10).toString());
        }
        agentsTable.put(ap, ap);
        addAgent(ap);

      } catch (Exception e) {
        Logger2.error(e);
      }
      i++;
    }
    _agents = agentsTable;
  }

  /**
   * Static, so an agent can be written under any root; getAgent(Element) is the matching reader.
   */
  public static void addAgent2Root(Element root, AgentProperties ap) {
    Element agentElement = root.addElement("agent");
    agentElement.addAttribute("ipAddress", ap.getIpAddress());
    agentElement.addAttribute("port", "" + ap.getPort());
    agentElement.addAttribute("version", "" + ap.getVersion());
    MibBrowserConfig.putProtected(agentElement, "readCommunity", ap.getReadCommunity());
    MibBrowserConfig.putProtected(agentElement, "writeCommunity", ap.getWriteCommunity());
    MibBrowserConfig.putProtected(agentElement, "authPasswd", ap.getAuthPasswd());
    MibBrowserConfig.putProtected(agentElement, "privPasswd", ap.getPrivPasswd());
    agentElement.addAttribute("user", ap.getUser());
    agentElement.addAttribute("auth", ap.getAuth());
    agentElement.addAttribute("engineID", MibBrowserConfig.toHexString(ap.getEngineID()));
    agentElement.addAttribute("authKey", ap.getAuthKey());
    agentElement.addAttribute("privKey", ap.getPrivKey());
    agentElement.addAttribute("keyExpansionWithEngineID", String.valueOf(ap.getKeyExpansionWithEngineID()));
    // Maps the privacy protocol number to its name: 1 AES, 2 AES192, 3 AES256, 4 3DES, and 0 or
    // any other value DES. For example, a getPriv() of 3 writes priv="AES256".
    String str = "DES";
    int priv = ap.getPriv();
    if (priv == 1) {
      str = "AES";
    } else if (priv == 2) {
      str = "AES192";
    } else if (priv == 3) {
      str = "AES256";
    } else if (priv == 4) {
      str = "3DES";
    }
    agentElement.addAttribute("priv", str);
    agentElement.addAttribute("contextName", ap.getContextName());
  }
}
