/*
 * Queries and acts on the ViewComponent windows currently opened in the NetBeans window system.
 * Every method reads the opened set from the window manager's registry and ignores components of
 * other types. Name lookups compare display names exactly, and openGraphWithoutCheck builds on
 * getOpenedViewComponent so an open view with the graph's name is reused rather than a second one
 * created.
 */
package com.bratavik.mainframe;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.openide.windows.WindowManager;

/**
 * Utilities of ViewComponent.
 *
 */
public final class ComponentUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private ComponentUtils() {
    }

    /**
     * displayName must not be null, since equals is called on it.
     */
    public static boolean isOpened(String displayName) {
        Set opended = WindowManager.getDefault().getRegistry().getOpened();
        for (Iterator itor = opended.iterator(); itor.hasNext();) {
            Object obj = itor.next();
            if (obj instanceof ViewComponent) {
                if (displayName.equals(((ViewComponent) obj).getDisplayName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first match in the registry's iteration order, or null when none matches.
     */
    public static ViewComponent getOpenedViewComponent(String displayName) {
        Set opended = WindowManager.getDefault().getRegistry().getOpened();
        for (Iterator itor = opended.iterator(); itor.hasNext();) {
            Object obj = itor.next();
            if (obj instanceof ViewComponent) {
                ViewComponent viewComponent = (ViewComponent) obj;
                if (displayName.equals(viewComponent.getDisplayName())) {
                    return viewComponent;
                }
            }
        }
        return null;
    }

    public static int getOpenedViewCount() {
        Set opended = WindowManager.getDefault().getRegistry().getOpened();
        int count = 0;
        for (Iterator itor = opended.iterator(); itor.hasNext();) {
            Object obj = itor.next();
            if (obj instanceof ViewComponent) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts only opened views whose isShowing is true, so the result can be lower than
     * getOpenedViewCount.
     */
    public static int getShowViewCount() {
        Set opended = WindowManager.getDefault().getRegistry().getOpened();
        int count = 0;
        for (Iterator itor = opended.iterator(); itor.hasNext();) {
            Object obj = itor.next();
            if (obj instanceof ViewComponent) {
                if (((ViewComponent) obj).isShowing()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Only the first view found gets reloadGraph(true) and all others get false; which view is
     * first depends on the set's iteration order.
     */
    public static void refreshOpenedViews() {
        Set opened = WindowManager.getDefault().getRegistry().getOpened();
        boolean firstTime = true;
        for (Iterator itor = opened.iterator(); itor.hasNext();) {
            Object obj = itor.next();
            if (obj instanceof ViewComponent) {
                ViewComponent viewComponent = (ViewComponent) obj;
                if (firstTime) {
                    viewComponent.reloadGraph(true);
                    firstTime = false;
                } else {
                    viewComponent.reloadGraph(false);
                }
               
            }
        }
    }


    /**
     * Stops at the first ViewComponent found.
     */
    public static boolean noOpenedViews() {
        Set opended = WindowManager.getDefault().getRegistry().getOpened();
        for (Iterator itor = opended.iterator(); itor.hasNext();) {
            Object obj = itor.next();
            if (obj instanceof ViewComponent) {
                return false;
            }
        }
        return true;
    }

    public static void closeAllViewComponents() {
        // Works from an array taken up front, so the loop does not read the registry set while
        // components are being closed.
        Object[] comps = WindowManager.getDefault().getRegistry().getOpened().toArray();
        for (int k = 0; k < comps.length; k++) {
            if (comps[k] instanceof ViewComponent) {
                ((ViewComponent) comps[k]).close();
            }
        }
    }

    /**
     * One graph per opened view, in registry iteration order.
     */
    public static List getOpenedGraphs() {
        List graphs = new ArrayList();
        Set opended = WindowManager.getDefault().getRegistry().getOpened();
        for (Iterator itor = opended.iterator(); itor.hasNext();) {
            Object obj = itor.next();
            if (obj instanceof ViewComponent) {
                graphs.add(((ViewComponent) obj).getGraph());
            }
        }
        return graphs;
    }

    /**
     * Opens the graph of the model in a view, or brings the opened view of that graph to the front,
     * without asking whether the user may see it. A null model is loaded from the graph ID.
     */
    public static ViewComponent openGraphWithoutCheck(NetworkGraphModel model, GraphID id) {
        // An opened view with this graph name is reused as it is, even when a different model is
        // passed. A new view loads the graph by ID and takes the graph name as its display name
        // only when the model is null.
        ViewComponent component = getOpenedViewComponent(id.getGraphName());
        if (component == null) {
            component = new ViewComponent(model);
            if (model == null) {
                component.loadGraph(id, false);
                component.setDisplayName(id.getGraphName());
            }
        }
        component.open();
        component.requestActive();
        return component;
    }

}
