package com.bratavik.mainframe.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.Host;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A node's "system" action: the MIB browser dialog it opens asks the node's agent.
 */
class SystemNodeActionTest {

    /** The browser gets the node's stored read community and port, not public and 161. */
    @Test
    void browserAsksWithTheNodesCommunityAndPort() throws Exception {
        Host host = new Host();
        host.addInterface(new EthernetInterface(host, "127.0.0.1"));
        host.setReadCommunity(new ReadCommunity("127.0.0.1", "private2", 1, null, 16161));
        SwingUtilities.invokeLater(() -> new SystemNodeAction(host).actionPerformed(null));
        JDialog browser = showingDialog();
        assertEquals("127.0.0.1", MainFrame.getAddress());
        assertEquals("private2", MainFrame.getCommunity());
        assertEquals("16161", MainFrame.getPort());
        SwingUtilities.invokeAndWait(browser::dispose);
        // the query that follows ends at the licence message
        SwingUtilities.invokeAndWait(showingDialog()::dispose);
    }

    private static JDialog showingDialog() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog shown");
    }
}
