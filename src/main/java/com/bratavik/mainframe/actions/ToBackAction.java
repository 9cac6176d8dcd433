/*
 * Back button of a view history it shares with ToFrontAction. Each view the user leaves is pushed
 * onto a static HistoryStack through pushBackGraphID. actionPerformed pops the newest entry,
 * reopens or loads that view, and gives the view being left to ToFrontAction so that forward
 * navigation can return to it. The action is enabled only while the stack has entries.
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
 * Navigates back to the previously shown view.
 */
public final class ToBackAction extends SystemAction {
    
    /**
     * Static, so every instance of this action shares one back history; the stack is built with a
     * size argument of 10.
     */
    private static HistoryStack history = new HistoryStack(10);
    private boolean navigating = false;
    
    @Override
    public String getName() {
        return localize("actions_toback");
    }
    
    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    @Override
    protected String iconResource() {
        return SwingUtil.getImageAbsoluteFileName("actions/toback.gif");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Example: after visiting A, then B, then C the stack holds A and B; Back pops B, opens it
        // and passes C to the forward history.
        if (!history.isEmpty()) {
            navigating = true;
            // push current as front
            ViewComponent current = ConsoleComponent.getInstance().getCurrentComponent();
            ViewID currentID = current.getViewID();
            Object entry = history.pop();
            // open the back
            ViewID viewID = null;
            String viewComponentID = null;
            GraphID gid = null;
            if (entry instanceof ViewID) {
                viewID = (ViewID) entry;
                viewComponentID = viewID.getComponentID();
                gid = viewID.getGraphID();
            }
            // A view that is already open with the same component id is reused; only when none is
            // open is the graph model loaded and a new view built.
            ViewComponent component = ComponentUtils.getOpenedViewComponent(viewComponentID);
            if (component == null && gid != null) {
                NetworkGraphModel model = GraphLoader.loadModel(gid, false);
                // If the stored graph can no longer be loaded, the whole back history is dropped
                // and the action stops without switching views.
                if (model == null) {
                    history.clear();
                    navigating = false;
                    return;
                }
                component = new ViewComponent(model);
                ConsoleComponent.getInstance().updateStatus();
            }
            // A reused view may now show another graph, so the wanted graph is loaded into it.
            if (!component.getGraph().getGraphID().equals(gid)) {
                component.loadGraph(gid, false);
            }
            component.open();
            component.requestActive();
            // push current view id to front
            ToFrontAction toFrontAction = SystemAction.get(ToFrontAction.class);
            toFrontAction.pushFrontGraphID(currentID);
        }
        if (history.isEmpty()) {
            setEnabled(false);
        }
        navigating = false;
    }
    
    @Override
    protected void initialize() {
        super.initialize();
        setEnabled(!history.isEmpty());
    }
    
    public void pushBackGraphID(Object graphID) {
        boolean breakLoops = FindNodeAction.breakLoops;
        // navigating is true while actionPerformed switches views, so a push made then is ignored;
        // because the flag is reset at the end, only the first such push is dropped.
        if (!navigating) {
            if (!history.isEmpty()) {
                Object lastBack = history.peek();
                // Consecutive duplicates are skipped: when the top and the new entry are equal
                // ViewIDs nothing is pushed, while an entry that is not a ViewID is pushed.
                if ((lastBack instanceof ViewID) && (graphID instanceof ViewID)) {
                    if (!lastBack.equals(graphID)) {
                        pushHistory(graphID);
                        if (breakLoops) {
                            pushHistory(graphID);
                        }
                    }
                } else {
                    pushHistory(graphID);
                }
                if (breakLoops) {
                    pushHistory(graphID);
                }
                
            } else {
                pushHistory(graphID);
            }
        }
        navigating = false;
    }
    
    public void updateBackAction(ViewID viewID) {
        // update back
        pushBackGraphID(viewID);
    }
    
    /**
     * Passing true empties the forward history before the back push.
     */
    public void updateBackAction(ViewID viewID, boolean clearFront) {
        if (clearFront) {
            // clear front
            ToFrontAction toFrontAction = SystemAction.get(ToFrontAction.class);
            toFrontAction.clearFront();
        }
        // update back
        updateBackAction(viewID);
    }
    
    private void pushHistory(Object o) {
        history.push(o);
        setEnabled(true);
    }
    
    private static String localize(String key) {
        return NbBundle.getMessage(ToBackAction.class, key);
    }

    public void clearBack() {
        history.clear();
        setEnabled(false);
    }
}
