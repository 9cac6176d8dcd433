/*
 * Builds the Discovery submenu, choosing among three fixed lists by edition and role in the same
 * way as the Configure menu. The standard and MSP-master lists hold the same seven actions in the
 * same order: start, stop and periodic discovery, the last report, topology baseline, topology
 * comparison and the mediation manager. Other MSP installs get only the report, baseline and
 * comparison entries. Separators split the menu into groups before the baseline and the mediation
 * manager entries.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class MenuDiscovery extends SystemAction implements Presenter.Menu 
{
    private static final String label = NbBundle.getMessage(MenuDiscovery.class, "menu_discovery");

    private static final SystemAction[] standardActions = new SystemAction[] {
        SystemAction.get(DiscoveryAction.class),
        SystemAction.get(StopDiscoveryAction.class),
        SystemAction.get(PeriodicalDiscoveryAction.class),
        SystemAction.get(LastDiscoveryReportAction.class),
        SystemAction.get(TopologyBaselineAction.class),
        SystemAction.get(CompareTopologyAction.class),
        SystemAction.get(MediationManagerAction.class)           
    };

    /**
     * Same entries in the same order as standardActions.
     */
    private static final SystemAction[] masterActions = new SystemAction[] {
        SystemAction.get(DiscoveryAction.class),
        SystemAction.get(StopDiscoveryAction.class),
        SystemAction.get(PeriodicalDiscoveryAction.class),
        SystemAction.get(LastDiscoveryReportAction.class),
        SystemAction.get(TopologyBaselineAction.class),
        SystemAction.get(CompareTopologyAction.class),
        SystemAction.get(MediationManagerAction.class)           
    };

    private static final SystemAction[] mspActions = new SystemAction[] {
        SystemAction.get(LastDiscoveryReportAction.class),
        SystemAction.get(TopologyBaselineAction.class),
        SystemAction.get(CompareTopologyAction.class)        
    };

    
    public String getName() 
    {
        return label;
    }

    public HelpCtx getHelpCtx() 
    {
        return HelpCtx.DEFAULT_HELP;
    }
    
    public JMenuItem getMenuPresenter() 
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        JMenu menu = new JMenu(this);
        Action[] actions = selectActions();
        int i = 0, n = actions.length;
        while (i < n) {
            Presenter.Menu menuAction = (Presenter.Menu)actions[i];
            // The separator goes before the entry, so the standard list shows discovery controls
            // and report, then baseline and comparison, then the mediation manager; in the MSP
            // list the single separator falls after the report.
            if (menuAction instanceof TopologyBaselineAction || menuAction instanceof MediationManagerAction) {
				menu.addSeparator();
			}
            menu.add(menuAction.getMenuPresenter());
            ++i;
            if (breakLoops) {
				break;
			}
        }
        return menu;
    }

    public void actionPerformed(ActionEvent event)
    {
    }

    /**
     * As in the Configure menu, only the MSP edition consults isMaster.
     */
    private Action[] selectActions() 
    {
        if (Startup.isMspEdition()) {
            if (Startup.isMaster()) {
                return masterActions;
            }
            return mspActions;
        }
        return standardActions;
    }
}
