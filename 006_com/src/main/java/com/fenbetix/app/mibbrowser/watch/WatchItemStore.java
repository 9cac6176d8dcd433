/*
 * Saves and loads watch items in an XML file whose root element is "watch" and which holds one
 * "watch-item" child per item. Each child stores the OID, operation, threshold and condition, plus
 * an "agent" subtree with the SNMP target settings. Every operation first gets the file through
 * getStorageFile, which creates it with an empty root if it is missing. Writing and removing read
 * the whole file, change the tree, and rewrite the whole file. The auth and priv passwords pass
 * through the shared StringEncryptor on the way out and are decrypted on the way in.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.SnmpTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class WatchItemStore {

	private String filePath;

	/**
	 * Used in both directions on the two password fields; a saved item only reads back correctly
	 * if decrypt reverses what encrypt produced.
	 */
	private StringEncryptor stringEncryptor;

	public WatchItemStore(String filePath) {
		this.filePath = filePath;
		stringEncryptor = CryptoProvider.getMd5Instance();
	}

	/**
	 * Appends one item. Returns false if the file cannot be created, read, parsed or written, and
	 * true otherwise.
	 */
	public boolean writeFromWatchItemToFile(WatchItem watchItem) {

		XMLWriter xMLWriter = null;
		try {
			// read XML from file no need to do any transformation
			SAXReader reader = new SAXReader();
			Document document = reader.read(new FileInputStream(
					getStorageFile()));
			Element rootEl = document.getRootElement();
			// add element
			Element watchItemEl = buildWatchItemElement(watchItem);
			rootEl.add(watchItemEl);
			// save back to XML file
			xMLWriter = new XMLResult(new FileOutputStream(getStorageFile()))
					.getXMLWriter();
			// Rewrites the file with every earlier item plus the new one, because the whole root
			// element is written after the add.
			xMLWriter.write(rootEl);
		} catch (IOException e1) {
			Logger2.error(e1);
			return false;
		} catch (DocumentException e) {
			Logger2.error(e);
			return false;
		} finally {
			// The writer is closed in finally so it is released even when writing fails after it
			// was opened.
			try {
				if (xMLWriter != null)
					xMLWriter.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Numeric fields are stored as decimal text ("" + value) and parsed back with Integer.parseInt
	 * on read. The reader looks up children by name, so their order here does not affect loading.
	 */
	private Element buildWatchItemElement(WatchItem watchItem) {
		SnmpTarget target = watchItem.getAgentProperties();
		Element watchItemEl = DocumentHelper.createElement("watch-item");

		watchItemEl.addElement("oid").setText(watchItem.getOid());
		watchItemEl.addElement("operation").setText(
				"" + watchItem.getOperation());
		watchItemEl.addElement("threshold").setText(watchItem.getThreshold());
		watchItemEl.addElement("condition").setText(
				"" + watchItem.getCondition());
		// add agent element
		Element agentEl = watchItemEl.addElement("agent");
		agentEl.addElement("agentAddr").setText(target.getIpAddress());
		agentEl.addElement("agentPort").setText("" + target.getPort());
		agentEl.addElement("version").setText("" + target.getVersion());
		agentEl.addElement("readCommunity").setText(target.getReadCommunity());
		agentEl.addElement("writeCommunity")
				.setText(target.getWriteCommunity());
		agentEl.addElement("user").setText(target.getUser());
		agentEl.addElement("auth").setText(target.getAuth());
		Element authPasswordEl = agentEl.addElement("authPassword");
		// An empty password is handed to encrypt as null, and a null result is stored as empty
		// text rather than the word "null".
		String authPassword = stringEncryptor.encrypt((target.getAuthPasswd()
				.equals("")) ? null : target.getAuthPasswd());
		authPasswordEl.setText(authPassword == null ? "" : authPassword);
		agentEl.addElement("authKey").setText(target.getAuthKey());
		agentEl.addElement("priv").setText("" + target.getPriv());
		Element privPasswordEl = agentEl.addElement("privPassword");
		String privPassword = stringEncryptor.encrypt((target.getPrivPasswd()
				.equals("")) ? null : target.getPrivPasswd());
		privPasswordEl.setText(privPassword == null ? "" : privPassword);
		agentEl.addElement("privKey").setText(target.getPrivKey());
		agentEl.addElement("contextName").setText(target.getContextName());
		agentEl.addElement("engineID").setText(target.getEngineID());

		return watchItemEl;

	}

	/**
	 * On first use this creates the file and writes a document with only the "watch" root, closing
	 * it before returning, so the callers' reads find a root element.
	 */
	private File getStorageFile() throws IOException {
		File file = new File(filePath);
		if (!file.exists()) {
			file.createNewFile();
			// insert default content
			Document doc = DocumentHelper.createDocument();
			doc.addElement("watch");
			XMLWriter oOut = new XMLWriter(new FileOutputStream(file));
			oOut.write(doc);
			oOut.close();

		}
		return file;

	}

	/**
	 * I/O and parse errors are logged and the list gathered so far is returned. A missing child
	 * element or a non-numeric operation or condition is not caught and throws out of this method.
	 */
	public ArrayList readFromFileToWacthItems() {

		ArrayList<WatchItem> watchItemList = new ArrayList<WatchItem>();
		SAXReader reader = new SAXReader();
		try {
			Document oDoc = reader.read(new FileInputStream(getStorageFile()));
			if (!oDoc.hasContent()) {
				// new doc, so return
				return watchItemList;
			}

			Element rootEl = oDoc.getRootElement();
			// selectNodes returns a raw node list, hence the double cast; only direct "watch-item"
			// children of the root are read.
			Iterator<Element> itWatchItems = ((List<Element>) (List) rootEl.selectNodes("watch-item")).iterator();
			while (itWatchItems.hasNext()) {
				Element watchItemEl = itWatchItems.next();
				WatchItem watchItem = new WatchItem();
				watchItem.setOid((watchItemEl.element("oid")).getTextTrim());
				watchItem.setOperation(Integer.parseInt(watchItemEl.element(
						"operation").getTextTrim()));
				watchItem.setThreshold((watchItemEl.element("threshold"))
						.getTextTrim());
				watchItem.setCondition(Integer.parseInt(watchItemEl.element(
						"condition").getTextTrim()));
				Element agentEl = watchItemEl.element("agent");
				// set takes eleven fields, so the engine ID and the auth and priv keys are applied
				// afterwards with their own setters.
				SnmpTarget target = new SnmpTarget("");
				String agentAddr = (agentEl.element("agentAddr")).getTextTrim();
				String agentPort = (agentEl.element("agentPort")).getTextTrim();
				String version = (agentEl.element("version")).getTextTrim();
				String readCommunity = (agentEl.element("readCommunity"))
						.getTextTrim();
				String writeCommunity = (agentEl.element("writeCommunity"))
						.getTextTrim();
				String user = (agentEl.element("user")).getTextTrim();
				String auth = (agentEl.element("auth")).getTextTrim();
				// Reverses the encrypt step in buildWatchItemElement; an empty stored value is
				// passed to decrypt as an empty string.
				String authPassword = (stringEncryptor
						.decrypt((agentEl.element("authPassword"))
								.getTextTrim()));
				String authKey = (agentEl.element("authKey")).getTextTrim();
				String priv = (agentEl.element("priv")).getTextTrim();
				String privPassword = (stringEncryptor
						.decrypt((agentEl.element("privPassword")).getTextTrim()));
				String privKey = (agentEl.element("privKey")).getTextTrim();
				String contextName = (agentEl.element("contextName"))
						.getTextTrim();
				String engineID = (agentEl.element("engineID")).getTextTrim();
				target.set(agentAddr, agentPort, version, readCommunity,
						writeCommunity, user, auth, authPassword, priv,
						privPassword, contextName);
				target.setEngineID(engineID);
				target.setAuthKey(authKey);
				target.setPrivKey(privKey);
				watchItem.setAgentProperties(target);
				watchItemList.add(watchItem);
			}
		} catch (IOException e) {
			Logger2.error(e);
		} catch (DocumentException e) {
			Logger2.error(e);
		}

		return watchItemList;

	}

	/**
	 * Deletes the first watch-item whose trimmed OID equals the given OID. The file is rewritten
	 * only on a match, and errors are printed to standard error with no result returned to the
	 * caller.
	 */
	public void removeWatchItemFromFile(String oid) {

		XMLWriter xMLWriter = null;
		try {
			// read XML from file
			SAXReader reader = new SAXReader();
			Document oDoc = reader.read(new FileInputStream(getStorageFile()));

			Element rootEl = oDoc.getRootElement();
			boolean bFoundItem = false;
			Iterator<Element> i = ((List<Element>) (List) rootEl.selectNodes("watch-item")).iterator();
			while (i.hasNext()) {
				Element watchItemEl = i.next();
				String oidStr = (watchItemEl.element("oid")).getTextTrim();
			// The given oid must be non-null, since equals is called on it.
			if (oid.equals(oidStr)) {
					rootEl.remove(watchItemEl);
					bFoundItem = true;
					// only the first matching item is removed
					break;
				}
			}
			if (bFoundItem) {
				// save back to XML file
				xMLWriter = new XMLResult(new FileOutputStream(getStorageFile()))
						.getXMLWriter();
				xMLWriter.write(rootEl);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			try {
				if (xMLWriter != null)
					xMLWriter.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

}
