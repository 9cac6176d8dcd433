// Stand-in for org.netbeans.modules.openide.util.AWTBridge of the old NetBeans openide util module
// (not in the NetBeans artifacts on Maven Central): builds Swing presenters for actions.
package org.netbeans.modules.openide.util;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.awt.Actions;
import org.openide.util.Lookup;

/** Makes menu items that follow an action's name, icon, mnemonic and enabled state. */
public abstract class AWTBridge {

    /** The bridge registered in the default lookup, or a plain one. */
    public static AWTBridge getDefault() {
        AWTBridge bridge = Lookup.getDefault().lookup(AWTBridge.class);
        return bridge != null ? bridge : new Default();
    }

    /** A menu item connected to the action. */
    public abstract JMenuItem createMenuPresenter(Action action);

    private static final class Default extends AWTBridge {
        public JMenuItem createMenuPresenter(Action action) {
            JMenuItem item = new JMenuItem();
            Actions.connect(item, action, false);
            return item;
        }
    }
}
