/*
 * Message type 4 tells a client whether trapd has started, as one byte after the common header: in
 * the default mode started is sent as 0 and stopped as 1, otherwise started is 1 and stopped 0.
 */
package com.fenbetix.server;

import java.io.DataOutputStream;
import java.io.IOException;

class TrapdStateMessage extends ProtocolMessage
{
  final ClientHandler clientHandler;
  final boolean trapdStarted;

  TrapdStateMessage(final ClientHandler clientHandler, final boolean trapdStarted)
  {
    this.clientHandler = clientHandler;
    this.trapdStarted = trapdStarted;
  }

  @Override
  public void marshall(final DataOutputStream out) throws IOException
  {
    super.marshall(out);
    // In the default mode the flag is sent inverted.
    out.writeByte(getModeFlag() == 0 ? (trapdStarted ? 0 : 1) : (trapdStarted ? 1 : 0));
    out.flush();
  }

  @Override
  public byte getType()
  {
    return 4;
  }

  @Override
  public String toString()
  {
    return "1byte";
  }
}
