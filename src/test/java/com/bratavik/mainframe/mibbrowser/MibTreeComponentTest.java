package com.bratavik.mainframe.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.mainframe.Startup;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The console's MIB tab: the tree and the tip, built after a pause, appear in the shown panel.
 */
class MibTreeComponentTest {

    @Test
    void treeAppearsInTheShownPanel() throws Exception {
        JFrame frame = new JFrame();
        Startup.setFrame(frame);
        MibTreeComponent[] mib = new MibTreeComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            mib[0] = new MibTreeComponent();
            frame.add(mib[0]);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
        for (int i = 0; i < 200 && mib[0].getComponentCount() == 0; i++) {
            Thread.sleep(100);
        }
        // The layout the additions ask for runs on the event thread after them.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        int[] width = new int[1];
        SwingUtilities.invokeAndWait(() -> width[0] = mib[0].getComponent(0).getWidth());
        SwingUtilities.invokeAndWait(frame::dispose);
        Startup.setFrame(null);
        assertTrue(width[0] > 0, "the tree's split pane is laid out");
    }
}
