/*
 * Keeps one list of graph panes for the whole process and decides how to open a graph for an agent
 * address and a list of values. It either offers a choice dialog, starts a launcher on a new
 * thread, or runs the launcher on the caller's thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.valnedor.SwingUtils;

import java.util.ArrayList;
import java.util.List;

class GraphPaneRegistry {
   /**
    * The list is static, so every instance shares it, and getGraphPanes returns this list itself,
    * not a copy.
    */
   private static List _graphPanes = new ArrayList();

   public GraphPaneRegistry() {
   }

   public static List getGraphPanes() {
      return _graphPanes;
   }

   public void openSelectDialog(AgentProperties haddress, List vbList, boolean bWithoutSelectDialog, boolean bOpenInNewThread) {
      int mode = BuildMode.getMode();
      // The pane count is reused as the thread flag; when mode is non-zero, it is overwritten from
      // bOpenInNewThread before the check below.
      int openInThread = _graphPanes.size();
      if (mode != 0) {
         // When panes are already open and bWithoutSelectDialog is true, a choice dialog is shown
         // instead of a direct launch.
         if (openInThread > 0 && bWithoutSelectDialog) {
            GraphPaneChoiceDialog dlg = new GraphPaneChoiceDialog(MainFrame.getFrame(), MainFrame.isDialog(), haddress, vbList);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
            dlg.setVisible(true);
            return;
         }

         openInThread = bOpenInNewThread ? 1 : 0;
      }

      if (openInThread != 0) {
         // start() runs the launcher on a new thread and returns at once, while run() below
         // executes it on the calling thread.
         new GraphPaneLauncher(ViewType.getAddressCombo(), haddress, vbList).start();
         if (mode != 0) {
            return;
         }
      }

      (new GraphPaneLauncher(ViewType.getAddressCombo(), haddress, vbList)).run();
   }

   public static void removeGraphPane(GraphPane graphPane) {
      _graphPanes.remove(graphPane);
   }
}
