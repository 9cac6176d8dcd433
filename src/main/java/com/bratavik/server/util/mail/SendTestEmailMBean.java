package com.bratavik.server.util.mail;

import com.bratavik.common.util.RmiResponse;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.ServiceMBean;

/**
 * Sends a test mail with settings given by the caller (the SMTP dialog's unsaved fields).
 */
public interface SendTestEmailMBean extends ServiceMBean {

    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=SendTestEmail");

    /** Value TRUE when the mail was sent, else FALSE with the error message. */
    RmiResponse sendTestEmail(String host, String to, String from, String user, String password, boolean ssl);
}
