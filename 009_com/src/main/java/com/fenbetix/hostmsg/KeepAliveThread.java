/*
 * Background thread that writes a fixed command to its session whenever nothing has been sent for
 * the configured number of seconds. It compares the clock with the session's last send time, so
 * any other traffic postpones the keep-alive, and it clears the session's reference to itself
 * before stopping.
 */
package com.fenbetix.hostmsg;

import com.fenbetix.util.Logger2;

import java.io.IOException;

class KeepAliveThread extends Thread {

Session2 _session;
Command _cmd;
int _interval;

KeepAliveThread(Session2 session, Command cmd, int interval) {
    _session = session;
    _cmd = cmd;
    _interval = interval * 1000;
}

@Override
public void run() {
    long waitTime = _interval;
    while (true) {
        try {
            sleep(waitTime);
        } catch (InterruptedException e) {
        }

        long d = System.currentTimeMillis() - _session._lastSendTime;
        if (d < _interval) {
            if (d < 0) {
                d = 0;
            }
            // Sleep only for the remaining gap: with a 30000 ms interval and a last send 12000 ms
            // ago, the next sleep is 18000 ms.
            waitTime = _interval - d; // recalculate
            continue;
        }

        int st = _session.getState();
        if (st == 1) {
            try {
                Logger2.debug("KeepAliveThread send out command:"+_cmd);
                _session.write(_cmd);
            } catch (IOException ex) {
                Logger2.error("KeepAliveThread send failed.", ex);
            }
        } else if (_session.getState() == 3) {
            // state 3 ends the keep-alive thread
            _session._keepAliveThread = null;
            return;
        }
        waitTime = _interval;
    }
}
}
