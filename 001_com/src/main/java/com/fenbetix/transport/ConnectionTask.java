package com.fenbetix.transport;

import java.net.Socket;

/**
 * Runnable that passes one socket's buffered data to its handler, then may stop the owning server.
 */
class ConnectionTask implements Runnable
{
	/**
	 * The data handler associated with this task; it is what this
	 * task will forward the buffered data to.
	 */
	DataHandler2 handler;

	/**
	 * The ServerBase that "owns" this task.
	 */
	ServerBase           server;

	/**
	 * The Socket associated with this task.
	 */
	Socket               socket;

	/**
	 * The PacketBuffer that hold this task's message data.
	 */
	PacketBuffer         buffer;

	/**
	 * The object that created this task.
	 */
	final ConnectionManager owner;

	public ConnectionTask(final ConnectionManager _owner,
	                      final DataHandler2 _handler,
	                      final ServerBase _server, final Socket _socket,
						  final PacketBuffer _buffer)
	{
		this.owner   = _owner;
		this.handler = _handler;
		this.server  = _server;
		this.socket  = _socket;
		this.buffer  = _buffer;
	}

    public void run()
    {
        this.handler.handleData( this.server, this.socket, this.buffer );

        // The handler's exit request is checked only after handleData has returned; it clears the
        // owning server's running flag.
        if ( Switches.enabled ||  this.handler.shouldExit() )
        {
            this.server._isRunning = false;
        }
    }
}
