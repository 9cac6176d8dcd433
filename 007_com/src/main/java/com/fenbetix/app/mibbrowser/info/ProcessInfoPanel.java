/*
 * Shows running processes as a sortable table in an InfoPanel. From construction a "getting data"
 * placeholder and a wait cursor are shown, until showProcesses replaces the content. Every content
 * change builds a new scroll pane and must then run applyScrollStyle, which styles the pane and
 * passes it to setContent. Both exits of showProcesses restore the cursor saved in the
 * constructor.
 */
package com.fenbetix.app.mibbrowser.info;

import com.fenbetix.util.AppUtils;

import java.awt.Cursor;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProcessInfoPanel extends InfoPanel { 
  private static final String TITLE = AppUtils.getMessage("Process Information");
  private JScrollPane scrollPane = null;
  private Cursor defaultCursor = null;
  
  public ProcessInfoPanel () throws Exception {
    super (TITLE);
    // Saved before switching to the wait cursor, so that showProcesses can put it back.
    defaultCursor = getCursor();
    setCursor(new Cursor (Cursor.WAIT_CURSOR ));
    
    showPlaceholder();
  }
  
  private void applyScrollStyle(){
    scrollPane.getViewport().setOpaque(false);
    scrollPane.setOpaque(false);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);  
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);        
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));  
    
    setContent(scrollPane);
  }
  
  private void showPlaceholder() throws Exception {
    JPanel placeholder = new JPanel();
    AppUtils.addTitleHeader(placeholder, "<BR>" + AppUtils.msgGettingData + "<BR><BR>");
    scrollPane = new JScrollPane(placeholder);
    
    applyScrollStyle();
  }
  
  /**
   * A non-empty list yields a table only while InfoPanel.mode is 0; any other mode, or an empty
   * list, falls through to a no-data panel. The six column widths require ProcessTableModel to
   * expose at least six columns.
   */
  public void showProcesses(List processes, boolean goAgainByEliminatingServName){
      int x = InfoPanel.mode;
      if(processes.size() > 0){
          ProcessTableModel model = new ProcessTableModel(this, processes);
          TableHeaderSorter sorter = new TableHeaderSorter(model);
          MibTable table = new MibTable(sorter);
          sorter.setTableHeader(table.getTableHeader());
          table.getColumnModel().getColumn(0).setPreferredWidth(80);
          table.getColumnModel().getColumn(1).setPreferredWidth(250);
          table.getColumnModel().getColumn(2).setPreferredWidth(180);
          table.getColumnModel().getColumn(3).setPreferredWidth(120);
          table.getColumnModel().getColumn(4).setPreferredWidth(100);
          table.getColumnModel().getColumn(5).setPreferredWidth(150);
          
          // When mode is not 0, this pane is built but then dropped, because the code below
          // overwrites scrollPane before applyScrollStyle runs.
          scrollPane = new JScrollPane(table);          
          if(x == 0){
              applyScrollStyle();
              setCursor(defaultCursor); 
              return;
          }
      }
      JPanel placeholder = new JPanel();
      // With the flag set and mode 0, only the plain no-data header is added. With the flag set
      // and any other mode, both headers appear. Without the flag, only the header carrying
      // InfoReport.note appears.
      if(goAgainByEliminatingServName){         
          AppUtils.addTitleHeader(placeholder, AppUtils.msgNoData);
      }
      // without the flag, a note follows the no-data message
      if(!goAgainByEliminatingServName || x != 0){          
          AppUtils.addTitleHeader(placeholder, "<BR>" + AppUtils.msgNoData + "<BR>" + InfoReport.note);        
      }
      scrollPane = new JScrollPane(placeholder);
      applyScrollStyle();
      setCursor(defaultCursor);   
  }  

}
