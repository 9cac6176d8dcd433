/*
 * Reassembles SNMP PDUs from inbound Netty buffers and passes each complete one, with the sender's
 * address and port, to TrapReceiver.process. Bytes that do not yet form a whole PDU, or that
 * follow a complete one, are kept in _incomplete and put in front of the next read, so each
 * handler instance carries state between calls.
 */
package com.fenbetix.snmp;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.fenbetix.util.Logger2;

/**
 * Decode the byte buffer from UDP.
 */
class TrapDecoder extends ChannelInboundHandlerAdapter
{

    TrapReceiver _trapd;

    // bytes of an incomplete PDU, kept for the next read
    byte[] _incomplete;
    int _incompleteLength = 0;

    public TrapDecoder(TrapReceiver trapd)
    {
        _trapd = trapd;
    }

    public void handlerAdded(ChannelHandlerContext ctx) {
    }

public void channelRead(ChannelHandlerContext ctx, Object message)
    {
        ByteBuf buf = (ByteBuf) message;
        try {

        int len = 0;
        
        int readableBytes = buf.readableBytes();
        
        // Kept bytes come first, then the new readable bytes; the Netty buffer is released once
        // copied.
        byte[] bb = new byte[readableBytes + _incompleteLength];
        
        if(_incompleteLength > 0)
        {
            System.arraycopy(_incomplete, 0, bb, 0, _incompleteLength);
            len = _incompleteLength;
        }
        
        for(int i = len; i < bb.length; ++i)
        {
            bb[i] = buf.readByte();
        }
        
        buf.release();
        
        readableBytes = bb.length;
        
        SnmpBerDecoder dec = new SnmpBerDecoder(bb, readableBytes);
        
        // The PDU length is header size plus content length from SnmpBerDecoder; with a 2-byte
        // header and 40 content bytes, 42 bytes are needed, so a 30-byte read is kept whole and a
        // 50-byte read leaves 8 bytes for the next call.
        int pduLen = dec.decodeHeader()+dec.getContentLength();
        
        if(pduLen <= 0)
        {
            // malformed length: drop the data and any kept bytes
            _incomplete = null;
            _incompleteLength = 0;
            return;
        }
        
        if(readableBytes < pduLen)
        {
            // incomplete
            _incomplete = bb;
            _incompleteLength = readableBytes;
            return;
        }
        else if(readableBytes > pduLen)
        {
            // more than one PDU:
            // keep the rest in the incomplete buffer
            _incomplete = new byte[readableBytes - pduLen];
            _incompleteLength = _incomplete.length;
            System.arraycopy(bb, pduLen, _incomplete, 0, readableBytes-pduLen);

            readableBytes = pduLen;
        }
        else
        {
            _incompleteLength = 0;
        }

            InetSocketAddress addr=(InetSocketAddress) ctx.channel().remoteAddress();

            InetAddress inetAddr=addr.getAddress();
            
            int port = addr.getPort();
            
            TrapSource trapSrc = new TrapSource(ctx);
            
            // bb may be longer than readableBytes here, so process gets the length and reads only
            // the first PDU.
            _trapd.process(bb, readableBytes, inetAddr, port, trapSrc);

            // the kept bytes may already hold the next PDU
            if(_incompleteLength > 0)
                channelRead(ctx, Unpooled.EMPTY_BUFFER);

        } catch(Exception e)
        {
            System.out.println("Error: " + e);
            e.printStackTrace();
            Logger2.error(e);
        }
    } 

    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Any exception reaching this handler is printed and the channel is closed.
        cause.printStackTrace();
        
        ctx.close();
    }
}
