/*
 * Keeps one static list shared by every instance and opens views for an agent's OIDs. show offers
 * a ChooseTypeDialog when the list is non-empty and checking is requested; otherwise it starts a
 * GraphLoader2 thread on the main agent combo. unregister drops a GraphDialog from the list.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.belvario.SwingUtils;

import java.util.ArrayList;
import java.util.List;

class ViewerRegistry
{
    private static List registered = new ArrayList();

    public ViewerRegistry()
    {
    }
    /**
     * Returns the live list, not a copy, so changes made by callers affect every instance.
     */
    public static List getRegistered()
        {return registered;}

    public void show(AgentProperties agent, List oids, boolean checkRegistered)
    {
        if (registered.size() > 0 && checkRegistered)
        {
            ChooseTypeDialog dialog = new ChooseTypeDialog(MainFrame.getFrame(),
                MainFrame.isDialog(), agent, oids);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);
            if (MainFrame.controlFlag == 0)
                return;
        }

        GraphLoader2 loader = new GraphLoader2(AgentStore.getAgentCombo(), agent, oids);
        loader.start();
    }

    public static void unregister(GraphDialog dialog)
    {
        registered.remove(dialog);
    }
    
}
