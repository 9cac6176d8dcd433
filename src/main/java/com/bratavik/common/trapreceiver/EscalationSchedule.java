/*
 * An escalation schedule that adds an enabled flag, a severity and a list of
 * EscalationEmailParameter entries to RealSchedule. The action string is the list's XML form:
 * getAction serializes the list with the static toXML, and setAction replaces the list with the
 * result of fromXML. Both conversions delegate each entry's email/time pairs to TimeBasedEmails.
 * Timebuckets are resolved through NoUseStateTimebucketCache's map.
 */
package com.bratavik.common.trapreceiver;

import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.performance.NoUseStateTimebucketCache;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jboss.logging.Logger;

public class EscalationSchedule extends RealSchedule {

    private final static Logger _logger = Logger.getLogger(EscalationSchedule.class.getName());

    private boolean _isEnabled = false;

    /**
     * No setter for this field appears here; toString is its only reader in this class.
     */
    private int _severity = 3;

    private java.util.List _emailParameterList;

    public EscalationSchedule(){
        super();
        setPeriod(3600000L);
        setScheduleId(1000);
        setStartDateTime(0L);
    }


    /**
     * 检测当前的升级策略是否是可用的
     */
    public boolean isEnabled() {
        return _isEnabled;
    }

    public void setEnabled(boolean enabled) {
        _isEnabled = enabled;
    }



    public void setEmailParameterList(java.util.List list) {
        _emailParameterList = list;
    }

    public java.util.List getEmailParameterList() {
        return _emailParameterList;
    }

    /**
     * 获取每一个升级动作的内容
     */
    public String getAction() {
        // With a null list, toXML's call to size() throws inside its try block. The error is
        // logged, and the result is a document holding only an empty EscalationEmail element.
        return toXML(_emailParameterList);
    }

    /**
     * 设置每一次升级的动作
     */
    public void setAction(String xml) {

        // Replaces the whole list. Null XML gives an empty list, and so does XML whose first entry
        // fails to parse.
        _emailParameterList = fromXML(xml);
    }


    @Override
    public String toString() {
        return "Enabled:" + _isEnabled + "; Severity:" + _severity;
    }

    /**
     * <EscalationEmail>
     *   <EscalationItem>
     *      <Time range=""/>
     *      <Severity status=""/>
     *      <Subject content=""/>
     *      <EmailAccounts to=""/> 接受邮件的邮箱
     *      <email>
     *          <item address="" time=""/>
     *      </email>
     *    </EscalationItem>
     *    ...
     *    ...
     *  </EscalationEmail>
     *
     * @return String
     */
    public static String toXML(List emailParameterList) {
        int counter = AlarmAction.counter;
        Document document = DocumentHelper.createDocument();
        try {
            Element root = document.addElement("EscalationEmail");

            // Each parameter becomes an EscalationItem with Time, Severity, Subject and
            // EmailAccounts children, then its email block.
            for (int i = 0, n = emailParameterList.size(); i < n; i++) {
                EscalationEmailParameter eep = (EscalationEmailParameter) emailParameterList.get(i);
                Element item = root.addElement("EscalationItem");

                Element time = item.addElement("Time");
                time.addAttribute("range", String.valueOf(eep.getActiveTime()));

                Element severity = item.addElement("Severity");
                severity.addAttribute("status", eep.getSeverity());

                Element subject = item.addElement("Subject");
                subject.addAttribute("content", eep.getEmailSubject());

                Element emailAccounts = item.addElement("EmailAccounts");
                emailAccounts.addAttribute("to", eep.getEmailTimeString());

                // The email pairs are turned into XML text by TimeBasedEmails and parsed again, so
                // the resulting element can be attached under this item.
                Element emails = DocumentHelper.parseText(TimeBasedEmails.toXML(eep.getEmailTimePairList())).getRootElement();

                item.add(emails);

                if (counter != 0)
                	break;
            }

        } catch (Exception ex) {
            _logger.error("", ex);
        }

        return document.asXML();
    }

    public static List fromXML(String xml) {
        int counter = AlarmAction.counter;
        List list = new ArrayList();

        // A null string skips parsing and returns an empty list.
        if (xml != null) {
            try {
                // document type declarations are refused so no external entities get resolved
                SAXReader reader = new SAXReader();
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Element root = reader.read(new StringReader(xml)).getRootElement();

                List itemList = root.elements("EscalationItem");

                for (int j = 0, n = itemList.size(); j < n; j++) {
                    Element eel = (Element) itemList.get(j);

                    Element time = eel.element("Time");
                    // A missing range attribute becomes the text "null" through String.valueOf,
                    // and parseInt then throws NumberFormatException. A missing Time element
                    // throws NullPointerException. Either way the catch below logs it, and only
                    // the items parsed before it are returned.
                    int mTime = Integer.parseInt(String.valueOf(time.attributeValue("range")));

                    Element severity = eel.element("Severity");
                    String mSeverity = severity.attributeValue("status");

                    Element subject = eel.element("Subject");
                    String mSubject = subject.attributeValue("content");

                    Element acc = eel.element("EmailAccounts");
                    String mEmailAcc = acc.attributeValue("to");

                    Element emailElement = eel.element("email");
                    // The email element is serialized back to a string because
                    // TimeBasedEmails.fromXML takes XML text rather than an element.
                    String emailXml = emailElement.asXML();

                    java.util.List emailList = TimeBasedEmails.fromXML(
                        emailXml, NoUseStateTimebucketCache.getCacheMap());

                    EscalationEmailParameter parameter = new EscalationEmailParameter(mSeverity,
                        mTime, mSubject, mEmailAcc);

                    parameter.setEmailTimePairList(emailList);

                    // The group name is set to the re-serialized XML of the parsed email list, not
                    // to a plain name.
                    String emailAccount = TimeBasedEmails.toXML(emailList);
                    parameter.setEmailGroupName(emailAccount);

                    list.add(parameter);

                    if (counter != 0)
                    	break;
                }
            } catch (Exception ex) {
                _logger.error("", ex);
            }
        }

        return list;
    }




}
