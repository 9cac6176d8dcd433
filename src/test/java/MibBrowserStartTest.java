import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

/**
 * The start opens the main window with its menus and the MIBs of the default settings in the tree
 * (runs under Xvfb).
 */
class MibBrowserStartTest
{
    @Test
    void opensTheMainWindowWithMenusAndALoadedMib() throws Exception
    {
        MibBrowser.main(new String[0]);
        JFrame frame = null;
        JTree tree = null;
        for (int i = 0; i < 300 && (frame == null || tree == null || !hasNode(tree, "RFC1213-MIB")); i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames())
                if (f instanceof JFrame && f.isShowing() && ((JFrame) f).getJMenuBar() != null) {
                    frame = (JFrame) f;
                    tree = find(frame.getContentPane(), JTree.class);
                }
        }
        assertNotNull(frame, "no main window");
        JMenuBar bar = frame.getJMenuBar();
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i) != null)
                menus.add(bar.getMenu(i).getText());
        assertEquals(List.of("File", "Edit", "Operations", "Tools", "Bookmarks", "Polls", "Expressions", "Help"), menus);
        assertNotNull(tree, "no MIB tree");
        assertTrue(hasNode(tree, "RFC1213-MIB"), "RFC1213-MIB not in the tree");
        JFrame shown = frame;
        SwingUtilities.invokeAndWait(shown::dispose);
    }

    static boolean hasNode(JTree tree, String name)
    {
        if (tree == null)
            return false;
        TreeModel m = tree.getModel();
        return hasNode(m, m.getRoot(), name, 0);
    }

    static boolean hasNode(TreeModel m, Object node, String name, int depth)
    {
        if (String.valueOf(node).startsWith(name))
            return true;
        if (depth > 12)
            return false;
        for (int i = 0; i < m.getChildCount(node); i++)
            if (hasNode(m, m.getChild(node, i), name, depth + 1))
                return true;
        return false;
    }

    static <T> T find(Container c, Class<T> type)
    {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }
}
