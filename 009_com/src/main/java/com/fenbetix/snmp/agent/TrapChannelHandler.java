/*
 * Splits the bytes arriving on one stream connection into whole BER-encoded messages and hands
 * each one to the TrapReceiver. Bytes that do not yet form a complete message are kept in
 * _incomplete between reads, so the handler holds per-connection state.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.InetAddress;
import java.net.InetSocketAddress;

class TrapChannelHandler extends ChannelInboundHandlerAdapter
{

    public TrapChannelHandler(TrapReceiver session) {
        _trapd = session;
    }

    public void handlerAdded(ChannelHandlerContext ctx) {
    }

    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        ByteBuf buf = (ByteBuf) msg;
        try {
            // Leftover bytes from earlier reads go first, followed by everything readable in this
            // buffer.
            int len = buf.readableBytes() + _incompleteLength;
            byte bytes[] = new byte[len];
            if (_incompleteLength > 0) {
                System.arraycopy(_incomplete, 0, bytes, 0, _incompleteLength);
            }
            for (int i = _incompleteLength; i < len; i++) {
                bytes[i] = buf.readByte();
            }
            buf.release();

            BerDecoder decoder = new BerDecoder(bytes, len);
            int seqLen = decoder.decodeHeader();

            // Check for message fuhnkiness...
            int headerLen = decoder.getOffset();
            // Rejects negative lengths, a header longer than the data, and lengths whose sum with
            // the header would overflow int; the buffered bytes are discarded and the exception is
            // logged by the catch below, leaving the channel open.
            if (seqLen < 0 || headerLen < 0 || headerLen > len || seqLen > Integer.MAX_VALUE - headerLen) {
                _incomplete = null;
                _incompleteLength = 0;
                throw new IllegalStateException("Invalid message length: " + seqLen);
            }
            seqLen = seqLen+headerLen;
            // Example: 10 bytes with a 2-byte header announcing 5 content bytes give seqLen 7, so
            // 3 trailing bytes are kept for the next message and only the first 7 are processed.
            if (len < seqLen) {
                _incomplete = bytes;
                _incompleteLength = len;
                return;
            }
            else if (len > seqLen) {
                _incomplete = new byte[len-seqLen];
                _incompleteLength = _incomplete.length;
                System.arraycopy(bytes, seqLen, _incomplete, 0, len-seqLen);
                len = seqLen;
            }
            else {
                _incompleteLength = 0;
            }
            InetSocketAddress sourceAddress = (InetSocketAddress) ctx.channel().remoteAddress();
            InetAddress thisHost = sourceAddress.getAddress();
            int thisPort = sourceAddress.getPort();
            ChannelPacketSender s = new ChannelPacketSender(ctx);
            _trapd.process(bytes, len, thisHost, thisPort, s);
            if (_incompleteLength > 0) {
                // Re-enters with an empty buffer so the kept bytes are framed at once instead of
                // waiting for the next read.
                channelRead(ctx, Unpooled.EMPTY_BUFFER);
            }
        }
        catch (Exception e) {
            System.out.println("Error: "+e);
            e.printStackTrace();
            Logger2.error(e);
        }
    }

    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        // Close the connection when an exception is raised.
        ctx.close();
    }

    byte[] _incomplete;
    int _incompleteLength = 0;
    TrapReceiver _trapd;
}
