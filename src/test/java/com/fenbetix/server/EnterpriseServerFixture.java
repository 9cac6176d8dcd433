package com.fenbetix.server;

import java.net.ServerSocket;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.ServerConnection;
import com.fenbetix.server.web.ApiRouter;
import com.fenbetix.server.web.WebConfig;

/**
 * The Enterprise server begun behind its licence wait (no key is made): the parts NetworkServer.main
 * starts once a licence is in force, in this JVM on 127.0.0.1:11899, and the main window's
 * connection to it.
 */
public class EnterpriseServerFixture
{
    private static boolean started;

    public static synchronized ServerConnection start() throws Exception
    {
        if (!started) {
            started = true;
            MainFrame.loadConfig();
            NetworkServer server = NetworkServer.getInstance();
            server.startTrapReceiver();
            server.accessControl = new AccessControl(new WebConfig());
            new Thread(new ConnectionListener(server, NetworkServer.TCP_PORT, new ServerSocket(NetworkServer.TCP_PORT, 5))).start();
            new WatchManager();
        }
        ServerConnection.getInstance().connect();
        return ServerConnection.getInstance();
    }

    /** Sets the web client's administrator password, which the sign-in asks for (in memory); null clears it. */
    public static void setPassword(String password)
    {
        NetworkServer.getInstance().accessControl.config.setPasswordHash(password == null ? "" : ApiRouter.hashPassword(password));
    }
}
