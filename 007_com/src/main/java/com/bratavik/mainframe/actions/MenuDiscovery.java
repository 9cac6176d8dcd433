/*
 * Builds the Discovery menu from one of three fixed action lists, chosen by edition and role. The
 * lists are resolved once when the class loads. Each time getMenuPresenter builds the menu, it
 * asks getActions which list applies and puts separators ahead of two particular actions.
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

public class MenuDiscovery extends SystemAction implements Presenter.Menu {
    
    /**
     * Read from the bundle once, at class load.
     */
    private static final String MENU_TITLE = 
            NbBundle.getMessage(MenuDiscovery.class, "menu_discovery");
    
    private static final SystemAction [] FULL_MENU_ACTIONS;
    private static final SystemAction [] MSP_MASTER_ACTIONS;
    private static final SystemAction [] MSP_SLAVE_ACTIONS;
    
    static {
        FULL_MENU_ACTIONS = new SystemAction [] {
            (SystemAction)get(DiscoveryAction.class),
            (SystemAction)get (StopDiscoveryAction.class),
            (SystemAction)get(PeriodicalDiscoveryAction.class),
            (SystemAction)get (LastDiscoveryReportAction.class),
            (SystemAction)get(OpenVlanManagerAction.class),
            (SystemAction)get(TopologyBaselineAction.class),
            (SystemAction)get(CompareTopologyAction.class),
            (SystemAction)get (MediationManagerAction.class)
        };
        
        MSP_MASTER_ACTIONS = new SystemAction [] {
            (SystemAction)get(DiscoveryAction.class),
            (SystemAction)get (StopDiscoveryAction.class),
            (SystemAction)get(PeriodicalDiscoveryAction.class),
            (SystemAction)get (LastDiscoveryReportAction.class),
            (SystemAction)get(OpenVlanManagerAction.class),
            (SystemAction)get(TopologyBaselineAction.class),
            (SystemAction)get(CompareTopologyAction.class),
            (SystemAction)get (MediationManagerAction.class)
        };
        
        // The slave list keeps only the last report, baseline and compare actions, leaving out
        // starting, stopping and scheduling discovery, the VLAN manager and the mediation manager.
        MSP_SLAVE_ACTIONS = new SystemAction [] {
            (SystemAction)get (LastDiscoveryReportAction.class),
            (SystemAction)get(TopologyBaselineAction.class),
            (SystemAction)get(CompareTopologyAction.class)
        };
    }
    
    public String getName () {
        return MENU_TITLE;
    }
    
    public HelpCtx getHelpCtx () {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public JMenuItem getMenuPresenter() {
        JMenu menu = new JMenu(this);
        for (Action act : getActions()) {
            // Every action in the chosen list must implement Presenter.Menu, or this cast throws.
            Presenter.Menu menuAction = (Presenter.Menu)act;
            // Example for the full list: five discovery items, then a separator, baseline and
            // compare, another separator, and the mediation manager. The slave list gives last
            // report, separator, baseline, compare.
            if (menuAction instanceof TopologyBaselineAction ||
                    menuAction instanceof MediationManagerAction) {
                menu.addSeparator();
            }
            menu.add(menuAction.getMenuPresenter());
        }
        
        return menu;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {}
    
    private Action [] getActions () {
        // In the MSP edition the choice depends on the master or slave role, and every other
        // edition gets the full list.
        if (Startup.isMspEdition()) {
            if (Startup.isMaster()) {
                return MSP_MASTER_ACTIONS;
            } else {
                return MSP_SLAVE_ACTIONS;
            }
        } else {
            return FULL_MENU_ACTIONS;
        }
    }
}
