/*
 * Forward button of the view history, mirroring ToBackAction. ToBackAction passes it the view left
 * on each back step through pushFrontGraphID. actionPerformed pops the newest entry, reopens or
 * loads that view, and returns the view being left to ToBackAction. The stack is static and so
 * shared by all instances, and the action is enabled only while it has entries.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.mainframe.ComponentUtils;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.ViewComponent;
import com.bratavik.mainframe.ViewID;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.util.HistoryStack;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * Navigates forward to the next view in the history.
 */
public final class ToFrontAction extends SystemAction {
    
    private static HistoryStack history = new HistoryStack(10);
    
    @Override
    public String getName() {
        return localize("actions_tofront");
    }
    
    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    @Override
    protected String iconResource() {
        return SwingUtil.getImageAbsoluteFileName("actions/tofront.gif");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // do nothing if history empty
        if (!history.isEmpty()) {
            
            // push current as back
            ViewComponent current = ConsoleComponent.getInstance().getCurrentComponent();
            ViewID currentID = current.getViewID();
            // open the front
            ViewID viewID = (ViewID) history.pop();
            String viewComponentID = viewID.getComponentID();
            GraphID gid = viewID.getGraphID();
            ViewComponent component = ComponentUtils.getOpenedViewComponent(viewComponentID);
            if (component == null) {
                NetworkGraphModel model = GraphLoader.loadModel(gid, false);
                // A graph that cannot be loaded drops the whole forward history and ends the step
                // without switching views.
                if (model == null) {
                    history.clear();
                    return;
                }
                component = new ViewComponent(model);
                ConsoleComponent.getInstance().updateStatus();
            }
            if (!component.getGraph().getGraphID().equals(gid)) {
                component.loadGraph(gid, false);
            }
            component.open();
            component.requestActive();
            // push current view id to back
            ToBackAction backAction = SystemAction.get(ToBackAction.class);
            // Goes through pushBackGraphID rather than the back stack itself, so that method's
            // duplicate and navigating checks apply.
            backAction.pushBackGraphID(currentID);
        }
        if (history.isEmpty()) {
            setEnabled(false);
        }
    }
    
    @Override
    protected void initialize() {
        super.initialize();
        setEnabled(!history.isEmpty());
    }
    
    public void pushFrontGraphID(Object graphID) {
        // With a non-empty stack, the id is added only when both it and the top are ViewIDs and
        // differ; the method then returns unless FindNodeAction.breakLoops is set, in which case
        // the push below also runs.
        if (!history.isEmpty()) {
            Object lastBack = history.peek();
            if ((lastBack instanceof ViewID) && (graphID instanceof ViewID)) {
                if (!lastBack.equals(graphID)) {
                    pushHistory(graphID);
                }
            }
            if (!FindNodeAction.breakLoops) {
                return;
            }
        }
        pushHistory(graphID);
    }
    
    private void pushHistory(Object o) {
        history.push(o);
        setEnabled(true);
    }
    
    private static String localize(String key) {
        return NbBundle.getMessage(ToFrontAction.class, key);
    }

    /**
     * Called by ToBackAction.updateBackAction when the forward history must be discarded.
     */
    public void clearFront() {
        history.clear();
        setEnabled(false);
    }
}
