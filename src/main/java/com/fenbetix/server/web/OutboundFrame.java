package com.fenbetix.server.web;

/**
 * One server-sent event waiting in a client's OutboundQueue: its event type and its JSON data.
 */
final class OutboundFrame
{
    final long id;
    final String type;
    final String data;

    OutboundFrame(long id, String type, String data)
    {
        this.id = id;
        this.type = type;
        this.data = data;
    }
}
