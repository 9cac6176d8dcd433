/*
 * Hides the selected vertices of the console's current graph. It builds one attribute map with
 * visibility off, maps the selected vertices to that same map, and passes the cells, the false
 * flag and the per-cell maps to the layout cache's setVisible. The action starts disabled and does
 * not run asynchronously.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.GraphConstants2;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.graph.NetworkGraphLayoutCache;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.GraphLayoutCache;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallbackSystemAction;

public final class HiddenAction extends CallbackSystemAction 
{
    public String getName() 
    {
        return localize("actions_hiddenvertex");
    }
    
    public HelpCtx getHelpCtx() 
    {
        return HelpCtx.DEFAULT_HELP;
    }
    
    protected String iconResource() 
    {
        return SwingUtil.getImageAbsoluteFileName("actions/hidden.gif");
        
    }
    
    public void actionPerformed(ActionEvent event) 
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
        // Cast to NetworkGraphLayoutCache below, so the current graph must use that cache type or
        // a ClassCastException follows.
        GraphLayoutCache cache = graph.getGraphLayoutCache();
        Object[] cells = graph.getSelectionVertices();
        Map hashMap = new Hashtable();
        // shared attribute map that marks every selected cell as hidden
        Hashtable map = new Hashtable();
        boolean visible = false;
        // The same false value goes into the shared map and into the setVisible flag, so the
        // attributes and the flag agree.
        GraphConstants2.setVisible(map, visible);
        int i = 0;
        while (i < cells.length) {
            hashMap.put(cells[i], map);
            ++i;
            if (breakLoops) {
				break;
			}
        }
        ((NetworkGraphLayoutCache)cache).setVisible(cells, visible, hashMap); 
    }
    
    protected void initialize() 
    {
        super.initialize();
        // Starts disabled after the base initialization.
        setEnabled(false);
    }
    
    protected boolean asynchronous() 
    {
        // Returning false makes the action run on the thread that invoked it instead of in the
        // background.
        return false;
    }
    
    private static String localize(String key) 
    {
        return NbBundle.getMessage(HiddenAction.class, key);
    }
}
