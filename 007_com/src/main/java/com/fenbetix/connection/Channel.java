package com.fenbetix.connection;

import java.io.Serializable;

/**
 * This interface represents a logical part of the Connection.
 */
public interface Channel extends Cloneable, Serializable {

    /**
     * Releases the channel; see isOpen for its state.
     */
    public void close();

    /**
     * Transmit processed data
     * @param connection -- connection to currently transmit data
     * @param target -- where to transmit the data
     * @param data -- data to transmit
     */
    public int transmit(Connection2 connection, Object target, Message2 data);

    /**
     * Receive data
     * @param connection -- connection to currently receive data
     * @param source -- where to receive the data from
     */
    public int receive(Connection2 connection, Object source); 

    /**
     * Returns the channel to a usable state without replacing it; copy gives a separate instance.
     */
    public void reset();

    /**
     * @return -- true if connected
     */
    public boolean isOpen();

    /**
     * @return a copy of this channel.
     */
    public Channel copy();
    
}
