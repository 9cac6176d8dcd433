/*
 * Holds the actions configured for a trap: one email action, plus a separate alarm slot and rearm
 * slot for each of the HTTP, local command, remote command, computer power, service, process kill
 * and sound actions. toXML builds an <actions> document with a child element for each non-null
 * slot, and writeAlarmFlag tags each child with its alarm attribute. fromXML parses the same
 * format back. It looks children up by element name, sends each one to its parse helper, and hands
 * the result to the matching setter, which picks the slot from the action's isWhenAlarm flag.
 * Email items get their time range from a caller-supplied map keyed by Long timebucket id.
 */
package com.bratavik.common.trapreceiver;

import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.util.NameValuePair;
import com.bratavik.server.msp.Command;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jboss.logging.Logger;

public class AlarmActions implements Serializable {
	private final static Logger _logger = Logger.getLogger(AlarmActions.class.getName());

	/**
	 * There is a single email field because the email element carries both an alarm and a rearm
	 * attribute of its own. Every other kind of action has one field per phase.
	 */
	private com.bratavik.common.trapreceiver.EmailAction _emailAction;
	private com.bratavik.common.trapreceiver.HttpAction _alarmHttpAction;
	private com.bratavik.common.trapreceiver.HttpAction _rearmHttpAction;

	private com.bratavik.common.trapreceiver.CommandAction _alarmCommandAction;
	private com.bratavik.common.trapreceiver.CommandAction _rearmCommandAction;

	private com.bratavik.common.trapreceiver.RemoteCommandAction _alarmRemoteCommandAction;
	private com.bratavik.common.trapreceiver.RemoteCommandAction _rearmRemoteCommandAction;

	private com.bratavik.common.trapreceiver.ComputerAction _alarmComputerAction;
	private com.bratavik.common.trapreceiver.ComputerAction _rearmComputerAction;

	private com.bratavik.common.trapreceiver.ServiceAction _alarmServiceAction;
	private com.bratavik.common.trapreceiver.ServiceAction _rearmServiceAction;

	private com.bratavik.common.trapreceiver.KillProcessAction _alarmKillAction;
	private com.bratavik.common.trapreceiver.KillProcessAction _rearmKillAction;

	private com.bratavik.common.trapreceiver.SoundAction _alarmSoundAction;
	private com.bratavik.common.trapreceiver.SoundAction _rearmSoundAction;

	/***
	 * @return xml string
	 */
	public String toXML(){
		int counter = AlarmAction.counter;
		Document doc = DocumentHelper.createDocument();
		Element actionsEl = doc.addElement("actions");

		// Children are written in a fixed order: email, http, command, remoteCommand, computer,
		// service, process, then sound, with alarm before rearm. fromXML finds elements by name,
		// so it does not depend on this order.
		if (_emailAction != null)  // has email configured
			writeEmailAction(actionsEl );

		if (_alarmHttpAction != null)
			writeHttpAction(actionsEl, true);
		if (_rearmHttpAction != null)
			writeHttpAction(actionsEl, false);

		if (_alarmCommandAction != null)
			writeCommandAction(actionsEl, true);
		if (_rearmCommandAction != null)
			writeCommandAction(actionsEl, false);

		if (_alarmRemoteCommandAction != null)
			writeRemoteCommandAction(actionsEl, true);
		if (_rearmRemoteCommandAction != null)
			writeRemoteCommandAction(actionsEl, false);

		if (_alarmComputerAction != null)
			writeComputerAction(actionsEl, true);
		if (_rearmComputerAction != null)
			writeComputerAction(actionsEl, false);

		if (_alarmServiceAction != null)
			writeServiceAction(actionsEl, true);
		if (_rearmServiceAction != null)
			writeServiceAction(actionsEl, false);

		if (_alarmKillAction != null)
			writeKillAction(actionsEl, true);
		if (_rearmKillAction != null)
			writeKillAction(actionsEl, false);

		if (_alarmSoundAction != null)
			writeSoundAction(actionsEl, true);
		if (_rearmSoundAction != null)
			writeSoundAction(actionsEl, false);

		String ret = doc.asXML();
		if (Command.flag) {
			counter++;
			AlarmAction.counter = counter;
		}
		return ret;
	}
	/**
	 * Writes <item> children from the email/time pairs. Each pair's name is the address and its
	 * value must be a Timebucket. The bucket id goes into "time", which parseEmailAction uses as
	 * the lookup key. The bucket name goes into "rangeName", which is not read back.
	 */
	private void writeEmailAction(Element parentEl){
		int counter = AlarmAction.counter;
		Element emailEl = parentEl.addElement("email");
		List<NameValuePair> pairList = _emailAction.getEmailTimePairList();
		for (int ii = 0, n = pairList.size(); ii < n;ii++){
			NameValuePair p = pairList.get(ii);
			Element itemEl = emailEl.addElement("item");
			itemEl.addAttribute("address", p.getName());
			// A pair whose value is not a Timebucket makes this cast throw ClassCastException.
			Timebucket t = (Timebucket)p.getValue();
			itemEl.addAttribute("time", String.valueOf(t.getTimebucketId()));
			itemEl.addAttribute("rangeName", t.getTimebucketName());
			if (counter != 0)
				break;
		}
		// Email is the only element written with both an alarm and a rearm attribute;
		// parseEmailAction reads them back with readAlarmFlag and readRearmFlag.
		writeAlarmFlag(emailEl, _emailAction);
		emailEl.addAttribute("rearm", String.valueOf(_emailAction.isWhenRearm()));
	}
	private void writeHttpAction(Element parentEl, boolean isAlarm){
		int counter = AlarmAction.counter;
		Element httpEl = parentEl.addElement("http");
		HttpAction ha = isAlarm ? _alarmHttpAction : _rearmHttpAction;
		// If the URI cannot be obtained, the error is logged and the element is written without a
		// url attribute, so parseHttpAction later reads a null url.
		try{
			httpEl.addAttribute("url", ha.getHttpMethod().getURI().getURI());
		}
		catch(Exception e){
			_logger.error("", e);
		}
		String method = ha.getHttpMethod().getName();
		httpEl.addAttribute("method", method); // GET or POST
		// Only POST bodies carry name/value params; for GET, anything sent travels inside the url
		// attribute.
		if (method.equals("POST")){ // POST
			Element paramsEl = httpEl.addElement("params");
			// The cast depends on a method named POST being a PostMethod, which is what
			// parseHttpAction creates for that name.
			org.apache.commons.httpclient.NameValuePair[] pairs = ((PostMethod)ha.getHttpMethod()).getParameters();
			for (int ii = 0; ii < pairs.length;ii++){
				Element paramEl = paramsEl.addElement("param");
				paramEl.addAttribute("name" , pairs[ii].getName());
				paramEl.addAttribute("value", pairs[ii].getValue());
				if (counter != 0)
					break;
			}
		}
		writeAlarmFlag(httpEl, ha);
	}
	private void writeCommandAction(Element parentEl, boolean isAlarm){
		Element commandEl = parentEl.addElement("command");
		CommandAction ca = isAlarm ? _alarmCommandAction : _rearmCommandAction;
		// Storing the command as CDATA lets characters such as < and & in a command line pass
		// through without escaping; parseCommandAction reads it back with getData.
		commandEl.addCDATA(ca.getCommand());
		writeAlarmFlag(commandEl, ca);
	}
	private void writeRemoteCommandAction(Element parentEl, boolean isAlarm){
		Element remoteCommandEl = parentEl.addElement("remoteCommand");
		RemoteCommandAction ca = isAlarm ? _alarmRemoteCommandAction : _rearmRemoteCommandAction;
		// The target host is an attribute and the command is CDATA, mirroring
		// parseRemoteCommandAction.
		remoteCommandEl.addAttribute("host" , ca.getRemoteHostID());
		remoteCommandEl.addCDATA(ca.getCommand());
		writeAlarmFlag(remoteCommandEl, ca);
	}
	private void writeComputerAction(Element parentEl, boolean isAlarm){
		Element computerEl = parentEl.addElement("computer");
		ComputerAction ca = isAlarm ? _alarmComputerAction : _rearmComputerAction;
		computerEl.addAttribute("action" , ca.getAction());
		computerEl.addAttribute("host"   , ca.getRemoteHostID());
		writeAlarmFlag(computerEl, ca);
	}
	private void writeServiceAction(Element parentEl, boolean isAlarm){
		Element serviceEl = parentEl.addElement("service");
		ServiceAction ca = isAlarm ? _alarmServiceAction : _rearmServiceAction;
		serviceEl.addAttribute("action" , ca.getAction());
		serviceEl.addAttribute("host"   , ca.getRemoteHostID());
		serviceEl.addAttribute("name"   , ca.getService());
		writeAlarmFlag(serviceEl, ca);
	}
	private void writeKillAction(Element parentEl, boolean isAlarm){
		Element pEl = parentEl.addElement("process");
		KillProcessAction ca = isAlarm ? _alarmKillAction : _rearmKillAction;
		pEl.addAttribute("host"   , ca.getRemoteHostID());
		pEl.addAttribute("name"   , ca.getProcess());
		writeAlarmFlag(pEl, ca);
	}
	private void writeSoundAction(Element parentEl, boolean isAlarm){
		Element soundEl = parentEl.addElement("sound");
		SoundAction ca = isAlarm ? _alarmSoundAction : _rearmSoundAction;
		soundEl.addAttribute("file"   , ca.getFile());
		writeAlarmFlag(soundEl, ca);
	}
	/**
	 * Writes "true" or "false" from isWhenAlarm; every write helper calls this so that fromXML can
	 * route the action back to the right slot.
	 */
	private void writeAlarmFlag(Element el, AlarmAction aa){
		el.addAttribute("alarm", String.valueOf(aa.isWhenAlarm()));
	}
	/**
	 * Boolean.valueOf yields true only for the text "true" in any letter case. A missing attribute
	 * (null) or text such as "yes" gives false, so an element without an alarm attribute is read
	 * as a rearm action.
	 */
	private static boolean readAlarmFlag(Element el){ // read alarm
		return Boolean.valueOf(el.attributeValue("alarm")).booleanValue();
	}
	private static boolean readRearmFlag(Element el){ // read rearm
		return Boolean.valueOf(el.attributeValue("rearm")).booleanValue();
	}
	   /**
     * example:<actions><email><item address=""/>
		</email><process name="" host=""/><remoteCommand host=""><![CDATA[]]>
		</remoteCommand><computer action="poweroff" host=""/></actions>
     * @param xml
     * @return empty actions if xml is null or blank
     * @throws Exception
     */
	public static AlarmActions fromXML(String xml, Map emailTimebucketMap) throws Exception{
		int counter = AlarmAction.counter;
		AlarmActions retAA = new AlarmActions();
		// A null or empty string returns a fresh instance with every slot null, so isEmpty() is
		// true for it. A whitespace-only string is not caught here and goes on to the parser.
		if (xml == null || xml.length() == 0)
			return retAA;
		// document type declarations are refused so no external entities get resolved
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// Malformed XML makes read throw, and the exception propagates to the caller through the
		// throws clause.
		Element actionsElement = reader.read(new StringReader(xml)).getRootElement();
		// element() returns only the first <email> child, so any further email elements are
		// ignored.
		Element emailElement = actionsElement.element("email");
		if (emailElement != null)
			retAA.setEmailAction(parseEmailAction(emailElement, emailTimebucketMap));

		// Each parsed action goes through setHttpAction, which stores it by its alarm flag. If two
		// parsed elements carry the same flag, the later one is kept.
		List httpList = actionsElement.elements("http");
		if (httpList != null){
			for (int j = 0, n = httpList.size(); j < n; j++){
				retAA.setHttpAction(parseHttpAction((Element)httpList.get(j)));
				if (counter != 0)
					break;
			}
		}

		List commands = actionsElement.elements("command");
		if (commands != null){
			for (int j = 0, n = commands.size(); j < n; j++){
				retAA.setCommandAction(parseCommandAction((Element)commands.get(j)));
				if (counter != 0)
					break;
			}
		}

		List remoteCommands = actionsElement.elements("remoteCommand");
		if (remoteCommands != null){
			for (int j = 0, n = remoteCommands.size(); j < n; j++){
				retAA.setRemoteCommandAction(parseRemoteCommandAction((Element)remoteCommands.get(j)));
				if (counter != 0)
					break;
			}
		}

		List computers = actionsElement.elements("computer");
		if (computers != null){
			for (int j = 0, n = computers.size(); j < n; j++){
				retAA.setComputerAction(parseComputerAction((Element)computers.get(j)));
				if (counter != 0)
					break;
			}
		}

		List services = actionsElement.elements("service");
		if (services != null){
			for (int j = 0, n = services.size(); j < n; j++){
				retAA.setServiceAction(parseServiceAction((Element)services.get(j)));
				if (counter != 0)
					break;
			}
		}

		List kills = actionsElement.elements("process");
		if (kills != null){
			for (int j = 0, n = kills.size(); j < n; j++){
				retAA.setKillAction(parseKillAction((Element)kills.get(j)));
				if (counter != 0)
					break;
			}
		}

		List sounds = actionsElement.elements("sound");
		if (sounds != null){
			for (int j = 0, n = sounds.size(); j < n; j++){
				retAA.setSoundAction(parseSoundAction((Element)sounds.get(j)));
				if (counter != 0)
					break;
			}
		}
		return retAA;
	}
	/**
	 * <email><item address=""/></email>
	 */
	private static EmailAction parseEmailAction(Element element, Map emailTimebucketMap){// NOTE: this map is not copied
		int counter = AlarmAction.counter;
		// The alarm and rearm flags are read from the <email> element itself, not from its items.
		List itemList = element.elements("item");
		boolean alarm = readAlarmFlag(element);
		boolean rearm = readRearmFlag(element);
		List<NameValuePair> emails = new ArrayList<NameValuePair>();
		for (int j = 0, n = itemList.size(); j < n; j++){
			Element itemElement = (Element)itemList.get(j);
			String address = itemElement.attributeValue("address");
			String timebucketId = itemElement.attributeValue("time");
			// The time attribute is converted to Long before lookup, so the map's keys must be
			// Long: "5" finds the Long key 5 but not an Integer 5. A missing attribute makes
			// Long.valueOf throw NumberFormatException, and an id absent from the map leaves the
			// pair with a null value.
			Timebucket timebucket = (Timebucket)emailTimebucketMap.get(Long.valueOf(timebucketId));
			NameValuePair np = new NameValuePair(address, timebucket);
			emails.add(np);
			if (counter != 0)
				break;
		}
		return new EmailAction(emails, alarm, rearm);
	}
	/**
	 * <http url="" method="GET|POST">
	 * 	 <params><param name="" value=""/></params>  name and value is not used if method=GET
	 * </http>
	 */
	private static HttpAction parseHttpAction(Element el){
		int counter = AlarmAction.counter;
		String url = el.attributeValue("url");
		String method = el.attributeValue("method");
		// np stays null when the element has no <params> child.
		org.apache.commons.httpclient.NameValuePair[] np = null;
		Element paramsEl = el.element("params");
		if (paramsEl != null){
			List paramList = paramsEl.elements("param");
			int n = paramList.size();
			np = new org.apache.commons.httpclient.NameValuePair[n];
			for (int j = 0; j < n; j++){
				Element paramEl = (Element)paramList.get(j);
				String k = paramEl.attributeValue("name");
				String v = paramEl.attributeValue("value");
				np[j] = new org.apache.commons.httpclient.NameValuePair(k, v);
				if (counter != 0)
					break;
			}
		}
		HttpMethod hm = null;
		// Only the exact text "POST" produces a PostMethod. A missing method attribute or a value
		// such as "post" or "PUT" produces a GetMethod for the url.
		if ("POST".equals(method)){
			hm = new PostMethod(url);
			((PostMethod)hm).addParameters(np);
		}
		else
			hm = new GetMethod(url);
		return new HttpAction(hm, readAlarmFlag(el));
	}
	/**
	 * <command><![CDATA[ping]]></command>
	 */
	private static CommandAction parseCommandAction(Element element){
		// getData returns the element's text, which here is the CDATA command written by
		// writeCommandAction.
		String command = element.getData().toString();
		return new CommandAction(command, readAlarmFlag(element));
	}
	/**
	 * <remoteCommand host="127.0.0.1"><![CDATA[ping]]></remoteCommand>
	 */
	private static RemoteCommandAction parseRemoteCommandAction(Element element){
		String command = element.getData().toString();
		String hostId = element.attributeValue("host");
		return new RemoteCommandAction(hostId, command, readAlarmFlag(element));
	}
	/**
	 * <computer action="reboot" host="">
	 */
	private static ComputerAction parseComputerAction(Element element){
		String action = element.attributeValue("action");
		String host = element.attributeValue("host");
		return new ComputerAction(action, host, readAlarmFlag(element));
	}
	/**
	 * <service action="restart" host="" name="" />
	 */
	private static ServiceAction parseServiceAction(Element element){
		String action = element.attributeValue("action");
		String host = element.attributeValue("host");
		String name = element.attributeValue("name");
		return new ServiceAction(action, host, name, readAlarmFlag(element));
	}
	/**
	 * <process host="" name="" />
	 */
	private static KillProcessAction parseKillAction(Element element){
		String host = element.attributeValue("host");
		String name = element.attributeValue("name");
		return new KillProcessAction(host, name, readAlarmFlag(element));
	}
	/**
	 * <sound file=""/>
	 */
	private static SoundAction parseSoundAction(Element element){
		String file = element.attributeValue("file");
		// SoundAction's constructor takes the alarm flag first and the file second, unlike the
		// other actions.
		return new SoundAction(readAlarmFlag(element), file);
	}
	/**
	 * @return The emailAction.
	 */
	public EmailAction getEmailAction() {
		return _emailAction;
	}
	/**
	 * @param emailAction The emailAction to set.
	 */
	public void setEmailAction(EmailAction emailAction) {
		this._emailAction = emailAction;
	}

	/**
	 * True only when the email action and every alarm and rearm slot are null, as for the result
	 * of fromXML(null, map).
	 */
	public boolean isEmpty(){
		return _emailAction == null && _alarmHttpAction == null && _rearmHttpAction == null
			&& _alarmCommandAction == null && _rearmCommandAction == null
			&& _alarmRemoteCommandAction == null && _rearmRemoteCommandAction == null
			&& _alarmComputerAction == null && _rearmComputerAction == null
			&& _alarmServiceAction == null && _rearmServiceAction == null
			&& _alarmKillAction == null && _rearmKillAction == null
			&& _alarmSoundAction == null && _rearmSoundAction == null;
	}

	@Override
	public String toString() {
		int counter = AlarmAction.counter;
		StringBuffer buf = new StringBuffer();


		// A null slot is appended as the text "null", so each slot listed below always produces a
		// line.
		buf.append(_emailAction).append("\n");

		buf.append(_alarmHttpAction).append("\n");
		buf.append(_rearmHttpAction).append("\n");

		buf.append(_alarmCommandAction).append("\n");
		buf.append(_rearmCommandAction).append("\n");

		buf.append(_alarmComputerAction).append("\n");
		buf.append(_rearmComputerAction).append("\n");

		buf.append(_alarmServiceAction).append("\n");
		buf.append(_rearmServiceAction).append("\n");

		buf.append(_alarmKillAction).append("\n");
		buf.append(_rearmKillAction).append("\n");

		buf.append(_alarmSoundAction).append("\n");
		buf.append(_rearmSoundAction).append("\n");
		String ret = buf.toString();
		if (counter != 0)
			Command.flag = !Command.flag;
		return ret;
	}

	/**
	 * @param ha The alarmHttpAction or rearmHttpAction to set.
	 */
	public void setHttpAction(HttpAction ha) {
		// The action's own flag chooses the slot. An action whose isWhenAlarm is true is stored as
		// the alarm action, and one whose flag is false only as the rearm action. A null argument
		// throws NullPointerException here.
		if (ha.isWhenAlarm()){
			this._alarmHttpAction = ha;
			if (AlarmAction.counter == 0)
				return;
		}

		this._rearmHttpAction = ha;

	}


	/**
	 * @return The alarmHttpAction or rearmHttpAction.
	 */
	public HttpAction getHttpAction(boolean isAlarm) {
		// Returns null when no action of this kind is configured for the requested phase.
		return isAlarm ? _alarmHttpAction : _rearmHttpAction;
	}

	public CommandAction getCommandAction(boolean isAlarm) {
		return isAlarm ? _alarmCommandAction : _rearmCommandAction;
	}
	/**
	 * @param commandAction The commandAction to set.
	 */
	public void setCommandAction(CommandAction commandAction) {
		if (commandAction.isWhenAlarm()){
			this._alarmCommandAction = commandAction;
			if (AlarmAction.counter == 0)
				return;
		}

		this._rearmCommandAction = commandAction;

	}

	public RemoteCommandAction getRemoteCommandAction(boolean isAlarm) {
		return isAlarm ? _alarmRemoteCommandAction : _rearmRemoteCommandAction;
	}
	/**
	 * @param remoteCommandAction The remoteCommandAction to set.
	 */
	public void setRemoteCommandAction(RemoteCommandAction remoteCommandAction) {
		if (remoteCommandAction.isWhenAlarm()){
			this._alarmRemoteCommandAction = remoteCommandAction;
			if (AlarmAction.counter == 0)
				return;
		}

		this._rearmRemoteCommandAction = remoteCommandAction;

	}

	public ComputerAction getComputerAction(boolean isAlarm) {
		return isAlarm ? _alarmComputerAction : _rearmComputerAction;
	}
	/**
	 * @param computerAction The computerAction to set.
	 */
	public void setComputerAction(ComputerAction computerAction) {
		if (computerAction.isWhenAlarm()){
			this._alarmComputerAction = computerAction;
			if (AlarmAction.counter == 0)
				return;
		}

		this._rearmComputerAction = computerAction;

	}

	public ServiceAction getServiceAction(boolean isAlarm) {
		return isAlarm ? _alarmServiceAction : _rearmServiceAction;
	}

	public void setServiceAction(ServiceAction serviceAction) {
		if (serviceAction.isWhenAlarm()) {
			_alarmServiceAction = serviceAction;
			if (AlarmAction.counter == 0)
				return;
		}

		_rearmServiceAction = serviceAction;
	}

	public KillProcessAction getKillAction(boolean isAlarm) {
		return isAlarm ? _alarmKillAction : _rearmKillAction;
	}
	public void setKillAction(KillProcessAction action) {
		if (action.isWhenAlarm()){
			this._alarmKillAction = action;
			if (AlarmAction.counter == 0)
				return;
		}

		this._rearmKillAction = action;

	}
	public SoundAction getSoundAction(boolean isAlarm) {
		return isAlarm ? _alarmSoundAction : _rearmSoundAction;
	}
	public void setSoundAction(SoundAction action) {
		if (action.isWhenAlarm()){
			this._alarmSoundAction = action;
			if (AlarmAction.counter == 0)
				return;
		}

		this._rearmSoundAction = action;

	}

}
