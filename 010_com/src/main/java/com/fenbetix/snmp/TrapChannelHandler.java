/*
 * Reassembles SNMP messages from a byte stream that may split or join them, and passes each
 * complete message to the trap receiver along with the sender's address and port. Bytes left over
 * after a read are kept in fields until the next read, so each handler instance carries state for
 * the stream it reads. Each read prepends the kept bytes, then decodes headers in a loop. Every
 * complete message is handed on, and a partial tail is stored to wait for more data.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.InetAddress;
import java.net.InetSocketAddress;

class TrapChannelHandler extends ChannelInboundHandlerAdapter {

    TrapReceiver _trapd;
    int _incompleteLength = 0;
    byte[] _incomplete;

    public TrapChannelHandler(TrapReceiver trapd) {
        _trapd = trapd;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
    }

    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        ByteBuf buf = (ByteBuf) msg;
        try {
            // The array holds the kept bytes first and then every readable byte of the new buffer.
            byte[] bytes = new byte[buf.readableBytes() + _incompleteLength];
            int pos = _incompleteLength>0?_incompleteLength:0;
            if(_incompleteLength>0) {
                System.arraycopy(_incomplete, 0, bytes, 0, _incompleteLength);
            }
            // the new data follows the bytes kept from the previous read
            for (int i=pos;i<bytes.length;i++) {
                bytes[i] = buf.readByte();
            }
            // The buffer is fully copied at this point, so the handler releases it itself.
            buf.release();
            boolean more;
            do {
                more = false;
                int totalLength = bytes.length;

                // check whether the buffer holds a complete message
                SnmpDecoder decoder = new SnmpDecoder(bytes,totalLength);
                int length = decoder.decodeHeader();
                int headerLength = decoder.getHeaderLength();
                // The decoder returns the content length, and the header length is added to it.
                // With 50 bytes buffered, a 2-byte header and a length of 40, the message is 42
                // bytes, so 8 bytes are kept and the loop runs again. With only 30 bytes, all of
                // them are kept.
                if(bytes.length>= headerLength+ length) {
                    totalLength = length+ headerLength;
                    if(bytes.length> totalLength) {
                        // keep the bytes after the message; they are decoded next
                        _incomplete = new byte[bytes.length-totalLength];
                        _incompleteLength = _incomplete.length;
                        System.arraycopy(bytes, totalLength, _incomplete, 0, bytes.length-totalLength);
                        more = true;
                    }
                    else {
                        _incompleteLength = 0;
                    }
                }
                else {// message not complete yet
                    // The whole buffer, including bytes kept from earlier reads, waits here, and
                    // the next read appends to it.
                    _incomplete = bytes;
                    _incompleteLength = bytes.length;
                    return;
                }
                InetSocketAddress socketAddress = (InetSocketAddress) ctx.channel().remoteAddress();
                InetAddress addr = socketAddress.getAddress();
                int port = socketAddress.getPort();
                ChannelResponder channelResponder = new ChannelResponder(ctx);
                // The receiver gets the full array with the message length, so only the first
                // totalLength bytes belong to this message.
                _trapd.process(bytes,totalLength,addr,port,channelResponder);
                // When more is true, the next pass decodes the bytes that followed this message.
                bytes = _incomplete;
            } while (more);
        } catch (Exception ex) {
            System.out.println("Error: " + ex);
            ex.printStackTrace();
            Logger2.error(ex);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        ctx.close();
    }
}
