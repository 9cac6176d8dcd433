package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Reassembles BER messages that Netty delivers split across reads or packed together, then hands
 * each one to the session.
 */
class TrapChannelHandler extends ChannelInboundHandlerAdapter {
  SnmpSession2 _trapd;
  byte[] _incomplete; // Incomplete data not parsed
  int _incompleteLength = 0; // Length of incomplete data in _incomplete array

  public TrapChannelHandler(SnmpSession2 trapd) {
    _trapd = trapd;
  }

  public void handlerAdded(ChannelHandlerContext ctx) {
  }

  // This method is invoked when data is received at server side.
  public void channelRead(ChannelHandlerContext ctx, Object msg) {
    String[] ln_arr = PduBase.getCachedStrings();
    ByteBuf bytes = (ByteBuf) msg;
    try {
      int trapdataLength = bytes.readableBytes();
      // Holds any bytes carried over from the previous read, followed by the bytes from this read.
      byte[] trapData = new byte[trapdataLength + _incompleteLength];

      int idx0 = 0;
      // Create new data array by concatenating the
      // incomplete portion if not empty
      if (ln_arr != null) {
        idx0 = _incompleteLength;
      } else if (_incompleteLength > 0) {
        System.arraycopy(_incomplete, 0, trapData, 0, _incompleteLength);
        idx0 = _incompleteLength;
      }

      int i = idx0;
      for (; i < trapData.length; ++i) {
        trapData[i] = bytes.readByte();
        if (ln_arr != null) break;
      }
      // Free resources
      if (ln_arr == null || i >= trapdataLength) {
        // The ByteBuf is reference-counted, so it is released here once its bytes have been copied
        // out.
        bytes.release();
      }

      // The full message size is the header length plus the content length. For example, a 2-byte
      // header with 40 content bytes gives 42.
      trapdataLength = trapData.length;
      BerDecoder berdecoder = new BerDecoder(trapData, trapdataLength);
      int l = berdecoder.decodeHeader() + berdecoder.getContentLength();

      // We need to handle incomplete data package, because
      // netty doesn't do it automatically.
      if (trapdataLength < l) {
        // Data not complete yet
        _incomplete = trapData;
        // Short message: everything is kept and prepended to the next read, and it is not passed
        // to process yet.
        _incompleteLength = trapdataLength;
        return;
      } else if (ln_arr == null) {
        // datagram is longer than a BER packet?
        if (trapdataLength > l) {
          // Bytes after the first complete message are kept for the next read. For example, 100
          // bytes with l = 42 keeps 58 and passes only 42 on.
          _incomplete = new byte[trapdataLength - l];
          _incompleteLength = _incomplete.length;
          System.arraycopy(trapData, l, _incomplete, 0, trapdataLength - l);
          trapdataLength = l;
        } else {
          // Exact fit, so nothing is carried over.
          _incompleteLength = 0;
        }
      }

      Channel ch = ctx.channel();
      InetSocketAddress socketAddress = (InetSocketAddress) ch.remoteAddress();
      InetAddress address = socketAddress.getAddress();
      int port = socketAddress.getPort();

      ResponseSender sender = new ResponseSender(ctx);
      _trapd.process(trapData, trapdataLength, address, port, sender);
      if (ln_arr == null && _incompleteLength > 0) {
        channelRead(ctx, Unpooled.EMPTY_BUFFER);
      }
    } catch (Exception e) {
      // The error is logged and swallowed, so the channel stays open for later reads.
      System.out.println("Error: " + e);
      e.printStackTrace();
      Logger2.error(e);
    }
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
    cause.printStackTrace();

    // Close the connection when an exception is raised.
    ctx.close();
  }
}
