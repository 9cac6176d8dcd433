package com.fenbetix.connection;

/**
 * An object that can provide _channel_ for the connections.
 */
public interface ChannelProvider {

    /**
     * Supplies the channel a connection uses; see Connection2.setChannelProvider.
     */
    public Channel getChannel();
    
}
