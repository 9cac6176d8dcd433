package com.bratavik.server.performance;

import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.server.util.ServerBundle;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.jboss.logging.Logger;

/**
 * This class contains the logic to send/receive email.
 */
public class EmailExecutor extends AbstractExecutor implements IQueryExecutor {

    /**
     * The logger object.
     */
    protected static Logger _logger = Logger.getLogger(EmailExecutor.class.getName());

    /**
     * The output message while sending Email.
     */
    private static final long SEND_EMAIL_ERROR = ServerBundle.getParsedMessage("SEND_EMAIL_ERROR");

    /**
     * The authentication output message while sending Email.
     */
    private static final long SEND_EMAIL_AUTH_ERROR = ServerBundle.getParsedMessage("SEND_EMAIL_AUTH_ERROR");

    /**
     * The authentication output message while receiving Email.
     */
    private static final long RECEIVE_EMAIL_AUTH_ERROR = ServerBundle.getParsedMessage("RECEIVE_EMAIL_AUTH_ERROR");

    /**
     * The output message while receiving Email.
     */
    private static final long RECEIVE_EMAIL_ERROR = ServerBundle.getParsedMessage("RECEIVE_EMAIL_ERROR");

    private static int SEND_TIME;

    private static int RECEIVE_TIME;

    private static int EMAIL_RTT;

    private static int RECEIVE_CONTENT_MATCH;

    static {
        // An exception leaves the failing id and all later ones at 0.
        try {
            //Getting result type id for Email Tests.
            SEND_TIME =ExecutorHelper.getId("SEND_TIME");
            RECEIVE_TIME =  ExecutorHelper.getId("RECEIVE_TIME");
            EMAIL_RTT =  ExecutorHelper.getId("EMAIL_RTT");
            RECEIVE_CONTENT_MATCH =  ExecutorHelper.getId("RECEIVE_CONTENT_MATCH");
        }
        catch(Exception re) {
            _logger.error("Static data initlization Error occurred:", re);
        }
    }

    @Override
    public int getTestrunTimeout(IQueryParameter queryParam) {
        // Normalizing first is needed so that index 22 is the pre-receive delay; in a 22-entry
        // list that value sits at index 21 until the insertion.
        normalizeParameters(queryParam);
        if (queryParam.get(0).toString().equals("SEND_AND_RECEIVE")) {
            // SEND_AND_RECEIVE sleeps for param 22 milliseconds before receiving, so that delay is
            // added to the base timeout. The mode match here is case-sensitive, and a non-numeric
            // delay throws NumberFormatException.
            return super.getTestrunTimeout(queryParam)+Integer.parseInt(queryParam.get(22).toString());
        }
        return super.getTestrunTimeout(queryParam);
    }

    /**
     * This method is the entry point for Email Monitors.
     * This method returns the result array after executing send/receive or both
     * based on test mode.
     *
     * @param executorParam The IExecutor param object.
     * @return The result value array.
     */
    @Override
    public ResultValue[] startExecuting(IExecutorParameter executorParam) {
        IQueryParameter param = executorParam.getQueryParameter();
        List resultTypeValues = executorParam.getResultTypeValues();
        int monitorId = executorParam.getMonitorId();
        // Get result type ids.
        int[] resultTypeIds = PerformanceServerUtil.getResultTypes(resultTypeValues);

        if (PerformanceServerUtil.isOurCategory(resultTypeIds, new int[] {
                SEND_TIME, RECEIVE_TIME, EMAIL_RTT, RECEIVE_CONTENT_MATCH})) {
            // Invoke Send/Receive email method.
            return runEmailTest(param, resultTypeValues, resultTypeIds,
                    monitorId);

        } else {
            // Result types outside the four email types are rejected.
            throw new IllegalArgumentException("No such result types " +
                    Arrays.toString(resultTypeIds));
        }
    }

    /**
     * This method executes send/receive or both based on test mode.
     *
     * @param param         The query parameters.
     * @param resultTypes   The result types.
     * @param resultTypeIds The result type ids.
     * @param monitorId     The monitor id.
     * @return The send/receive Email results.
     */
    protected ResultValue[] runEmailTest(IQueryParameter param,
        List resultTypes, int[] resultTypeIds, int monitorId) {
        boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
        String mode = param.get(0).toString();

        // Result map.
        Map results = new HashMap();
        // Get current time.
        long startTime = System.currentTimeMillis();
        String messageId = null;

        // Execute if mode is not equal to RECEIVE_ONLY
        if (!mode.equalsIgnoreCase("RECEIVE_ONLY")) {
            // Invoke send Email method.
            EmailResponse sendResponse = sendEmail(param);
            messageId = sendResponse.messageId;

            // If email sent successfully.
            if (sendResponse.success) {
                //Adding send time into Result map.
                results.put(SEND_TIME,
                    QueryFactory.createResultValueObject(SEND_TIME, "N",
                        System.currentTimeMillis() - startTime));
            }

            // A failed send ends the run before any receive attempt; with stopAfterFirst the run
            // also ends here after a successful send.
            if (!sendResponse.success || stopAfterFirst) {
                if (sendResponse.authFailed) {
                    // putting error results in map.
                    putSendErrorResults(results, SEND_EMAIL_AUTH_ERROR,
                        sendResponse.errorMessage);
                    return PerformanceServerUtil.getResultValues(resultTypeIds,
                        results);
                } else {
                    // putting error results in map.
                    putSendErrorResults(results, SEND_EMAIL_ERROR, sendResponse.errorMessage);
                    return PerformanceServerUtil.getResultValues(resultTypeIds,
                        results);
                }
            }
        }

        // Reached in SEND_ONLY only after a successful send without stopAfterFirst, so EMAIL_RTT
        // here is the time until the send completed.
        if (mode.equalsIgnoreCase("SEND_ONLY")) {
            //Adding Email RTT into Result map.
            results.put(EMAIL_RTT, QueryFactory.createResultValueObject(EMAIL_RTT, "N",
                                          System.currentTimeMillis() - startTime));
            return PerformanceServerUtil.getResultValues(resultTypeIds, results);
        }

        // Only SEND_AND_RECEIVE waits before receiving and matches by Message-ID; RECEIVE_ONLY
        // reaches here with messageId still null.
        boolean sendAndReceive = mode.equalsIgnoreCase("SEND_AND_RECEIVE");

         if (sendAndReceive) {
             try {
                 // Waits param 22 milliseconds for the sent message to reach the inbox. A
                 // non-numeric value or an interrupt just skips the wait.
                 Thread.sleep(Integer.parseInt(param.get(22).toString()));
             } catch (Exception e) {
                 //Do nothing
             }
         }

        // The string buffer which holds email content.
        StringBuffer buffer = new StringBuffer();

        // Start time.
        long receiveStartTime = System.currentTimeMillis();
        // Receive time is measured from after the wait, so it covers only the mailbox check;
        // EMAIL_RTT below is measured from startTime and includes the send and the wait.
        EmailResponse rcvResponse = receiveEmail(param, buffer, sendAndReceive,
                messageId);

        if (rcvResponse.success) {
            // Calculate receive time and Adding to results map.
            results.put(RECEIVE_TIME, QueryFactory.createResultValueObject(RECEIVE_TIME, "N",
                        System.currentTimeMillis() - receiveStartTime));
            // Adding content buffer to results map.
            results.put(RECEIVE_CONTENT_MATCH, QueryFactory.createResultValueObject(RECEIVE_CONTENT_MATCH, "N",
                        buffer.toString()));

            if (!stopAfterFirst) {
                //Adding Email RTT into Result map.
                results.put(EMAIL_RTT,
                    QueryFactory.createResultValueObject(EMAIL_RTT, "N",
                        System.currentTimeMillis() - startTime));
                return PerformanceServerUtil.getResultValues(resultTypeIds,
                    results);
            }
        }

        // A receive failure replaces only the receive-side results and EMAIL_RTT; a SEND_TIME from
        // a successful send in this run is kept.
        if (rcvResponse.authFailed) {
            // putting error results in map.
            putReceiveErrorResults(results, RECEIVE_EMAIL_AUTH_ERROR);
        } else {
            // putting error results in map.
            putReceiveErrorResults(results, RECEIVE_EMAIL_ERROR);
        }

        return PerformanceServerUtil.getResultValues(resultTypeIds, results);
    }


    // method to put error results in map.
    private static void putSendErrorResults(Map<Integer, ResultValue> results, Long value,
        String errormsg) {
        // A send failure marks all four result types as errors, since receive is never attempted.
        // Without a message text the plain error form is used.
        if (errormsg == null) {
            results.put(SEND_TIME, QueryFactory.createResultValueObject(SEND_TIME, "E", value));
            results.put(EMAIL_RTT, QueryFactory.createResultValueObject(EMAIL_RTT, "E", value));
            results.put(RECEIVE_TIME, QueryFactory.createResultValueObject(RECEIVE_TIME, "E", value));
            results.put(RECEIVE_CONTENT_MATCH, QueryFactory.createResultValueObject(RECEIVE_CONTENT_MATCH, "E",
                      value));
            if (!ExecutorHelper.stopAfterFirst) {
                return;
            }
        }

        results.put(SEND_TIME, QueryFactory.createResultValueObject(SEND_TIME, "E", value, errormsg,
                                    true));
        results.put(EMAIL_RTT, QueryFactory.createResultValueObject(EMAIL_RTT, "E", value, errormsg,
                                    true));
        results.put(RECEIVE_TIME, QueryFactory.createResultValueObject(RECEIVE_TIME, "E", value, errormsg,
                                    true));
        results.put(RECEIVE_CONTENT_MATCH, QueryFactory.createResultValueObject(RECEIVE_CONTENT_MATCH, "E",
                                    value, errormsg, true));
    }

    // method to put error results in map.
    private static void putReceiveErrorResults(Map<Integer, ResultValue> results, Long value) {
        results.put(RECEIVE_TIME, QueryFactory.createResultValueObject(RECEIVE_TIME, "E", value));
        results.put(RECEIVE_CONTENT_MATCH, QueryFactory.createResultValueObject(RECEIVE_CONTENT_MATCH, "E",
                                value));
        results.put(EMAIL_RTT, QueryFactory.createResultValueObject(EMAIL_RTT, "E", value));
    }

    /**
     * This method is used to send email based on send email parameters.
     *
     * @param param The send email parameters.
     * @return      The send response object.
     */
    private EmailResponse sendEmail(IQueryParameter param) {
        Transport transport = null;
        try {
            normalizeParameters(param);
            Properties props = new Properties();
            // Index 11 is the SMTP socket timeout in milliseconds.
            props.put("mail.smtp.timeout", param.get(11).toString());

            // A "true" flag at index 12 (present after normalizeParameters) makes SMTP use an SSL
            // socket from the start.
            if ("true".equalsIgnoreCase(param.get(12).toString())) {
                props.setProperty("mail.smtp.socketFactory.class",
                    "javax.net.ssl.SSLSocketFactory");
            }

            String mailserverUsername = param.get(3).toString();
            String mailserverPassword = param.get(4).toString();

            if ((mailserverUsername != null) &&
                    (mailserverUsername.trim().length() > 0)) {
                // Setting "mail.smtp.auth" property to true.
                props.put("mail.smtp.auth", "true");
            }

            final String username = mailserverUsername;
            final String password = mailserverPassword;
            Session session;
            session = Session.getInstance(props, null);

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(param.get(5).toString()));
            InternetAddress toAddress;

            // Get to address and set to address.
            toAddress = new InternetAddress(param.get(6).toString());
            message.setRecipient(Message.RecipientType.TO, toAddress);

            // Set the charset and subject.
            String charset = param.get(10).toString();
            message.setSubject(param.get(7).toString(), charset);

            message.setSentDate(new Date());

            // Creates a multipart message
            Multipart multipart = new MimeMultipart();

            // Getting body of the message.
            MimeBodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setText(param.get(8).toString(), charset);
            multipart.addBodyPart(messageBodyPart);

            // Getting attachment file
            String attachment = param.get(9).toString();
            File attachmentFile = new File(attachment);

            // Attach file if exist
            if (attachmentFile.exists()) {
                MimeBodyPart attachmentBodyPart = new MimeBodyPart();
                FileDataSource source = new FileDataSource(attachmentFile);
                attachmentBodyPart.setDataHandler(new DataHandler(source));
                attachmentBodyPart.setFileName(attachment);
                multipart.addBodyPart(attachmentBodyPart);
            }

            // Put parts in message.
            message.setContent(multipart);

            // Send the email.
            transport = session.getTransport("smtp");
            // Credentials go in here, since the session has no Authenticator; mail.smtp.auth is
            // set only for a non-blank username, so a blank one connects without logging in.
            transport.connect(param.get(1).toString(),
                Integer.parseInt(param.get(2).toString()), username, password);
            transport.sendMessage(message, message.getAllRecipients());
            // This Message-ID is what receiveEmail later looks for in the inbox in
            // SEND_AND_RECEIVE mode.
            return new EmailResponse(true, message.getMessageID(), false, null);
        } catch (AuthenticationFailedException e) {
            _logger.warn("Send email AuthenticationFailedException occurred.",
                e);
            _errorbuf.append(e);
            return new EmailResponse(false, null, true, null);
        } catch (MessagingException e) {
            String msg = e.getMessage();
            // JavaMail appends the nested exception's text to getMessage(); only the part before
            // it goes into the result. An index of 0 leaves the message whole.
            int index = msg.indexOf("nested exception");

            if (index > 0) {
                msg = msg.substring(0, index);
            }

            _logger.warn("MessagingException. " + e.getMessage(), e);
            _errorbuf.append(e);
            return new EmailResponse(false, null, false, msg);
        } catch (Exception e) {
            _logger.warn("Send email Exception.", e);
            _errorbuf.append(e);
            return new EmailResponse(false, null, false, null);
        } finally {
            // Close the transport object.
            try {
                if (transport != null) {
                    transport.close();
                }
            } catch (javax.mail.MessagingException me) {
                _logger.error("close transport Error occurred:", me);
            }
        }
    }

    /**
     * This method is used to receive email back based on receive email parameters.
     *
     * @param param         The receive email parameters.
     * @param buffer        The this parameter will get email content and it
     *                      will be used for calculating RTT, Receive email time
     *                      and Content matching.
     * @param sendAndReceive True if test mode is send and receive.
     * @param messageId     The message id.
     * @return              The receive response object.
     */
    private EmailResponse receiveEmail(IQueryParameter param, StringBuffer buffer,
        boolean sendAndReceive, String messageId) {
        boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
        Folder inbox = null;
        Store store = null;

        try {
            normalizeParameters(param);

            Properties props = new Properties();
            String protocol = null;
            boolean socketFactoyFlag = "true".equalsIgnoreCase(param.get(23)
                                                                    .toString());

            // Any protocol value other than POP3, compared case-insensitively, uses IMAP.
            if (param.get(13).toString().equalsIgnoreCase("POP3")) {
                protocol = "pop3";
                props.put("mail.pop3.timeout", param.get(21).toString());

                if (socketFactoyFlag) {
                    props.put("mail.pop3.socketFactory.class",
                        "javax.net.ssl.SSLSocketFactory");
                    // fallback false stops JavaMail from retrying over a plain socket when the SSL
                    // connection fails.
                    props.put("mail.pop3.socketFactory.fallback", "false");
                }
            } else {
                protocol = "imap";
                props.put("mail.imap.timeout", param.get(21).toString());

                if (socketFactoyFlag) {
                    props.put("mail.imap.socketFactory.class",
                        "javax.net.ssl.SSLSocketFactory");
                    props.put("mail.imap.socketFactory.fallback", "false");
                }
            }

            Session session = Session.getInstance(props, null);
            store = session.getStore(protocol);
            //connecting to mail server.
            store.connect(param.get(16).toString(),
                Integer.parseInt(param.get(17).toString()), param.get(18)
                                                                 .toString(),
                param.get(19).toString());
            String charset = param.get(20).toString();

            inbox = store.getFolder("INBOX");

            if (inbox != null) {
                // READ_WRITE is required because messages get the DELETED flag below; close(true)
                // in the finally block then expunges them.
                inbox.open(Folder.READ_WRITE);

                Message[] messages = inbox.getMessages();
                boolean markAsRead = Boolean.valueOf(param.get(14).toString());
                boolean expunge = Boolean.valueOf(param.get(15).toString());

                // If test mode is SEND_AND_RECEIVE.
                if (sendAndReceive && (messageId != null)) {
                    // Iterate each message.
                    for (Message msg : messages) {
                        if (msg instanceof MimeMessage) {
                            MimeMessage message = (MimeMessage) msg;

                            // Only the message this run sent is read and flagged for deletion, so
                            // older mail in the inbox does not count. With stopAfterFirst the loop
                            // stops after the first message whether or not it matched.
                            if (messageId.equals(message.getMessageID())) {
                                // Add content to buffer.
                                PerformanceServerUtil.appendMailText(msg, buffer, charset);
                                msg.setFlag(Flags.Flag.DELETED, true);

                                if (!stopAfterFirst) {
                                    break;
                                }
                            }
                        }
                        if (stopAfterFirst) {
                            break;
                        }
                    }
                }
                // Reads the inbox without matching: in RECEIVE_ONLY, when the send gave no
                // Message-ID, or with stopAfterFirst.
                if (!sendAndReceive || (messageId == null) || stopAfterFirst) {
                    // Iterate each message.
                    for (Message msg : messages) {
                        // When 'markAsRead' (param 14) is set, only unseen messages are read.
                        if (markAsRead) {
                            // With markAsRead set, messages already flagged SEEN are skipped.
                            if (!msg.isSet(Flags.Flag.SEEN)) {
                                PerformanceServerUtil.appendMailText(msg, buffer, charset);
                                if (stopAfterFirst) {
                                    // Add content to buffer.
                                    PerformanceServerUtil.appendMailText(msg, buffer, charset);
                                }
                            }
                        } else {
                            // Add content to buffer.
                            PerformanceServerUtil.appendMailText(msg, buffer, charset);
                        }

                        // expunge (param 15) flags every visited message for deletion; they are
                        // removed when the folder is closed.
                        if (expunge) {
                            msg.setFlag(Flags.Flag.DELETED, true);
                        }
                        if (stopAfterFirst) {
                            break;
                        }
                    }
                }
            }

            // Success does not depend on finding a message; when nothing matched, the content
            // result is the empty buffer.
            return new EmailResponse(true, null, false);
        } catch (AuthenticationFailedException e) {
            _logger.warn(
                "Receive email AuthenticationFailedException occurred.", e);
            _errorbuf.append(e);
            return new EmailResponse(false, null, true);
        } catch (Exception e) {
            _logger.warn("Receive email", e);
            _errorbuf.append(e);
            return new EmailResponse(false, null, false);
        } finally {
            try {
                // The folder is closed before the store, and each close has its own try so that a
                // failure closing one still lets the other close.
                if ((inbox != null) && inbox.isOpen()) {
                    inbox.close(true);
                }
            } catch (javax.mail.MessagingException me) {
                _logger.error(
                    "Close folder or close store or both Error occurred:", me);
            }

            try {
                if (store != null) {
                    store.close();
                }
            } catch (javax.mail.MessagingException me) {
                _logger.error(
                    "Close folder or close store or both Error occurred:", me);
            }
        }
    }

    /**
     * The method will set the value of parameters.
     *
     * @param param the query parameters of the email monitor.
     */
    private void normalizeParameters(IQueryParameter param) {

        int length = param.size();

        // Only the 12- and 22-entry forms lack the SSL flags. Inserting "false" at index 12 shifts
        // every later entry up by one. A 22-entry list becomes 23 entries here and 24 after the
        // append, so index 12 is the SMTP SSL flag and index 23 the receive SSL flag. A 12-entry
        // list becomes 13. Normalized lists of 13 or 24 entries match neither size, so repeated
        // calls change nothing.
        if ((length == 12) || (length == 22)) {
            // adding the parameter related to email monitor.
            List list = param.getList();
            list.add(12, "false");

            if (list.size() == 23) {
                list.add("false");
            }
        }
    }

}
