/*
 * Persists watch items to an XML file whose root is a watch element holding one watch-item per
 * item, each with oid, operation, threshold, condition and a nested agent block of SNMP agent
 * settings. Every operation reads the whole file through getFile, which first creates the file
 * with an empty root if it is absent. It then edits the in-memory dom4j tree and writes the root
 * back over the file. The two password fields pass through the Hasher from CryptoHolder: hash on
 * the way out and reverse on the way back in, so saving and loading must use the same Hasher.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLResult;
import org.dom4j.io.XMLWriter;

public class WatchStore
{
    /**
     * Obtained once at construction and used for both hash when saving and reverse when loading.
     */
    private Hasher store;
    /**
     * Path of the XML file; nothing is read or created there until the first add, remove or load.
     */
    private String filePath;

    public WatchStore(String filePath)
    {
        this.filePath = filePath;
        this.store = CryptoHolder.getHasher();
    }

    /**
     * Builds a detached watch-item element from the item and its AgentProperties; numeric values
     * are written by string concatenation, so a port of 161 becomes the text "161".
     */
    private Element toXmlElement(WatchItem item)
    {
        AgentProperties ap = item.getAgentProperties();

        Element e = DocumentHelper.createElement("watch-item");

        e.addElement("oid").setText(item.getOid());
        e.addElement("operation").setText("" + item.getOperation());
        e.addElement("threshold").setText(item.getThreshold());
        e.addElement("condition").setText("" + item.getCondition());

        Element agent = e.addElement("agent");

        agent.addElement("agentAddr").setText(ap.getIpAddress());
        agent.addElement("agentPort").setText("" + ap.getPort());
        agent.addElement("version").setText("" + ap.getVersion());
        agent.addElement("readCommunity").setText(ap.getReadCommunity());
        agent.addElement("writeCommunity").setText(ap.getWriteCommunity());
        agent.addElement("user").setText(ap.getUser());
        agent.addElement("auth").setText(ap.getAuth());
        String authPassword = ap.getAuthPasswd();
        // An empty password is turned into null before hashing, and a null result is written as
        // empty text, so an unset password is stored as an empty element.
        if (authPassword.equals("")) authPassword = null;
        String p = store.hash(authPassword);
        agent.addElement("authPassword").setText(p==null?"":p);
        // The authKey element carries the context engine id and the privKey element below carries
        // the security level; loadWatchItems maps both back to the same setters, so element names
        // and fields must change together on both sides.
        agent.addElement("authKey").setText(ap.getContextEngineId());
        agent.addElement("priv").setText("" + ap.getPriv());
        String privPassword = ap.getPrivPasswd();
        if (privPassword.equals("")) privPassword = null;
        p = store.hash(privPassword);
        agent.addElement("privPassword").setText(p==null?"":p);
        agent.addElement("privKey").setText(ap.getSecurityLevel());
        agent.addElement("contextName").setText(ap.getContextName());
        agent.addElement("engineID").setText(ap.getEngineId());

        return e;
    }

    /**
     * Returns the file at filePath, first creating it with a lone empty watch root when it does
     * not exist, so later reads parse a well-formed document instead of an empty file.
     */
    private File getFile() throws IOException
    {
        File file = new File(filePath);
        if (!file.exists())
        {
            file.createNewFile();
            Document document = DocumentHelper.createDocument();
            document.addElement("watch");
            XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(file));
            xmlWriter.write(document);
            xmlWriter.close();
        }
        return file;
    }

    /**
     * Appends the item after any existing entries and rewrites the file, returning true on success
     * and false after logging an I/O or parse failure. No duplicate check is made, so adding the
     * same oid twice stores two entries.
     */
    public boolean addWatchItem(WatchItem item)
    {
        XMLWriter xmlWriter = null;
        try
        {
            SAXReader reader = new SAXReader();
            Document document = reader.read(new FileInputStream(getFile()));
            Element root = document.getRootElement();

            Element e = toXmlElement(item);

            root.add(e);

            // The file exists by now, so this second getFile call just returns it; opening the
            // output stream truncates the file before the updated tree is written.
            XMLResult result = new XMLResult(new FileOutputStream(getFile()));
            xmlWriter = result.getXMLWriter();
            // The whole tree, the old entries plus the new one, is written back in a single pass.
            xmlWriter.write(root);

            return true;
        }
        catch (IOException e)
        {
            Logger.error(e);
            return false;
        }
        catch (DocumentException e)
        {
            Logger.error(e);
            return false;
        }
        finally
        {
            // Closing in finally releases the output stream even when writing fails; the writer
            // stays null if the failure came before it was created.
            if (xmlWriter != null)
            {
                try
                {
                    xmlWriter.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the first watch item with the given oid and rewrites the file if one was found.
     */
    public void removeWatchItem(String oid)
    {
        XMLWriter xmlWriter = null;
        try
        {
            SAXReader reader = new SAXReader();
            Document document = reader.read(new FileInputStream(getFile()));
            Element root = document.getRootElement();

            boolean found = false;
            // Matches on the trimmed oid text and stops at the first hit, so any later entries
            // with the same oid remain in the file.
            Iterator it = root.selectNodes("watch-item").iterator();
            while (it.hasNext())
            {
                Element e = (Element) it.next();
                if (oid.equals(e.element("oid").getTextTrim()))
                {
                    root.remove(e);
                    found = true;
                    break;
                }
            }

            // The file is rewritten only when an entry was removed, leaving it untouched for an
            // oid that is not stored.
            if (found)
            {
                XMLResult result = new XMLResult(new FileOutputStream(getFile()));
                xmlWriter = result.getXMLWriter();
                xmlWriter.write(root);
            }
        }
        catch (IOException e)
        {
            // Errors are printed to standard error rather than logged or returned, so the caller
            // cannot tell whether the removal happened.
            e.printStackTrace();
        }
        catch (DocumentException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (xmlWriter != null)
            {
                try
                {
                    xmlWriter.close();

                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds every stored WatchItem in file order. If the file cannot be created, opened or
     * parsed, it logs the error and returns an empty list.
     */
    public ArrayList loadWatchItems()
    {
        ArrayList itemList = new ArrayList();
        SAXReader reader = new SAXReader();
        try
        {
            Document document = reader.read(new FileInputStream(getFile()));
            // A document with no nodes at all yields the empty list instead of reaching
            // getRootElement.
            if (!document.hasContent())
            {
                return itemList;
            }
            Element root = document.getRootElement();
            Iterator it = root.selectNodes("watch-item").iterator();
            while (it.hasNext())
            {
                Element e = (Element) it.next();
                WatchItem item = new WatchItem();
                item.setOid(e.element("oid").getTextTrim());
                // Operation and condition are parsed back to integers, the reverse of the
                // concatenation used when saving.
                item.setOperation(Integer.parseInt(e.element("operation").getTextTrim()));
                item.setThreshold(e.element("threshold").getTextTrim());
                item.setCondition(Integer.parseInt(e.element("condition").getTextTrim()));

                Element agent = e.element("agent");

                // Created with an empty string argument, then filled from the parsed fields below.
                AgentProperties ap = new AgentProperties("");
                String ipAddress = agent.element("agentAddr").getTextTrim();
                String port = agent.element("agentPort").getTextTrim();
                String version = agent.element("version").getTextTrim();
                String readCommunity = agent.element("readCommunity").getTextTrim();
                String writeCommunity = agent.element("writeCommunity").getTextTrim();
                String user = agent.element("user").getTextTrim();
                String auth = agent.element("auth").getTextTrim();
                String authPasswd = agent.element("authPassword").getTextTrim();
                // Undoes the hash applied in toXmlElement; an empty stored value is what an unset
                // password produced on save.
                authPasswd = store.reverse(authPasswd);
                String authKey = agent.element("authKey").getTextTrim();

                String priv = agent.element("priv").getTextTrim();
                String privPasswd = agent.element("privPassword").getTextTrim();
                privPasswd = store.reverse(privPasswd);
                String privKey = agent.element("privKey").getTextTrim();
                String contextName = agent.element("contextName").getTextTrim();
                String engineID = agent.element("engineID").getTextTrim();
                // update takes the core settings. The engine id, the context engine id (read from
                // authKey) and the security level (read from privKey) are set separately
                // afterwards.
                ap.update(ipAddress, port, version, readCommunity, writeCommunity, user, auth, authPasswd, priv, privPasswd, contextName);
                ap.setEngineId(engineID);
                ap.setContextEngineId(authKey);
                ap.setSecurityLevel(privKey);
                item.setAgentProperties(ap);

                itemList.add(item);
            }

        }
        catch (IOException e)
        {
            Logger.error(e);
        }
        catch (DocumentException e)
        {
            Logger.error(e);
        }
        return itemList;
    }
}
