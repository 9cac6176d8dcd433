/*
 * Keeps the application's SNMP agents and named agent groups in memory and persists them to
 * agent.xml in the config directory as a dom4j document. getInstance lazily creates the single
 * registry and reads or creates the file, but it fills neither map. Callers must run loadAgents
 * and then loadGroups on the root element, because group entries are resolved against the loaded
 * agents. Edits go through addAgent, addAgentGroup, saveAgents or save(JComboBox), and only save()
 * rebuilds the document from both maps and writes it back.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.XmlUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;

import org.dom4j.Document;
import org.dom4j.Element;

public  class AgentRegistry implements Serializable {
  private Document document;
  private String fileName;
  /**
   * Maps each agent to itself, so a lookup with any equal AgentProperties returns the stored
   * instance with its full settings.
   */
  private HashMap agents;
  /**
   * Group name to a List of AgentProperties; the map is created only by loadGroups.
   */
  private HashMap agentGroups;
  private static AgentRegistry instance;


  private AgentRegistry() {
  }


  /**
   * A failed load returns null and leaves instance unset, so the next call tries again. Once set,
   * the same registry is returned until reset.
   */
  public static AgentRegistry getInstance() {
    if (instance != null) {
      return instance;
    }

    try {
      String path = getConfigPath();
      AgentRegistry registry = new AgentRegistry();
      registry.fileName = path;
      if (!registry.loadOrCreateFile()) {
        return null;
      }

      Logger2.info("agent.xml exists:" + path);
      instance = registry;
    }
    catch (Exception ex) {
      Logger2.info("agent.xml does not exist.");
      return null;
    }

    return instance;
  }


  /**
   * Drops the cached registry so the next getInstance reads agent.xml again.
   */
  public static void reset() {
    instance = null;
  }


  private static String getConfigPath() {
    return MibBrowserUtil.getConfigDirectory() + File.separator + "agent.xml";
  }


  public Element getRootElement() {
    return document.getRootElement();
  }


  public synchronized void save() {
	if(document==null) return;
    try {
      Element envSet = document.getRootElement();
      // Every child of the root is removed first, then each agent and after that each group is
      // appended, so the file holds exactly the two in-memory maps.
      Iterator elementIterator = envSet.elements().iterator();
      while (elementIterator.hasNext()) {
        envSet.remove((Element)elementIterator.next());
      }

      elementIterator = agents.keySet().iterator();
      while (elementIterator.hasNext()) {
        addAgent2Root(envSet, (AgentProperties)elementIterator.next());
      }

      Set set = getAgentGroups().entrySet();
      for (Iterator it = set.iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry)it.next();
        addGroupElement(envSet, (String)entry.getKey(), (List)entry.getValue());
      }

      XmlUtil.write(document, fileName);
    }
    catch (Exception ex) {
      // Any exception, including one from a map that was never loaded, is only logged, and the
      // file write is skipped.
      Logger2.error(ex);
    }
  }


  public void loadGroups(Element agentSet) {
    List groups = agentSet.elements("group");
    int len = groups.size();
    if (agentGroups == null) {
      agentGroups = new HashMap();
    }

    for (int i = 0; i < len; i++) {
      Element groupElement = (Element)groups.get(i);
      String groupName = XmlUtil.getAttributeValue(groupElement, "name");
      List agentElements = groupElement.elements("agent");
      List list = new ArrayList(agentElements.size());
      Iterator elementIterator = agentElements.iterator();
      while (elementIterator.hasNext()) {
        Element agentElement = (Element)elementIterator.next();
        String ip_address = XmlUtil.getAttributeValue(agentElement, "ipAddress");
        String port = XmlUtil.getAttributeValue(agentElement, "port");
        AgentProperties props = new AgentProperties(ip_address, Integer.parseInt(port));
        // agents must already be loaded by loadAgents, or this lookup throws on a null map.
        Object agent = agents.get(props);
        if (agent == null) {
          agent = props;
        }
        list.add(agent);
      }

      agentGroups.put(groupName, list);
    }
  }


  /**
   * Only address and port are written for each member; the member's other settings come back on
   * load from the matching top-level agent element.
   */
  private void addGroupElement(Element elem, String groupName, List agents) {
    Element groupElement = elem.addElement("group");
    groupElement.addAttribute("name", groupName);
    Iterator iterator = agents.iterator();
    while (iterator.hasNext()) {
      AgentProperties props = (AgentProperties)iterator.next();
      Element agentElement = groupElement.addElement("agent");
      agentElement.addAttribute("ipAddress", props.getIpAddress());
      agentElement.addAttribute("port", "" + props.getPort());
    }
  }


  /**
   * Adds to any existing map rather than replacing it. For two equal entries HashMap keeps the
   * first key but stores the later value, so getAgents and getAgent(props) can return different
   * instances.
   */
  public void loadAgents(Element elem) {
    List agentList = elem.elements("agent");
    int count = agentList.size();
    if (agents == null) {
      agents = new HashMap();
    }

    for (int i = 0; i < count; i++) {
      AgentProperties agent = getAgent((Element)agentList.get(i));
      agents.put(agent, agent);
    }
  }


  /**
   * port and version must hold integers, or Integer.parseInt throws. Community strings and
   * passwords are read here with getPasswordAttribute, while addAgent2Root writes them with
   * writeEncodedAttribute. engineID is written with toHexString and read back here with
   * convertHexString.
   */
  public AgentProperties getAgent(Element elem) {
    String ipAddress = XmlUtil.getAttributeValue(elem, "ipAddress");
    int port = Integer.parseInt(XmlUtil.getAttributeValue(elem, "port"));
    int version = Integer.parseInt(XmlUtil.getAttributeValue(elem, "version"));
    String writeCommunity = MibBrowserConfig.getPasswordAttribute(elem, "writeCommunity");
    String readCommunity = MibBrowserConfig.getPasswordAttribute(elem, "readCommunity");

    String user = MibBrowserConfig.getAttributeOrEmpty(elem, "user");
    String auth = MibBrowserConfig.getAttributeOrEmpty(elem, "auth");
    String authPasswd = MibBrowserConfig.getPasswordAttribute(elem, "authPasswd");

    String priv = MibBrowserConfig.getAttributeOrEmpty(elem, "priv");
    String contextName = MibBrowserConfig.getAttributeOrEmpty(elem, "contextName");
    String privPasswd = MibBrowserConfig.getPasswordAttribute(elem, "privPasswd");
    AgentProperties props = new AgentProperties(ipAddress, port, version, readCommunity, writeCommunity);
    props.setV3Params(user, auth, authPasswd, priv, privPasswd, contextName);

    String engineID = MibBrowserConfig.convertHexString(MibBrowserConfig.getAttributeOrEmpty(elem, "engineID"));
    String authKey = MibBrowserConfig.getAttributeOrEmpty(elem, "authKey");
    String privKey = MibBrowserConfig.getAttributeOrEmpty(elem, "privKey");
    
    if(engineID!=null) props.setEngineID(engineID);
    if(authKey!=null) props.setAuthKey(authKey);
    if(privKey!=null) props.setPrivKey(privKey);
    return props;
  }


  /**
   * Replaces any existing list under the same name; the change reaches the file only on save().
   */
  public void addAgentGroup(String groupName, List agents) {
    agentGroups.put(groupName, agents);
  }


  public void addAgent(AgentProperties props) {
    agents.put(props, props);
  }


  /**
   * Returns the registered equal instance, or the argument itself when no equal agent is stored.
   */
  public AgentProperties getAgent(AgentProperties props) {
    Object o = agents.get(props);
    if (o == null) {
      return props;
    }

    return (AgentProperties) o;
  }


  /**
   * Returns the live map, so changes made through it are written by the next save().
   */
  public HashMap getAgentGroups() {
    return agentGroups;
  }


  /**
   * Returns null for a group name that is not registered.
   */
  public List getAgentsInGroup(String group) {
    return (List)agentGroups.get(group);
  }


  /**
   * Array order follows HashMap iteration, not load order; before any agents are loaded an empty
   * array is returned.
   */
  public AgentProperties[] getAgents() {
    if (agents == null) {
      return new AgentProperties[0];
    }

    AgentProperties[] a =  null;
    int size = agents.size();
    a = new AgentProperties[size];
    return (AgentProperties[]) agents.keySet().toArray(a);
  }


  /**
   * Registers every AgentProperties item in the combo box and skips other items such as plain
   * strings; nothing is written to disk here.
   */
  public synchronized void save(JComboBox jcb) {
    for (int i = jcb.getItemCount(); i >= 0; i--) {
      Object item = jcb.getItemAt(i);
      if (item instanceof AgentProperties) {
        addAgent((AgentProperties) item);
      }
    }
  }


  /**
   * Rebuilds the agent set from table rows. Columns 0 to 4 are address, port, version, read
   * community and write community, and when isSnmpV3() is true, columns 5 to 10 feed setV3Params.
   * A row whose port or version is not an integer, for example port "abc", is logged and skipped.
   */
  public void saveAgents(DefaultTableModel tableModel) {
    Vector cacheRows = tableModel.getDataVector();
    HashMap localMap = new HashMap();
    for (int i = 0; i < cacheRows.size(); i++) {
      Vector v = (Vector) cacheRows.get(i);
      try {
        String ip = v.get(0).toString();
        int port = Integer.parseInt(v.get(1).toString());
        int version = Integer.parseInt(v.get(2).toString());
        String readCommunity = v.get(3).toString();
        String writeCommunity = v.get(4).toString();

        AgentProperties properties = new AgentProperties(ip, port, version, readCommunity, writeCommunity);
        if (properties.isSnmpV3()) {
          properties.setV3Params(v.get(5).toString(), v.get(6).toString(), v.get(7).toString(), v.get(8).toString(), v.get(9).toString(), v.get(10).toString());
        }
        localMap.put(properties, properties);
        addAgent(properties);
      }
      catch (Exception ex) {
        Logger2.error(ex);
      }
    }

    // Replacing the map drops every agent absent from the table; the addAgent calls above went
    // into the old map.
    agents = localMap;
  }


  /**
   * Writes a minimal document with an empty MibBrowser root when the file is missing, then parses
   * it. The second exists check catches a write that did not create the file. On any exception the
   * file is marked for deletion at JVM exit and false is returned.
   */
  private boolean loadOrCreateFile() {
    try {
      File file = new File(fileName);
      if (!file.exists()) {
        String agentsInfo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <MibBrowser/>";
        FileUtil.writeFile(fileName, agentsInfo);
      }

      if (!file.exists()) {
        return false;
      }
      document = XmlUtil.read(fileName);
      return true;
    }
    catch (Exception ex) {
      Logger2.error(ex);
      try {
        File f = new File(fileName);
        f.deleteOnExit();
      }
      catch (Exception ex2) {
        Logger2.error("Can't create file");
      }
    }

    return false;
  }


  /**
   * Static, so it can append to any root element. It adds one agent element with every stored
   * setting, writing the two community strings and two passwords through writeEncodedAttribute and
   * the engine ID as hex text.
   */
  public static void addAgent2Root(Element envSet, AgentProperties props) {
    Element agentElement = envSet.addElement("agent");
    agentElement.addAttribute("ipAddress", props.getIpAddress());
    agentElement.addAttribute("port", "" + props.getPort());
    agentElement.addAttribute("version", "" + props.getVersion());

    MibBrowserConfig.writeEncodedAttribute(agentElement,"readCommunity", props.getReadCommunity());
    MibBrowserConfig.writeEncodedAttribute(agentElement,"writeCommunity", props.getWriteCommunity());
    MibBrowserConfig.writeEncodedAttribute(agentElement,"authPasswd", props.getAuthPasswd());
    MibBrowserConfig.writeEncodedAttribute(agentElement,"privPasswd", props.getPrivPasswd());

    agentElement.addAttribute("user", props.getUser());
    agentElement.addAttribute("auth", props.getAuth());
    agentElement.addAttribute("engineID", MibBrowserConfig.toHexString(props.getEngineID()));
    agentElement.addAttribute("authKey", props.getAuthKey());
    agentElement.addAttribute("privKey", props.getPrivKey());

    // privacy protocol code: 1 = AES, 2 = AES192, 3 = AES256, anything else is DES
    String priv = "DES";
    int pAlo = props.getPriv();
    if (pAlo == 1) {
      priv = "AES";
    } else if (pAlo == 2) {
      priv = "AES192";
    } else if(pAlo== 3){
    	priv = "AES256";
    }
    agentElement.addAttribute("priv", priv);
    agentElement.addAttribute("contextName", props.getContextName());
  }



}
