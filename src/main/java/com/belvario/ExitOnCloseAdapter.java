/*
 * Exits the JVM with status 0 as soon as the watched window begins closing.
 */
package com.belvario;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseAdapter extends WindowAdapter {

    private final StatusFrame owner;

    ExitOnCloseAdapter(StatusFrame _owner) {

        owner = _owner;
    }

    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }

}
