/*
 * Replays stored traps to a single client: for each trap the store hands it, it builds a record
 * with the stored time and writes a TrapMessage straight to the owning handler's writer.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapRecord;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.app.mibbrowser.trapdb.TrapHandler;
import com.fenbetix.snmp.BuildFlags;

class TrapForwarder implements TrapHandler
{
    final ClientHandler owner;

    TrapForwarder(ClientHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleTrap(BuildFlags req, long time)
    {
        TrapRecord rec = new TrapRecord(req);
        rec.setTime(time);
        rec.setIpAddress(TrapTableModel.getIpAddress(req));
        ClientHandler.getSender(owner).send(new TrapMessage(rec));
    }
}
