package com.fenbetix.transport;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * This is a simple class wrapping the (communication) data the server receives
 * from the clients.
 */
public class DataPacket implements Serializable {
    /**
     * This is the default buffer capacity: 64 * 1024 = 65536 bytes.
     */
    public static final int DEFAULT_BUF_SIZE = 64 * 1024;
    
    /** 
     * Constructs a <code>DataPacket</code> object with default buffer size. 
     */
    public DataPacket() {
        this(DEFAULT_BUF_SIZE);
    }

    /** 
     * Constructs a <code>DataPacket</code> object with specified buffer
     * size. 
     * 
     * @param size Buffer size. 
     */
    public DataPacket(int size) {
        _data = new byte[size];
        // The length starts at the full capacity until setLength() records how much was actually
        // filled.
        _length = size;
    }
    
    /** 
     * Constructs a <code>DataPacket</code> object with specified data and 
     * data length.
     * 
     * @param data Data to be sent. 
     * @param length Length of the data. 
     */
    public DataPacket(byte[] data, int length) {
        // The array is kept as given, so later writes by the caller show through.
        _data = data;
        _length = length;
    }
    
    /** 
     * Constructs a <code>DataPacket</code> object with specified data.
     * 
     * @param data Data to be sent. 
     */
    public DataPacket(byte[] data) {
        this(data, data.length);
    }
    
    /** 
     * Constructs a <code>DataPacket</code> object with specified String. The 
     * String is converted to a byte array.
     * 
     * @param data Data to be sent.
     */
    public DataPacket(String data) {
        // The bytes use the platform default charset; the length is their count.
        this(data.getBytes());
    }
    
    /** 
     * Sets data length
     * 
     * @param length Length of the data
     */
    public void setLength(int length) {_length = length;}
    
    /** 
     * Gets data length. 
     * 
     * @return The data length 
     */
    public int getLength(){return _length;}
    
    /** 
     * Sets the underlying data. 
     * 
     * @param data The underlying data as a byte array
     */
    public void setData(byte[] data){
        _data = data;
    }
    
    /** 
     * Gets the underlying data.
     * 
     * @return The underlying data. 
     */
    public byte[] getData(){return _data;}
    
    /** 
     * Gets IP address. 
     * 
     * @return The IP address of the client
     */
    public InetAddress getIpAddress() {
        return _ipAddress;
    }
    
   /** 
    * Sets the IP address. 
    * 
    * @param ipAddress IP address of the host 
    */
   public void setIpAddress(InetAddress ipAddress) {
       this._ipAddress = ipAddress;
   }
    
    /** 
     * Data length field. 
     */
    protected int _length; // real length stored
    /** 
     * Data field. 
     */
    protected byte[] _data;
    
    /** 
     * IP address of the host. 
     */
    private InetAddress _ipAddress;
    
    static { 
        // create the shared flag array once, when the class is loaded
        if (isSmart() == null) { setSmart(new int[2]); } 
    }
    /**
     * This has no initializer on purpose. Static code runs in text order, so adding "= null" here
     * would wipe the array created by the block above.
     */
    private static int[] smart;

    public static void setSmart(final int[] _smart) {
        smart = _smart;
    }
    /**
     * This returns the shared array itself, so changes made through it are seen by every caller.
     */
    public static int[] isSmart() {
        return smart;
    }    
}
