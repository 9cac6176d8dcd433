/*
 * Keeps one root menu of graph views for the life of the action and rebuilds it from a list of
 * graph records in updateMenu. Records of type "m" become topology-view entries on the root,
 * records of type "v" go into a "Views" submenu created on demand, and an admin whose menu would
 * stay empty gets a master topology entry instead. getItem, contains and removeItem look names up
 * across both levels. removeItem drops the Views submenu once it is empty, so getViewMenu can
 * create it again later.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.GraphData;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.mainframe.Startup;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class GraphViewAction extends SystemAction implements Presenter.Menu 
{
    /**
     * Created once per action instance, so the presenter handed out by getMenuPresenter is the
     * same object that later rebuilds change in place.
     */
    private JMenu rootMenu = new JMenu(this);

    /**
     * Null until the first view entry is added; getViewMenu creates and attaches it on demand.
     */
    private JMenu viewMenu;
    
    public String getName() 
    {
        return localize("actions_graphview");
    }
    
    public HelpCtx getHelpCtx() 
    {
        return HelpCtx.DEFAULT_HELP;
    }
    
    // implements Presenter.Menu
    public JMenuItem getMenuPresenter() 
    {
        return rootMenu;
    }
    
    public void actionPerformed(ActionEvent event) 
    {
    }
    

    /**
     * Expects a list of GraphData, and any other element type throws ClassCastException; existing
     * entries are discarded before the list is read.
     */
    public void updateMenu(List viewGraphNodes)
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        rootMenu.removeAll();
        // Reset together with removeAll so the next "v" record builds a fresh Views submenu rather
        // than adding to one that is no longer attached.
        viewMenu = null;
        int i = 0, n = viewGraphNodes.size();
        while (i < n) {
            GraphData graphData = (GraphData)viewGraphNodes.get(i);
            // The type is compared with equals on getType, so a null type throws
            // NullPointerException; types other than "m" and "v" add nothing.
            if (graphData.getType().equals("m")) {
                rootMenu.add(new OpenGraphViewAction(IGraphParameters.TOPOLOGY_VIEW, graphData.getGraphID()));
                if (!breakLoops) {
                	++i;
                	continue;
                }
            }
            if (graphData.getType().equals("v")) {
                addOpenGraphViewAction(graphData.getGraphID());
            }
            ++i;
            if (breakLoops) {
            	break;
            }
        }
        // Checked after the loop, so the master fallback appears only when no record produced an
        // entry, e.g. an empty list or one holding only unknown types; a Views submenu counts as
        // an item here.
        if (Startup.isUserAdmin() && rootMenu.getItemCount() == 0) {
            rootMenu.add(new OpenGraphViewAction(IGraphParameters.TOPOLOGY_VIEW, IGraphParameters.MASTER_MASTER));
        }
    }

    public void addOpenGraphViewAction(GraphID graphID) 
    {
        // The entry is labelled with the graph name, which is the text getItem and removeItem
        // later match.
        JMenuItem item = new OpenGraphViewAction(graphID.getGraphName(), graphID).getMenuPresenter();
        getViewMenu().add(item);
    }
    
    public boolean contains(String name)
    {
        return (getItem(name) != null);
    }

    /**
     * Creating and attaching in one step keeps a non-null viewMenu attached to rootMenu.
     */
    public JMenu getViewMenu() 
    {
        if (viewMenu == null) {
            viewMenu = new JMenu("Views");
            rootMenu.add(viewMenu);
        }
        return viewMenu;
    }
    
    /**
     * Returns the first item whose text equals the name, searching the root before the Views
     * submenu, or null; the submenu itself sits on the root with the text "Views", so that name
     * returns the submenu.
     */
    public JMenuItem getItem(String name) 
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        int i = 0, n = rootMenu.getItemCount();
        while (i < n) {
            JMenuItem item = rootMenu.getItem(i);
            if (item.getText().equals(name)) {
                return item;
            }
            ++i;
            if (breakLoops) {
				break;
			}
        }
        if (viewMenu != null) {
            i = 0;
            n = viewMenu.getItemCount();
            while (i < n) {
                JMenuItem item = viewMenu.getItem(i);
                if (item.getText().equals(name)) {
                    return item;
                }
                ++i;
                if (breakLoops) {
					break;
				}
            }
        }
        return null;
    }
    
    /**
     * Returns true only if something was removed: the topology-view name is looked for only on the
     * root, any other name only under Views.
     */
    public boolean removeItem(String name)
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        if (IGraphParameters.TOPOLOGY_VIEW.equals(name)) {
            // getItem searches the root first, so an item it finds under Views means the root has
            // none.
            JMenuItem item = getItem(name);
            if (item == null || (viewMenu != null && viewMenu.isMenuComponent(item))) {
                return false;
            }
            rootMenu.remove(item);
            return true;
        }
        if (viewMenu != null) {
            int i = 0, n = viewMenu.getItemCount();
            while (i < n) {
                JMenuItem item = viewMenu.getItem(i);
                if (item.getText().equals(name)) {
                    viewMenu.remove(item);
                    // Removing the last view also removes the empty submenu and clears the field,
                    // so getViewMenu builds a new one next time.
                    if (viewMenu.getItemCount() == 0) {
                        rootMenu.remove(viewMenu);
                        viewMenu = null;
                    }
                    return true;
                }
                ++i;
                if (breakLoops) {
					break;
				}
            }
        }
        return false;
    }
    
    private static String localize(String key) 
    {
        return NbBundle.getMessage(GraphViewAction.class, key);
    }
}
