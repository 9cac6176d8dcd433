package com.bratavik.server.util;

import com.bratavik.common.util.OutputHandler;
import com.bratavik.common.util.callback.ICallbackClient;

import org.apache.log4j.Logger;

/**
 * Hands each output line of a process the server runs for a client (ping, trace route) to that
 * client: the "notify" method of its listener LISTENER_ID, with the line as the argument. A client
 * that cannot be reached is logged once and gets no more lines.
 */
public class CallbackOutputHandler implements OutputHandler {
    private static final Logger _logger = Logger.getLogger(CallbackOutputHandler.class.getName());

    /** ID of the client's listener for process output. */
    public static final String LISTENER_ID = "ProcessOutputListener";

    private final ICallbackClient _client;
    private boolean _failed;

    public CallbackOutputHandler(ICallbackClient client) {
        _client = client;
    }

    @Override
    public void handle(String line) {
        if (_failed) {
            return;
        }
        try {
            _client.sendNotify(LISTENER_ID, line);
        } catch (Exception e) {
            _failed = true;
            _logger.error("output to client", e);
        }
    }
}
