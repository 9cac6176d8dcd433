/*
 * Relays each trap reported through the TrapHandler callback to one client: the entry is marked
 * with setNoAction(true), wrapped in a TrapMessage and sent through that client's sender.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.timepicker.TrapHandler;

class TrapRelayListener
  implements TrapHandler
{
  final ClientHandler clientHandler;

  TrapRelayListener(ClientHandler clientHandler)
  {
    this.clientHandler = clientHandler;
  }

  @Override
  public void handleTrap(TrapEntry trapEntry, long time)
  {
    trapEntry.setNoAction(true);
    this.clientHandler._sender.send(new TrapMessage(trapEntry));
  }
}
