package com.fenbetix.transport;

/**
 * Factory of transport layer.
 */
public class TransportLayerFactory {
    /**
     * IPX is declared but has no transport; passing it throws.
     */
    public static final int TCP = 0;
    public static final int IP = 1;
    public static final int IPX = 2;
    
    private TransportLayerFactory(){}
    /** 
     * Returns a new transport layer object according to incoming type. 
     * 
     * @param type Type of the transport layer
     * @return The transport layer object. 
     */
    public static TransportLayer newTransportLayer(int type){
        if (type == TCP){
            return new SocketConnection();
        } else if (type == IP){
            return new UdpSocketConnection();
        }
        // Any type other than TCP or IP ends up here.
        throw new UnsupportedOperationException("No such transport layer!");    
    }    
}
