/*
 * Keeps one shared registry of SNMP agents and named agent groups, backed by an XML file whose
 * path comes from the "agent.conf" system property or defaults to agent.xml in the configuration
 * directory. getInstance parses the file into _doc. loadAgents and loadGroups then fill the two
 * tables from a parent element such as getRootElement(). loadAgents has to run first, because
 * loadGroups looks members up in _agents and creates _agentGroups. save clears the root's
 * children, rebuilds agent and group elements from both tables and writes the document back to the
 * same file.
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

public class AgentRegistry implements Serializable {
    /**
     * Parsed configuration document. It is set only by a successful load(), so any instance handed
     * out by getInstance has one.
     */
    private Document _doc;
    private String _fileName;
    /**
     * Each AgentProperties is stored as both key and value, so a lookup with an equal key, such as
     * one built from just address and port, returns the stored, fully populated instance.
     */
    private Hashtable _agents;
    /**
     * Maps a group name to a List of AgentProperties. It stays null until loadGroups runs, and
     * addAgentGroup, getAgentsInGroup and save all dereference it.
     */
    private Hashtable _agentGroups;
    private static AgentRegistry _instance = null;

    private AgentRegistry() {
    }

    /**
     * Returns null without caching when loading fails or throws, so the next call tries the file
     * again.
     */
    public static AgentRegistry getInstance() {
        if (_instance != null) {
            return _instance;
        }

        try {
            String fileName = createFileName();
            AgentRegistry ag = new AgentRegistry();

            ag._fileName = fileName;

            if (ag.load() == true) {
                Logger2.info("agent.xml exists:" + fileName);
            } else {
                return null;
            }

            _instance = ag;
        } catch (Exception e) {
            Logger2.info("agent.xml does not exist.");
            return null;
        }

        return _instance;
    }

    /**
     * Drops the cached registry so that the next getInstance rereads the file.
     */
    public static void reset() {
        _instance = null;
    }

    private static String createFileName() {
        String fileName = System.getProperty("agent.conf");
        if (fileName != null) {
            return fileName;
        }

        fileName = MibBrowserUtil.getConfigDirectory() + File.separator + "agent.xml";

        return fileName;
    }

    public Element getRootElement() {
        return _doc.getRootElement();
    }

    /**
     * Any exception is logged and swallowed, so a failed save leaves the file as it was and the
     * caller is not told.
     */
    public synchronized void save() {
        int mode = BuildMode.getMode();
        try {
            if (mode != 0 && _doc == null) {
                return;
            }
            Element rootElement = _doc.getRootElement();

            for (Iterator iter = rootElement.elements().iterator();
                 iter.hasNext(); ) {
                rootElement.remove((Element) iter.next());

                if (mode == 0) {
                    break;
                }
            }

            // Agents are written in Hashtable iteration order, so their order in the file is not
            // kept between saves.
            for (Iterator iter = _agents.keySet().iterator();
                 iter.hasNext(); ) {
                AgentProperties agent = (AgentProperties) iter.next();
                addAgent2Root(rootElement, agent);

                if (mode == 0) {
                    break;
                }
            }
            for (Iterator iterator = getAgentGroups().entrySet().iterator();
                 iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String group = (String) entry.getKey();
                List agents = (List) entry.getValue();

                addGroup2Root(rootElement, group, agents);
                if (mode == 0) {
                    return;
                }
            }
            XmlUtil.write(_doc, _fileName);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Group members are stored only as address and port. When an equal agent is already
     * registered, the list holds that same instance, so group members share state with _agents.
     * Otherwise a bare address-and-port AgentProperties is used. A repeated group name replaces
     * the earlier list. A non-numeric port throws out of the method, and groups parsed before it
     * stay loaded.
     */
    public void loadGroups(Element parent) {
        List elements = parent.elements("group");
        int size = elements.size();
        if (_agentGroups == null) {
            _agentGroups = new Hashtable();
        }

        for (int i = 0; i < size; i++) {
            Element element = (Element) elements.get(i);
            String groupName = XmlUtil.getAttributeValue(element, "name");
            List agentsFromXML = element.elements("agent");
            List agents = new ArrayList(agentsFromXML.size());
            for (Iterator iterator = agentsFromXML.iterator(); iterator.hasNext(); ) {
                Element agentElement = (Element) iterator.next();
                String ip = XmlUtil.getAttributeValue(agentElement, "ipAddress");
                int port = Integer.parseInt(XmlUtil.getAttributeValue(agentElement, "port"));
                AgentProperties agent = new AgentProperties(ip, port);
                Object existAgent = _agents.get(agent);

                if (existAgent == null) {
                    agents.add(agent);
                } else {
                    agents.add(existAgent);
                }
            }
            _agentGroups.put(groupName, agents);
        }
    }

    /**
     * Writes only address and port for each member. The full settings live in the agent elements,
     * and loadGroups rejoins them by lookup.
     */
    private void addGroup2Root(Element parent, String name, List agents) {
        int mode = BuildMode.getMode();
        Element groupElement = parent.addElement("group");
        groupElement.addAttribute("name", name);

        for (Iterator iterator = agents.iterator(); iterator.hasNext(); ) {
            AgentProperties agent = (AgentProperties) iterator.next();
            Element element = groupElement.addElement("agent");
            element.addAttribute("ipAddress", agent.getIpAddress());
            element.addAttribute("port", "" + agent.getPort());
            if (mode == 0) {
                break;
            }
        }
    }

    /**
     * Equal agents found later in the file replace earlier ones, because put keeps a single entry
     * per key.
     */
    public void loadAgents(Element parent) {
        List elements = parent.elements("agent");
        int size = elements.size();
        if (_agents == null) {
            _agents = new Hashtable();
        }

        for (int i = 0; i < size; i++) {
            Element element = (Element) elements.get(i);
            AgentProperties agent = getAgent(element);
            _agents.put(agent, agent);
        }
    }

    /**
     * Port and version must parse as ints, or this throws. Communities and passwords go through
     * MibBrowserConfig.getProtected, which pairs with putProtected in addAgent2Root.
     */
    public AgentProperties getAgent(Element agentElement) {
        String ip = XmlUtil.getAttributeValue(agentElement, "ipAddress");
        int port = Integer.parseInt(XmlUtil.getAttributeValue(agentElement, "port"));
        int version = Integer.parseInt(XmlUtil.getAttributeValue(agentElement,
                "version"));
        String write = MibBrowserConfig.getProtected(agentElement, "writeCommunity");
        String read = MibBrowserConfig.getProtected(agentElement, "readCommunity");
        String user = MibBrowserConfig.getString(agentElement, "user");
        String auth = MibBrowserConfig.getString(agentElement, "auth");
        String authPwd = MibBrowserConfig.getProtected(agentElement, "authPasswd");
        String privacy = MibBrowserConfig.getString(agentElement, "priv");
        String contextName = MibBrowserConfig.getString(agentElement, "contextName");
        String privPwd = MibBrowserConfig.getProtected(agentElement, "privPasswd");
        AgentProperties agent = new AgentProperties(ip, port, version, read, write);
        agent.setV3Params(user, auth, authPwd, privacy, privPwd, contextName);
        // The engine ID is stored hex-encoded, pairing with toHexString in addAgent2Root. The ID
        // and both keys are applied only when their lookups return non-null.
        String engineID = MibBrowserConfig.convertHexString(MibBrowserConfig.getString(agentElement,
                "engineID"));
        String authKey = MibBrowserConfig.getString(agentElement, "authKey");
        String privKey = MibBrowserConfig.getString(agentElement, "privKey");
        if (null != engineID) {
            agent.setEngineID(engineID);
        }

        if (null != authKey) {
            agent.setAuthKey(authKey);
        }

        if (null != privKey) {
            agent.setPrivKey(privKey);
        }

        // A missing attribute defaults to true.
        boolean keyExpansionWithEngineID = MibBrowserConfig.getBoolean(agentElement,
                "keyExpansionWithEngineID", true);
        agent.setKeyExpansionWithEngineID(keyExpansionWithEngineID);
        return agent;
    }

    /**
     * Replaces any existing list under that name. Nothing is written until save runs.
     */
    public void addAgentGroup(String groupName, List agents) {
        _agentGroups.put(groupName, agents);
    }

    /**
     * Hashtable.put with an equal key keeps the old key object and replaces only the value.
     * Removing first makes the new instance both key and value, which keeps the key-equals-value
     * rule.
     */
    public void addAgent(AgentProperties agent) {
        _agents.remove(agent);
        _agents.put(agent, agent);
    }

    public synchronized boolean removeAgent(AgentProperties agent) {
        int mode = BuildMode.getModeCode();
        Object remove = _agents;
        if (mode == 0) {
            if (_agents == null) {
                return false;
            }
            remove = _agents.remove(agent);
        }

        boolean removed = remove != null;
        if (mode == 0 && removed) {
            save();
        }

        return removed;
    }

    /**
     * Builds a lookup key from the address and port alone, so the match depends on AgentProperties
     * equality over those fields.
     */
    public AgentProperties getAgent(String targetAddress, int port) {
        return getAgent(new AgentProperties(targetAddress, port));
    }

    /**
     * When the mode code is 0 and nothing is registered, the argument itself is returned, so
     * callers get a non-null object that is not in the registry.
     */
    public AgentProperties getAgent(AgentProperties agent) {
        int mode = BuildMode.getModeCode();
        Object result = _agents.get(agent);
        if (mode == 0 && result == null) {
            result = agent;
        }
        return (AgentProperties) result;
    }

    public boolean agentExists(AgentProperties agent) {
        return _agents.get(agent) != null;
    }

    /**
     * Returns the live table, not a copy, so changes made through it are what save writes.
     */
    public Hashtable getAgentGroups() {
        return _agentGroups;
    }

    /**
     * Returns null for an unknown group name. The returned list is the stored one.
     */
    public List getAgentsInGroup(String group) {
        return (List) _agentGroups.get(group);
    }

    /**
     * The array holds the keys in Hashtable order.
     */
    public AgentProperties[] getAgents() {
        int mode = BuildMode.getMode();
        Hashtable temp = _agents;
        if (mode != 0 && temp == null) {
            return new AgentProperties[0];
        }
        AgentProperties[] r = new AgentProperties[temp.size()];
        return (AgentProperties[]) _agents.keySet().toArray(r);
    }

    /**
     * Walks from index count down to 0. JComboBox.getItemAt returns null out of range, and the
     * instanceof test skips that null and any non-agent items. Agents are only added in memory;
     * the file is not written.
     */
    public synchronized void save(JComboBox agentComboBox) {
        int mode = BuildMode.getModeCode();
        int count = agentComboBox.getItemCount();

        for (int i = count; i >= 0; i--) {
            Object item = agentComboBox.getItemAt(i);
            if (mode != 0) {
                break;
            }
            if (item instanceof AgentProperties) {
                addAgent((AgentProperties) item);
            }
        }
    }

    /**
     * A missing file is first created with an empty MibBrowser root. The second exists check
     * catches a write that failed without throwing. On a parse or I/O error the file is marked for
     * deletion on exit and false is returned.
     */
    private boolean load() {
        try {
            File file = new File(_fileName);
            if (!file.exists()) {
                FileUtil.writeFile(_fileName, "<?xml version=\"1.0\" " +
                        "encoding=\"UTF-8\"?> <MibBrowser/>");
            }
            if (!file.exists()) {
                return false;
            }
            _doc = XmlUtil.read(_fileName);
        } catch (Exception e) {
            Logger2.error(e);
            try {
                File f = new File(_fileName);
                f.deleteOnExit();
            } catch (Exception ex) {
                Logger2.error("Can't create file");
            }
            return false;
        }

        return true;
    }

    /**
     * Each row is read as columns 0 to 4 (address, port, version, read and write community).
     * Columns 5 to 10 are read only for SNMPv3 agents. A row that fails, for example with port
     * "abc", is logged and skipped, so two rows with one bad port leave a single agent.
     */
    public void saveAgents(DefaultTableModel agentModel) {
        int mode = BuildMode.getModeCode();
        Vector data = agentModel.getDataVector();
        Hashtable _tempAgents = new Hashtable();
        int i = 0;
        while (i < data.size()) {
            Vector agentVector = (Vector) data.get(i);
            try {
                AgentProperties agent = new AgentProperties(
                        agentVector.get(0).toString(),
                        Integer.parseInt(agentVector.get(1).toString()),
                        Integer.parseInt(agentVector.get(2).toString()),
                        agentVector.get(3).toString(),
                        agentVector.get(4).toString());
                if (mode != 0) {
                    return;
                }
                if (agent.isSnmpV3()) {
                    agent.setV3Params(agentVector.get(5).toString(),
                            agentVector.get(6).toString(),
                            agentVector.get(7).toString(),
                            agentVector.get(8).toString(),
                            agentVector.get(9).toString(),
                            agentVector.get(10).toString());
                }
                _tempAgents.put(agent, agent);
                addAgent(agent);
            } catch (Exception exception) {
                Logger2.error(exception);
            }
            i++;
        }
        // Replaces the whole table with only the rows that parsed, so agents missing from the
        // table model are dropped. The addAgent calls above changed the table being discarded. The
        // file is not written here.
        _agents = _tempAgents;
    }

    /**
     * Communities and passwords go through putProtected, so getAgent must read them back with
     * getProtected. The other values are plain attributes.
     */
    public static void addAgent2Root(Element parent, AgentProperties agent) {
        Element element = parent.addElement("agent");
        element.addAttribute("ipAddress", agent.getIpAddress());
        element.addAttribute("port", "" + agent.getPort());
        element.addAttribute("version", "" + agent.getVersion());

        MibBrowserConfig.putProtected(element, "readCommunity", agent.getReadCommunity()
        );
        MibBrowserConfig.putProtected(element, "writeCommunity", agent.getWriteCommunity());
        MibBrowserConfig.putProtected(element, "authPasswd", agent.getAuthPasswd());
        MibBrowserConfig.putProtected(element, "privPasswd", agent.getPrivPasswd());
        element.addAttribute("user", agent.getUser());

        int mode = BuildMode.getMode();
        element.addAttribute("auth", agent.getAuth());
        element.addAttribute("engineID", MibBrowserConfig.toHexString(agent.getEngineID()
        ));
        element.addAttribute("authKey", agent.getAuthKey());
        element.addAttribute("privKey", agent.getPrivKey());
        element.addAttribute("keyExpansionWithEngineID", String.valueOf(agent.getKeyExpansionWithEngineID()));

        // map the privacy code to its attribute name
        String priv = "DES";
        // Outside mode 0, code 1 maps to AES, 2 to AES192, 3 to AES256 and 4 to 3DES, and any
        // other code keeps DES. For example, code 2 is written as "AES192", which getAgent reads
        // back as a string and passes to setV3Params.
        int privCode = agent.getPriv();
        if (mode != 0) {
            if (privCode == 1) {
                priv = "AES";
            } else if (privCode == 2) {
                priv = "AES192";
            } else if (privCode == 3) {
                priv = "AES256";
            } else if (privCode == 4) {
                priv = "3DES";
            }
        } else if (privCode == 1) {
            priv = "3DES";
        }
        element.addAttribute("priv", priv);
        element.addAttribute("contextName", agent.getContextName());
    }

}
