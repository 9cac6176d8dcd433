package com.bratavik.common.util;

import com.bratavik.common.util.callback.ICallbackClient;

import java.io.Serializable;

/**
 * A host the server pings or traces for a client, and the client the output goes back to.
 */
public class RemoteTarget implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _host;
    private final ICallbackClient _client;

    public RemoteTarget(String host, ICallbackClient client) {
        _host = host;
        _client = client;
    }

    public String getHost() {
        return _host;
    }

    public ICallbackClient getClient() {
        return _client;
    }
}
