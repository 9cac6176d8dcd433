/*
 * Re-runs TrapSelector's trap filter when the Traps Only button's showing state changes, so the
 * agent tree gets the right model once the browser appears. It holds the same one-element model
 * arrays as the button's action listener, so both paths reuse one cached full model and one trap
 * model.
 */
package com.fenbetix.traps;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JToggleButton;
import javax.swing.tree.DefaultTreeModel;

class TrapFilterListener implements HierarchyListener
{
    final JToggleButton trapsOnlyButton;
    final DefaultTreeModel[] fullTreeModel;
    final TrapTreeModel[] trapTreeModel;
    final TrapSelector trapSelector;

    TrapFilterListener(TrapSelector trapSelector, JToggleButton trapsOnlyButton, DefaultTreeModel[] fullTreeModel, TrapTreeModel[] trapTreeModel)
    {
        this.trapSelector = trapSelector;
        this.trapsOnlyButton = trapsOnlyButton;
        this.fullTreeModel = fullTreeModel;
        this.trapTreeModel = trapTreeModel;
    }
    
    public void hierarchyChanged(HierarchyEvent e)
    {
        int[] marker = TrapSelector.getMarker();
        // Only SHOWING_CHANGED counts; other hierarchy changes such as reparenting are ignored.
        boolean shouldUpdate = (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0;
        if(marker != null)
        {
            if(!shouldUpdate)
            {
                return;
            }

            JToggleButton trapsOnlyButton = this.trapsOnlyButton;
            if(marker == null)
            {               
                TrapSelector.updateTrapFilter(trapsOnlyButton, fullTreeModel, trapTreeModel);
                return;
            }
            // SHOWING_CHANGED fires on both showing and hiding, so this recheck filters only when
            // the button has become visible.
            shouldUpdate = trapsOnlyButton.isShowing();
        }
        if(!shouldUpdate) return;
        
        TrapSelector.updateTrapFilter(trapsOnlyButton, fullTreeModel, trapTreeModel);
    }
}
