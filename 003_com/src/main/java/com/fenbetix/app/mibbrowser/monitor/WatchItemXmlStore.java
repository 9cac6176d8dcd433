/*
 * Persists SNMP watch items, each a MonitorItem with its AgentProperties, in one XML file whose
 * root element is "watch". Every public method reads the whole file with SAXReader, changes the
 * in-memory tree, and rewrites the file from scratch. getWatchXMLFile creates the file with an
 * empty root when it is absent, so reads never start from a missing file. Passwords go through the
 * same cipher in both directions: encrypted on write and decrypted on read.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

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

/**
 * WatchItemXmlStore对watchItem进行持久化。
 * writeFromWatchItemToFile()方法：将watchItem信息（含agentProperties），保存到xml文件中
 * readFromFileToWacthItems()方法：从xml文件中读取watchItem信息（含agentProperties）
 * removeWatchItemFromFile()方法：根据oid从xml文件中删除watchItem
 */
public class WatchItemXmlStore {
	/**
	 * Built once in the constructor; getWatchElement and readFromFileToWacthItems both rely on it,
	 * so both directions use the same instance.
	 */
	private PasswordCipher _iEncrypt;//密码加密器
	/**
	 * Each call resolves this path again, so a file deleted between calls is recreated empty.
	 */
	private String _filePath;//xml文件路径
	
	public WatchItemXmlStore(String xmlPath){
		_filePath=xmlPath;
		_iEncrypt=CryptoFactory.getMd5Instance();
	}
	
	//创建xml文件中的元素，以便保存watchItem
	private Element getWatchElement(MonitorItem item) {
		// Builds a detached "watch-item" subtree; child names here must match the lookups in
		// readFromFileToWacthItems, which fails on any missing child.
		AgentProperties agentProperties=item.getAgentProperties();
		Element itemElement=DocumentHelper.createElement("watch-item");
		itemElement.addElement("oid").setText(item.getOid());//oid结点
		itemElement.addElement("operation").setText(""+item.getOperation());
		itemElement.addElement("threshold").setText(item.getThreshold());
		itemElement.addElement("condition").setText(""+item.getCondition());
		Element agentElement=itemElement.addElement("agent");
		agentElement.addElement("agentAddr").setText(agentProperties.getIpAddress());
		agentElement.addElement("agentPort").setText(""+agentProperties.getPort());
		agentElement.addElement("version").setText(""+agentProperties.getVersion());
		agentElement.addElement("readCommunity").setText(agentProperties.getReadCommunity());
		agentElement.addElement("writeCommunity").setText(agentProperties.getWriteCommunity());
		agentElement.addElement("user").setText(agentProperties.getUser());
		agentElement.addElement("auth").setText(agentProperties.getAuth());
		Element authPasswordElement=agentElement.addElement("authPassword");
		// An empty password is passed to the cipher as null, and a null result is stored as empty
		// text, so an unset password stays empty in the file.
		String authPassword=_iEncrypt.encrypt(!agentProperties.getAuthPasswd().equals("")?agentProperties.getAuthPasswd():null);//对authPassword加密
		authPasswordElement.setText(authPassword==null?"":authPassword);
		agentElement.addElement("authKey").setText(agentProperties.getAuthKey());
		agentElement.addElement("priv").setText(""+agentProperties.getPriv());
		Element privPasswordElement=agentElement.addElement("privPassword");
		String privPassword=_iEncrypt.encrypt(!agentProperties.getPrivPasswd().equals("")?agentProperties.getPrivPasswd():null);//对privPassword加密
		privPasswordElement.setText(privPassword==null?"":privPassword);
		agentElement.addElement("privKey").setText(agentProperties.getPrivKey());
		agentElement.addElement("contextName").setText(agentProperties.getContextName());
		agentElement.addElement("engineID").setText(agentProperties.getEngineID());
		// Stored as the text of the boolean, which the reader parses back with a default of true.
		agentElement.addElement("keyExpansionWithEngineID").setText(String.valueOf(agentProperties.getKeyExpansionWithEngineID()));
	
		return itemElement;
	}
	
	//获取 xml文件（文件中保存watchItem和agentProperities）
	private File getWatchXMLFile() throws IOException{
		// A file that exists but holds no root would make callers fail on parse; only a missing
		// file gets the skeleton.
		File file = new File(_filePath);  
		if(!file.exists()){//文件不存在，调用dom4j实现xml文件的新建，并写入document文档框架
			
			// The skeleton is written immediately so that the SAXReader parse that follows has a
			// root element to read.
			file.createNewFile();
			Document document = DocumentHelper.createDocument();  //创建空文档，并添加根元素
			document.addElement("watch");  
			
			XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(file));  
			xmlWriter.write(document); //写入文档
			xmlWriter.close();
		}
		return file;
	}
	
	//根据Monitor Item，写入到XML文件中
	public boolean writeFromWatchItemToFile(MonitorItem item) {
		// Returns true only after the rewritten file has been written; any IO or parse failure is
		// logged and yields false.
		SAXReader reader=new SAXReader();
		Document document=null;
		XMLWriter xmlWriter=null;
		try {
			// The whole document is loaded so the new item can be appended after the existing
			// ones, keeping file order equal to insertion order.
			document = reader.read(new FileInputStream(getWatchXMLFile()));
			Element rootElement = document.getRootElement();
			
			rootElement.add(getWatchElement(item));
			
			// Opening a FileOutputStream truncates the file; the second getWatchXMLFile call only
			// returns the now-existing file, so the full tree is written back in place.
			xmlWriter=new XMLResult(new FileOutputStream(getWatchXMLFile())).getXMLWriter();
			xmlWriter.write(rootElement);	
			return true;
		} catch (IOException e) {
			Logger2.error(e);
		} catch (DocumentException e) {
			Logger2.error(e);
		}finally {
			if(null!=xmlWriter){
				try {
					xmlWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	//根据oid,进行删除xml中相应的watchItem
	public void removeWatchItemFromFile(String oid) {
		// oid must be non-null, because oid.equals would throw a NullPointerException that no
		// handler here catches.
		SAXReader reader=new SAXReader();
		Document document=null;
		XMLWriter xmlWriter=null; 
		try {
			document = reader.read(new FileInputStream(getWatchXMLFile()));
			
			Element rootElement = document.getRootElement();
			Element element = null;

			// Each watch-item is assumed to have an oid child; one without it fails in
			// element("oid").getTextTrim().
			List listWatchItem = rootElement.selectNodes("watch-item");
			Iterator iterWatchItem = listWatchItem.iterator();
			
			boolean needWrite=false;//记录是否需要进行xml的重新写入文件，即有相应删除操作
			while (iterWatchItem.hasNext()) {
				element = (Element) iterWatchItem.next();
				// Compared against trimmed text, so surrounding whitespace in the file does not
				// stop a match.
				if(oid.equals(element.element("oid").getTextTrim())) {
					rootElement.remove(element);//xml文件的watchItem元素移除
					needWrite=true;
					// Only the first item with this oid is removed; duplicates remain in the file.
					break;
				}
			}
			
			// When no item matched, the file is left untouched and is not truncated.
			if(needWrite) {//重新写文件
				xmlWriter=new XMLResult(new FileOutputStream(getWatchXMLFile())).getXMLWriter();
				xmlWriter.write(rootElement);				
			}			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}finally{
			if(null!=xmlWriter){
				try {
					xmlWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//以列表形式，将xml文件中的watchItem保存到ArrayList供调用者后续处理
	public ArrayList readFromFileToWacthItems() {
		// Failures are logged and whatever items were parsed before the failure are returned, so
		// the list may be partial rather than null.
		SAXReader reader=new SAXReader();
		Document document;
		ArrayList arrayList=new ArrayList();
		try {
			document = reader.read(new FileInputStream(getWatchXMLFile()));
			// A document with no content at all returns an empty list before getRootElement is
			// used.
			if(!document.hasContent()){
				return arrayList;
			}
			Element rootElement = document.getRootElement();
			Element element = null;

			List listWatchItem = rootElement.selectNodes("watch-item");
			Iterator iterWatchItem = listWatchItem.iterator();
			while (iterWatchItem.hasNext()) {
				element = (Element) iterWatchItem.next();

				MonitorItem item = new MonitorItem();
				item.setOid(element.element("oid").getTextTrim());
				// A non-numeric operation or condition throws NumberFormatException, which is not
				// caught here and propagates to the caller.
				item.setOperation(Integer.parseInt(element.element("operation").getTextTrim()));
				item.setThreshold(element.element("threshold").getTextTrim());
				item.setCondition(Integer.parseInt(element.element("condition").getTextTrim()));

				Element agent = element.element("agent");
				AgentProperties agentProperties = new AgentProperties("");
				String agentAddr=agent.element("agentAddr").getTextTrim();
				String agentPort=agent.element("agentPort").getTextTrim();
				String version=agent.element("version").getTextTrim();
				String readCommunity=agent.element("readCommunity").getTextTrim();
				String writeCommunity=agent.element("writeCommunity").getTextTrim(); 
				String user=agent.element("user").getTextTrim();
				String auth=agent.element("auth").getTextTrim();
				// Empty stored text is passed to decrypt as-is; what comes back for empty input
				// depends on the cipher.
				String authPasswd=_iEncrypt.decrypt(agent.element("authPassword").getTextTrim());//解密密码
				String authKey=agent.element("authKey").getTextTrim();
				String priv=agent.element("priv").getTextTrim();
				String privPassword=_iEncrypt.decrypt(agent.element("privPassword").getTextTrim());//解密密码
				String privKey=agent.element("privKey").getTextTrim();
				String contextName=agent.element("contextName").getTextTrim();
				String engineID=agent.element("engineID").getTextTrim();
				String keyProperty=agent.element("keyExpansionWithEngineID").getTextTrim();
				
				//未设置时默认为true
				boolean keyExpansionWithEngineID=false;
				// Empty text yields true, for example a file written before this element existed.
				// Otherwise the result follows StringUtil.getBool.
				if(keyProperty==null||keyProperty.length()==0||StringUtil.getBool(keyProperty)==true)
					keyExpansionWithEngineID=true;
				// The port and version stay strings here; set receives them as read from the file.
				agentProperties.set(agentAddr,agentPort,version,readCommunity,writeCommunity,user
						,auth,authPasswd,priv,privPassword,contextName,keyExpansionWithEngineID);
				// engineID, authKey and privKey are not covered by set, so they are applied
				// separately afterward.
				agentProperties.setEngineID(engineID);
				agentProperties.setAuthKey(authKey);
				agentProperties.setPrivKey(privKey);
				
				item.setAgentProperties(agentProperties);
				arrayList.add(item);	
			}
		} catch (IOException e) {
			Logger2.error(e);
		} catch (DocumentException e) {
			Logger2.error(e);
		}
		return arrayList;
	}

}
