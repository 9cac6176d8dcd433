package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.GraphID;
import com.bratavik.mainframe.ComponentUtils;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.login.LoginMBeanInvoker;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.openide.util.NbBundle;

/**
 * An entry of GraphViewAction's menu: opens the graph it names in a view, or brings its opened
 * view to the front. A user who is not an administrator must have been granted the view.
 */
public class OpenGraphViewAction extends AbstractAction {

    private final GraphID graphID;

    public OpenGraphViewAction(String name, GraphID graphID) {
        super(name);
        this.graphID = graphID;
    }

    public void actionPerformed(ActionEvent e) {
        if (!Startup.isUserAdmin() && !Boolean.TRUE.equals(LoginMBeanInvoker.hasGraphView(graphID))) {
            JOptionPane.showMessageDialog(Startup.getFrame(),
                    NbBundle.getMessage(OpenGraphViewAction.class, "msg_view_not_granted"));
            return;
        }
        ComponentUtils.openGraphWithoutCheck(null, graphID);
    }

    public JMenuItem getMenuPresenter() {
        return new JMenuItem(this);
    }
}
