package com.bratavik.mainframe.update;

import com.bratavik.common.util.callback.DefaultListener;
import com.bratavik.mainframe.Startup;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Listener of the global callback client ("UpdateListener") for the server's software updates:
 * a notification carries the server's message about an applied patch, which is shown to the
 * user (the client takes the patch on its next start).
 */
public class UpdateListener extends DefaultListener {
    public static final UpdateListener INSTANCE = new UpdateListener();

    private UpdateListener() {
        super("UpdateListener");
    }

    public void notify(final Object message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(Startup.getFrame(), String.valueOf(message));
            }
        });
    }
}
