package com.fenbetix.server.web;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Fans published events out to the connected event-stream clients. Each client owns a bounded
 * OutboundQueue; a client that does not keep up overflows its queue and is dropped by its stream.
 */
final class EventBus
{
    private final Gson gson = new Gson();
    private final Set<OutboundQueue> subscribers = new CopyOnWriteArraySet<OutboundQueue>();
    private final AtomicLong nextId = new AtomicLong();
    private volatile boolean closed;

    OutboundQueue subscribe()
    {
        OutboundQueue queue = new OutboundQueue();
        if (closed)
        {
            queue.disconnect = true;
            return queue;
        }
        subscribers.add(queue);
        return queue;
    }

    void unsubscribe(OutboundQueue queue)
    {
        subscribers.remove(queue);
    }

    int subscriberCount()
    {
        return subscribers.size();
    }

    /**
     * The data is turned into JSON once and the same frame goes to every subscriber.
     */
    void publish(String type, Object data)
    {
        if (closed)
        {
            return;
        }
        OutboundFrame frame = new OutboundFrame(nextId.incrementAndGet(), type, gson.toJson(data));
        for (OutboundQueue queue : subscribers)
        {
            queue.offer(frame);
        }
    }

    /**
     * Tells every client why it is being dropped, then marks its queue for disconnection.
     */
    void disconnectAll(String reason)
    {
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("reason", reason);
        OutboundFrame frame = new OutboundFrame(nextId.incrementAndGet(), "disconnect", gson.toJson(data));
        for (OutboundQueue queue : subscribers)
        {
            queue.offer(frame);
            queue.disconnect = true;
        }
        subscribers.clear();
    }

    void close()
    {
        closed = true;
        disconnectAll("shutdown");
    }
}
