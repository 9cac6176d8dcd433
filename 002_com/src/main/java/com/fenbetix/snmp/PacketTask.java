package com.fenbetix.snmp;

import java.net.InetAddress;

import com.fenbetix.util.Logger2;

/**
  * TrapReceiver thread to process the SNMP packet.
  */
class PacketTask implements Runnable
{
  byte[] _bytes; //original message bytes
  int _length; //original message length
  InetAddress _address; //source address of the packet
  int _port; //source port of the packet
  boolean _toExecute; //whether should execute the task at once or put it into the queue

  public PacketTask(TrapReceiver receiver, byte[] bytes, int length, InetAddress address, int port)
  {
    this.receiver = receiver;
    _toExecute = false;
    _bytes = bytes;
    _length = length;
    _address = address;
    _port = port;
  }

  public void run()
  {
    // With a pool of more than one thread, the first run only hands this task to the pool, and the
    // pooled run does the processing. Otherwise the packet is processed on the calling thread.
    if (receiver._pooledExecutor.getMaximumPoolSize() > 1 && !_toExecute)
    {
      // This is set before submitting so that the pooled run takes the processing branch instead
      // of submitting itself again.
      _toExecute = true;
      try
      {
        receiver._pooledExecutor.execute(this);
      }
      catch (Exception e)
      {
        // the packet is dropped if it cannot be handed to the pool
      }
    }
    else
    {
      // At level 0 the raw packet bytes are hex-dumped before processing.
      int logLevel = Logger2.getLevelInt();
      if (logLevel == 0) {
        Logger2.hexDump(_bytes);
      }
      receiver.process(_bytes, _length, _address, _port, new ReplyChannel(
          receiver._socket));
    }
  }

  final TrapReceiver receiver;
}
