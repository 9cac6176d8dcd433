package com.fenbetix.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The trap picker a host program opens: the trap picked in its MIB tree is what the host gets back.
 */
class TrapSelectionDialogTest
{
    @Test
    void hostGetsTheOidOfThePickedTrap() throws Exception
    {
        JFrame host = new JFrame("Host");
        TrapSelectionDialog picker = new TrapSelectionDialog();
        Thread user = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(200);
                    boolean[] done = {false};
                    SwingUtilities.invokeAndWait(() -> done[0] = pick("warmStart"));
                    if (done[0]) return;
                } catch (Exception e) {
                    // the tree was still being filled while it was expanded: look again
                }
            }
            // the trap was not found: close the picker so the test fails instead of waiting
            SwingUtilities.invokeLater(() -> {
                for (Window w : Window.getWindows()) if (w instanceof JDialog) w.dispose();
            });
        });
        user.start();
        SwingUtilities.invokeAndWait(() -> picker.openForTrapSelection(host));
        user.join();
        host.dispose();
        assertTrue(picker.isOK());
        assertEquals(".1.3.6.1.6.3.1.1.5.2", picker.getOID());
    }

    /** Selects the named node in the open dialog's tree and presses its Ok button. */
    private static boolean pick(String node)
    {
        for (Window w : Window.getWindows()) {
            if (!(w instanceof JDialog) || !w.isShowing()) continue;
            for (JTree tree : find(w, JTree.class, new ArrayList<>())) {
                for (int r = 0; r < tree.getRowCount(); r++) {
                    if (String.valueOf(tree.getPathForRow(r).getLastPathComponent()).startsWith(node)) {
                        tree.setSelectionRow(r);
                        for (AbstractButton b : find(w, AbstractButton.class, new ArrayList<>()))
                            if ("Ok".equals(b.getText())) {
                                SwingUtilities.invokeLater(b::doClick);
                                return true;
                            }
                    }
                    tree.expandRow(r);
                }
            }
        }
        return false;
    }

    private static <T> List<T> find(Container c, Class<T> type, List<T> found)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) find((Container) child, type, found);
        }
        return found;
    }
}
