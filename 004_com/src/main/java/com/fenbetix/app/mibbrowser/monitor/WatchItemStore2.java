/*
 * Keeps monitor watch items as watch-item elements under a watch root in an XML file at the path
 * given to the constructor, and rebuilds MonitorItem objects from that file. Every public
 * operation first goes through getWatchXMLFile, which creates the file with an empty root when it
 * is absent, then parses it with a reader whose entity resolver returns empty input. Adding builds
 * one element from the item and its agent properties, appends it to the parsed root and rewrites
 * the whole file, while removal rewrites only when an OID matches. Both password fields pass
 * through the shared cipher: encrypted on write, decrypted on read.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLResult;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * WatchItemStore2 uses an XML file to store watch items.
 */
public class WatchItemStore2 {

    /**
     * Location of the XML file; it is re-resolved on every call, so the file may be replaced
     * between calls.
     */
    private String _filePath;
    /**
     * Cipher used by every instance method, encrypting in getWatchElement and decrypting in
     * readFromFileToWacthItems, so both directions go through the same object.
     */
    private PasswordCipher _iEncrypt;

    public WatchItemStore2(String path) {
        _filePath = path;
        _iEncrypt = CipherHolder.getMd5Instance();
    }

    /**
     * Creates a reader that does not resolve external entities.
     */
    private static SAXReader createReader() {
        SAXReader reader = new SAXReader();
        reader.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                // Any external entity reference is answered with an empty stream instead of being
                // fetched.
                return new InputSource(new StringReader(""));
            }
        });
        return reader;
    }

    /**
     * Builds one detached watch-item element; the reader looks children up by name, so the names
     * here must match those read back in readFromFileToWacthItems.
     */
    private Element getWatchElement(MonitorItem item) {
        AgentProperties props = item.getAgentProperties();
        Element element = DocumentHelper.createElement("watch-item");
        element.addElement("oid").setText(item.getOid());
        // Integer fields are stored as decimal text through string concatenation and parsed back
        // with Integer.parseInt, e.g. operation 2 becomes "2".
        element.addElement("operation").setText("" + item.getOperation());
        element.addElement("threshold").setText(item.getThreshold());
        element.addElement("condition").setText("" + item.getCondition());
        Element agent = element.addElement("agent");
        agent.addElement("agentAddr").setText(props.getIpAddress());
        agent.addElement("agentPort").setText("" + props.getPort());
        agent.addElement("version").setText("" + props.getVersion());
        agent.addElement("readCommunity").setText(props.getReadCommunity());
        agent.addElement("writeCommunity").setText(props.getWriteCommunity());
        agent.addElement("user").setText(props.getUser());
        agent.addElement("auth").setText(props.getAuth());
        Element authPasswordElement = agent.addElement("authPassword");
        // An empty password is encrypted as null; a null result is stored as empty text
        String authPassword = _iEncrypt.encrypt(props.getAuthPasswd().equals("") ? null : props.getAuthPasswd());
        if (authPassword == null) {
            authPassword = "";
        }
        authPasswordElement.setText(authPassword);
        agent.addElement("authKey").setText(props.getAuthKey());
        agent.addElement("priv").setText("" + props.getPriv());
        Element privPasswordElement = agent.addElement("privPassword");
        // The privacy password follows the same empty-to-null rule as the authentication password
        // above.
        String privPassword = _iEncrypt.encrypt(props.getPrivPasswd().equals("") ? null : props.getPrivPasswd());
        if (privPassword == null) {
            privPassword = "";
        }
        privPasswordElement.setText(privPassword);
        agent.addElement("privKey").setText(props.getPrivKey());
        agent.addElement("contextName").setText(props.getContextName());
        agent.addElement("engineID").setText(props.getEngineID());
        // Stored as "true" or "false" and read back through StringUtil.getBool.
        agent.addElement("keyExpansionWithEngineID").setText(String.valueOf(props.getKeyExpansionWithEngineID()));
        return element;
    }

    /**
     * Creating the file with a watch root before returning it lets the first read of a new path
     * parse a document with no items instead of an empty file.
     */
    private File getWatchXMLFile() throws IOException {
        File watchFile = new File(_filePath);
        if (!watchFile.exists()) {
            watchFile.createNewFile();
            Document document = DocumentHelper.createDocument();
            document.addElement("watch");
            XMLWriter writer = new XMLWriter(new FileOutputStream(watchFile));
            writer.write(document);
            writer.close();
        }
        return watchFile;
    }

    /**
     * Appends the given item to the file. Returns true when it was written.
     */
    public boolean writeFromWatchItemToFile(MonitorItem item) {
        Element root = null;
        XMLWriter writer = null;
        try {
            // Parses the current contents before reopening the file for output, because
            // FileOutputStream truncates the file when it is opened.
            root = createReader().read(new FileInputStream(getWatchXMLFile())).getRootElement();
            Element watchItem = getWatchElement(item);
            root.add(watchItem);
            // Writes only the root element, so the new file holds every earlier watch-item
            // followed by the appended one.
            writer = new XMLResult(new FileOutputStream(getWatchXMLFile())).getXMLWriter();
            writer.write(root);
            return true;
        } catch (IOException e) {
            // Both I/O and parse failures are logged and fall through to return false.
            Logger2.error(e);
        } catch (DocumentException e) {
            Logger2.error(e);
        }finally{
            try {
                if(writer!=null){
                    writer.close();
                }
            } catch (IOException e1) {
               e1.printStackTrace();
            }
        }
        // Reached only after a caught exception, because the success path returns inside the try.
        return false;

    }

    /**
     * Removes the first item with the given OID and rewrites the file.
     */
    public void removeWatchItemFromFile(String oid) {
        SAXReader saxReader = createReader();
        Element root = null;
        List nodes = null;
        XMLWriter writer = null;
        try {
            root = saxReader.read(new FileInputStream(getWatchXMLFile())).getRootElement();
            // Only direct watch-item children of the root are searched.
            nodes = root.selectNodes("watch-item");
            boolean isRemove = false;
            for (Iterator iter = nodes.iterator(); iter.hasNext();) {
                Element elem = (Element) iter.next();
                // Compares against the trimmed OID text, so surrounding whitespace in the file
                // does not prevent a match; each watch-item is expected to have an oid child.
                if (oid.equals(elem.element("oid").getTextTrim())) {
                    root.remove(elem);
                    isRemove = true;
                    // Stopping at the first match means duplicate OIDs each need a separate call
                    // to remove.
                    break;
                }
            }
            // When no element matches, the file is not reopened, so its contents stay untouched.
            if (isRemove)
            {
                writer = new XMLResult(new FileOutputStream(getWatchXMLFile())).getXMLWriter();
                writer.write(root);

            }
        } catch (IOException e) {
            // Failures are only printed; the method returns nothing, so a caller cannot tell
            // whether anything was removed.
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }finally{
            try {
                if(writer!=null){
                    writer.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * @return ArrayList of watch items read from the file, with their agent properties
     */
    public ArrayList readFromFileToWacthItems() {
        MonitorItem item = null;
        ArrayList watchItems = new ArrayList();
        Element root = null;
        List nodes = null;
        SAXReader saxReader = createReader();
        try {
            Document document = saxReader.read(new FileInputStream(getWatchXMLFile()));
            // A document without content yields an empty list rather than reaching getRootElement.
            if (!document.hasContent()) {
                return watchItems;
            }
            root = document.getRootElement();
            nodes = root.selectNodes("watch-item");
            for (Iterator iter = nodes.iterator(); iter.hasNext();) {
                Element watchEle = (Element) iter.next();
                item = new MonitorItem();
                item.setOid(watchEle.element("oid").getTextTrim());
                // Operation and condition must be integer text; "3" gives 3.
                item.setOperation(Integer.parseInt(watchEle.element("operation").getTextTrim()));
                item.setThreshold(watchEle.element("threshold").getTextTrim());
                item.setCondition(Integer.parseInt(watchEle.element("condition").getTextTrim()));
                Element agent = watchEle.element("agent");
                AgentProperties props = new AgentProperties("");
                String ip = agent.element("agentAddr").getTextTrim();
                String port = agent.element("agentPort").getTextTrim();
                String version = agent.element("version").getTextTrim();
                String rc = agent.element("readCommunity").getTextTrim();
                String wc = agent.element("writeCommunity").getTextTrim();
                String user = agent.element("user").getTextTrim();
                String auth = agent.element("auth").getTextTrim();
                // Stored cipher text is decrypted back to plain text; how empty text is handled
                // depends on the cipher.
                String authPassword = _iEncrypt.decrypt(agent.element("authPassword").getTextTrim());
                String authKey = agent.element("authKey").getTextTrim();
                String priv = agent.element("priv").getTextTrim();
                String privPassword = _iEncrypt.decrypt(agent.element("privPassword").getTextTrim());
                String privKey = agent.element("privKey").getTextTrim();
                String contextName = agent.element("contextName").getTextTrim();
                String engineID = agent.element("engineID").getTextTrim();
                String keyExpansionWithEngineID = agent.element("keyExpansionWithEngineID").getTextTrim();
                // Defaults to true when the stored text is empty, e.g. an element written as ""
                // reads back as true, while "false" goes through StringUtil.getBool.
                boolean kewee = true;
                if (keyExpansionWithEngineID != null && keyExpansionWithEngineID.length() != 0) {
                    kewee = StringUtil.getBool(keyExpansionWithEngineID);
                }
                // Port and version are passed as the raw text read from the file, and the key
                // fields are applied afterwards with their own setters.
                props.set(ip, port, version, rc, wc, user, auth, authPassword, priv, privPassword, contextName, kewee);
                props.setEngineID(engineID);
                props.setAuthKey(authKey);
                props.setPrivKey(privKey);
                item.setAgentProperties(props);
                watchItems.add(item);
            }
        } catch (IOException e) {
            Logger2.error(e);
        } catch (DocumentException e) {
            Logger2.error(e);
        }
        // After a caught exception the list still holds the items built before the failure, so a
        // partial result looks the same as a complete one.
        return watchItems;
    }
}
