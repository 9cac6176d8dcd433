/*
 * Holds the single process-wide CallbackServer, built eagerly at class load and reached through
 * getInstance, with a private constructor blocking other instances.
 */
package com.bratavik.server.login;

import com.bratavik.common.util.callback.CallbackServer;

public class GlobalCallbackServer extends CallbackServer
{    
    private static final CallbackServer _server = new GlobalCallbackServer();
    public static int abortFlag;
    
    private GlobalCallbackServer()
    {
        super();
    }
    
    public static CallbackServer getInstance()
    {
        return _server;
    }
    
}
