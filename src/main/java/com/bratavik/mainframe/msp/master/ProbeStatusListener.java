package com.bratavik.mainframe.msp.master;

import com.bratavik.common.util.callback.DefaultListener;
import com.bratavik.mainframe.Startup;

/**
 * Listener of the master's global callback client ("ProbeStatusListener"): a probe connected,
 * went away or was removed, so the client's list of probes is read from the server again.
 */
public class ProbeStatusListener extends DefaultListener {

    public ProbeStatusListener() {
        super("ProbeStatusListener");
    }

    public void notify(Object probe) {
        Startup.setAllProbes();
    }
}
