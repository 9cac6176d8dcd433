package com.bratavik.server.util.mail;

import com.bratavik.common.util.RmiResponse;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.ServiceMBean;

/**
 * The SMTP settings service: the primary and secondary mail server settings the client's SMTP
 * dialog reads and saves. Arrays are host, from, user, password, ssl ("yes"/"no").
 */
public interface SmtpConfigMBean extends ServiceMBean {

    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=SmtpConfig");

    String[] getConfig();

    String[] getConfigSecondary();

    void saveConfig(String host, String from, String user, String password, boolean ssl);

    void saveConfigSecondary(String host, String from, String user, String password, boolean ssl);

    /** TRUE when a primary SMTP server is set. */
    RmiResponse isSmtpServerConfigured();
}
