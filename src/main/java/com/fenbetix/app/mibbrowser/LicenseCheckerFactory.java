package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Online check of a paid license with the Enterprise server: the server is asked for its license
 * status (LicenseStatusType) and EnterpriseLicenseHandler records its verdict. Only a "valid"
 * reply (27) allows; 26 and 24 refuse with the server's text, and no connection or no reply
 * within the wait refuses as well (LicenseResult.noReply).
 */
final class LicenseCheckerFactory
{
    private static final LicenseCheckerFactory INSTANCE = new LicenseCheckerFactory();

    /** How long to wait for the server's verdict: 30 s. */
    private static final long REPLY_TIMEOUT = 30000L;

    private LicenseCheckerFactory()
    {
    }

    static LicenseCheckerFactory getInstance()
    {
        return INSTANCE;
    }

    /**
     * Null license data is refused without asking the server. When showMessageDialog is set, a
     * refusal is shown to the user.
     */
    LicenseResult check(Properties licenseProps, boolean showMessageDialog)
    {
        LicenseResult result;
        if (licenseProps == null)
            result = LicenseResult.denied(LicenseManager.getLastLicenseError());
        else
            result = askServer();

        if (!result.allowed && showMessageDialog)
            JOptionPane.showMessageDialog(MainFrame.getFrame(), result.message, "Error", JOptionPane.ERROR_MESSAGE);
        return result;
    }

    private LicenseResult askServer()
    {
        boolean[] probingLicensedRequest = {false};
        Object lock = new Object();
        boolean[] done = {false};
        boolean[] allowed = {false};
        String[] message = {null};
        EnterpriseLicenseHandler handler = new EnterpriseLicenseHandler(this, probingLicensedRequest, lock, done, allowed, message);

        ServerConnection serverConn = ServerConnection.getInstance();
        try
        {
            serverConn.connect();
            serverConn.addListener(handler);
            synchronized (lock)
            {
                serverConn.send(new LicenseStatusType(this));
                long end = System.currentTimeMillis() + REPLY_TIMEOUT;
                while (!done[0])
                {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0)
                        break;
                    lock.wait(left);
                }
            }
        } catch (IOException ioe)
        {
            Logger2.error("Couldn't send to server.");
        } catch (InterruptedException ie)
        {
            Thread.currentThread().interrupt();
        } finally
        {
            serverConn.removeListener(handler);
        }

        synchronized (lock)
        {
            if (!done[0])
                return LicenseResult.noReply();
            return allowed[0] ? LicenseResult.accepted(message[0]) : LicenseResult.denied(message[0]);
        }
    }
}
