/*
 * Netty inbound handler that splits a stream of bytes into ASN.1-framed messages. Each complete
 * message goes to the TrapListener along with the sender's address and a reply sender bound to the
 * channel. Bytes left after the last full message are kept in _incomplete between reads and put in
 * front of the next buffer. Any exception discards the kept bytes. exceptionCaught closes the
 * channel.
 */
package com.fenbetix.snmp;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import com.fenbetix.snmp.agent.ChannelPacketSender;
import com.fenbetix.util.Logger2;

import java.net.InetAddress;
import java.net.InetSocketAddress;

class TrapChannelHandler extends ChannelInboundHandlerAdapter {
	int _incompleteLength = 0;
	byte[] _incomplete;
	TrapListener _trapd;

	public TrapChannelHandler(TrapListener trapd) {
		_trapd = trapd;
	}

	@Override
	public void handlerAdded(ChannelHandlerContext ctx) {

	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) {
		ByteBuf buf = ( ByteBuf ) msg;
		int pos;
		try {
			// Carried bytes plus new ones; for example, 10 kept and 40 arriving make 50.
			int bytes = buf.readableBytes() + _incompleteLength;

			byte[] data = new byte[bytes];
			pos = 0;
			if (_incompleteLength > 0) {
				System.arraycopy(_incomplete, 0, data, 0, _incompleteLength);
				pos = _incompleteLength;
			}
			for (int i = pos; i < bytes; i++) {
				data[i] = buf.readByte();
			}

			// The buffer is released once copied, so it is not passed further down the pipeline.
			buf.release();

			while (bytes > 0) {

			AsnDecoder dec = new AsnDecoder(data, bytes);
			int vl;
			try {
				// decodeHeader returns the value length; getLength then gives the header length.
				vl = dec.decodeHeader();
			} catch (AsnException e) {
				// A later pass may hold only part of the next header; it stays kept for the next read.
				if (data == _incomplete) return;
				throw e;
			}
			int hl = dec.getLength();
			// For example, a 2-byte header with a 48-byte value gives a 50-byte message.
			int tl = hl + vl;
			// A tl below hl means the value length was negative or overflowed the int.
			if (hl <= 0 || tl < hl) {
				throw new IllegalArgumentException("Invalid message length: " + tl);
			}
			// Every complete message in the buffer is processed in turn; a trailing partial message
			// waits until the next read arrives.
			if (bytes >= tl) {
				if (bytes > tl) {
					// Keep the bytes after this message for the next pass
					_incomplete = new byte[bytes - tl];
					_incompleteLength = _incomplete.length;
					System.arraycopy(data, tl, _incomplete, 0, bytes - tl);
					// Trimming bytes makes process see only this message, even though data is
					// longer.
					bytes = tl;
				} else {
					_incompleteLength = 0;
				}
			} else {
				// The whole partial message is kept, and the loop waits for the next read.
				_incomplete = data;
				_incompleteLength = bytes;
				return;
			}
			InetSocketAddress senderAddress = ( InetSocketAddress ) ctx.channel().remoteAddress();
			InetAddress senderInetAddress = senderAddress.getAddress();
			int port = senderAddress.getPort();

			ChannelPacketSender reply = new ChannelPacketSender(ctx);

			_trapd.process(data, bytes, senderInetAddress, port, reply);
			// The loop continues on the leftover bytes; after an exact fit, bytes is 0 and the
			// loop ends.
			data = _incomplete;
			bytes = _incompleteLength;
			}
		} catch (Exception e) {
			// Clearing the state makes the next read start from a fresh message boundary.
			_incomplete = null;
			_incompleteLength = 0;
			System.out.println("Error: " + e);
			e.printStackTrace();
			Logger2.error(e);
		}

	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		cause.printStackTrace();
		ctx.close();
	}
}
