/*
 * Decides how a graph is opened for an agent and a list of OIDs, and holds a static list of graph
 * panes shared by all callers. When 3D is requested and at least one pane is already listed, a
 * graph type dialog is shown centred on the main frame. Otherwise a GraphOpenTask is started
 * directly.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.talvanix.WindowUtil;

import java.util.ArrayList;
import java.util.List;

class GraphPaneManager{
  /**
   * Static, so every instance sees the same list, and getGraphPanes returns this list itself
   * rather than a copy.
   */
  private static List graphPanes = new ArrayList();
  public GraphPaneManager() {
  }
  public static List getGraphPanes(){
      return graphPanes;
  }
  
  public void openSelectDialog(AgentProperties ap,List oids,boolean is3D) {
    if(graphPanes.size()>0 && is3D){
      GraphTypeDialog dialog1 = new GraphTypeDialog(MainFrame.getFrame(),MainFrame.isDialog(),ap,oids);
      WindowUtil.centerOnFrame(MainFrame.getFrame(),dialog1);
      dialog1.setVisible(true);
    }else{
      new GraphOpenTask(CommandBar.getAddressCombo(),ap,oids).start();
    }
  }
  public static void removeGraphPane(GraphPane gp){
      graphPanes.remove(gp);
  }
}
