/*
 * Reacts to license and security messages from the enterprise server by showing dialogs, passing
 * license text to MainFrame, updating the local-only indicator, or scheduling a reconnect task;
 * the MainFrame suppression flags decide whether any dialog appears.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.ErrorResponse;
import com.fenbetix.server.SecurityPayload;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Window;

import javax.swing.JOptionPane;

class LicenseMessageHandler implements MessageHandler
{
    final EnterpriseServerConnection manager;
    final Window applicationWindow;

    LicenseMessageHandler(EnterpriseServerConnection manager, Window applicationWindow)
    {
        this.manager = manager;
        this.applicationWindow = applicationWindow;
    }

    /**
     * Content must be a String for types 24 through 27 and an ErrorResponse for 43, or the casts
     * throw; 42 is acted on only for a SecurityPayload, and past the arr check every type returns
     * 0.
     */
    public int handleMsg(byte msgType, int requestId, Object content)
    {
        String[] arr = ArrayUtil.getStringArray();
        if (arr != null)
        {
            return (msgType == 24 && content instanceof SecurityPayload) ? 1 : 0;
        }
        if (msgType == 24)
        {
            if (!MainFrame._suppressEnterpriseLicenseResponseMessages)
                JOptionPane.showMessageDialog(null, (String)content, MibBrowserUtil.getString("Error"), 0);
        } else if (msgType == 25)
        {
            if (!MainFrame._suppressEnterpriseLicenseResponseMessages)
                JOptionPane.showMessageDialog(null, (String)content, MibBrowserUtil.getString("Info"), 1);
        }

        if (msgType == 26)
        {
            MainFrame.onInvalidLicense((String)content);

            if (!MainFrame._suppressEnterpriseLicenseResponseMessages && !MainFrame._invalidLicenseMsgShown)
            {
                JOptionPane.showMessageDialog(null, (String)content, MibBrowserUtil.getString("Error"), 0);

                MainFrame._invalidLicenseMsgShown = true;
            }
        } else if (msgType == 27)
        {
            MainFrame.onLicenseStatus((String)content);

            // Any status other than "License is valid." shows an info dialog, unless
            // _suppressNextEnterpriseLicenseValidMessage is set, in which case one dialog is
            // skipped and the flag cleared.
            if (!MainFrame._suppressEnterpriseLicenseResponseMessages && !"License is valid.".equals(content))
            {
                if (!MainFrame._suppressNextEnterpriseLicenseValidMessage)
                    JOptionPane.showMessageDialog(null, (String)content, MibBrowserUtil.getString("Info"), 1);
                else
                    MainFrame._suppressNextEnterpriseLicenseValidMessage = false;
            }
        } else if (msgType == 43)
        {
            final ErrorResponse revoked = (ErrorResponse)content;

            // The task is handed to manager.runAfterSecurityMutation instead of running here; it
            // then reconnects or disposes the window.
            manager.runAfterSecurityMutation(new ReconnectAndCloseTask(this, revoked));
        } else if (msgType == 42 && content instanceof SecurityPayload)
        {
            ViewType.setLocalOnlyIndicator(((SecurityPayload)content).localOnly);
        }
        return 0;
    }

    public void handleException(Exception e)
    {

    }
}
