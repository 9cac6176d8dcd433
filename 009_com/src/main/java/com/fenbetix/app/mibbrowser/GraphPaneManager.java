/*
 * Keeps one shared list of graph panes and decides how a graph for an agent and a set of cells is
 * opened. openSelectDialog either shows a chooser dialog, starts a GraphPaneThread on a new
 * thread, or runs that thread's work on the caller's thread. removeGraphPane drops a pane from the
 * shared list.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.List;

class GraphPaneManager {
   /**
    * Static, so every manager instance and caller shares it; getGraphPanes hands out this same
    * list rather than a copy.
    */
   private static List _graphPanes = new ArrayList();

   /**
    * Returns the list of {@link GraphPane} instances.
    *
    * @return List of {@link GraphPane} instances
    */
   public static List getGraphPanes() {
      return _graphPanes;
   }

   public void openSelectDialog(AgentProperties selectedAgent, List graphCells, boolean alwaysOpenDialog, boolean
         alwaysOpenAsNewWindow) {
      String[] state = RuntimeState.getState();
      boolean openDialog;
      if (state == null) {
         // With a null state, if panes already exist and the caller asks for the dialog, the
         // chooser takes over the request and nothing else runs here; otherwise
         // alwaysOpenAsNewWindow decides.
         if (_graphPanes.size() > 0 && alwaysOpenDialog) {
            GraphPaneChooserDialog chooserDialog = new GraphPaneChooserDialog(MainFrame.getFrame(),
                  MainFrame.isDialog(), selectedAgent, graphCells);

            com.priledor.SwingUtils.centerOnFrame(MainFrame.getFrame(), chooserDialog);
            chooserDialog.setVisible(true);
            return;
         }
         openDialog = alwaysOpenAsNewWindow;
      } else openDialog = _graphPanes.size() != 0;

      if (openDialog) {
         new GraphPaneThread(ViewType.getAddressCombo(), selectedAgent, graphCells).start();
         // With a null state the method ends after start(), so the pane is built only once, on the
         // new thread.
         if (state == null) return;
      }
      // run() does the thread's work on the current thread without starting a new one.
      new GraphPaneThread(ViewType.getAddressCombo(), selectedAgent, graphCells).run();
   }

   public static void removeGraphPane(GraphPane graphPane) {
      _graphPanes.remove(graphPane);
   }

}
